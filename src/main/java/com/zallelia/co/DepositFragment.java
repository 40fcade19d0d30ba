/*
 * Shows a deposit form: a locally made deposit ID, an admin ID fetched from the server, copy
 * buttons for both, and a form that posts a transaction ID and amount as a deposit. Setup waits
 * for the host's InternetCheck to report a connection; onCreateView, the Retry dialog and onResume
 * may each run initializeFragment, and isFragmentInitialized keeps it to one run. The admin ID
 * TextView doubles as shared state: loadAdminBinanceId writes either the real ID or a status text
 * into it, and submitDepositToServer reads it back and refuses to post while it holds a status
 * text. A successful post clears the form, makes a new deposit ID and asks the host to reload the
 * balance.
 */
package com.zallelia.co;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works as a page of WalletActivity; under any other host internetCheck stays null, so
 * isInternetAvailable returns false and only the no-internet dialog appears.
 */
public class DepositFragment extends Fragment {

    /**
     * Set by initViews and null until initializeFragment has run, so the listeners and loaders
     * that read these views must run after it.
     */
    private TextView tvDepositId, tvAdminBinanceId;
    private ImageButton btnCopy, btnCopyAdminBinance;
    private EditText etTransactionId, etAmount;
    private Button btnSubmit;

    private FirebaseAuth mAuth;
    /**
     * The Firebase UID when a user is signed in, otherwise the user_id saved in the user_data
     * preferences; it is refreshed from Firebase before each submission and read again when the
     * request body is built.
     */
    private String userId;
    /**
     * Taken from the host WalletActivity; a null value is treated as offline by
     * isInternetAvailable.
     */
    private InternetCheck internetCheck;
    /**
     * Set last in initializeFragment; onResume and the Retry button check it so that setup runs
     * only once.
     */
    private boolean isFragmentInitialized = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated even when offline, so that a later Retry or onResume can wire it
        // up through getView().
        View view = inflater.inflate(R.layout.fragment_deposit, container, false);

        // Initialize internet check first
        if (getActivity() instanceof WalletActivity) {
            // isInternetAvailable reads this field, so it must be set before the check below.
            internetCheck = ((WalletActivity) getActivity()).getInternetCheck();
        }

        // Check internet before initializing any views or functionality
        if (isInternetAvailable()) {
            initializeFragment(view);
        } else {
            // The views stay unwired here; Retry or onResume finishes setup once the connection
            // returns.
            showNoInternetDialog();
        }

        return view;
    }

    private boolean isInternetAvailable() {
        return internetCheck != null && internetCheck.isInternetAvailable();
    }

    private void showNoInternetDialog() {
        // The dialog cannot be cancelled, so the user leaves it only through Retry, which opens a
        // fresh dialog while still offline.
        new AlertDialog.Builder(getContext())
                .setTitle("No Internet Connection")
                .setMessage("Internet connection is required for deposit functionality. Please check your connection and try again.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onResume may have set the page up since the dialog opened.
                        if (isFragmentInitialized) return;
                        // Retry checking internet
                        if (isInternetAvailable()) {
                            if (getView() != null) {
                                // getView() is null once the view has been destroyed, and in that
                                // case nothing is set up.
                                initializeFragment(getView());
                            }
                        } else {
                            showNoInternetDialog(); // Show dialog again
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Resolves userId first, then calls initViews before the three steps after it, because those
     * steps read the view fields; the flag is set only after all of them have returned.
     */
    private void initializeFragment(View view) {
        Log.d("Deposit", "initializeFragment: Initializing all fragment methods");

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();

        if (currentUser != null) {
            userId = currentUser.getUid();
            Log.d("Deposit", "User ID from Firebase: " + userId);
        } else {
            Log.e("Deposit", "No Firebase user found!");
            SharedPreferences sharedPreferences = requireContext()
                    .getSharedPreferences("user_data", Context.MODE_PRIVATE);
            // A missing key gives an empty id, which submitDeposit turns into an authentication
            // error instead of a post.
            userId = sharedPreferences.getString("user_id", "");
            Log.d("Deposit", "User ID from SharedPreferences: " + userId);
        }

        // Debug logging
        debugUserInfo();

        initViews(view);
        setupClickListeners();
        generateDepositId();
        loadAdminBinanceId();
        isFragmentInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Deposit", "onResume: Fragment resumed");

        // Re-check internet when fragment resumes
        if (!isFragmentInitialized && isInternetAvailable()) {
            if (getView() != null) {
                initializeFragment(getView());
            }
        }

        // The toolbar title is set on every resume, whether or not setup has run.
        if (getActivity() instanceof WalletActivity) {
            ((WalletActivity) getActivity()).setToolbarTitle("Deposit");
        }
    }

    /**
     * Writes the Firebase user's UID, email and display name, every entry of the user_data
     * preferences, and the chosen userId to the debug log.
     */
    private void debugUserInfo() {
        Log.d("DepositDebug", "=== User Information ===");

        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            Log.d("DepositDebug", "Firebase UID: " + currentUser.getUid());
            Log.d("DepositDebug", "Firebase Email: " + currentUser.getEmail());
            Log.d("DepositDebug", "Firebase Display Name: " + currentUser.getDisplayName());
        } else {
            Log.d("DepositDebug", "No Firebase user");
        }

        SharedPreferences sharedPreferences = requireContext()
                .getSharedPreferences("user_data", Context.MODE_PRIVATE);

        Map<String, ?> allEntries = sharedPreferences.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            Log.d("DepositDebug", "SharedPref - " + entry.getKey() + ": " + entry.getValue());
        }

        Log.d("DepositDebug", "Final UserID to be used: " + userId);
        Log.d("DepositDebug", "=== End User Information ===");
    }

    private void initViews(View view) {
        tvDepositId = view.findViewById(R.id.tv_deposit_id);
        tvAdminBinanceId = view.findViewById(R.id.tv_adminbinance_id);
        btnCopy = view.findViewById(R.id.btn_copy);
        btnCopyAdminBinance = view.findViewById(R.id.copy_adminbinance);
        etTransactionId = view.findViewById(R.id.et_transaction_id);
        etAmount = view.findViewById(R.id.et_amount);
        btnSubmit = view.findViewById(R.id.btn_submit);
    }

    private void setupClickListeners() {
        // Each button checks the connection again on click, since it may have dropped after setup.
        btnCopy.setOnClickListener(v -> {
            if (!isInternetAvailable()) {
                Toast.makeText(requireContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                return;
            }
            copyDepositIdToClipboard();
        });

        btnCopyAdminBinance.setOnClickListener(v -> {
            if (!isInternetAvailable()) {
                Toast.makeText(requireContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                return;
            }
            copyAdminBinanceIdToClipboard();
        });

        btnSubmit.setOnClickListener(v -> {
            if (!isInternetAvailable()) {
                Toast.makeText(requireContext(), "No internet connection - cannot submit deposit", Toast.LENGTH_SHORT).show();
                return;
            }
            submitDeposit();
        });
    }

    private void generateDepositId() {
        // Built from the clock in milliseconds, e.g. a clock reading of 123456 gives DEP123456; a
        // new one is made after each successful deposit.
        String depositId = "DEP" + System.currentTimeMillis();
        tvDepositId.setText(depositId);
    }

    private void copyDepositIdToClipboard() {
        String depositId = tvDepositId.getText().toString();
        // getSystemService can return null, which is handled with a failure toast.
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("Deposit ID", depositId);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(requireContext(), "Deposit ID copied to clipboard", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(requireContext(), "Failed to copy Deposit ID", Toast.LENGTH_SHORT).show();
        }
    }

    private void copyAdminBinanceIdToClipboard() {
        String adminBinanceId = tvAdminBinanceId.getText().toString();
        // Refuses to copy only an empty view and the Loading... text; the other status texts
        // written by loadAdminBinanceId are screened at submit time.
        if (!adminBinanceId.isEmpty() && !adminBinanceId.equals("Loading...")) {
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("Admin Binance ID", adminBinanceId);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(requireContext(), "Admin Binance ID copied to clipboard", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireContext(), "Failed to copy Admin Binance ID", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(requireContext(), "Admin Binance ID not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes tvAdminBinanceId in every outcome, either the ID or one of No internet, Not
     * available, Error loading, Error or Network error; submitDepositToServer matches these by
     * exact text, so a change to any of them must be made in both places.
     */
    private void loadAdminBinanceId() {
        if (!isInternetAvailable()) {
            Toast.makeText(requireContext(), "No internet connection - cannot load admin details", Toast.LENGTH_SHORT).show();
            tvAdminBinanceId.setText("No internet");
            return;
        }

        String url = Config.getAdminSettingsUrl(requireContext());
        Log.d("Deposit", "Loading admin settings from: " + url);

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Deposit", "Admin Settings Response: " + response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // getBoolean, getJSONObject and getString throw JSONException when a
                            // key is missing or has the wrong type, which lands in the catch below
                            // and shows Error.
                            boolean success = jsonResponse.getBoolean("success");

                            if (success) {
                                JSONObject settings = jsonResponse.getJSONObject("settings");
                                String adminBinanceId = settings.getString("adminbinance_id");

                                if (adminBinanceId != null && !adminBinanceId.isEmpty()) {
                                    tvAdminBinanceId.setText(adminBinanceId);
                                    Log.d("Deposit", "Admin Binance ID loaded: " + adminBinanceId);
                                } else {
                                    tvAdminBinanceId.setText("Not available");
                                    Log.w("Deposit", "Admin Binance ID is empty in database");
                                }
                            } else {
                                // If the failure reply has no message key, this throws and the
                                // view shows Error instead of Error loading.
                                String message = jsonResponse.getString("message");
                                tvAdminBinanceId.setText("Error loading");
                                Log.e("Deposit", "Failed to load admin settings: " + message);
                            }
                        } catch (JSONException e) {
                            Log.e("Deposit", "JSON Error parsing admin settings: " + e.getMessage());
                            Log.e("Deposit", "Raw response: " + response);
                            tvAdminBinanceId.setText("Error");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = "Network error loading admin settings: ";

                        // networkResponse is present when the server answered with a status, e.g.
                        // 404 gives "Network error loading admin settings: Status 404"; otherwise
                        // the Volley message or a fixed text is used. The built message only goes
                        // to the log.
                        if (error.networkResponse != null) {
                            errorMessage += "Status " + error.networkResponse.statusCode;
                            Log.e("Deposit", "Server error loading admin settings: " + error.networkResponse.statusCode);
                        } else if (error.getMessage() != null) {
                            errorMessage += error.getMessage();
                            Log.e("Deposit", "Volley error loading admin settings: " + error.getMessage());
                        } else {
                            errorMessage += "Unknown network error";
                            Log.e("Deposit", "Unknown Volley error loading admin settings");
                        }

                        tvAdminBinanceId.setText("Network error");
                        Log.e("Deposit", errorMessage);
                    }
                });

        // Timeout of 15000 ms per try, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        ApiClient.getInstance(requireContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Checks run in this order: connection, user id, transaction id, amount text, then numeric
     * range. The first failure marks its field or shows a toast, and nothing is sent.
     */
    private void submitDeposit() {
        // Double-check internet before submission
        if (!isInternetAvailable()) {
            Toast.makeText(requireContext(), "No internet connection - cannot submit deposit", Toast.LENGTH_SHORT).show();
            return;
        }

        String transactionId = etTransactionId.getText().toString().trim();
        String amountStr = etAmount.getText().toString().trim();
        String depositId = tvDepositId.getText().toString();

        // Takes the current Firebase UID in case the user signed in after setup; without a
        // Firebase user the stored userId stays.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            userId = currentUser.getUid();
            Log.d("Deposit", "Fresh User ID from Firebase: " + userId);
        }

        if (userId == null || userId.isEmpty()) {
            Toast.makeText(requireContext(),
                    "Error: User not authenticated. Please login again.",
                    Toast.LENGTH_LONG).show();
            Log.e("Deposit", "Cannot submit deposit: User ID is null or empty");
            showUserAuthError();
            return;
        }

        if (transactionId.isEmpty()) {
            etTransactionId.setError("Please enter transaction ID");
            etTransactionId.requestFocus();
            return;
        }

        if (amountStr.isEmpty()) {
            etAmount.setError("Please enter amount");
            etAmount.requestFocus();
            return;
        }

        try {
            // Double.parseDouble accepts forms such as 1e3, which gives 1000.0; text such as 12abc
            // throws and is caught below.
            double amount = Double.parseDouble(amountStr);
            // The allowed range is above 0 up to and including 100000: 0 and 100000.01 are
            // refused, and 100000 passes.
            if (amount <= 0) {
                etAmount.setError("Amount must be greater than 0");
                etAmount.requestFocus();
                return;
            }

            if (amount > 100000) {
                etAmount.setError("Amount too large. Please contact support for large deposits.");
                etAmount.requestFocus();
                return;
            }

            submitDepositToServer(depositId, transactionId, amount);

        } catch (NumberFormatException e) {
            etAmount.setError("Please enter a valid amount");
            etAmount.requestFocus();
        }
    }

    /**
     * Called when userId is empty; it tells a signed-out user apart from a signed-in one and shows
     * a different message for each.
     */
    private void showUserAuthError() {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) {
            Toast.makeText(requireContext(),
                    "You are not logged in. Please restart the app and login again.",
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(requireContext(),
                    "Authentication error. User ID: " + currentUser.getUid(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Repeats the connection and user checks as the last step before the post, then requires a
     * loaded admin ID.
     */
    private void submitDepositToServer(String depositId, String transactionId, double amount) {
        if (!isInternetAvailable()) {
            Toast.makeText(requireContext(), "No internet connection - cannot submit deposit", Toast.LENGTH_SHORT).show();
            return;
        }

        // Final check of user ID
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            userId = currentUser.getUid();
        }

        if (userId == null || userId.isEmpty()) {
            Log.e("Deposit", "CRITICAL: User ID is empty in submitDepositToServer");
            Toast.makeText(requireContext(), "Authentication error. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }

        String adminBinanceId = tvAdminBinanceId.getText().toString();
        // Any of these texts means loadAdminBinanceId has not produced a real ID, so the deposit
        // would be sent without a valid admin_binance_id.
        if (adminBinanceId.isEmpty() || adminBinanceId.equals("Loading...") ||
                adminBinanceId.equals("Not available") || adminBinanceId.equals("Error") ||
                adminBinanceId.equals("Error loading") ||
                adminBinanceId.equals("Network error") || adminBinanceId.equals("No internet")) {
            Toast.makeText(requireContext(),
                    "Please wait for Admin Binance ID to load before submitting deposit",
                    Toast.LENGTH_LONG).show();
            return;
        }

        String url = Config.getSubmitDepositUrl(requireContext());

        Log.d("Deposit", "=== Deposit Submission ===");
        Log.d("Deposit", "URL: " + url);
        Log.d("Deposit", "Firebase UID: " + userId);
        Log.d("Deposit", "DepositID: " + depositId);
        Log.d("Deposit", "TransactionID: " + transactionId);
        Log.d("Deposit", "Amount: " + amount);
        Log.d("Deposit", "AdminBinanceID: " + adminBinanceId);

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Nothing is left to update once the user has left the page.
                        if (getContext() == null) return;
                        // Re-enabled on every answer, success or failure, which undoes the disable
                        // made just before the request is queued.
                        btnSubmit.setEnabled(true);
                        Log.d("Deposit", "Server Response: " + response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean success = jsonResponse.getBoolean("success");
                            String message = jsonResponse.getString("message");

                            if (success) {
                                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
                                etTransactionId.setText("");
                                etAmount.setText("");
                                generateDepositId();
                                refreshUserBalance();
                            } else {
                                String errorMessage = "Failed: " + message;
                                // The debug_available_users key only adds a hint to the toast; its
                                // content is not shown.
                                if (jsonResponse.has("debug_available_users")) {
                                    errorMessage += "\nDebug: Check server logs for user matching";
                                }
                                Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.e("Deposit", "JSON Error: " + e.getMessage());
                            Log.e("Deposit", "Raw response: " + response);
                            Toast.makeText(requireContext(), "Error parsing server response", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getContext() == null) return;
                        btnSubmit.setEnabled(true);
                        String errorMessage = "Network error: ";

                        // With a status and a body, the toast reads e.g. "Network error: Status
                        // 500 - " followed by the body text.
                        if (error.networkResponse != null) {
                            errorMessage += "Status " + error.networkResponse.statusCode;
                            Log.e("Deposit", "Server error: " + error.networkResponse.statusCode);

                            if (error.networkResponse.data != null) {
                                // Decoded with the platform default charset.
                                String responseBody = new String(error.networkResponse.data);
                                Log.e("Deposit", "Error response: " + responseBody);
                                errorMessage += " - " + responseBody;
                            }
                        } else if (error.getMessage() != null) {
                            errorMessage += error.getMessage();
                            Log.e("Deposit", "Volley error: " + error.getMessage());
                        } else {
                            errorMessage += "Unknown network error";
                            Log.e("Deposit", "Unknown Volley error");
                        }

                        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("deposit_id", depositId);
                params.put("transaction_id", transactionId);
                params.put("amount", String.valueOf(amount));
                params.put("admin_binance_id", adminBinanceId);

                Log.d("Deposit", "Final Request Parameters: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Declares a form-encoded body and asks for JSON, which onResponse parses.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // No retry: the server may already have taken the first attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // One submission at a time: the button comes back with the answer.
        btnSubmit.setEnabled(false);
        ApiClient.getInstance(requireContext()).addToRequestQueue(stringRequest);
    }

    /**
     * When the host is a WalletActivity, asks it to reload the balance after a successful deposit;
     * under any other host nothing is reloaded.
     */
    private void refreshUserBalance() {
        if (!isInternetAvailable()) {
            Toast.makeText(requireContext(), "No internet connection - cannot refresh balance", Toast.LENGTH_SHORT).show();
            return;
        }

        if (getActivity() instanceof WalletActivity) {
            ((WalletActivity) getActivity()).loadUserBalance();
        }
    }
}
