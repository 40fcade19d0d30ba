/*
 * Screen that lists categories together with their products. The data comes from the server in one
 * GET request and is shown through CategoriesAdapter inside a pull-to-refresh layout. onCreate
 * checks connectivity with InternetCheck, then either builds the list and starts loading, or
 * builds the same empty list and shows a toast; both paths also set up the bottom bar and a back
 * handler. The categoryList field and the adapter share one List object, so onResume can tell
 * whether data has arrived and load again while it is still empty. Every load goes through
 * loadCategoriesWithProducts, which drives the refresh spinner and hands the parsed categories to
 * the adapter.
 */
package com.zallelia.co;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

    private RecyclerView categoriesRecyclerView;
    private CategoriesAdapter categoriesAdapter;
    /**
     * Created in initializeCategories and handed to the adapter, which refills this same object,
     * so onResume can use its emptiness to tell whether any data has arrived.
     */
    private List<Category> categoryList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created first thing in onCreate. The refresh listener, loader and onResume read its
     * availability, and onDestroy calls unregisterNetworkCallback on it.
     */
    private InternetCheck internetCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_category);

        internetCheck = new InternetCheck(this);
        // The connection is checked once here, and that result decides which setup path runs.
        internetCheck.checkInternetConnection();

        // Both branches call initializeCategories, so swipeRefreshLayout and categoriesAdapter
        // exist before any load or refresh can run.
        if (internetCheck.isInternetAvailable()) {
            initializeAppComponents();
        } else {
            // Show basic UI without loading data
            setupBasicUI();
        }

        // Status bar color
        Window window = getWindow();
        // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so
        // the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_color));

        // EdgeToEdge lets the layout draw under the system bars, so the root view with id main is
        // padded by their insets. For example, a 24 px status bar and a 48 px navigation bar give
        // top padding 24 and bottom padding 48. The insets are returned unconsumed, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    }

    /**
     * The order matters: initializeCategories must run before loadCategoriesWithProducts, because
     * the loader calls swipeRefreshLayout and categoriesAdapter directly once the connection check
     * passes.
     */
    private void initializeAppComponents() {

        // Initialize components
        initializeCategories();

        // Load data
        loadCategoriesWithProducts();

        // Setup bottom navigation
        setupBottomNavigation();

        // Setup back press handler
        setupBackPressHandler();

    }

    /**
     * In the offline path the list is still built, though empty, so a later onResume or pull to
     * refresh can fill it once the connection is back.
     */
    private void setupBasicUI() {
        setupBottomNavigation();
        setupBackPressHandler();
        initializeCategories(); // Initialize empty list
        Toast.makeText(this, "No internet connection - data not loaded", Toast.LENGTH_SHORT).show();
    }

    private void setupBottomNavigation() {
        View bottomNavigationView = findViewById(R.id.bottom_navigation);

        // Debug: Check if findViewById finds the view
        Log.d("DEBUG", "BottomNavigation found: " + (bottomNavigationView != null));

        // Pass the activity name to highlight the correct item
        if (bottomNavigationView != null) {
            // This string must equal a case in BottomNavHelper, which treats this screen as the
            // products tab.
            BottomNavHelper.setupBottomNavigation(bottomNavigationView, "CategoryActivity");
        } else {
            Log.e("DEBUG", "BottomNavigationView is NULL in layout!");
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The title is set only when setSupportActionBar actually produced an action bar.
            getSupportActionBar().setTitle("Products");

            // Make title white
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));

            // Set up back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Custom back button icon
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

            // The arrow goes through onBackPressed, which passes to the dispatcher, so an enabled
            // callback from setupBackPressHandler receives it like a system back press.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Each call replaces the list and the adapter with new empty ones, so any rows already loaded
     * are dropped.
     */
    private void initializeCategories() {
        categoriesRecyclerView = findViewById(R.id.categoriesRecyclerView);
        categoryList = new ArrayList<>();
        categoriesAdapter = new CategoriesAdapter(this, categoryList);
        categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoriesRecyclerView.setAdapter(categoriesAdapter);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Check internet before refreshing
                if (internetCheck != null && internetCheck.isInternetAvailable()) {
                    loadCategoriesWithProducts();
                } else {
                    // Stop refreshing and show message
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(CategoryActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadCategoriesWithProducts() {
        // The null check lets this early return work even before initializeCategories has set
        // swipeRefreshLayout.
        if (!internetCheck.isInternetAvailable()) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        // The spinner is shown for loads started in code too, such as from onCreate or onResume;
        // both listeners below turn it off.
        swipeRefreshLayout.setRefreshing(true);

        // Load categories together with their products in one call
        String url = Config.getApiBaseUrl(this) + "get_categories_with_products.php";
        // The script name is appended directly to Config's base URL, so that base has to end with
        // a path separator.
        Log.d("API", "Loading categories with products from: " + url);

        // The null body makes this a plain GET. Volley parses the reply as a JSON object and calls
        // one of the two listeners below on the main thread.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stop loading
                        swipeRefreshLayout.setRefreshing(false);

                        // Log the full response for debugging
                        Log.d("API", "Full Response: " + response.toString());

                        try {
                            // getBoolean throws JSONException when success is missing, and that is
                            // handled by the catch below like any other malformed reply.
                            boolean success = response.getBoolean("success");

                            if (success) {
                                // Categories are collected in a fresh list and reach the adapter
                                // only after the whole array has parsed, so a single bad entry
                                // leaves the rows already on screen unchanged.
                                JSONArray categoriesArray = response.getJSONArray("categories");
                                List<Category> loadedCategories = new ArrayList<>();

                                // Log total categories for debugging
                                Log.d("API", "Total categories: " + categoriesArray.length());

                                // Parse each category with its products
                                for (int i = 0; i < categoriesArray.length(); i++) {
                                    JSONObject categoryJson = categoriesArray.getJSONObject(i);

                                    // Parse category data
                                    int categoryId = categoryJson.getInt("id");
                                    // getInt and getString throw when id or name is missing, while
                                    // the two price bounds fall back to empty strings.
                                    String categoryName = categoryJson.getString("name");
                                    String minPrice = categoryJson.optString("min_price", "");
                                    String maxPrice = categoryJson.optString("max_price", "");

                                    // Parse products for this category
                                    List<Product> products = new ArrayList<>();
                                    // A category without a products key still gets an empty list,
                                    // never null, so the adapter hides its nested list.
                                    if (categoryJson.has("products")) {
                                        JSONArray productsArray = categoryJson.getJSONArray("products");

                                        // Log products count for each category
                                        Log.d("API", "Category: " + categoryName + " - Products count: " + productsArray.length());

                                        for (int j = 0; j < productsArray.length(); j++) {
                                            // id, product_id, name, price and profit are required,
                                            // and a missing one throws and aborts the whole load.
                                            // image, details and the two timestamps default to
                                            // empty strings, and the percent value is passed as
                                            // null.
                                            JSONObject productJson = productsArray.getJSONObject(j);

                                            // Log product name for debugging
                                            Log.d("API", "Product " + j + ": " + productJson.getString("name"));

                                            // Create Product object with all required fields including image
                                            Product product = new Product(
                                                    productJson.getInt("id"),
                                                    productJson.getString("product_id"),
                                                    productJson.getString("name"),
                                                    productJson.getString("price"),
                                                    productJson.getString("profit"),
                                                    productJson.optString("image", ""),
                                                    null, // percentValue
                                                    productJson.optString("details", ""), // Use optString with default empty
                                                    productJson.optString("created_at", ""),
                                                    productJson.optString("updated_at", "")
                                            );
                                            products.add(product);
                                        }
                                    } else {
                                        Log.d("API", "Category: " + categoryName + " - No products array found");
                                    }

                                    // Create Category object with products
                                    Category category = new Category(categoryId, categoryName, minPrice, maxPrice, products);
                                    loadedCategories.add(category);
                                }

                                // Update adapter
                                categoriesAdapter.updateCategoryList(loadedCategories);

                            } else {
                                // A reply with success false is reported with its message, or with
                                // a default text when there is none, and the list keeps its
                                // previous content.
                                String errorMessage = response.optString("message", "Failed to load categories");
                                Toast.makeText(CategoryActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A parse error is only logged and shown as a toast, because the
                            // spinner was already stopped at the top of onResponse.
                            Log.e("CategoryActivity", "Error parsing categories: " + e.getMessage());
                            Toast.makeText(CategoryActivity.this, "Error parsing categories data", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stop loading
                        swipeRefreshLayout.setRefreshing(false);

                        // A network failure stops the spinner and leaves the current rows as they
                        // were, so the user can pull to refresh to retry.
                        Log.e("CategoryActivity", "Error loading categories: " + error.getMessage());
                        Toast.makeText(CategoryActivity.this,
                                "Network error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        // Add request to queue
        ApiClient.getInstance(this).addToRequestQueue(request);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate. Because the list only fills once a response is
        // parsed, that first resume still finds it empty and calls the loader again. Later resumes
        // load only while nothing has arrived, which is how the screen recovers after starting
        // offline.
        if (internetCheck != null) {
            internetCheck.checkInternetConnection();

            if (internetCheck.isInternetAvailable()) {
                if (categoryList == null || categoryList.isEmpty()) {
                    loadCategoriesWithProducts();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards unregisterNetworkCallback in case onCreate did not get as far as
        // creating InternetCheck.
        if (internetCheck != null) {
            internetCheck.unregisterNetworkCallback();
        }
    }

    private void setupBackPressHandler() {
        // Passing true makes the callback enabled, and its empty body consumes every back press,
        // so system back never closes this screen. The screen is left through the bottom bar,
        // which finishes it.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Disable back button - do nothing
                // This prevents users from going back in hierarchy
            }
        };
        // Registering with this activity as lifecycle owner means the dispatcher drops the
        // callback once the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }
}
