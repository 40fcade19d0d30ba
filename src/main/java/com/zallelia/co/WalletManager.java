/*
 * Fetches a user's wallet balance from a server endpoint and hands it back asynchronously through
 * a listener. Each load first aligns the stored user ID in two preference files with the signed-in
 * Firebase user. It then resolves an ID by checking Firebase Auth, then a session manager, then
 * raw preference keys. That ID is posted as JSON through a Volley request queued on the shared
 * ApiClient. Every outcome ends in one listener call: a parsed WalletBalance or an error string.
 */
package com.zallelia.co;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no instance state; the state it reads and writes lives in Firebase
 * Auth and the preference files "UserSession" and "user_data".
 */
public class WalletManager {
    private static final String TAG = "WalletManager";

    // Load wallet balance and pending withdraw
    public static void loadWalletBalance(Context context, WalletBalanceListener listener) {
        // First, let's fix the session if there's a mismatch
        fixUserSession(context);

        // Get the current logged-in user ID
        String userId = getCurrentUserId(context);
        // fixUserSession runs before the lookup, so when a Firebase user exists the preference
        // fallbacks already hold the same UID that getCurrentUserId returns.
        Log.d(TAG, "loadWalletBalance: Using User ID: " + userId);

        // An empty ID means no source produced one. No request is queued, and the error reaches
        // the listener synchronously on the calling thread.
        if (userId.isEmpty()) {
            Log.e(TAG, "loadWalletBalance: User ID is empty");
            listener.onBalanceError("Please login to view balance");
            return;
        }

        String url = Config.getWalletUrl(context);
        Log.d(TAG, "loadWalletBalance: API URL: " + url);

        // The request body is a single field, for example {"user_id":"abc"}. A JSON failure
        // reports through the listener and returns before anything is queued.
        JSONObject postData = new JSONObject();
        try {
            // Send user_id parameter
            postData.put("user_id", userId);
            Log.d(TAG, "loadWalletBalance: Request data: " + postData.toString());

        } catch (JSONException e) {
            Log.e(TAG, "loadWalletBalance: Error creating JSON: " + e.getMessage());
            listener.onBalanceError("Error creating request");
            return;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "loadWalletBalance: API Response: " + response.toString());
                        try {
                            // A missing or non-boolean "success" throws and ends in the "Error
                            // parsing wallet data" branch rather than the API-error branch.
                            boolean success = response.getBoolean("success");
                            if (success) {
                                // "data" and "main_balance" are required, while "pending_withdraw"
                                // is optional. Example:
                                // {"success":true,"data":{"main_balance":120.5}} yields
                                // WalletBalance(120.5, 0.0). getDouble also accepts numeric
                                // strings such as "120.5".
                                JSONObject data = response.getJSONObject("data");

                                // Get both main_balance and pending_withdraw
                                double mainBalance = data.getDouble("main_balance");
                                double pendingWithdraw = 0.0;

                                if (data.has("pending_withdraw")) {
                                    pendingWithdraw = data.getDouble("pending_withdraw");
                                }

                                // Create wallet balance object
                                WalletBalance walletBalance = new WalletBalance(mainBalance, pendingWithdraw);

                                Log.d(TAG, "loadWalletBalance: SUCCESS! " + walletBalance.toString());
                                listener.onBalanceLoaded(walletBalance);

                            } else {
                                // A failure response without "message" throws here and is reported
                                // as a parse error instead.
                                String message = response.getString("message");
                                Log.e(TAG, "loadWalletBalance: API Error: " + message);
                                listener.onBalanceError("Failed to load wallet: " + message);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "loadWalletBalance: JSON parsing error: " + e.getMessage());
                            listener.onBalanceError("Error parsing wallet data");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = "Network error: ";
                        // When the server answered, only the HTTP status reaches the listener and
                        // the body is just logged. Timeouts and connection failures carry no
                        // response, so the error's own message is used.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            errorMessage += "HTTP " + error.networkResponse.statusCode;
                            String responseBody = new String(error.networkResponse.data);
                            Log.e(TAG, "loadWalletBalance: Raw error response: " + responseBody);
                        } else {
                            errorMessage += error.getMessage();
                        }
                        Log.e(TAG, "loadWalletBalance: " + errorMessage);
                        listener.onBalanceError(errorMessage);
                    }
                }
        );

        // Each attempt waits up to 30 seconds, with Volley's default retry count and backoff
        // multiplier, so a timed-out POST can be sent again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queuing returns at once, and the listener is called later from the response or error
        // callback.
        ApiClient.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    // Get current logged-in user ID with priority to Firebase Auth
    private static String getCurrentUserId(Context context) {
        // FIRST: Check Firebase Auth
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // A signed-in Firebase user always wins, whatever the preference files hold.
        FirebaseUser currentUser = mAuth.getCurrentUser();

        if (currentUser != null) {
            String firebaseUid = currentUser.getUid();
            Log.d(TAG, "getCurrentUserId: Found from Firebase Auth: " + firebaseUid);
            return firebaseUid;
        }

        // SECOND: Try UserSessionManager
        try {
            // Any exception from the session manager, including a null ID, is caught and logged,
            // and the search falls through to the preference files.
            UserSessionManager sessionManager = new UserSessionManager(context);
            if (sessionManager.isLoggedIn()) {
                String userId = sessionManager.getUserId();
                if (!userId.isEmpty()) {
                    Log.d(TAG, "getCurrentUserId: Found in UserSessionManager: " + userId);
                    return userId;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getCurrentUserId: Error with UserSessionManager: " + e.getMessage());
        }

        // THIRD: Try SharedPreferences as last resort
        String[] prefFiles = {"UserSession", "user_data"};
        // Search order is UserSession: user_id, uid, id, then user_data: user_id, uid, id. The
        // first non-empty value wins.
        String[] keys = {"user_id", "uid", "id"};

        for (String prefFile : prefFiles) {
            try {
                // A non-string value under one of these keys throws inside getString. The catch
                // skips the remaining keys of that file but still tries the next file.
                SharedPreferences prefs = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
                for (String key : keys) {
                    String userId = prefs.getString(key, "");
                    if (!userId.isEmpty()) {
                        Log.d(TAG, "getCurrentUserId: Found in " + prefFile + " with key '" + key + "': " + userId);
                        return userId;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error reading " + prefFile + ": " + e.getMessage());
            }
        }

        Log.e(TAG, "getCurrentUserId: No user ID found");
        // The empty string is the "no user" signal that loadWalletBalance checks.
        return "";
    }

    // Align stored session user ID with the Firebase UID
    private static void fixUserSession(Context context) {
        Log.d(TAG, "Fixing user session...");

        // Get current Firebase user
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();

        // Without a Firebase user nothing is rewritten, so IDs stored by earlier sessions stay in
        // place for the fallback lookup.
        if (currentUser != null) {
            String firebaseUid = currentUser.getUid();
            Log.d(TAG, "Current Firebase UID: " + firebaseUid);

            // Check what's stored in SharedPreferences
            SharedPreferences userSessionPrefs = context.getSharedPreferences("UserSession", Context.MODE_PRIVATE);
            // Only UserSession/user_id is compared. If it already matches, the other keys are not
            // checked even when they differ.
            String storedUserId = userSessionPrefs.getString("user_id", "");
            Log.d(TAG, "Stored User ID in SharedPreferences: " + storedUserId);

            // Check if there's a mismatch
            if (!storedUserId.equals(firebaseUid)) {
                Log.d(TAG, "Session mismatch detected! Fixing SharedPreferences...");

                // Fix the session with correct Firebase UID
                updateAllSharedPreferences(context, firebaseUid);

                Log.d(TAG, "Session fixed! Now using Firebase UID: " + firebaseUid);
            } else {
                Log.d(TAG, "Session is already correct.");
            }
        } else {
            Log.e(TAG, "No Firebase user found - user not logged in");
        }
    }

    // Update all SharedPreferences with correct user ID
    private static void updateAllSharedPreferences(Context context, String firebaseUid) {
        // Update UserSession preferences
        SharedPreferences userSessionPrefs = context.getSharedPreferences("UserSession", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the lookup that follows in loadWalletBalance already sees the new UID.
        SharedPreferences.Editor userSessionEditor = userSessionPrefs.edit();
        // UserSession gets both user_id and uid, user_data gets only user_id, and no "id" key is
        // touched. A stale "id" can still surface only if the earlier keys are empty.
        userSessionEditor.putString("user_id", firebaseUid);
        userSessionEditor.putString("uid", firebaseUid);
        userSessionEditor.apply();

        // Update user_data preferences
        SharedPreferences userDataPrefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor userDataEditor = userDataPrefs.edit();
        userDataEditor.putString("user_id", firebaseUid);
        userDataEditor.apply();

        Log.d(TAG, "Updated all SharedPreferences with Firebase UID: " + firebaseUid);
    }

    // Session debug method
    public static void debugUserSession(Context context) {
        // Read-only: logs the Firebase UID and email and every entry of both preference files,
        // changing nothing.
        Log.d(TAG, "=== WalletManager User Session Debug ===");

        // Check Firebase Auth
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            Log.d(TAG, "Firebase Auth User UID: " + currentUser.getUid());
            Log.d(TAG, "Firebase Auth User Email: " + currentUser.getEmail());
        } else {
            Log.d(TAG, "Firebase Auth: No user logged in");
        }

        // Check SharedPreferences
        String[] prefFiles = {"UserSession", "user_data"};
        for (String prefFile : prefFiles) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
                Log.d(TAG, "Preferences in " + prefFile + ":");
                // getAll returns the whole file. An empty map prints "(empty)" so a missing file
                // is distinguishable in the log.
                Map<String, ?> allEntries = prefs.getAll();
                if (allEntries.isEmpty()) {
                    Log.d(TAG, "  (empty)");
                } else {
                    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                        Log.d(TAG, "  " + entry.getKey() + ": " + entry.getValue());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error reading " + prefFile + ": " + e.getMessage());
            }
        }

        Log.d(TAG, "=== End WalletManager Debug ===");
    }

    // Wallet Balance data class
    public static class WalletBalance {
        /**
         * Both amounts are set only by the constructor and have no setters, so a WalletBalance
         * never changes after parsing.
         */
        private double mainBalance;
        private double pendingWithdraw;

        public WalletBalance(double mainBalance, double pendingWithdraw) {
            this.mainBalance = mainBalance;
            this.pendingWithdraw = pendingWithdraw;
        }

        public double getMainBalance() {
            return mainBalance;
        }

        public double getPendingWithdraw() {
            return pendingWithdraw;
        }

        /**
         * Get available balance (only main balance, excluding pending withdraw)
         */
        public double getAvailableBalance() {
            // Pending withdrawals are not subtracted here. With main 100.0 and pending 25.5,
            // available stays 100.0.
            return mainBalance;
        }

        /**
         * Get total balance (main + pending withdraw)
         */
        public double getTotalBalance() {
            // Example: 100.0 + 25.5 gives 125.5; this is a plain double sum with no rounding.
            return mainBalance + pendingWithdraw;
        }

        @Override
        public String toString() {
            // Locale.US keeps a dot as the decimal separator on any device, and %.2f rounds only
            // the printed text, not the stored values.
            return String.format(Locale.US,
                    "WalletBalance{mainBalance=%.2f, pendingWithdraw=%.2f, available=%.2f, total=%.2f}",
                    mainBalance, pendingWithdraw, getAvailableBalance(), getTotalBalance());
        }
    }

    // Interface for wallet balance callback
    public interface WalletBalanceListener {
        /**
         * Implementers must supply this and onBalanceError. loadWalletBalance always calls exactly
         * one of them per request.
         */
        void onBalanceLoaded(WalletBalance walletBalance);
        void onBalanceError(String error);

        // Wraps a plain main balance with no pending withdraw
        default void onBalanceLoaded(double mainBalance) {
            // Convenience overload: onBalanceLoaded(50.0) forwards WalletBalance(50.0, 0.0), so a
            // zero pending amount is assumed.
            onBalanceLoaded(new WalletBalance(mainBalance, 0.0));
        }
    }
}
