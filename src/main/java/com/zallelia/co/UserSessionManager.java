/*
 * Keeps the signed-in user's id, email, name and login method in the private "UserSession"
 * preferences, returning "" for any value never stored. createLoginSession also copies the id into
 * a separate "user_data" file, and logoutUser clears both files, so the two stay in step.
 * TransactionManager reads the id through getUserId when it is constructed and treats an empty
 * value as not logged in.
 */
package com.zallelia.co;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class UserSessionManager {
    private static final String PREF_NAME = "UserSession";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_LOGIN_METHOD = "login_method";
    private static final String KEY_IS_LOGGED_IN = "is_logged_in";

    private SharedPreferences pref;
    /**
     * One editor is created at construction and reused for every write; each apply() commits
     * whatever edits are pending on it.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    private static final String TAG = "UserSessionManager";

    public UserSessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    // ==================== SESSION CREATION METHODS ====================

    // Main method - user ka login session create karta hai
    public void createLoginSession(String userId, String userEmail, String userName, String loginMethod) {
        Log.d(TAG, "Creating login session for user: " + userId);

        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_USER_EMAIL, userEmail);
        editor.putString(KEY_USER_NAME, userName);
        editor.putString(KEY_LOGIN_METHOD, loginMethod);
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate getUserId already returns the new id.
        editor.apply();

        // User ID "user_data" SharedPreferences mein bhi save
        SharedPreferences userDataPref = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor userDataEditor = userDataPref.edit();
        userDataEditor.putString("user_id", userId);
        userDataEditor.apply();

        Log.d(TAG, "User session created successfully for UID: " + userId);
    }

    // ==================== SESSION RETRIEVAL METHODS ====================

    // Main method - User ID get karta hai
    public String getUserId() {
        // Returns "" before any login and after logout, never the stored value of an earlier
        // session.
        String userId = pref.getString(KEY_USER_ID, "");
        Log.d(TAG, "getUserId: Returning: " + userId);
        return userId;
    }

    // User Email get karta hai
    public String getUserEmail() {
        return pref.getString(KEY_USER_EMAIL, "");
    }

    // User Name get karta hai
    public String getUserName() {
        return pref.getString(KEY_USER_NAME, "");
    }

    // Login Method get karta hai
    public String getLoginMethod() {
        return pref.getString(KEY_LOGIN_METHOD, "");
    }

    // ==================== SESSION MANAGEMENT METHODS ====================

    // User logged in hai ya nahi check karta hai
    public boolean isLoggedIn() {
        // Defaults to false, which is also the result after logout because clear removes the flag.
        boolean isLoggedIn = pref.getBoolean(KEY_IS_LOGGED_IN, false);
        Log.d(TAG, "isLoggedIn: " + isLoggedIn);
        return isLoggedIn;
    }

    // User ko logout karta hai - saara session clear karta hai
    public void logoutUser() {
        Log.d(TAG, "Logging out user");

        // Clear current session
        editor.clear();
        editor.apply();

        // "user_data" SharedPreferences bhi clear karo
        SharedPreferences userDataPref = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor userDataEditor = userDataPref.edit();
        userDataEditor.clear();
        userDataEditor.apply();
    }

    // ==================== DEBUG METHODS ====================

    // Session debug information log karta hai
    public void debugSession() {
        Log.d(TAG, "=== User Session Debug ===");
        // isLoggedIn and getUserId log on their own as well, so those two values appear twice in
        // the debug output.
        Log.d(TAG, "Logged in: " + isLoggedIn());
        Log.d(TAG, "User ID: " + getUserId());
        Log.d(TAG, "Email: " + getUserEmail());
        Log.d(TAG, "Name: " + getUserName());
        Log.d(TAG, "Login Method: " + getLoginMethod());
        Log.d(TAG, "=== End Session Debug ===");
    }
}
