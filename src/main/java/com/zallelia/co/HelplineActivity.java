/*
 * Shows a scrollable list of helpline rows fetched as JSON over HTTP with Volley, with
 * pull-to-refresh and a connectivity gate. onCreate always builds the views, list, refresh gesture
 * and request queue, but starts a fetch only when internetCheck reports a connection; otherwise it
 * shows the no-data text. fetchHelplineData sends a GET, and its callbacks either flatten the
 * nested section and subsection JSON into allItems through processData or send failures to
 * showError. The screen switches between three states (loading, list, no-data message) through
 * showLoading, showNoData and showError. onResume fetches again while allItems is empty, and
 * onDestroy cancels pending requests and releases internetCheck's network callback.
 */
package com.zallelia.co;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelplineActivity extends AppCompatActivity {

    private RecyclerView helplineRecyclerView;
    /**
     * Created once and never reassigned; the adapter holds this same list object, so processData
     * refills it in place with clear() and add() and then notifies the adapter instead of building
     * a new list.
     */
    private List<HelplineItem> allItems = new ArrayList<>();
    private HelplineReferencesAdapter helplineAdapter;
    private ProgressBar progressBar;
    private TextView tvNoData;

    private RequestQueue requestQueue;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Consulted before every fetch and on every pull-to-refresh; fetchHelplineData dereferences it
     * without a null check, so it must be set before any fetch can run.
     */
    private InternetCheck internetCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_helpline);

        // Handle edge-to-edge padding
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            // With edge-to-edge enabled the layout is drawn under the status and navigation bars,
            // so the root view is padded by their insets to keep the content clear of them.
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // IMPORTANT: Initialize InternetCheck FIRST
        internetCheck = new InternetCheck(this);
        internetCheck.checkInternetConnection();

        // Check initial internet state BEFORE doing anything else
        if (internetCheck.isInternetAvailable()) {
            // Both branches build the same views and queue; only this one starts a fetch, and the
            // offline branch leaves loading to onResume or a pull-to-refresh.
            initializeAppComponents();
        } else {
            // Setup basic UI without data
            setupBasicUI();
        }
    }

    private void initializeAppComponents() {
        // Initialize views
        initializeViews();

        // Setup RecyclerView
        setupRecyclerView();

        // Setup SwipeRefresh
        setupSwipeRefresh();

        // Initialize RequestQueue
        requestQueue = Volley.newRequestQueue(this);

        // Fetch data
        fetchHelplineData();

        // Setup Bottom Navigation
        setupBottomNavigation();
    }

    /**
     * Same setup as initializeAppComponents minus the fetch, so the request queue created here is
     * ready when the refresh gesture or onResume loads data later.
     */
    private void setupBasicUI() {
        // Initialize views
        initializeViews();

        // Setup RecyclerView
        setupRecyclerView();

        // Setup SwipeRefresh
        setupSwipeRefresh();

        // Initialize RequestQueue
        requestQueue = Volley.newRequestQueue(this);

        // Setup Bottom Navigation
        setupBottomNavigation();

        // Show no data message
        showNoData(true);
        if (tvNoData != null) {
            tvNoData.setText("No internet connection - data not loaded");
        }
    }

    // Setup Bottom Navigation
    private void setupBottomNavigation() {
        // A missing bottom_navigation view is only logged, so a layout without it still opens.
        View bottomNav = findViewById(R.id.bottom_navigation);
        Log.d("DEBUG", "BottomNavigation found: " + (bottomNav != null));

        if (bottomNav != null) {
            BottomNavHelper.setupBottomNavigation(bottomNav, "HelplineActivity");
        } else {
            Log.e("DEBUG", "BottomNavigationView is NULL in layout!");
        }
    }

    // Setup Swipe Refresh
    private void setupSwipeRefresh() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        // Online, pulling down starts a fetch, whose callbacks stop the spinner; offline, no fetch
        // runs, so the spinner has to be stopped here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh data from API
                if (internetCheck != null && internetCheck.isInternetAvailable()) {
                    fetchHelplineData();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(HelplineActivity.this,
                            "No internet connection",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * sectionTitle is dereferenced at once, so the layout must contain it or onCreate fails with a
     * NullPointerException; the other views are null-checked later in the show helpers.
     */
    private void initializeViews() {
        helplineRecyclerView = findViewById(R.id.helpline);
        progressBar = findViewById(R.id.progressBar);
        tvNoData = findViewById(R.id.tvNoData);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // Hide the section title
        TextView sectionTitle = findViewById(R.id.sectionTitle);
        sectionTitle.setVisibility(View.GONE);
    }

    private void setupRecyclerView() {
        helplineRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given allItems itself, which is why later updates change that list rather
        // than assigning a new one to the field.
        helplineAdapter = new HelplineReferencesAdapter(allItems);
        helplineRecyclerView.setAdapter(helplineAdapter);
    }

    /**
     * Offline, it stops the spinner, shows the no-connection text and returns without queuing
     * anything. Online, it builds a GET to the URL from Config. Both callbacks first hide the
     * progress bar and stop the spinner, so neither stays visible whatever the outcome.
     */
    private void fetchHelplineData() {
        // Check internet before making request
        if (!internetCheck.isInternetAvailable()) {
            // Stop refresh animation if active
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }

            // Show no internet message
            showNoData(true);
            if (tvNoData != null) {
                tvNoData.setText("No internet connection - data not loaded");
            }

            return;
        }

        String helplineUrl = Config.getHelplineUrl(HelplineActivity.this);
        Log.d("HelplineActivity", "Fetching data from: " + helplineUrl);

        // A pull-to-refresh already shows its own spinner, so the progress bar, which also hides
        // the list, appears only for fetches started from onCreate or onResume.
        if (!swipeRefreshLayout.isRefreshing()) {
            showLoading(true);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                helplineUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        showLoading(false);
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            Log.d("HelplineActivity", "Response: " + response.toString());

                            // getBoolean throws JSONException when success is missing or not
                            // convertible to a boolean, and getJSONObject and processData throw it
                            // on malformed data; all of these reach the catch below and show the
                            // generic error.
                            if (response.getBoolean("success")) {
                                JSONObject data = response.getJSONObject("data");
                                processData(data);  // Call processData method
                            } else {
                                // A false success without a message key throws here as well and
                                // ends in the catch below.
                                String message = response.getString("message");
                                Log.e("HelplineActivity", "API returned false: " + message);
                                showError("Failed to load data: " + message);
                            }

                        } catch (JSONException e) {
                            Log.e("HelplineActivity", "JSON parsing error: " + e.getMessage());
                            e.printStackTrace();
                            showError("Data is not available");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showLoading(false);
                        swipeRefreshLayout.setRefreshing(false);
                        // error.getMessage() can be null, which gives the text "Network error:
                        // null".
                        String errorMessage = "Network error: " + error.getMessage();
                        Log.e("HelplineActivity", "Volley error: " + error.getMessage());

                        // networkResponse is present only when the server answered, for example
                        // with HTTP 500, and is null on timeouts or failed connections.
                        if (error.networkResponse != null) {
                            Log.e("HelplineActivity", "Status code: " + error.networkResponse.statusCode);
                        }

                        error.printStackTrace();
                        showError(errorMessage);
                    }
                }
        );

        // Each attempt waits up to 10000 ms for a reply before timing out; Volley's default retry
        // count and backoff multiplier still apply.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Tag the request so onDestroy can cancel it
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Expects data shaped as section name to subsection name to an array of row objects, and turns
     * each array element into one HelplineItem. For example {"Health":{"Emergency":[{...},{...}]}}
     * adds two items, both with section Health and subsection Emergency. A section value that is
     * not an object, or a subsection value that is not an array, throws JSONException, which the
     * caller reports as "Data is not available".
     */
    private void processData(JSONObject data) throws JSONException {
        // Clearing first makes a refresh replace the rows instead of appending duplicates of them.
        allItems.clear();
        boolean hasData = false;

        // Store processed items for debugging
        List<String> processedSections = new ArrayList<>();

        // Process each section
        Iterator<String> sectionKeys = data.keys();
        while (sectionKeys.hasNext()) {
            String sectionName = sectionKeys.next();
            JSONObject sectionData = data.getJSONObject(sectionName);
            processedSections.add(sectionName);
            Log.d("HelplineActivity", "Processing section: " + sectionName);

            // Process each subsection in this section
            Iterator<String> subsectionKeys = sectionData.keys();
            while (subsectionKeys.hasNext()) {
                String subsectionName = subsectionKeys.next();
                JSONArray itemsArray = sectionData.getJSONArray(subsectionName);

                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject item = itemsArray.getJSONObject(i);

                    // Create HelplineItem for each row
                    // IMPORTANT: Use optString() to handle missing fields safely
                    String title1 = item.optString("title_1", "");
                    String linkTitle1 = item.optString("link_title_1", "");
                    String linkUrl1 = item.optString("link_url_1", "");

                    String title2 = item.optString("title_2", "");
                    String linkTitle2 = item.optString("link_title_2", "");
                    String linkUrl2 = item.optString("link_url_2", "");

                    String title3 = item.optString("title_3", "");
                    String linkTitle3 = item.optString("link_title_3", "");
                    String linkUrl3 = item.optString("link_url_3", "");

                    String title4 = item.optString("title_4", "");
                    String linkTitle4 = item.optString("link_title_4", "");
                    String linkUrl4 = item.optString("link_url_4", "");

                    // Each row keeps its section and subsection names, so the flat list still
                    // carries the grouping; a missing title or link key arrives here as an empty
                    // string.
                    HelplineItem helplineItem = new HelplineItem(
                            sectionName, subsectionName,
                            title1, linkTitle1, linkUrl1,
                            title2, linkTitle2, linkUrl2,
                            title3, linkTitle3, linkUrl3,
                            title4, linkTitle4, linkUrl4
                    );

                    allItems.add(helplineItem);
                    // Ends up true exactly when at least one row was added, that is, when allItems
                    // is non-empty.
                    hasData = true;

                    // Debug log
                    Log.d("HelplineActivity", "Row - Section: " + sectionName +
                            ", Subsection: " + subsectionName +
                            ", Items: " + getNonEmptyCount(title1, title2, title3, title4));
                }
            }
        }

        // Update UI based on data
        if (!hasData) {
            // Reached when data has no sections, or when every subsection holds an empty array.
            showNoData(true);
        } else {
            showNoData(false);
            // The adapter reads this same list, so a full-change notification is needed for it to
            // redraw after the in-place refill.
            helplineAdapter.notifyDataSetChanged();
        }

        Log.d("HelplineActivity", "Processed " + allItems.size() + " items");
        Log.d("HelplineActivity", "Sections found: " + processedSections);
    }

    // Helper method to count non-empty items
    private int getNonEmptyCount(String... titles) {
        int count = 0;
        for (String title : titles) {
            if (title != null && !title.isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Loading shows the progress bar and hides the list; false shows the list again. Both hide the
     * no-data text, which showNoData or showError reveal afterwards when needed.
     */
    private void showLoading(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (tvNoData != null) {
            tvNoData.setVisibility(View.GONE);
        }
        if (helplineRecyclerView != null) {
            helplineRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Swaps between the no-data text and the list and always hides the progress bar; callers that
     * need a particular text set it right after.
     */
    private void showNoData(boolean show) {
        if (tvNoData != null) {
            tvNoData.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (helplineRecyclerView != null) {
            helplineRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The toast carries the specific message, while the on-screen text is replaced with a fixed
     * generic one.
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        showNoData(true);
        if (tvNoData != null) {
            tvNoData.setText("No data available. Please try again later.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-check internet connection when activity resumes
        if (internetCheck != null) {
            internetCheck.checkInternetConnection();

            // If internet available and we don't have data, fetch now
            if (internetCheck.isInternetAvailable() && (allItems == null || allItems.isEmpty())) {
                fetchHelplineData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Cancels every request tagged with this activity so its callbacks do not reach the
            // views after destroy, then ends the queue's threads.
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        if (internetCheck != null) {
            internetCheck.unregisterNetworkCallback();
        }
    }
}
