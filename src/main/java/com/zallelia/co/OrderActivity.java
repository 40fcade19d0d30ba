/*
 * Shows the signed-in user's orders in a list that can be pulled to refresh. onCreate reads the
 * Firebase user. If online it builds the list and requests orders; if offline it builds the same
 * views with a no-connection message; with no user it closes at once. loadUserOrders sends a GET
 * carrying the user id, turns each JSON order into an Order, hands the batch to the adapter and
 * calls showEmptyView to choose between the list and the message. initializeOrders and
 * setupSwipeRefresh must bind the views before loadUserOrders or showEmptyView run, and back
 * presses are consumed by a registered callback.
 */
package com.zallelia.co;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends AppCompatActivity {

    private RecyclerView ordersRecyclerView;
    private OrdersAdapter ordersAdapter;
    private TextView tvEmpty;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Empty list handed to the adapter at setup; onResume tests it to decide whether to reload,
     * and it stays null until initializeOrders runs.
     */
    private List<Order> orderList;
    /**
     * Firebase uid, set only when a user is signed in, and sent as the user_id query value.
     */
    private String currentUserId;

    /**
     * Created before the login check, so onDestroy can release it even on the not-logged-in path.
     */
    private InternetCheck internetCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_order);
        Window window = getWindow();

        // setStatusBarColor below only takes effect while the window draws the system bar
        // backgrounds.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_color));

        internetCheck = new InternetCheck(this);
        // The connection state is checked here, before the isInternetAvailable test below chooses
        // between loading orders and the offline layout.
        internetCheck.checkInternetConnection();

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUid();
            if (internetCheck.isInternetAvailable()) {
                initializeAppComponents();
            } else {
                // Offline start still binds every view, so a later refresh or onResume can load
                // orders once the connection returns.
                setupBasicUI();
            }
            // Back handling and bottom navigation are wired on both the online and offline paths.
            setupBackPressHandler();
            setupBottomNavigation();

            // Pads the root by the system bar insets so content drawn edge to edge stays clear of
            // the status and navigation bars.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        } else {
            Toast.makeText(this, "User not logged in", Toast.LENGTH_SHORT).show();
            // finish() inside onCreate skips onStart and onResume and goes to onDestroy, which
            // still unregisters the network callback.
            finish();
        }
    }

    /**
     * Order matters: loadUserOrders reads swipeRefreshLayout and tvEmpty, so both setup calls must
     * come first.
     */
    private void initializeAppComponents() {
        initializeOrders();
        setupSwipeRefresh();

        loadUserOrders();
    }

    private void setupBasicUI() {
        initializeOrders();
        setupSwipeRefresh();
        showEmptyView(true);
        // Overrides any text the layout gives tvEmpty, because showEmptyView only changes
        // visibility.
        tvEmpty.setText("No internet connection - orders not loaded");
    }

    private void setupBottomNavigation() {

        View bottomNavigation = findViewById(R.id.bottom_navigation);

        Log.d("DEBUG", "BottomNavigation found: " + (bottomNavigation != null));

        if (bottomNavigation != null) {
            // Hands the found view and this screen's tag to the shared helper; a missing view is
            // only logged, and the screen still works without it.
            BottomNavHelper.setupBottomNavigation(
                    bottomNavigation,
                    "OrderActivity"
            );
        } else {
            Log.e("DEBUG", "BottomNavigationView is NULL in layout!");
        }

    }

    private void initializeOrders() {
        ordersRecyclerView = findViewById(R.id.ordersRecyclerView);
        tvEmpty = findViewById(R.id.tvEmpty);

        // The adapter is given this list once; later batches reach it through updateOrderList.
        orderList = new ArrayList<>();
        ordersAdapter = new OrdersAdapter(this, orderList);

        ordersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ordersRecyclerView.setAdapter(ordersAdapter);

        // The list starts hidden behind tvEmpty until a successful response with at least one
        // order.
        showEmptyView(true);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // Set colors for swipe refresh
        swipeRefreshLayout.setColorSchemeResources(
                R.color.toolbar_color,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark
        );

        // Set swipe refresh listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The connection is tested on each pull, so a refresh started while offline never
                // sends a request.
                if (internetCheck != null && internetCheck.isInternetAvailable()) {
                    loadUserOrders();
                } else {
                    // Stops the spinner the gesture started, since no request will end it.
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(OrderActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                    showEmptyView(true);
                    tvEmpty.setText("No internet connection - orders not loaded");
                }
            }
        });
    }

    /**
     * Requires initializeOrders and setupSwipeRefresh to have run. Each call sends a new request,
     * and the response handlers replace the view state, not merge it.
     */
    private void loadUserOrders() {
        // Check internet connection first
        if (!internetCheck.isInternetAvailable()) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            showEmptyView(true);
            tvEmpty.setText("No internet connection - orders not loaded");
            return;
        }

        // Show loading indicator only if not already refreshing
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // API URL with query parameter
        String baseUrl = Config.getUserOrdersUrl(this);
        // The uid is appended as the only query parameter; for a base B and uid abc123 the request
        // goes to B?user_id=abc123.
        String url = baseUrl + "?user_id=" + currentUserId;

        Log.d("OrderActivity", "Loading orders for user: " + currentUserId);
        Log.d("OrderActivity", "API URL: " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stop the refresh animation
                        swipeRefreshLayout.setRefreshing(false);

                        Log.d("OrderActivity", "Orders Response: " + response.toString());

                        // getBoolean, getJSONArray and every get call in the loop throw
                        // JSONException for a missing or mistyped key, so one bad order skips the
                        // rest, the adapter keeps its old content, and the catch shows the error
                        // text.
                        try {
                            if (response.getBoolean("success")) {
                                JSONArray ordersArray = response.getJSONArray("orders");
                                List<Order> loadedOrders = new ArrayList<>();

                                for (int i = 0; i < ordersArray.length(); i++) {
                                    JSONObject orderJson = ordersArray.getJSONObject(i);

                                    // Profit is optional and kept as text: 12.5 becomes "12.5", 7
                                    // becomes "7", a string is copied as given, and an absent key
                                    // or JSON null leaves "".
                                    String profit = "";
                                    if (orderJson.has("profit")) {
                                        Object profitObj = orderJson.get("profit");
                                        if (profitObj != null && !profitObj.equals(JSONObject.NULL)) {
                                            if (profitObj instanceof Double) {
                                                double profitValue = orderJson.getDouble("profit");
                                                profit = String.valueOf(profitValue);
                                            } else if (profitObj instanceof Integer) {
                                                int profitValue = orderJson.getInt("profit");
                                                profit = String.valueOf(profitValue);
                                            } else {
                                                profit = orderJson.optString("profit", "");
                                            }
                                        }
                                    }

                                    // id and quantity must be JSON ints and the other fields
                                    // present, or the whole batch fails through the catch.
                                    Order order = new Order(
                                            orderJson.getInt("id"),
                                            orderJson.getString("order_id"),
                                            orderJson.getString("user_id"),
                                            orderJson.getString("product_id"),
                                            orderJson.getString("product_image"),
                                            orderJson.getString("price"),
                                            orderJson.getInt("quantity"),
                                            orderJson.getString("total_price"),
                                            profit,
                                            orderJson.getString("order_status"),
                                            orderJson.getString("created_at"),
                                            orderJson.getString("updated_at")
                                    );
                                    loadedOrders.add(order);

                                    Log.d("OrderActivity", "Order loaded - ID: " +
                                            orderJson.getString("order_id") + ", Profit: " + profit);
                                }

                                // The adapter gets the fresh batch; visibility then depends only
                                // on whether that batch is empty.
                                ordersAdapter.updateOrderList(loadedOrders);

                                if (loadedOrders.isEmpty()) {
                                    showEmptyView(true);
                                    tvEmpty.setText("No orders found");
                                } else {
                                    showEmptyView(false);
                                }

                            } else {
                                // The server's own message is shown when present, otherwise the
                                // default, both in the empty view and a toast.
                                String errorMessage = response.optString("message", "Failed to load orders");
                                showEmptyView(true);
                                tvEmpty.setText(errorMessage);
                                Toast.makeText(OrderActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Stop refresh on error too
                            swipeRefreshLayout.setRefreshing(false);

                            Log.e("OrderActivity", "Error parsing orders: " + e.getMessage());
                            showEmptyView(true);
                            tvEmpty.setText("Error loading orders");
                            Toast.makeText(OrderActivity.this, "Error parsing orders data", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stop the refresh animation on error
                        swipeRefreshLayout.setRefreshing(false);

                        Log.e("OrderActivity", "Error loading orders: " + error.getMessage());
                        showEmptyView(true);
                        tvEmpty.setText("Network error: " + error.getMessage());
                        Toast.makeText(OrderActivity.this, "Network error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );

        ApiClient.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Exactly one of the list and the message is visible at a time; both views must be bound
     * before this runs.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            ordersRecyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            ordersRecyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (internetCheck != null) {
            internetCheck.checkInternetConnection();

            // Reloads only when connected and no orders are held, for example after starting
            // offline and returning online.
            if (internetCheck.isInternetAvailable() && (orderList == null || orderList.isEmpty())) {
                loadUserOrders();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (internetCheck != null) {
            // Releases the connection callback registered by InternetCheck so it does not outlive
            // the activity.
            internetCheck.unregisterNetworkCallback();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed goes through the back dispatcher, where the callback from
        // setupBackPressHandler consumes it, so the up action has no effect either.
        onBackPressed();
        return true;
    }

    private void setupBackPressHandler() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Do nothing (disable back press)
            }
        };
        // Registered with this activity as lifecycle owner, so it applies while the activity is
        // started and is removed when it is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

}
