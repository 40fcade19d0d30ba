/*
 * Lets a signed-in user request a payout from their wallet balance: on creation it either sets up
 * the page or shows a blocking Retry dialog when there is no connection, and setup loads the
 * balance through WalletManager. Submitting runs local checks against the cached availableBalance,
 * then a GET for the server's minimum, then a POST of the withdrawal, each step starting the next
 * from inside a Volley callback queued on ApiClient. The submit button is disabled at the start of
 * that chain and the callbacks re-enable it through resetButton. isFragmentInitialized is shared
 * by the Retry dialog and onResume so that setup runs only once.
 */
package com.zallelia.co;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawFragment extends Fragment {

    private static final String TAG = "WithdrawFragment";

    private EditText etBinanceId, etAmount;
    private TextView tvBalance, tvAvailableHint;
    private Button btnSubmit;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last available balance reported by WalletManager. It starts at 0.0, so until the first load
     * succeeds any positive amount fails both the submit check and validateAmount.
     */
    private double availableBalance = 0.0;
    /**
     * Only shown in the hint text; no check compares against it.
     */
    private double pendingWithdraw = 0.0;
    /**
     * Comes from WalletActivity. When the fragment sits in any other activity it stays null,
     * isInternetAvailable is then always false, and the page never gets past the no-internet
     * dialog.
     */
    private InternetCheck internetCheck;
    /**
     * Set only as the last step of initializeFragment, so listeners are not attached twice and the
     * balance is not loaded twice.
     */
    private boolean isFragmentInitialized = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is returned even when offline, so getView() is available later to the Retry
        // handler and to onResume.
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);

        // Initialize InternetCheck from activity if available
        if (getActivity() instanceof WalletActivity) {
            internetCheck = ((WalletActivity) getActivity()).getInternetCheck();
        }

        // Check internet first
        if (!isInternetAvailable()) {
            showNoInternetDialog();
        } else {
            initializeFragment(view);
        }

        return view;
    }

    /**
     * A missing InternetCheck counts as offline.
     */
    private boolean isInternetAvailable() {
        return internetCheck != null && internetCheck.isInternetAvailable();
    }

    /**
     * The dialog cannot be dismissed with Back or an outside tap. Retry is its only button, and it
     * reopens the dialog until a connection and a view are both present.
     */
    private void showNoInternetDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("No Internet Connection")
                .setMessage("Internet connection is required for withdrawal functionality. Please check your connection and try again.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onResume may have set the page up since the dialog opened.
                        if (isFragmentInitialized) return;
                        // If the view has been destroyed, the dialog is shown again instead of
                        // attempting setup.
                        if (isInternetAvailable() && getView() != null) {
                            initializeFragment(getView());
                        } else {
                            showNoInternetDialog();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Order matters: views must be looked up before the refresh and click setup dereference them,
     * and the flag is set last.
     */
    private void initializeFragment(View view) {
        Log.d(TAG, "initializeFragment: Initializing all fragment methods");

        initViews(view);          // Initialize views
        setupSwipeRefresh();      // Setup swipe refresh
        setupClickListeners();    // Setup click listeners
        // No spinner on the first load; only a swipe passes true.
        loadWalletBalance(false); // Load wallet balance

        isFragmentInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: Fragment resumed");

        // Re-initialize if coming back and not already initialized
        if (!isFragmentInitialized && isInternetAvailable() && getView() != null) {
            initializeFragment(getView());
        }

        // Update toolbar title
        if (getActivity() instanceof WalletActivity) {
            ((WalletActivity) getActivity()).setToolbarTitle("Withdraw");
        }
    }

    /**
     * Only swipeRefreshLayout is null-checked later. The other views are used directly, so the
     * layout must contain these IDs.
     */
    private void initViews(View view) {
        etBinanceId = view.findViewById(R.id.et_binance_id);
        etAmount = view.findViewById(R.id.et_amount);
        tvBalance = view.findViewById(R.id.tv_balance);
        btnSubmit = view.findViewById(R.id.btn_submit);
        tvAvailableHint = view.findViewById(R.id.tv_available_hint);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    }

    private void setupSwipeRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light
            );

            // The pull gesture has already turned the spinner on, so the offline branch must turn
            // it off itself. When online, loadWalletBalance ends it through completeRefresh.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.d(TAG, "onRefresh: Swipe to refresh triggered");
                    if (!isInternetAvailable()) {
                        Toast.makeText(requireContext(), "No internet connection - cannot refresh", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    loadWalletBalance(true);
                }
            });
        }
    }

    private void setupClickListeners() {
        // Connectivity is checked here and again in processWithdrawal, because the minimum-amount
        // GET runs in between.
        btnSubmit.setOnClickListener(v -> {
            if (!isInternetAvailable()) {
                Toast.makeText(requireContext(), "No internet connection - cannot submit withdrawal", Toast.LENGTH_SHORT).show();
                return;
            }
            checkBasicValidationAndProceed();
        });

        // Gives live feedback on every edit. It only sets error text and does not block
        // submission; checkBasicValidationAndProceed repeats the checks.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                validateAmount();
            }
        });
    }

    /**
     * Checks run in order: empty ID, empty amount, unparseable amount, non-positive amount, then
     * amount above the cached balance. The first failure marks and focuses its field and stops.
     * Example: with availableBalance 12.5 and input "20", the toast reads Available: $12.50 and
     * Requested: $20.00.
     */
    private void checkBasicValidationAndProceed() {
        String binanceId = etBinanceId.getText().toString().trim();
        String amountStr = etAmount.getText().toString().trim();

        if (binanceId.isEmpty()) {
            etBinanceId.setError("Please enter Binance ID");
            etBinanceId.requestFocus();
            return;
        }

        if (amountStr.isEmpty()) {
            etAmount.setError("Please enter amount");
            etAmount.requestFocus();
            return;
        }

        try {
            double amount = Double.parseDouble(amountStr);

            if (amount <= 0) {
                etAmount.setError("Amount must be greater than 0");
                etAmount.requestFocus();
                return;
            }

            // An amount equal to the balance passes, because the comparison is strict.
            if (amount > availableBalance) {
                String errorMessage = String.format("Insufficient balance!\nAvailable: $%.2f\nRequested: $%.2f",
                        availableBalance, amount);
                Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show();
                etAmount.setError("Amount exceeds available balance");
                etAmount.requestFocus();
                return;
            }

            // The ID has already been trimmed, so surrounding spaces are never sent.
            checkMinWithdrawAndSubmit(binanceId, amount);

        } catch (NumberFormatException e) {
            etAmount.setError("Please enter a valid amount");
            etAmount.requestFocus();
        }
    }

    /**
     * The server's minimum is fetched again before every submission rather than cached. Disabling
     * the button first means a second tap cannot start another chain while the requests are in
     * flight. The label changes to Submitting in processWithdrawal.
     */
    private void checkMinWithdrawAndSubmit(String binanceId, double amount) {
        btnSubmit.setEnabled(false);
        btnSubmit.setText("Checking...");

        String url = Config.getWithdrawSettingsUrl(getContext());

        Log.d(TAG, "Checking min withdraw from: " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Nothing is left to do once the user has left the page.
                        if (getContext() == null) return;
                        try {
                            Log.d(TAG, "Min withdraw check response: " + response.toString());

                            // A missing success or min_withdraw key throws a JSONException, which
                            // resets the button through the catch below.
                            if (response.getBoolean("success")) {
                                double minWithdraw = response.getDouble("min_withdraw");

                                Log.d(TAG, "Current min withdraw from database: $" + minWithdraw);

                                // The bound is inclusive: with min_withdraw 10, an amount of 10 is
                                // submitted and 9.99 is refused.
                                if (amount >= minWithdraw) {
                                    // The fee is passed as 0.0, so the net amount equals the
                                    // requested amount.
                                    processWithdrawal(binanceId, amount, 0.0, amount);
                                } else {
                                    showMinWithdrawError(minWithdraw, amount);
                                }

                            } else {
                                String message = response.getString("message");
                                Log.e(TAG, "Failed to get min withdraw: " + message);
                                Toast.makeText(requireContext(), "Error: " + message, Toast.LENGTH_SHORT).show();
                                resetButton();
                            }

                        } catch (JSONException e) {
                            Log.e(TAG, "JSON Error parsing response: " + e.getMessage());
                            Toast.makeText(requireContext(), "Error processing withdrawal limit", Toast.LENGTH_SHORT).show();
                            resetButton();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same detachment guard as the success path. Nothing is reset because the
                        // page is gone.
                        if (getContext() == null) return;
                        Log.e(TAG, "Error loading min withdraw settings: " + error.getMessage());
                        Toast.makeText(requireContext(), "Network error checking withdrawal limit", Toast.LENGTH_SHORT).show();
                        resetButton();
                    }
                }
        );

        // The timeout is 15 s with Volley's default retry count and backoff. The POST below
        // instead disables retries.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(request);
    }

    /**
     * This is the terminal step when the amount is below the minimum. It reports both figures,
     * marks the amount field and re-enables the button.
     */
    private void showMinWithdrawError(double minWithdraw, double amount) {
        String errorMessage = String.format("Minimum withdrawal amount is $%.2f!\nRequested: $%.2f",
                minWithdraw, amount);

        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show();
        etAmount.setError(String.format("Minimum withdrawal is $%.2f", minWithdraw));
        etAmount.requestFocus();
        resetButton();
    }

    /**
     * showRefreshIndicator is true only for a swipe. Both callbacks call completeRefresh, which
     * does nothing when no spinner is showing, so the first load can share this path.
     */
    private void loadWalletBalance(boolean showRefreshIndicator) {
        if (!isInternetAvailable()) {
            Toast.makeText(requireContext(), "No internet connection - cannot load balance", Toast.LENGTH_SHORT).show();
            // The spinner is stopped only when a swipe started it.
            if (showRefreshIndicator) completeRefresh();
            return;
        }

        Log.d(TAG, "loadWalletBalance: Loading wallet balance, showRefresh: " + showRefreshIndicator);

        if (showRefreshIndicator && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        WalletManager.loadWalletBalance(getContext(), new WalletManager.WalletBalanceListener() {
            @Override
            public void onBalanceLoaded(WalletManager.WalletBalance walletBalance) {
                // Cached here so the next submit check and validateAmount compare against the
                // latest server figure.
                availableBalance = walletBalance.getAvailableBalance();
                pendingWithdraw = walletBalance.getPendingWithdraw();
                updateBalanceDisplay();

                Log.d(TAG, "loadWalletBalance: SUCCESS! " + walletBalance.toString());
                completeRefresh();
            }

            @Override
            public void onBalanceError(String errorMessage) {
                if (getContext() == null) return;
                showError(errorMessage);
                completeRefresh();
            }
        });
    }

    /**
     * The isRefreshing check makes this a no-op for loads that never showed the spinner.
     */
    private void completeRefresh() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sources are tried in order: UserSessionManager when it reports a login, then user_id in the
     * UserSession prefs, then user_id in the user_data prefs. The first non-empty value wins, and
     * an empty string means none was found. getActivity() must be non-null here.
     */
    private String getUserIdFromMultipleSources() {
        UserSessionManager sessionManager = new UserSessionManager(getActivity());
        if (sessionManager.isLoggedIn()) {
            String userId = sessionManager.getUserId();
            if (!userId.isEmpty()) {
                return userId;
            }
        }

        String userId = getActivity().getSharedPreferences("UserSession", Context.MODE_PRIVATE)
                .getString("user_id", "");
        if (!userId.isEmpty()) {
            return userId;
        }

        SharedPreferences userDataPrefs = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        String storedUserId = userDataPrefs.getString("user_id", "");
        if (!storedUserId.isEmpty()) {
            return storedUserId;
        }

        Log.e(TAG, "getUserIdFromMultipleSources: No user ID found - user not logged in");
        return "";
    }

    /**
     * The text is posted to the UI thread because the thread that calls the balance listener is
     * not known here. If the activity is gone, the update is skipped. String.format here uses the
     * device locale, so the decimal separator can differ from Withdrawal's fixed Locale.US output.
     */
    private void updateBalanceDisplay() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                String balanceText = "$" + String.format("%.2f", availableBalance);
                String pendingText = "$" + String.format("%.2f", pendingWithdraw);

                tvBalance.setText(balanceText);
                tvAvailableHint.setText("Available: " + balanceText + " | Pending: " + pendingText);
            });
        }
    }

    /**
     * The balance check runs before the sign check. With availableBalance 0, input "5" shows the
     * exceeds-balance error, while "-5" shows the greater-than-0 error. An empty field clears any
     * error.
     */
    private void validateAmount() {
        String amountStr = etAmount.getText().toString().trim();
        if (!amountStr.isEmpty()) {
            try {
                double amount = Double.parseDouble(amountStr);
                if (amount > availableBalance) {
                    etAmount.setError("Amount exceeds available balance");
                } else if (amount <= 0) {
                    etAmount.setError("Amount must be greater than 0");
                } else {
                    etAmount.setError(null);
                }
            } catch (NumberFormatException e) {
                etAmount.setError("Please enter a valid amount");
            }
        } else {
            etAmount.setError(null);
        }
    }

    /**
     * fee and netAmount are sent exactly as given. Connectivity and user ID are checked again just
     * before the POST, and each failure re-enables the button.
     */
    private void processWithdrawal(String binanceId, double amount, double fee, double netAmount) {
        if (!isInternetAvailable()) {
            Toast.makeText(requireContext(), "No internet connection - cannot submit withdrawal", Toast.LENGTH_SHORT).show();
            resetButton();
            return;
        }

        // An empty ID means no source had one, and the request is not sent.
        String userId = getUserIdFromMultipleSources();
        if (userId.isEmpty()) {
            Toast.makeText(requireContext(), "User not logged in", Toast.LENGTH_SHORT).show();
            resetButton();
            return;
        }

        btnSubmit.setText("Submitting...");

        String url = Config.getSubmitWithdrawalUrl(getContext());

        // These keys form the request body; amounts go in as JSON numbers.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("user_id", userId);
            jsonBody.put("binance_id", binanceId);
            jsonBody.put("amount", amount);
            jsonBody.put("fee", fee);
            jsonBody.put("net_amount", netAmount);
        } catch (JSONException e) {
            showError("Error creating request");
            resetButton();
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A detached fragment drops the result, including the button reset.
                        if (getContext() == null) return;
                        try {
                            boolean success = response.getBoolean("success");
                            // message is read even on success, so a response without it is
                            // reported as a parse error even though the server accepted the
                            // withdrawal.
                            String message = response.getString("message");

                            if (success) {
                                Toast.makeText(requireContext(), "Withdrawal request submitted!", Toast.LENGTH_LONG).show();
                                etBinanceId.setText("");
                                etAmount.setText("");
                                // Both this page's cached balance and WalletActivity's own balance
                                // are reloaded after a successful submission.
                                loadWalletBalance(false);
                                if (getActivity() instanceof WalletActivity) ((WalletActivity) getActivity()).loadUserBalance();
                            } else {
                                // When the server reports an insufficient balance, the local
                                // figure is out of date. Reloading it lets the next local check
                                // reject the same amount before any request.
                                if (message.contains("Insufficient balance")) {
                                    loadWalletBalance(false);
                                }
                                showError("Failed: " + message);
                            }

                        } catch (JSONException e) {
                            showError("Error parsing response");
                        }
                        // Runs after success, failure and parse errors alike, so every response
                        // that reaches here re-enables the button.
                        resetButton();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getContext() == null) return;
                        Log.e(TAG, "Withdrawal error: " + error.getMessage());
                        showError("Network error: " + (error.getMessage() != null ? error.getMessage() : "Please try again"));
                        resetButton();
                    }
                }
        ) {
            // Adds an explicit Content-Type header for the JSON body.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // No retry: the server may already have taken the first attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(request);
    }

    /**
     * The request is queued only while the fragment is attached. Otherwise it is never sent and
     * none of its callbacks run.
     */
    private void addToRequestQueue(JsonObjectRequest request) {
        if (getContext() != null) {
            ApiClient.getInstance(getContext()).addToRequestQueue(request);
        }
    }

    /**
     * Posted to the UI thread. Skipped when the activity is gone.
     */
    private void resetButton() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                btnSubmit.setEnabled(true);
                btnSubmit.setText("Submit Withdrawal");
            });
        }
    }

    /**
     * Logs and toasts. It uses getContext(), so the response callbacks check for a context before
     * calling it.
     */
    private void showError(String message) {
        Log.e(TAG, "showError: " + message);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
