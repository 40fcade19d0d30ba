/*
 * Lists the products of one category chosen by the launching Intent, with pull-to-refresh.
 * onCreate reads category_id and category_name, sets up the toolbar, bottom navigation and list
 * views, then calls loadProductsByCategory. That method sends a GET for the category, builds
 * Product objects from the JSON array with numeric profit written as a dollar amount, and passes
 * them to the adapter. showEmptyView swaps between the list and a message based on the result. The
 * category must be read before setupToolbar, and initializeProducts must run before any load
 * because the handlers use its views.
 */
package com.zallelia.co;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends AppCompatActivity {

    private RecyclerView productsRecyclerView;
    private ProductsAdapter productsAdapter;
    private TextView tvempty;
    private SwipeRefreshLayout swipeRefreshLayout;

    private List<Product> productList;
    /**
     * -1 when the Intent has no category_id; loadProductsByCategory treats that as invalid and
     * closes the screen.
     */
    private int categoryId;
    /**
     * May be null, in which case the toolbar title falls back to "Products".
     */
    private String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_product);

        // Get category data from intent
        categoryId = getIntent().getIntExtra("category_id", -1);
        categoryName = getIntent().getStringExtra("category_name");



        // setupToolbar needs categoryName read above, and loadProductsByCategory needs the views
        // bound by initializeProducts.
        setupToolbar();
        setupBottomNavigation();
        initializeProducts();
        loadProductsByCategory();

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    }

    private void setupBottomNavigation() {

        View bottomNavigation = findViewById(R.id.bottom_navigation);
        Log.d("DEBUG", "BottomNavigation found: " + (bottomNavigation != null));

        if (bottomNavigation != null) {
            // Passes the found view and a screen tag to the shared helper; a missing view is only
            // logged.
            BottomNavHelper.setupBottomNavigation(
                    bottomNavigation,
                    "CategoryActivity"
            );
        } else {
            Log.e("DEBUG", "BottomNavigationView is NULL in layout!");
        }

    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // A category_name of "Shoes" titles the bar "Shoes"; with no name the title is
            // "Products".
            getSupportActionBar().setTitle(categoryName != null ? categoryName : "Products");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The icon is set after setDisplayHomeAsUpEnabled so it replaces the default up arrow.
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No back callback is registered here, so this triggers the activity's default
                    // back handling.
                    onBackPressed();
                }
            });
        }
    }

    private void initializeProducts() {
        productsRecyclerView = findViewById(R.id.productsRecyclerView);
        tvempty = findViewById(R.id.tvempty);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        productList = new ArrayList<>();
        productsAdapter = new ProductsAdapter(this, productList);

        productsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productsRecyclerView.setAdapter(productsAdapter);

        // Set up swipe refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull sends a fresh request for the same categoryId.
                loadProductsByCategory();
            }
        });

        // Set colors for swipe refresh
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        // The list stays visible, not the message view, while the first request runs.
        showEmptyView(false);
    }

    private void loadProductsByCategory() {
        // An invalid id finishes the activity before any request; reached from onCreate, the
        // screen closes right after opening.
        if (categoryId == -1) {
            Toast.makeText(this, "Invalid category", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The spinner is started only if not already shown, so a refresh gesture and a
        // programmatic load look the same.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // Use get_products.php with category_id parameter
        String url = Config.getApiBaseUrl(this) + "get_products.php?category_id=" + categoryId;

        Log.d("API", "Loading ALL products for category: " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        Log.d("API", "Products Response: " + response.toString());
                        // A missing success flag, products array, or required product field throws
                        // JSONException, and the whole batch is dropped for the error view.
                        try {
                            if (response.getBoolean("success")) {
                                JSONArray productsArray = response.getJSONArray("products");
                                List<Product> loadedProducts = new ArrayList<>();

                                Log.d("ProductActivity", "Total products loaded: " + productsArray.length());

                                for (int i = 0; i < productsArray.length(); i++) {
                                    JSONObject productJson = productsArray.getJSONObject(i);

                                    // Handle profit field - extract number and add $ sign
                                    String profit = "";
                                    if (productJson.has("profit")) {
                                        // Numbers are turned to text first so the dollar step
                                        // below can handle int, double and string profit the same
                                        // way.
                                        Object profitObj = productJson.get("profit");

                                        // Read the value as text
                                        if (profitObj instanceof Double) {
                                            double profitValue = productJson.getDouble("profit");
                                            profit = String.valueOf(profitValue);
                                        } else if (profitObj instanceof Integer) {
                                            int profitValue = productJson.getInt("profit");
                                            profit = String.valueOf(profitValue);
                                        } else {
                                            // Otherwise take it as a string
                                            profit = productJson.optString("profit", "");
                                        }

                                        // Add $ sign if the value is a plain number
                                        if (!profit.isEmpty() && !profit.equals("null")) {
                                            try {
                                                // Try to parse as number
                                                double profitNum = Double.parseDouble(profit);
                                                // Numbers come out in double form: 7 becomes "$7.0",
                                                // 12.5 becomes "$12.5", while "$5" fails to parse
                                                // and stays "$5".
                                                profit = "$" + profitNum;
                                            } catch (NumberFormatException e) {
                                                // If already has $ sign or not a number, keep as is
                                            }
                                        }
                                    }

                                    // id, product_id, name and price are required; image, details
                                    // and both timestamps default to "" when absent, and the
                                    // seventh argument is always null.
                                    Product product = new Product(
                                            productJson.getInt("id"),
                                            productJson.getString("product_id"),
                                            productJson.getString("name"),
                                            productJson.getString("price"),
                                            profit,
                                            productJson.optString("image", ""),
                                            null,
                                            productJson.optString("details", ""),
                                            productJson.optString("created_at", ""),
                                            productJson.optString("updated_at", "")
                                    );
                                    loadedProducts.add(product);

                                    Log.d("ProductActivity", "Product: " + product.getName() +
                                            ", Price: " + product.getPrice() +
                                            ", Profit: " + product.getProfit());
                                }

                                // The adapter gets the fresh batch; visibility then depends only
                                // on whether that batch is empty.
                                productsAdapter.updateProductList(loadedProducts);

                                if (loadedProducts.isEmpty()) {
                                    showEmptyView(true);
                                    tvempty.setText("No products found in this category");
                                } else {
                                    showEmptyView(false);
                                }

                            } else {
                                // Uses the server's message when present and shows it in both the
                                // empty view and a long toast.
                                String errorMessage = response.optString("message", "Failed to load products");
                                showEmptyView(true);
                                tvempty.setText(errorMessage);
                                Toast.makeText(ProductActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.e("ProductActivity", "Error parsing products: " + e.getMessage());
                            showEmptyView(true);
                            tvempty.setText("Error loading products");
                            Toast.makeText(ProductActivity.this, "Error parsing products data", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The spinner is stopped on failure as well, so a failed refresh does not
                        // leave it running.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        Log.e("ProductActivity", "Error loading products: " + error.getMessage());
                        showEmptyView(true);
                        tvempty.setText("Network error: " + error.getMessage());
                        Toast.makeText(ProductActivity.this, "Network error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        );

        ApiClient.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Exactly one of the list and the message is visible at a time; both views must be bound
     * first.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            productsRecyclerView.setVisibility(View.GONE);
            tvempty.setVisibility(View.VISIBLE);
        } else {
            productsRecyclerView.setVisibility(View.VISIBLE);
            tvempty.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up uses the same back handling as the toolbar icon.
        onBackPressed();
        return true;
    }

}
