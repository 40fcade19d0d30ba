/*
 * Shows the signed-in user's profit records, and sets itself up only when a WalletActivity host
 * reports a working connection. Setup reads the session, wires the views, the list and
 * pull-to-refresh, and then posts the user id to the profit endpoint through Volley. The reply
 * fills the list the adapter reads and the total line, and switches the screen among spinner,
 * message and list. With no connection at creation, a Retry-only dialog repeats setup once the
 * link is back, and onResume tries it too and reloads when the session's user id has changed. The
 * nested classes hold one record and draw it as a row.
 */
package com.zallelia.co;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitFragment extends Fragment {

    private static final String TAG = "ProfitFragment";

    /**
     * These views stay null until initializeFragment runs; the list, the spinner and the empty
     * text are shown or hidden only through showLoading and the two showEmptyState overloads.
     */
    private RecyclerView recyclerView;
    private ProfitAdapter profitAdapter;
    private ProgressBar progressBar;
    private TextView tvEmpty, tvTotalProfit;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created in initializeFragment, so it is null until setup has run; onResume checks for that
     * before reading it.
     */
    private UserSessionManager sessionManager;
    /**
     * The id sent with the last request; onResume compares it with the session to catch a change
     * of user.
     */
    private String currentUserId;

    /**
     * The same instance the adapter reads, so a response refills it in place rather than replacing
     * it, which would leave the adapter drawing the old list.
     */
    private List<ProfitItem> profitItemList;

    /**
     * Null when the host is not a WalletActivity, and then isInternetAvailable reports false.
     */
    private InternetCheck internetCheck;
    /**
     * Set only after setup has finished; Retry and onResume check it so they do not repeat setup
     * on a page that is already set up.
     */
    private boolean isFragmentInitialized = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profit, container, false);

        // Has to run before the connection check below, since isInternetAvailable reads this
        // field.
        if (getActivity() instanceof WalletActivity) {
            internetCheck = ((WalletActivity) getActivity()).getInternetCheck();
        }

        // Check internet connection before initializing
        if (isInternetAvailable()) {
            initializeFragment(view);
        } else {
            showNoInternetDialog();
        }

        return view;
    }

    private boolean isInternetAvailable() {
        return internetCheck != null && internetCheck.isInternetAvailable();
    }

    /**
     * Not cancelable, so Retry is the only way out; each failed retry opens a fresh copy of the
     * dialog.
     */
    private void showNoInternetDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("No Internet Connection")
                .setMessage("Internet connection is required to load profit data. Please check your connection and try again.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onResume may have set the page up since the dialog opened.
                        if (isFragmentInitialized) return;
                        if (isInternetAvailable()) {
                            // Try to initialize again
                            if (getView() != null) {
                                initializeFragment(getView());
                            }
                        } else {
                            showNoInternetDialog(); // Show dialog again if still no internet
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Order matters: the session is read before loadProfitData needs it, and initViews must fill
     * the view fields before the list and refresh setup use them. A signed-out user still gets
     * full setup; loadProfitData then shows the sign-in message in place of the list.
     */
    private void initializeFragment(View view) {
        Log.d(TAG, "initializeFragment: Initializing all fragment methods");

        sessionManager = new UserSessionManager(getContext());

        if (sessionManager.isLoggedIn()) {
            currentUserId = sessionManager.getUserId();
            Log.d(TAG, "User logged in with ID: " + currentUserId);
        } else {
            Log.d(TAG, "No user logged in");
            Toast.makeText(getContext(), "Please login to view profit", Toast.LENGTH_LONG).show();
        }

        initViews(view);
        setupRecyclerView();
        setupSwipeRefresh();
        loadProfitData();

        isFragmentInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: Fragment resumed");

        // Check internet and re-initialize if needed
        if (!isFragmentInitialized) {
            if (isInternetAvailable()) {
                if (getView() != null) {
                    initializeFragment(getView());
                }
            }
        }

        if (getActivity() instanceof WalletActivity) {
            ((WalletActivity) getActivity()).setToolbarTitle("Profit");
        }

        // Right after setup both ids match, so no second load happens. If the session id changes
        // while the page is away, say from "7" to "9", the new id is stored and that user's
        // records are fetched.
        if (sessionManager != null && sessionManager.isLoggedIn()) {
            String newUserId = sessionManager.getUserId();
            if (!newUserId.equals(currentUserId)) {
                currentUserId = newUserId;
                loadProfitData();
            }
        }
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView_profit);
        progressBar = view.findViewById(R.id.progressBar);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        tvTotalProfit = view.findViewById(R.id.tvTotalProfit);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        if (tvTotalProfit != null) {
            // Clears any total left from before until a reply sets the real one.
            tvTotalProfit.setText("Total Profit: $0.00");
        }
    }

    private void setupRecyclerView() {
        // A new list on each setup, handed to the adapter, which reads this very instance.
        profitItemList = new ArrayList<>();
        profitAdapter = new ProfitAdapter(profitItemList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(profitAdapter);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe has already started the spinner, so it must be stopped here or it
                // keeps spinning.
                if (!isInternetAvailable()) {
                    Toast.makeText(requireContext(), "No internet connection - cannot refresh", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                loadProfitData();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
    }

    /**
     * Three checks run before the request: connection, sign-in and a non-empty user id. Each one
     * stops the refresh spinner; only the first two also put a message where the list was.
     */
    private void loadProfitData() {
        // Safety check - don't proceed if no internet
        if (!isInternetAvailable()) {
            Toast.makeText(requireContext(), "No internet connection - cannot load profit data", Toast.LENGTH_SHORT).show();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            showEmptyState("No internet connection");
            return;
        }

        if (sessionManager == null || !sessionManager.isLoggedIn()) {
            Toast.makeText(getContext(), "Please login to view profit data", Toast.LENGTH_LONG).show();
            showEmptyState("Please login to view profit data");
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        // Read from the session on each load, so the stored id always matches the one just sent.
        currentUserId = sessionManager.getUserId();
        if (currentUserId == null || currentUserId.isEmpty()) {
            Toast.makeText(getContext(), "User ID not available", Toast.LENGTH_SHORT).show();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        // Hides the list and the empty text while the request runs; the reply or the error decides
        // which one comes back.
        showLoading(true);

        String url = Config.getProfitUrl(getContext());
        Log.d(TAG, "Loading profit data from: " + url);
        Log.d(TAG, "User ID: " + currentUserId);

        // The body is a single field, {"user_id": <id>}.
        JSONObject postData = new JSONObject();
        try {
            postData.put("user_id", currentUserId);
            Log.d(TAG, "Request JSON: " + postData.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating JSON: " + e.getMessage());
            showError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Nothing is left to update once the user has left the page.
                        if (getContext() == null) return;
                        Log.d(TAG, "Profit API Response: " + response.toString());
                        handleProfitResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // As in the success path, a reply that arrives after the user has left the
                        // page is dropped.
                        if (getContext() == null) return;
                        Log.e(TAG, "Profit API Error: " + (error.getMessage() != null ? error.getMessage() : "Unknown error"));
                        Log.e(TAG, "Error details: ", error);

                        String errorMessage = "Network error";
                        // Volley leaves networkResponse null when no HTTP reply came, such as on a
                        // timeout or a refused connection; a reply such as 500 gives "Server
                        // error: 500".
                        if (error.networkResponse != null) {
                            errorMessage = "Server error: " + error.networkResponse.statusCode;
                        }

                        showError(errorMessage);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Both headers ask for JSON in each direction.
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }
        };

        // A 10000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // The context can be gone by now, and the shared queue needs one.
        if (getContext() != null) {
            ApiClient.getInstance(getContext()).addToRequestQueue(request);
        }
    }

    /**
     * The reply must carry success set to true. summary is optional, but when present it must hold
     * numeric_total_profit; each profits entry must hold all seven fields. A missing field throws,
     * and the catch shows the parse error; the row list is untouched, but the message covers it.
     * The finally block always hides the spinner and stops the refresh.
     */
    private void handleProfitResponse(JSONObject response) {
        try {
            if (response.has("success") && response.getBoolean("success")) {
                if (response.has("summary")) {
                    JSONObject summary = response.getJSONObject("summary");
                    double totalProfit = summary.getDouble("numeric_total_profit");
                    if (tvTotalProfit != null) {
                        // Two decimals, so a total of 12.5 reads "Total Profit: $12.50".
                        tvTotalProfit.setText(String.format("Total Profit: $%.2f", totalProfit));
                    }
                }

                if (response.has("profits")) {
                    JSONArray profitsArray = response.getJSONArray("profits");
                    // Rows are parsed into a separate list first, so a bad entry throws before the
                    // shown list is cleared.
                    List<ProfitItem> newProfitList = new ArrayList<>();

                    for (int i = 0; i < profitsArray.length(); i++) {
                        JSONObject profitJson = profitsArray.getJSONObject(i);
                        ProfitItem item = new ProfitItem(
                                profitJson.getString("order_id"),
                                profitJson.getString("product_name"),
                                profitJson.getString("profit_amount"),
                                profitJson.getString("order_total_price"),
                                profitJson.getString("formatted_date"),
                                profitJson.getString("formatted_time"),
                                profitJson.getInt("quantity")
                        );
                        newProfitList.add(item);
                    }

                    profitItemList.clear();
                    profitItemList.addAll(newProfitList);
                    profitAdapter.notifyDataSetChanged();

                    // An empty array and a missing profits key give different messages, both in
                    // place of the list.
                    if (newProfitList.isEmpty()) {
                        showEmptyState("No profit records found");
                    } else {
                        showEmptyState(false);
                        Log.d(TAG, "Loaded " + newProfitList.size() + " profit records");
                    }
                } else {
                    showEmptyState("No profit data available");
                }
            } else {
                // A false or missing success flag shows the server's message when there is one, or
                // "Unknown error" when there is not.
                String errorMessage = "Unknown error";
                if (response.has("message")) {
                    errorMessage = response.getString("message");
                }
                Log.e(TAG, "API returned error: " + errorMessage);
                showError("Failed to load profits: " + errorMessage);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing profit response: " + e.getMessage());
            Log.e(TAG, "Response that caused error: " + response.toString());
            showError("Error parsing data: " + e.getMessage());
        } finally {
            showLoading(false);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Hiding the spinner changes neither tvEmpty nor the list. Callers decide which of the two
     * shows.
     */
    private void showLoading(boolean show) {
        // The spinner follows the flag either way, but the list and the empty text are only
        // hidden, and only when showing.
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (recyclerView != null && show) {
            recyclerView.setVisibility(View.GONE);
        }
        if (tvEmpty != null && show) {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * true shows tvEmpty with whatever text it already holds; false shows the list. It hides the
     * spinner only when showing the empty text.
     */
    private void showEmptyState(boolean show) {
        if (tvEmpty != null) {
            tvEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (progressBar != null && show) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text as well, and hides both the list and the spinner whatever state they were in.
     */
    private void showEmptyState(String message) {
        if (tvEmpty != null) {
            tvEmpty.setText(message);
            tvEmpty.setVisibility(View.VISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The message appears twice, as a toast and as the empty text, and any refresh spinner is
     * stopped.
     */
    private void showError(String message) {
        Log.e(TAG, "Showing error: " + message);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        showEmptyState(message);
        showLoading(false);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * One row of the reply. Amounts, date and time are kept as the strings the server sent and are
     * shown verbatim, and only the quantity is parsed as a number.
     */
    public static class ProfitItem {
        private String orderId;
        private String productName;
        private String profitAmount;
        private String orderTotal;
        private String date;
        private String time;
        private int quantity;

        public ProfitItem(String orderId, String productName, String profitAmount,
                          String orderTotal, String date, String time, int quantity) {
            this.orderId = orderId;
            this.productName = productName;
            this.profitAmount = profitAmount;
            this.orderTotal = orderTotal;
            this.date = date;
            this.time = time;
            this.quantity = quantity;
        }

        public String getOrderId() { return orderId; }
        public String getProductName() { return productName; }
        public String getProfitAmount() { return profitAmount; }
        public String getOrderTotal() { return orderTotal; }
        public String getDate() { return date; }
        public String getTime() { return time; }
        public int getQuantity() { return quantity; }
    }

    /**
     * Reads the list passed to its constructor, not a copy, so changes the fragment makes to that
     * list show after a notify.
     */
    public static class ProfitAdapter extends RecyclerView.Adapter<ProfitAdapter.ProfitViewHolder> {
        private List<ProfitItem> profitItemList;

        public ProfitAdapter(List<ProfitItem> profitItemList) {
            this.profitItemList = profitItemList;
        }

        @NonNull
        @Override
        public ProfitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_profit, parent, false);
            return new ProfitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ProfitViewHolder holder, int position) {
            ProfitItem item = profitItemList.get(position);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            return profitItemList.size();
        }

        /**
         * Clears the held list and then copies newList into it. newList must not be the held list
         * itself, because clearing first would leave it empty.
         */
        public void updateProfitList(List<ProfitItem> newList) {
            profitItemList.clear();
            profitItemList.addAll(newList);
            notifyDataSetChanged();
        }

        /**
         * Each row's views are looked up once, when the holder is created, so that binding needs
         * no lookups; a view missing from the layout stays null and bind skips it.
         */
        public static class ProfitViewHolder extends RecyclerView.ViewHolder {
            private TextView tvOrderId, tvProductName, tvDate, tvProfitAmount, tvOrderTotal, tvQuantity;

            public ProfitViewHolder(@NonNull View itemView) {
                super(itemView);
                tvOrderId = itemView.findViewById(R.id.tv_order_id);
                tvProductName = itemView.findViewById(R.id.tv_product_name);
                tvDate = itemView.findViewById(R.id.tv_date);
                tvProfitAmount = itemView.findViewById(R.id.tv_profit_amount);
                tvOrderTotal = itemView.findViewById(R.id.tv_order_total);
                tvQuantity = itemView.findViewById(R.id.tv_quantity);
            }

            /**
             * For example, order id "1042" shows "Order #1042", and profit "5.00" shows "+5.00" in
             * green. Date and time join with one space, and quantity 3 shows "Qty: 3".
             */
            public void bind(ProfitItem item) {
                if (tvOrderId != null) {
                    tvOrderId.setText("Order #" + item.getOrderId());
                }

                if (tvProductName != null) {
                    tvProductName.setText(item.getProductName());
                }

                if (tvProfitAmount != null) {
                    tvProfitAmount.setText("+" + item.getProfitAmount());
                    tvProfitAmount.setTextColor(itemView.getContext().getResources().getColor(android.R.color.holo_green_dark));
                }

                if (tvOrderTotal != null) {
                    tvOrderTotal.setText("Order: " + item.getOrderTotal());
                }

                if (tvDate != null) {
                    tvDate.setText(item.getDate() + " " + item.getTime());
                }

                if (tvQuantity != null) {
                    tvQuantity.setText("Qty: " + item.getQuantity());
                }
            }
        }
    }
}
