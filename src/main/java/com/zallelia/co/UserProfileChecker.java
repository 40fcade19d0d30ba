/*
 * Asks the server whether a user with a given uid has completed registration, and reacts to the
 * answer. checkUserProfile POSTs the uid as a JSON body. handleProfileResponse then routes to a
 * success, an incomplete-profile or an error path, each reporting to the optional listener. On the
 * incomplete path, a dialog that cannot be dismissed may send the user to targetActivity or back
 * to MainActivity. The setters return this so options can be chained; they should be called before
 * checkUserProfile, because the dialog reads them only when the reply arrives.
 */
package com.zallelia.co;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileChecker {

    private static final String TAG = "UserProfileChecker";
    private Context context;
    /**
     * Optional; every call site checks it for null, so a check without a listener only logs and,
     * if enabled, shows the dialog.
     */
    private UserProfileCheckListener listener;
    /**
     * When false, an unregistered user is still reported to the listener, but no dialog appears
     * and no screen is opened.
     */
    private boolean showAlertDialog = true;
    private String customAlertTitle = "Profile Required";
    private String customPositiveButtonText = "Create Profile";
    private String customNegativeButtonText = "Later";
    /**
     * Screen opened by the dialog's positive button; setTargetActivity replaces it.
     */
    private Class<?> targetActivity = RegActivity.class; // Default target

    /**
     * onProfileCheckComplete fires for both registered (true, true) and unregistered (false,
     * false) users. onProfileIncompleteAction fires only after a dialog button is pressed.
     * onProfileCheckError covers missing uid, network, API and parsing failures.
     */
    public interface UserProfileCheckListener {
        void onProfileCheckComplete(boolean userExists, boolean hasProfile, String message);
        void onProfileCheckError(String error);
        void onProfileIncompleteAction(boolean userChoseToComplete);
    }

    /**
     * Creates a checker with no listener, as quickCheck uses.
     */
    public UserProfileChecker(Context context) {
        this.context = context;
    }

    public UserProfileChecker(Context context, UserProfileCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // Builder methods
    public UserProfileChecker setShowAlertDialog(boolean showAlert) {
        this.showAlertDialog = showAlert;
        return this;
    }

    public UserProfileChecker setAlertTitle(String title) {
        this.customAlertTitle = title;
        return this;
    }

    public UserProfileChecker setPositiveButtonText(String text) {
        this.customPositiveButtonText = text;
        return this;
    }

    public UserProfileChecker setNegativeButtonText(String text) {
        this.customNegativeButtonText = text;
        return this;
    }

    public UserProfileChecker setListener(UserProfileCheckListener listener) {
        this.listener = listener;
        return this;
    }

    public UserProfileChecker setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
        return this;
    }

    // Main check method
    public void checkUserProfile(String firebaseUid) {
        Log.d(TAG, "checkUserProfile: Checking user profile for UID: " + firebaseUid);

        // 1. Validation
        if (firebaseUid == null || firebaseUid.isEmpty()) {
            // A missing uid fails synchronously through the error path, and no request is sent.
            handleProfileError("User not logged in");
            return;
        }

        // 2. Build URL
        String url = buildApiUrl("check_user_registered.php");

        // 3. Create Volley Request
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "checkUserProfile: Response: " + response);
                        // The raw body is logged before parsing, then all branching happens in
                        // handleProfileResponse.
                        handleProfileResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "checkUserProfile: Volley error: " + error.getMessage());
                        handleProfileError("Network error: " + error.getMessage());
                    }
                }){
            // getBody is overridden so the POST carries a JSON object such as {"uid": "<uid>"}
            // instead of form parameters; it is built fresh each time Volley asks for the body.
            @Override
            public byte[] getBody() {
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("uid", firebaseUid);
                } catch (JSONException e) {
                    Log.e(TAG, "checkUserProfile: JSON body creation error", e);
                }
                return jsonBody.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Must agree with getBody: Volley sends this as the request's Content-Type, so the
                // server reads the body as JSON.
                return "application/json; charset=utf-8";
            }
        };

        // 4. Add to queue
        ApiClient.getInstance(context).addToRequestQueue(stringRequest);
    }

    private void handleProfileResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // A missing "success" or "registered" field throws JSONException, which is reported as
            // a parsing error rather than as an unregistered user.
            boolean success = jsonResponse.getBoolean("success");

            if (success) {
                boolean isRegistered = jsonResponse.getBoolean("registered");
                Log.d(TAG, "handleProfileResponse: User registered = " + isRegistered);

                if (isRegistered) {
                    // User exists and has profile
                    handleProfileSuccess(true, true, "Profile exists");
                } else {
                    // User not registered - show alert
                    handleProfileIncomplete("Please create your profile to access all features.");
                }
            } else {
                // getString throws when "message" is absent, so such a failure is reported as
                // "Error parsing response: ..." instead of "API error: ...".
                String errorMsg = jsonResponse.getString("message");
                handleProfileError("API error: " + errorMsg);
            }

        } catch (JSONException e) {
            Log.e(TAG, "handleProfileResponse: JSON parsing error: " + e.getMessage());
            handleProfileError("Error parsing response: " + e.getMessage());
        }
    }

    private void handleProfileSuccess(boolean userExists, boolean hasProfile, String message) {
        Log.d(TAG, "handleProfileSuccess: Profile check successful - " + message);
        if (listener != null) {
            listener.onProfileCheckComplete(userExists, hasProfile, message);
        }
    }

    private void handleProfileIncomplete(String alertMessage) {
        Log.d(TAG, "handleProfileIncomplete: User has no profile - showing alert");

        // Show alert dialog if enabled
        if (showAlertDialog) {
            // The listener is still notified below whether or not the dialog is shown; the user's
            // later button choice arrives separately through onProfileIncompleteAction.
            showProfileAlert(alertMessage);
        }

        if (listener != null) {
            listener.onProfileCheckComplete(false, false, alertMessage);
        }
    }

    private void handleProfileError(String errorMessage) {
        Log.e(TAG, "handleProfileError: " + errorMessage);

        if (listener != null) {
            listener.onProfileCheckError(errorMessage);
        }
    }

    private void showProfileAlert(String displayMessage) {
        // Only an AppCompatActivity context can host the dialog; with any other context nothing is
        // shown, while the listener is still notified.
        if (context == null) {
            return;
        }

        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            // The dialog is built inside runOnUiThread because dialogs must be created on the main
            // thread.
            activity.runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(customAlertTitle)
                        .setMessage(displayMessage)
                        .setPositiveButton(customPositiveButtonText, (dialog, which) -> {
                            // The positive button only reports the choice and may open
                            // targetActivity; the dialog closes itself on a button press.
                            handleUserChoice(true);
                        })
                        .setNegativeButton(customNegativeButtonText, (dialog, which) -> {
                            // The listener hears the choice first. The app then returns to
                            // MainActivity, and CLEAR_TOP removes any activities stacked above an
                            // existing MainActivity instance.
                            handleUserChoice(false);
                            dialog.dismiss();
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        })
                        .setCancelable(false)
                        .show();
            });
        }
    }

    private void handleUserChoice(boolean userChoseToComplete) {
        if (listener != null) {
            listener.onProfileIncompleteAction(userChoseToComplete);
        }

        // Only the positive choice opens the target screen here; the negative path does its own
        // navigation in the dialog handler.
        if (userChoseToComplete) {
            // Open the registration screen
            openRegActivity();
        }
    }

    private void openRegActivity() {
        Log.d(TAG, "openRegActivity: Opening RegActivity");

        try {
            if (context != null) {
                Intent intent = new Intent(context, targetActivity);
                // The two boolean extras tell the opened screen that it was reached from this
                // check.
                intent.putExtra("from_profile_check", true);
                intent.putExtra("require_profile_completion", true);
                context.startActivity(intent);

                Log.d(TAG, "openRegActivity: Successfully opened RegActivity");
            }
        } catch (Exception e) {
            Log.e(TAG, "openRegActivity: Error opening RegActivity", e);
            if (context != null) {
                Toast.makeText(context, "Error opening registration screen", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Joins BASE_URL, API_PATH and endpoint with exactly one slash between them; for example
     * "base/" and "/api/" with "check_user_registered.php" give
     * "base/api/check_user_registered.php". Only one slash is trimmed on each side.
     */
    private String buildApiUrl(String endpoint) {
        String baseUrl = context.getString(R.string.BASE_URL);
        String apiPath = context.getString(R.string.API_PATH);

        // Trim surrounding slashes to prevent double slashes
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        if (apiPath.startsWith("/")) {
            apiPath = apiPath.substring(1);
        }
        if (apiPath.endsWith("/")) {
            apiPath = apiPath.substring(0, apiPath.length() - 1);
        }

        String fullUrl = baseUrl + "/" + apiPath + "/" + endpoint;
        Log.d(TAG, "buildApiUrl: Built URL: " + fullUrl);
        return fullUrl;
    }

    // Static helper method
    public static void quickCheck(Context context, String firebaseUid) {
        // Has no listener, so a registered user sees nothing at all and failures are only logged.
        new UserProfileChecker(context).checkUserProfile(firebaseUid);
    }

    // Check with a different alert title; the alert message argument is not used
    public void checkWithCustomMessage(String firebaseUid, String alertMessage) {
        // The changed title stays on this instance and also applies to any later checks made with
        // it.
        setAlertTitle("Action Required");
        checkUserProfile(firebaseUid);
    }
}
