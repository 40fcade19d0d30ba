/*
 * Checks the signed-in Firebase user's account status on the server and reacts when it comes back
 * inactive. checkUserStatus posts the user's uid as JSON through the shared ApiClient queue, and
 * Volley hands the reply to handleStatusResponse. An "inactive" status opens a blocking dialog
 * that either starts an email to support or closes the app. Every failure along the way, whether
 * no user, a network error or a malformed reply, is only logged. The dialog and exit paths need
 * the stored Context to be an Activity.
 */
package com.zallelia.co;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatusChecker {
    /**
     * Held for the object's whole life and used for the URL, the request queue, the dialog and
     * starting activities, so its type decides whether the UI paths can run.
     */
    private Context context;
    private FirebaseAuth mAuth;

    public UserStatusChecker(Context context) {
        this.context = context;
        this.mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Returns at once without a network call when nobody is signed in. Otherwise the request runs
     * asynchronously and this method returns before any result.
     */
    public void checkUserStatus() {
        FirebaseUser user = mAuth.getCurrentUser();
        if (user == null) {
            Log.d("UserStatus", "No user logged in");
            return;
        }

        String uid = user.getUid();
        String url = Config.getApiBaseUrl(context) + "check_user_status.php";
        
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("uid", uid);
            
            JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                requestData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleStatusResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("UserStatus", "Error checking user status: " + error.getMessage());
                    }
                }
            );
            
            ApiClient.getInstance(context).addToRequestQueue(request);
        } catch (JSONException e) {
            // Building the body with put can throw a checked JSONException, so the request is
            // never queued in that case.
            Log.e("UserStatus", "JSON error: " + e.getMessage());
        }
    }

    /**
     * A reply missing "success", or missing "active_status" when success is true, throws
     * JSONException and ends in the parse-error log. Any status value other than exactly
     * "inactive", including a different case, is treated as active.
     */
    private void handleStatusResponse(JSONObject response) {
        try {
            boolean success = response.getBoolean("success");
            if (success) {
                String activeStatus = response.getString("active_status");
                if ("inactive".equals(activeStatus)) {
                    showAccountDeactivatedDialog();
                } else {
                    Log.d("UserStatus", "User is active");
                }
            } else {
                // The server's message is logged when present; otherwise the fixed default text is
                // used.
                String message = response.optString("message", "Failed to check user status");
                Log.e("UserStatus", "API error: " + message);
            }
        } catch (JSONException e) {
            Log.e("UserStatus", "Error parsing status response: " + e.getMessage());
        }
    }

    /**
     * Without an Activity there is no window to attach a dialog to, so only a log line is written.
     * runOnUiThread keeps the dialog on the main thread whatever thread delivers the reply.
     */
    private void showAccountDeactivatedDialog() {
        if (!(context instanceof Activity)) {
            Log.e("UserStatus", "Context is not an Activity, cannot show dialog");
            return;
        }

        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Account Deactivated");
                builder.setMessage("Your account has been temporarily deactivated. Please contact customer support for assistance.");
                // Not cancelable, so back presses and outside taps can't close it and the user
                // must choose one of the two buttons.
                builder.setCancelable(false);
                
                builder.setPositiveButton("Contact Support", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        contactSupport();
                        dialog.dismiss();
                    }
                });
                
                builder.setNegativeButton("Exit App", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp();
                        dialog.dismiss();
                    }
                });
                
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    private void contactSupport() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:support@company.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Account Deactivation - Support Request");
        
        // resolveActivity returns null when no app handles mailto links, and startActivity would
        // then throw ActivityNotFoundException, so the fallback dialog shows the address as text.
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        } else {
            // Fallback: show contact information
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Contact Support");
            builder.setMessage("Please email us at: support@company.example");
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }

    /**
     * finishAffinity closes this activity and the ones beneath it in the task that share its
     * affinity. A non-Activity context makes this a no-op.
     */
    private void exitApp() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finishAffinity();
        }
    }
}
