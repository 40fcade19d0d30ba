/*
 * Shows the wallet screen: the available balance, a list of recent transactions, and buttons that
 * open deposit, withdraw, profit and refer pages in the hosting WalletActivity. Setup runs once,
 * from onCreateView when the connection check passes, from the no-internet dialog's Retry, or from
 * onResume, guarded by isFragmentInitialized. After setup a profile check runs, and its listener
 * callbacks decide whether loadAllData runs. Loading is chained: the balance request finishes
 * first, then the transaction list loads whether or not the balance succeeded. Most user actions
 * re-check the connection first and show a toast instead when it is down.
 */
package com.zallelia.co;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own UserProfileCheckListener, so the profileChecker created in initializeFragment
 * reports back to the three callbacks below, which decide whether the wallet data loads.
 */
public class WalletFragment extends Fragment implements UserProfileChecker.UserProfileCheckListener {

    private static final String TAG = "WalletFragment";

    /**
     * These view fields are filled by initViews and stay null until initializeFragment runs, so
     * methods that touch them either check for null or expect setup to have happened.
     */
    private TextView tvMainBalance;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout noTransactionsView;
    private SwipeRefreshLayout swipeRefreshLayout;

    // Shared components
    private TransactionManager transactionManager;
    /**
     * Built with this fragment as listener, and kept apart from the one-off checker that
     * checkProfileBeforeTransaction creates for each transaction tap.
     */
    private UserProfileChecker profileChecker;
    /**
     * Source of the user id used for profile checks; while it is still null, getCurrentUserUid
     * returns an empty string, which sends checkUserProfile down the no-user branch.
     */
    private UserSessionManager sessionManager;
    /**
     * Taken from the host only when it is a WalletActivity; while null, isInternetAvailable
     * reports no connection, so every guarded action stops at its toast.
     */
    private InternetCheck internetCheck;

    // App State
    private boolean isFragmentInitialized = false;

    /**
     * Inflates the layout and either sets the page up at once or shows the blocking retry dialog;
     * in the offline case the view is still returned, so onResume or Retry can finish setup on it
     * later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: Creating WalletFragment view");
        
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);

        // Get InternetCheck from activity
        if (getActivity() instanceof WalletActivity) {
            internetCheck = ((WalletActivity) getActivity()).getInternetCheck();
        }

        // Check internet connection first
        if (isInternetAvailable()) {
            // getView() is still null inside onCreateView, so the freshly inflated view is passed
            // in directly.
            initializeFragment(view);
        } else {
            showNoInternetDialog();
        }

        return view;
    }

    /**
     * A missing InternetCheck counts as offline, so the result is true only when the host supplied
     * one and it reports a connection.
     */
    private boolean isInternetAvailable() {
        return internetCheck != null && internetCheck.isInternetAvailable();
    }

    /**
     * Builds a non-cancelable dialog whose only button is Retry, so the user cannot close it
     * without another check; each failed retry opens a new dialog, looping until a connection
     * appears or setup has already happened elsewhere.
     */
    private void showNoInternetDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onResume may have set the page up since the dialog opened.
                        if (isFragmentInitialized) return;
                        // By the time Retry is tapped, onCreateView has returned, so getView()
                        // normally holds the inflated layout; if it is null, nothing happens and
                        // no new dialog appears.
                        if (isInternetAvailable()) {
                            // Internet returned, initialize fragment
                            if (getView() != null) {
                                initializeFragment(getView());
                            }
                        } else {
                            // Still no internet, show dialog again
                            showNoInternetDialog();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Order matters: the session manager must exist before checkUserProfile reads the user id, and
     * initViews must run before the recycler and swipe setup, which otherwise find null views and
     * only log.
     */
    private void initializeFragment(View view) {
        Log.d(TAG, "initializeFragment: Initializing all fragment methods");

        // 1. Initialize shared components
        sessionManager = new UserSessionManager(getContext());
        // Passing this makes the three listener methods below receive the result of
        // checkUserProfile.
        profileChecker = new UserProfileChecker(getContext(), this);

        // 2. Initialize all views from XML
        initViews(view);

        // 3. Debug session data
        sessionManager.debugSession();

        // 4. Setup recycler view for transactions
        setupRecyclerView();

        // 5. Setup SwipeRefreshLayout
        setupSwipeRefresh();

        // 6. Setup bottom navigation
        setupBottomNavigation(view);

        // 7. Setup click listeners for all buttons
        setupClickListeners(view);

        // 8. Check user profile and load data
        checkUserProfile();

        // Set after all steps so onResume and the Retry handler skip any later setup; running it
        // twice would recreate the adapter and the listeners.
        isFragmentInitialized = true;
    }

    /**
     * Covers the case where the connection came back while the fragment was paused or the dialog
     * was open; setup here needs the view to exist already.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: Fragment resumed");

        // If fragment is not initialized yet and we have internet, initialize it
        if (!isFragmentInitialized && isInternetAvailable() && getView() != null) {
            initializeFragment(getView());
        }

        // Update activity toolbar title if possible
        if (getActivity() instanceof WalletActivity) {
            ((WalletActivity) getActivity()).setToolbarTitle("Wallet");
        }
    }

    /**
     * Asks the profile checker about the current user when a user id is known; with no id it goes
     * straight to loadAllData, so logged-out users still get the page filled.
     */
    private void checkUserProfile() {
        if (!isInternetAvailable()) {
            Toast.makeText(getContext(), "No internet connection - cannot check profile", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(TAG, "checkUserProfile: Checking user profile status");
        String firebaseUid = getCurrentUserUid();

        // getUserId may return null, and getCurrentUserUid returns an empty string before setup;
        // both count as no user.
        if (firebaseUid != null && !firebaseUid.isEmpty()) {
            profileChecker.checkUserProfile(firebaseUid);
        } else {
            Log.e(TAG, "checkUserProfile: User not logged in");
            // Even if no firebase UID, still load data
            loadAllData(false);
        }
    }

    // ========== UserProfileCheckListener Implementation ==========

    @Override
    public void onProfileCheckComplete(boolean hasProfile, boolean isProfileComplete, String message) {
        // Data loads here only when both flags are true; for any other combination this callback
        // leaves the page in its unloaded state.
        Log.d(TAG, "onProfileCheckComplete: hasProfile=" + hasProfile +
                ", isProfileComplete=" + isProfileComplete +
                ", message=" + message);

        if (hasProfile && isProfileComplete) {
            // Profile is complete - load real data
            loadAllData(false);
        }
    }

    @Override
    public void onProfileCheckError(String errorMessage) {
        // A failed profile check does not block the wallet: data loads as if the check had passed.
        Log.e(TAG, "onProfileCheckError: " + errorMessage);
        // On error, still load data
        loadAllData(false);
    }

    @Override
    public void onProfileIncompleteAction(boolean userChoseToComplete) {
        // Loads data only when the user declined; if they chose to complete the profile, nothing
        // is loaded here.
        Log.d(TAG, "onProfileIncompleteAction: User chose to complete profile: " + userChoseToComplete);
        if (!userChoseToComplete) {
            // User declined to complete the profile - still load data
            loadAllData(false);
        }
    }

    // ========== INITIALIZATION METHODS ==========

    private void initViews(View view) {
        // Main balance elements
        tvMainBalance = view.findViewById(R.id.tvMainBalance);
        // Any id missing from the layout leaves its field null; the setup and empty-state methods
        // check for that, while loadAllData and loadTransactions expect progressBar and
        // recyclerView to be present.
        recyclerView = view.findViewById(R.id.recent_transactions_recycler);
        progressBar = view.findViewById(R.id.progressBar);
        noTransactionsView = view.findViewById(R.id.no_transactions_view);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * Creates the TransactionManager, which serves as the list's adapter and also fetches the rows
     * in loadTransactions; a row tap is routed to openTransactionFragment. When the recycler view
     * is missing, transactionManager stays null.
     */
    private void setupRecyclerView() {
        Log.d(TAG, "setupRecyclerView: Setting up RecyclerView");
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            // Initialize TransactionManager with click listener
            transactionManager = new TransactionManager(getContext(), new TransactionManager.TransactionClickListener() {
                @Override
                public void onTransactionClick(Transaction transaction) {
                    openTransactionFragment(transaction);
                }
            });

            recyclerView.setAdapter(transactionManager);
            Log.d(TAG, "setupRecyclerView: RecyclerView initialized with TransactionManager");
        } else {
            Log.e(TAG, "setupRecyclerView: RecyclerView is null");
        }
    }

    /**
     * Colors and listener are installed only when the layout holds the refresh view; without it,
     * completeRefresh and loadAllData skip the spinner.
     */
    private void setupSwipeRefresh() {
        if (swipeRefreshLayout != null) {
            // Set colors for the refresh indicator
            swipeRefreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light
            );

            // Set up the refresh listener
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.d(TAG, "onRefresh: Swipe to refresh triggered");
                    // Returning early skips loadAllData, whose end paths would otherwise clear the
                    // spinner, so it is turned off here by hand.
                    if (!isInternetAvailable()) {
                        Toast.makeText(getContext(), "No internet connection - cannot refresh", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    // Reload all data
                    loadAllData(true);
                }
            });

            Log.d(TAG, "setupSwipeRefresh: SwipeRefreshLayout initialized");
        } else {
            Log.e(TAG, "setupSwipeRefresh: SwipeRefreshLayout is null");
        }
    }

    /**
     * A row tap opens the detail page only after a profile check when a user id exists; with no id
     * it opens at once.
     */
    private void openTransactionFragment(Transaction transaction) {
        if (!isInternetAvailable()) {
            Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        String firebaseUid = getCurrentUserUid();

        if (firebaseUid != null && !firebaseUid.isEmpty()) {
            checkProfileBeforeTransaction(firebaseUid, transaction);
        } else {
            // Proceed directly if no user
            openTransactionFragmentDirectly(transaction);
        }
    }

    /**
     * Uses a fresh UserProfileChecker with its own anonymous listener, so the result drives
     * navigation and not loadAllData; the captured transaction opens when the profile is complete,
     * when the check errors, or when the user declines to complete it.
     */
    private void checkProfileBeforeTransaction(String firebaseUid, Transaction transaction) {
        if (!isInternetAvailable()) {
            Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        // Create temporary listener for transaction flow
        UserProfileChecker transactionProfileChecker = new UserProfileChecker(
                getContext(),
                new UserProfileChecker.UserProfileCheckListener() {
                    @Override
                    public void onProfileCheckComplete(boolean hasProfile, boolean isProfileComplete, String message) {
                        if (hasProfile && isProfileComplete) {
                            openTransactionFragmentDirectly(transaction);
                        }
                    }

                    @Override
                    public void onProfileCheckError(String errorMessage) {
                        openTransactionFragmentDirectly(transaction);
                    }

                    @Override
                    public void onProfileIncompleteAction(boolean userChoseToComplete) {
                        if (!userChoseToComplete) {
                            // User declined to complete the profile - still proceed
                            openTransactionFragmentDirectly(transaction);
                        }
                    }
                }
        );

        // Custom alert for transaction flow
        transactionProfileChecker
                .setAlertTitle("Complete Profile to View Transactions")
                .setPositiveButtonText("Setup Profile Now");

        // The chained setters run before the check starts, so the alert for this flow shows its
        // own title and button text instead of the ones used at page load.
        transactionProfileChecker.checkUserProfile(firebaseUid);
    }

    /**
     * Replaces the wallet in fragment_container and records the change on the back stack under
     * transaction_list, so Back returns to the wallet list. requireActivity throws if the fragment
     * is detached when a late callback arrives.
     */
    private void openTransactionFragmentDirectly(Transaction transaction) {
        TransactionFragment transactionFragment = TransactionFragment.newInstance(transaction);

        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, transactionFragment)
                .addToBackStack("transaction_list")
                .commit();
    }

    // ========== DATA LOADING METHODS ==========

    private void loadAllData(boolean showRefreshIndicator) {
        // Offline, a manual refresh still needs its spinner cleared; an automatic load never
        // started one.
        if (!isInternetAvailable()) {
            Toast.makeText(getContext(), "No internet connection - cannot load data", Toast.LENGTH_SHORT).show();
            if (showRefreshIndicator) {
                completeRefresh();
            }
            return;
        }

        Log.d(TAG, "loadAllData: Loading all data, showRefreshIndicator: " + showRefreshIndicator);

        // Show refresh indicator if this is a manual refresh
        if (showRefreshIndicator && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // RESET BALANCE VIEW TO ZERO immediately
        if (showRefreshIndicator && tvMainBalance != null) {
            // Only a manual refresh blanks the figure to $0.00 so the old value is not shown while
            // the new one loads; an initial load keeps whatever text the layout had.
            tvMainBalance.setText("$0.00");
        }

        // Show loading state
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar stays visible and the list hidden until loadTransactions finishes;
        // these two views are used without null checks.
        recyclerView.setVisibility(View.GONE);

        // Load wallet balance first, then transactions
        loadWalletBalance(new WalletBalanceCallback() {
            @Override
            public void onBalanceLoaded() {
                Log.d(TAG, "loadAllData: Wallet balance loaded, now loading transactions");
                loadTransactions();
            }

            @Override
            public void onBalanceError(String error) {
                // A balance failure leaves the balance text as it was (or $0.00 after a manual
                // refresh) and still moves on to the list.
                Log.e(TAG, "loadAllData: Error loading wallet balance: " + error);
                // Still try to load transactions even if balance fails
                loadTransactions();
            }
        });
    }

    private void loadTransactions() {
        // Re-checks the connection because it runs after the balance call answered, and clears the
        // loading state that loadAllData set.
        if (!isInternetAvailable()) {
            Toast.makeText(getContext(), "No internet connection - cannot load transactions", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            completeRefresh();
            return;
        }

        // transactionManager is both loader and adapter; both callbacks hide the progress bar and
        // stop the spinner, so every outcome ends the loading state.
        transactionManager.loadTransactions(new TransactionManager.DataLoadListener() {
            @Override
            public void onDataLoaded(List<Transaction> transactions) {
                progressBar.setVisibility(View.GONE);

                // An empty list shows the no-transactions view; otherwise the list is made visible
                // and the empty view hidden.
                if (transactions.isEmpty()) {
                    showEmptyState("No transactions found");
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    showEmptyState(false);
                }
                completeRefresh();
            }

            @Override
            public void onDataLoadFailed(String error) {
                progressBar.setVisibility(View.GONE);
                // The error text is only logged by showEmptyState; the user sees the same empty
                // view as when there are no transactions.
                showEmptyState(error);
                completeRefresh();
            }
        });
    }

    // Helper method to get database user ID from firebase UID
    private void getDatabaseUserIdForFirebaseUid(String firebaseUid) {
        // Looks up the server-side user id for a Firebase UID and, on success, caches it; nothing
        // is returned, so callers read the id through getStoredDatabaseUserId once the response
        // has arrived.
        if (!isInternetAvailable()) {
            Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = buildApiUrl("get_user_id_by_uid.php");
        Log.d(TAG, "getDatabaseUserIdForFirebaseUid: Fetching database ID for UID: " + firebaseUid);

        // The handler expects JSON with a boolean success, then reads user_id when true or message
        // when false. A missing key or non-JSON body throws JSONException, which is only logged,
        // as are network errors, so a failure leaves any earlier cached id in place.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "getDatabaseUserIdForFirebaseUid: Response: " + response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean success = jsonResponse.getBoolean("success");
                            if (success) {
                                String databaseUserId = jsonResponse.getString("user_id");
                                Log.d(TAG, "getDatabaseUserIdForFirebaseUid: Found database user ID: " + databaseUserId);
                                // Store the database ID in SharedPreferences for future calls
                                storeDatabaseUserId(databaseUserId);
                            } else {
                                String errorMsg = jsonResponse.getString("message");
                                Log.e(TAG, "getDatabaseUserIdForFirebaseUid: API error: " + errorMsg);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "getDatabaseUserIdForFirebaseUid: JSON parsing error: " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "getDatabaseUserIdForFirebaseUid: Volley error: " + error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley sends this map as the form-encoded POST body.
                params.put("firebase_uid", firebaseUid);
                Log.d(TAG, "getDatabaseUserIdForFirebaseUid: Sending firebase_uid: " + firebaseUid);
                return params;
            }
        };

        if (getContext() != null) {
            // The request is skipped when the fragment is detached.
            ApiClient.getInstance(getContext()).addToRequestQueue(stringRequest);
        }
    }

    /**
     * Writes to the private user_data preferences under database_user_id; apply saves
     * asynchronously, and nothing is written when the fragment is detached.
     */
    private void storeDatabaseUserId(String databaseUserId) {
        if (getContext() != null) {
            SharedPreferences prefs = getContext().getSharedPreferences("user_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("database_user_id", databaseUserId);
            editor.apply();
            Log.d(TAG, "storeDatabaseUserId: Stored database user ID: " + databaseUserId);
        }
    }

    /**
     * Returns the cached id, or an empty string when none is stored or the fragment is detached,
     * so callers test isEmpty instead of null.
     */
    private String getStoredDatabaseUserId() {
        if (getContext() != null) {
            SharedPreferences prefs = getContext().getSharedPreferences("user_data", Context.MODE_PRIVATE);
            String databaseUserId = prefs.getString("database_user_id", "");
            if (!databaseUserId.isEmpty()) {
                Log.d(TAG, "getStoredDatabaseUserId: Found stored database user ID: " + databaseUserId);
            }
            return databaseUserId;
        }
        return "";
    }

    /**
     * Returns whatever the session manager holds, which may be null; the empty-string fallback
     * covers calls made before initializeFragment.
     */
    private String getCurrentUserUid() {
        // Get from UserSessionManager
        if (sessionManager != null) {
            String uid = sessionManager.getUserId();
            Log.d(TAG, "getCurrentUserUid: From UserSessionManager: " + uid);
            return uid;
        }

        return "";
    }

    /**
     * Acts only while the spinner is showing, so a call after an automatic load, where no spinner
     * was started, does nothing.
     */
    private void completeRefresh() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            Log.d(TAG, "completeRefresh: Refresh completed");
        }
    }

    /**
     * Joins base, path and endpoint with single slashes by trimming one slash at each join edge;
     * e.g. base "B/", path "/p/" and endpoint "x.php" become "B/p/x.php". Only one slash is
     * trimmed per edge, so "B//" keeps one. getString needs the fragment to be attached.
     */
    private String buildApiUrl(String endpoint) {
        String baseUrl = getString(R.string.BASE_URL);
        String apiPath = getString(R.string.API_PATH);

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

    /**
     * Toggles the list and the empty view as a pair, and only logs when either view is missing.
     */
    private void showEmptyState(boolean show) {
        Log.d(TAG, "showEmptyState: " + show);
        if (recyclerView != null && noTransactionsView != null) {
            if (show) {
                recyclerView.setVisibility(View.GONE);
                noTransactionsView.setVisibility(View.VISIBLE);
                Log.d(TAG, "showEmptyState: Showing empty state - no transactions");
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noTransactionsView.setVisibility(View.GONE);
                Log.d(TAG, "showEmptyState: Showing transactions list");
            }
        } else {
            Log.e(TAG, "showEmptyState: RecyclerView or empty view is null");
        }
    }

    /**
     * Always shows the empty view; the message is logged, not displayed, and the views are not
     * null-checked.
     */
    private void showEmptyState(String message) {
        Log.d(TAG, "showEmptyState: " + message);
        recyclerView.setVisibility(View.GONE);
        noTransactionsView.setVisibility(View.VISIBLE);
    }

    // ========== WALLET BALANCE METHODS ==========

    private interface WalletBalanceCallback {
        /**
         * Lets loadAllData continue to the transaction list after the balance call, whichever way
         * it ends.
         */
        void onBalanceLoaded();
        void onBalanceError(String error);
    }

    /**
     * Reports the offline case through the callback as an error, so the chain in loadAllData still
     * moves on to loadTransactions.
     */
    private void loadWalletBalance(final WalletBalanceCallback callback) {
        if (!isInternetAvailable()) {
            Toast.makeText(getContext(), "No internet connection - cannot load balance", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onBalanceError("No internet connection");
            }
            return;
        }

        Log.d(TAG, "loadWalletBalance: Loading wallet balance");

        WalletManager.loadWalletBalance(getContext(), new WalletManager.WalletBalanceListener() {
            @Override
            public void onBalanceLoaded(WalletManager.WalletBalance walletBalance) {
                // Get only available balance for main wallet
                double mainBalance = walletBalance.getAvailableBalance();
                // The text is set before the callback fires, so the balance appears before the
                // transaction list is requested.
                updateWalletUI(mainBalance);
                if (callback != null) {
                    callback.onBalanceLoaded();
                }
            }

            @Override
            public void onBalanceError(String errorMessage) {
                // The balance text is not touched on error.
                Log.e(TAG, "Wallet balance error: " + errorMessage);
                if (callback != null) {
                    callback.onBalanceError(errorMessage);
                }
            }
        });
    }

    /**
     * Formats with a dollar sign and two decimals, e.g. 1234.5 becomes $1234.50 with no grouping
     * separator; String.format uses the default locale, so the decimal mark can be a comma.
     */
    private void updateWalletUI(double mainBalance) {
        Log.d(TAG, "updateWalletUI: Main balance = " + mainBalance);

        // Only update main balance for the wallet page
        if (tvMainBalance != null) {
            tvMainBalance.setText(String.format("$%.2f", mainBalance));
        } else {
            Log.e(TAG, "updateWalletUI: tvMainBalance is null");
        }
    }

    // ========== NAVIGATION METHODS ==========

    private void setupBottomNavigation(View view) {
        // The bottom bar is optional in the layout; when found, BottomNavHelper receives the
        // string WalletFragment as the name of the current page.
        View bottomNavigation = view.findViewById(R.id.bottom_navigation);
        Log.d(TAG, "setupBottomNavigation: Found bottom navigation = " + (bottomNavigation != null));

        if (bottomNavigation != null) {
            BottomNavHelper.setupBottomNavigation(bottomNavigation, "WalletFragment");
        }
    }

    /**
     * Wires four buttons the same way: each tap re-checks the connection, then hands a new
     * fragment and its title to WalletActivity.loadFragment; under another host activity the tap
     * does nothing. Buttons missing from the layout are skipped.
     */
    private void setupClickListeners(View view) {
        Log.d(TAG, "setupClickListeners: Setting up navigation buttons");

        // Deposit button - check internet
        View depositLayout = view.findViewById(R.id.deposit);
        if (depositLayout != null) {
            depositLayout.setOnClickListener(v -> {
                if (!isInternetAvailable()) {
                    Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new fragment instance is created on every tap, so no page state carries over
                // between visits.
                if (getActivity() instanceof WalletActivity) {
                    ((WalletActivity) getActivity()).loadFragment(new DepositFragment(), "Deposit");
                }
            });
        }

        // Withdraw button - check internet
        View withdrawLayout = view.findViewById(R.id.withdraw);
        if (withdrawLayout != null) {
            withdrawLayout.setOnClickListener(v -> {
                if (!isInternetAvailable()) {
                    Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getActivity() instanceof WalletActivity) {
                    ((WalletActivity) getActivity()).loadFragment(new WithdrawFragment(), "Withdraw");
                }
            });
        }

        // Profit button - check internet
        View profitLayout = view.findViewById(R.id.profit);
        if (profitLayout != null) {
            profitLayout.setOnClickListener(v -> {
                if (!isInternetAvailable()) {
                    Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getActivity() instanceof WalletActivity) {
                    ((WalletActivity) getActivity()).loadFragment(new ProfitFragment(), "Profit");
                }
            });
        }

        // Refer & Earn button - check internet
        View referEarnLayout = view.findViewById(R.id.refer_earn);
        if (referEarnLayout != null) {
            referEarnLayout.setOnClickListener(v -> {
                if (!isInternetAvailable()) {
                    Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getActivity() instanceof WalletActivity) {
                    ((WalletActivity) getActivity()).loadFragment(new ReferEarnFragment(), "Refer & Earn");
                }
            });
        }
    }
}
