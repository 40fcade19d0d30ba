/*
 * Hosts the wallet screen, a fragment container with a toolbar, back button and bottom navigation,
 * and shows the user's balance fetched from the server. Other fragments are pushed onto the back
 * stack with loadFragment, and a back stack listener keeps the toolbar's back button and title in
 * step with it. Back presses only pop that stack and never leave the activity. The InternetCheck
 * made in onCreate gates the balance request and is unregistered in onDestroy.
 */
package com.zallelia.co;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity {

    private View toolbar;
    private TextView toolbarTitle;

    private ImageView back;
    private InternetCheck internetCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_wallet);
        Window window = getWindow();

// Make sure the window can draw the system bars background
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// Set custom status bar color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_color));


        // Pads the root view by the system bar insets so content drawn edge to edge is not hidden
        // under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });


         // Must be created before initializeActivity, which calls isInternetAvailable on it.
         internetCheck = new InternetCheck(this);
        initializeActivity();
      
    }

    /**
     * Returns the instance created in onCreate, or null if called before onCreate has run.
     */
    public InternetCheck getInternetCheck() {
        return internetCheck;
    }

    /**
     * Order matters: setupToolbar finds the back view before anything calls
     * updateToolbarNavigation, which uses it without a null check.
     */
    private void initializeActivity() {
        setupToolbar();
        setupBackPressHandler();
        setupFragmentListener();
        loadWalletFragment();
        setupBottomNavigation();
        
        if (internetCheck.isInternetAvailable()) {
     loadUserBalance();
        }
    }

      // Loads the user balance from the API
    public void loadUserBalance() {
        // Checked again here because checkInternetAndRetry and outside callers can reach this
        // method directly.
        if (!internetCheck.isInternetAvailable()) {
            return;
        }

        // Get user ID from SharedPreferences
        SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
        // An empty default marks a missing id, and the method stops without a request.
        final String userId = prefs.getString("user_id", "");
        
        if (userId.isEmpty()) {
            Log.e("Balance", "User ID not found in SharedPreferences");
            return;
        }

        String url = Config.getUserBalanceUrl(this);
        // Sent as form fields through getParams, unlike the JSON body used in the status check. A
        // reply with success false is silently ignored.
        StringRequest stringRequest = new StringRequest(
            Request.Method.POST,
            url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        boolean success = jsonResponse.getBoolean("success");
                        if (success) {
                            double balance = jsonResponse.getDouble("balance");
                            updateBalanceDisplay(balance);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Balance", "Error loading balance: " + error.getMessage());
                }
            }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId); // Use the actual user ID from prefs
                return params;
            }
        };
        
        ApiClient.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Formats to two decimals with a dollar sign, so 12.5 becomes "$12.50" and 3 becomes "$3.00".
     */
    private void updateBalanceDisplay(double balance) {
        // The balance TextView may be absent from the layout
        TextView tvBalance = findViewById(R.id.tv_balance);
        if (tvBalance != null) {
            tvBalance.setText(String.format("$%.2f", balance));
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        back = findViewById(R.id.back);

        // Setup default toolbar
        setToolbarTitle("Wallet");
        updateToolbarNavigation();
    }

    public void setToolbarTitle(String title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    private void setupBackPressHandler() {
        // With an empty back stack the press is swallowed, so the system back gesture never
        // finishes this activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    // Stay inside the app — ignore the back press
                    Log.d("BackPress", "Back press ignored — staying in activity");
                }
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);
    }
    /**
     * Fires after every back stack change, pushes and pops alike, so the back button and title are
     * refreshed after asynchronous commits.
     */
    private void setupFragmentListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            updateToolbarNavigation();
            updateToolbarTitleAfterBackPress();
        });
    }

    private void updateToolbarNavigation() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean hasBackStack = fragmentManager.getBackStackEntryCount() > 0;

        if (hasBackStack) {
            back.setVisibility(View.VISIBLE);
            // The click goes through the dispatcher, so it reaches the callback from
            // setupBackPressHandler and pops one entry.
            back.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        } else {
            back.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title only when the wallet fragment is showing or the stack is empty. After popping
     * back to another pushed fragment, the title is left as it was.
     */
    private void updateToolbarTitleAfterBackPress() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);

        if (currentFragment instanceof WalletFragment) {
            setToolbarTitle("Wallet");
        }

        // Default title when the back stack is empty
        if (fragmentManager.getBackStackEntryCount() == 0) {
            setToolbarTitle("Wallet");
        }
    }

    /**
     * Added without addToBackStack, so it is the root that pops return to, and the back stack
     * stays at zero entries.
     */
    private void loadWalletFragment() {
        Fragment walletFragment = new WalletFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, walletFragment, "WalletFragment");
        transaction.commit();

        setToolbarTitle("Wallet");
        updateToolbarNavigation();
    }

    /**
     * Each call adds one back stack entry, tagged with the fragment's simple class name. Because
     * commit runs asynchronously, the count read by updateToolbarNavigation here may not yet
     * include the new entry, and the back stack listener corrects the button when it fires.
     */
    public void loadFragment(Fragment fragment, String title) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(null);
        transaction.commit();

        setToolbarTitle(title);
        updateToolbarNavigation();
    }

     private void setupBottomNavigation() {
        View bottomNav = findViewById(R.id.bottom_navigation);
        Log.d("DEBUG", "BottomNavigation found: " + (bottomNav != null));
        
        if (bottomNav != null) {
            // The helper is told which screen is current by the fixed "WalletActivity" label.
            BottomNavHelper.setupBottomNavigation(bottomNav, "WalletActivity");
        } else {
            Log.e("DEBUG", "BottomNavigationView is NULL in layout!");
        }
    }

    /**
     * Reloads the balance only when a connection is available; nothing is queued for later when
     * offline.
     */
    public void checkInternetAndRetry() {
        if (internetCheck.isInternetAvailable()) {
            loadUserBalance();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers teardown of an activity whose onCreate never reached the line that
        // creates internetCheck.
        if (internetCheck != null) {
            internetCheck.unregisterNetworkCallback();
        }
    }
}
