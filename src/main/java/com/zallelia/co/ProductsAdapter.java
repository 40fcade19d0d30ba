/*
 * Shows products in a RecyclerView and lets the user order one through a dialog. onBindViewHolder
 * fills each row. It sends row taps to the optional listener and opens showOrderDialog from the
 * Buy Now button. The dialog keeps a quantity shared by its lambdas, redraws the totals and
 * re-checks the wallet balance on every change. Place Order runs checkBalanceAndPlaceOrder, which
 * loads the balance first and only then lets placeOrder POST JSON through Volley. Every outcome
 * returns through OrderCallback, and all price and profit strings become numbers through
 * extractPriceValue.
 */
package com.zallelia.co;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so updateProductList clears and refills
     * the caller's own list as well.
     */
    private List<Product> productList;
    /**
     * Read once in the constructor; loadProductImage appends filenames to it directly, so any path
     * separator has to come from this base.
     */
    private String imageBaseUrl;
    /**
     * Stays null if no Firebase user is signed in when the adapter is built; it is not refreshed
     * later, so Place Order then only shows "User not logged in".
     */
    private String currentUserId;
    /**
     * Optional; while null, tapping a row does nothing.
     */
    private OnProductClickListener onProductClickListener;

    public interface OnProductClickListener {
        void onProductClick(Product product);
    }

    public void setOnProductClickListener(OnProductClickListener listener) {
        this.onProductClickListener = listener;
    }

    public ProductsAdapter(Context context, List<Product> productList) {
        this.context = context;
        this.productList = productList;
        this.imageBaseUrl = Config.getProductImageBaseUrl(context);

        // Get current user ID
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            this.currentUserId = currentUser.getUid();
        }
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        Product product = productList.get(position);

        // Set text data
        holder.productName.setText(product.getName());
        holder.productId.setText("Order Time: " + product.getProductId());
        holder.productPrice.setText("Price: " + product.getPrice());
        holder.productProfit.setText("Profit: " + product.getProfit());
        holder.productDetails.setText(product.getDetails());

        // Load image
        loadProductImage(holder.productImage, product.getImage(), product.getName());

        // Set up click listener
        holder.itemView.setOnClickListener(v -> {
            if (onProductClickListener != null) {
                onProductClickListener.onProductClick(product);
            }
        });

        // Buy Now button click
        holder.buyNowButton.setOnClickListener(v -> {
            showOrderDialog(product);
        });
    }

    /**
     * Builds a fresh dialog per tap; all quantity, total and balance state lives in locals
     * captured by the lambdas below, so nothing leaks between dialogs.
     */
    private void showOrderDialog(Product product) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_product_order, null);
        builder.setView(dialogView);

        // Initialize dialog views
        ImageView dialogProductImage = dialogView.findViewById(R.id.dialogProductImage);
        TextView dialogProductName = dialogView.findViewById(R.id.dialogProductName);
        TextView dialogProductId = dialogView.findViewById(R.id.dialogProductId);
        TextView dialogProductPrice = dialogView.findViewById(R.id.dialogProductPrice);
        TextView dialogProductProfit = dialogView.findViewById(R.id.dialogProductProfit);
        TextView dialogProductDetails = dialogView.findViewById(R.id.dialogProductDetails);
        TextView tvQuantity = dialogView.findViewById(R.id.tvQuantity);
        TextView tvTotalPrice = dialogView.findViewById(R.id.tvTotalPrice);
        TextView tvTotalProfit = dialogView.findViewById(R.id.tvTotalProfit);
        TextView btnPlaceOrder = dialogView.findViewById(R.id.btnPlaceOrder);

        // Get quantity control buttons
        ImageView btnDecrease = dialogView.findViewById(R.id.btnDecrease);
        ImageView btnIncrease = dialogView.findViewById(R.id.btnIncrease);

        // Get balance info TextView
        TextView tvBalanceInfo = dialogView.findViewById(R.id.tvBalanceInfo);

        // Set product data in dialog
        dialogProductName.setText(product.getName());
        dialogProductId.setText("Product ID: " + product.getProductId());
        dialogProductPrice.setText("Price: " + product.getPrice());
        dialogProductProfit.setText("Profit: " + product.getProfit());
        dialogProductDetails.setText(product.getDetails());

        // Load product image in dialog
        loadProductImage(dialogProductImage, product.getImage(), product.getName());

        // Initialize quantity and price variables
        final int[] quantity = {1};
        // Parsed once per dialog, e.g. "$12.50" gives 12.5, and reused for every total so the
        // display and the balance check agree.
        final double unitPrice = extractPriceValue(product.getPrice());
        final double unitProfit = extractPriceValue(product.getProfit()); // Extract profit value



        // Shows the totals for the starting quantity of 1 before any button is pressed.
        updateTotalPrice(tvTotalPrice, unitPrice, quantity[0]);
        updateTotalProfit(tvTotalProfit, unitProfit, quantity[0]); // Initialize total profit


        // Load and display balance
        loadAndDisplayBalance(tvBalanceInfo, unitPrice * quantity[0]);

        // Set click listeners for quantity buttons
        btnDecrease.setOnClickListener(v -> {
            // Keeps quantity at 1 or more; a tap at 1 changes nothing and triggers no reload.
            if (quantity[0] > 1) {
                quantity[0]--;
                tvQuantity.setText(String.valueOf(quantity[0]));
                updateTotalPrice(tvTotalPrice, unitPrice, quantity[0]);
                updateTotalProfit(tvTotalProfit, unitProfit, quantity[0]); // Update profit when quantity changes
                // Update balance check when quantity changes
                loadAndDisplayBalance(tvBalanceInfo, unitPrice * quantity[0]);
            }
        });

        // No upper limit here; only the balance checks stop an order the wallet can't cover.
        btnIncrease.setOnClickListener(v -> {
            quantity[0]++;
            tvQuantity.setText(String.valueOf(quantity[0]));
            updateTotalPrice(tvTotalPrice, unitPrice, quantity[0]);
            updateTotalProfit(tvTotalProfit, unitProfit, quantity[0]); // Update profit when quantity changes
            // Update balance check when quantity changes
            loadAndDisplayBalance(tvBalanceInfo, unitPrice * quantity[0]);
        });

        // The dialog must exist before the Place Order listener is set, because the success
        // callback dismisses it.
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Place Order button click
        btnPlaceOrder.setOnClickListener(v -> {
            if (currentUserId != null && !currentUserId.isEmpty()) {
                // One order at a time: the button comes back if this one fails
                btnPlaceOrder.setEnabled(false);
                // Calculate total price for balance check
                double totalPrice = unitPrice * quantity[0];
                // Check balance before placing order
                checkBalanceAndPlaceOrder(product, quantity[0], currentUserId, totalPrice, new OrderCallback() {
                    @Override
                    public void onOrderSuccess(Order order) {
                        Toast.makeText(context, "Order placed successfully!", Toast.LENGTH_LONG).show();
                        // Dismisses before leaving so the dialog doesn't stay attached to the
                        // screen being left; the button stays disabled because the dialog is gone.
                        dialog.dismiss();
                        // Open OrderActivity to show the new order
                        Intent intent = new Intent(context, OrderActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onOrderError(String error) {
                        btnPlaceOrder.setEnabled(true);
                        Toast.makeText(context, "Order failed: " + error, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(context, "User not logged in", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null TextView returns early. Otherwise equality counts as enough: balance 37.50 with 37.5
     * required turns green with a tick, and 30.00 turns red with the insufficient line.
     */
    private void loadAndDisplayBalance(TextView tvBalanceInfo, double requiredAmount) {
        if (tvBalanceInfo == null) return;

        WalletManager.loadWalletBalance(context, new WalletManager.WalletBalanceListener() {
            @Override
            public void onBalanceLoaded(WalletManager.WalletBalance balance) {
                double availableBalance = balance.getAvailableBalance();
                String balanceText = String.format("Your Balance: $%.2f", availableBalance);

                // Check if balance is sufficient
                if (availableBalance >= requiredAmount) {
                    balanceText += " ✓";
                    tvBalanceInfo.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
                } else {
                    balanceText += " ✗\nInsufficient balance";
                    tvBalanceInfo.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                }

                tvBalanceInfo.setText(balanceText);
                tvBalanceInfo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBalanceError(String error) {
                // On a failed load the line still becomes visible, in gray, so the user sees that
                // no check was made rather than a stale result.
                tvBalanceInfo.setText("Balance: Unable to load");
                tvBalanceInfo.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                tvBalanceInfo.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A client-side pre-check only. If the balance can't be loaded, the order still goes out, and
     * the server's reply, handled in placeOrder, decides. Every path ends in exactly one callback
     * call.
     */
    private void checkBalanceAndPlaceOrder(Product product, int quantity, String userId, double totalPrice, OrderCallback callback) {
        // First, load current balance
        WalletManager.loadWalletBalance(context, new WalletManager.WalletBalanceListener() {
            @Override
            public void onBalanceLoaded(WalletManager.WalletBalance balance) {
                double availableBalance = balance.getAvailableBalance();

                // Uses the same comparison as loadAndDisplayBalance, so a green tick in the dialog
                // means this check passes for the same balance.
                if (availableBalance >= totalPrice) {
                    // Sufficient balance - place order
                    placeOrder(product, quantity, userId, callback);
                } else {
                    // Insufficient balance
                    String errorMessage = String.format(
                            "Insufficient balance!\nAvailable: $%.2f\nRequired: $%.2f",
                            availableBalance, totalPrice
                    );
                    // No request is sent in this case, so onOrderError re-enables the button and
                    // the user can lower the quantity and retry.
                    callback.onOrderError(errorMessage);
                }
            }

            @Override
            public void onBalanceError(String error) {
                // If the balance can't be checked, place the order anyway
                placeOrder(product, quantity, userId, callback);
            }
        });
    }

    /**
     * Recomputes price and total from the product rather than taking the totalPrice checked
     * earlier. Both come from the same extractPriceValue call, so they match.
     */
    private void placeOrder(Product product, int quantity, String userId, OrderCallback callback) {
        String placeOrderUrl = Config.getPlaceOrderUrl(context);
        Log.d("ProductsAdapter", "Placing order to URL: " + placeOrderUrl);

        // Create order data
        Map<String, Object> orderData = new HashMap<>();
        orderData.put("user_id", userId);
        orderData.put("product_id", product.getProductId());
        orderData.put("product_image", product.getImage());
        // Sent as a number, not the display string, e.g. "$12.50" is sent as 12.5.
        double priceValue = extractPriceValue(product.getPrice());
        orderData.put("price", priceValue);
        orderData.put("quantity", quantity);
        double totalPrice = priceValue * quantity;
        orderData.put("total_price", totalPrice);

        // Extract and calculate profit
        double unitProfit = extractPriceValue(product.getProfit());
        double totalProfit = unitProfit * quantity;
        // The "profit" key carries the total for all units, e.g. unit profit 1.5 × 3 gives 4.5,
        // not the per-unit figure.
        orderData.put("profit", totalProfit);

        // Log profit calculation for debugging
        Log.d("ProductsAdapter", "Unit Profit: " + unitProfit + ", Total Profit: " + totalProfit);
        Log.d("ProductsAdapter", "Total Price to deduct: " + totalPrice);

        // Convert map to JSONObject for request
        JSONObject jsonObject = new JSONObject(orderData);
        Log.d("ProductsAdapter", "Order data: " + jsonObject.toString());

        // Create POST request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                placeOrderUrl,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ProductsAdapter", "Order response: " + response.toString());
                        try {
                            // getBoolean throws if "success" is missing, and every getString or
                            // getInt on the order does the same for a missing field. All of these
                            // fall to the catch below and are reported as a parse error.
                            boolean success = response.getBoolean("success");
                            if (success) {
                                // Order placed successfully
                                JSONObject orderObj = response.getJSONObject("order");
                                Order order = new Order(
                                        orderObj.getInt("id"),
                                        orderObj.getString("order_id"),
                                        orderObj.getString("user_id"),
                                        orderObj.getString("product_id"),
                                        orderObj.getString("product_image"),
                                        orderObj.getString("price"),
                                        orderObj.getInt("quantity"),
                                        orderObj.getString("total_price"),
                                        orderObj.getString("profit"),
                                        orderObj.getString("order_status"),
                                        orderObj.getString("created_at"),
                                        orderObj.getString("updated_at")
                                );

                                // Check if there's new balance info
                                if (response.has("new_balance")) {
                                    double newBalance = response.getDouble("new_balance");
                                    Log.d("ProductsAdapter", "New wallet balance: " + newBalance);
                                }

                                callback.onOrderSuccess(order);
                            } else {
                                // Falls back to "Order failed" when the server sends no message.
                                String message = response.optString("message", "Order failed");
                                Log.e("ProductsAdapter", "Order failed: " + message);

                                // Check if it's an insufficient balance error
                                if (message.contains("Insufficient wallet balance")) {
                                    // Extract current balance and required amount for better error message
                                    if (response.has("current_balance") && response.has("required_amount")) {
                                        double currentBalance = response.getDouble("current_balance");
                                        double requiredAmount = response.getDouble("required_amount");
                                        message = String.format(
                                                "Insufficient balance!\nCurrent: $%.2f\nRequired: $%.2f",
                                                currentBalance, requiredAmount
                                        );
                                    }
                                }

                                callback.onOrderError(message);
                            }
                        } catch (JSONException e) {
                            Log.e("ProductsAdapter", "Error parsing order response: " + e.getMessage());
                            callback.onOrderError("Error parsing order response: " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Message priority: a JSON "message" from the error body, then "Server
                        // error" with the status code, then Volley's own message, and last the
                        // plain "Network error".
                        String errorMessage = "Network error";
                        if (error.networkResponse != null) {
                            errorMessage = "Server error " + error.networkResponse.statusCode;
                            // Try to read error response
                            try {
                                // A decoding failure here lands in the outer catch and keeps the
                                // status-code message.
                                String errorResponse = new String(error.networkResponse.data, "utf-8");
                                Log.e("ProductsAdapter", "Server error response: " + errorResponse);

                                // Try to parse error message
                                try {
                                    JSONObject errorJson = new JSONObject(errorResponse);
                                    if (errorJson.has("message")) {
                                        errorMessage = errorJson.getString("message");
                                    }
                                } catch (JSONException e) {
                                    // Not JSON; keep the status code message
                                }
                            } catch (Exception e) {
                                Log.e("ProductsAdapter", "Error reading error response", e);
                            }
                        } else if (error.getMessage() != null) {
                            errorMessage = error.getMessage();
                        }
                        Log.e("ProductsAdapter", "Order error: " + errorMessage);
                        callback.onOrderError(errorMessage);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Set timeout and retry policy
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, // 10 seconds timeout
                0,     // no retry: the server may already have taken the first attempt
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Add request to queue
        ApiClient.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Removes every character but digits and dots: "$1,299.99" becomes 1299.99. A minus sign is
     * removed too, so "-5" reads as 5. Text with no digits, such as "Free", or with two dots, such
     * as "1.2.3", fails to parse and yields 0.0.
     */
    private double extractPriceValue(String priceString) {
        try {
            // Remove all non-numeric characters except decimal point
            String cleanPrice = priceString.replaceAll("[^\\d.]", "");
            return Double.parseDouble(cleanPrice);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Formatted to two decimals with a leading dollar sign, e.g. 37.5 shows "Total Price: $37.50".
     */
    private void updateTotalPrice(TextView tvTotalPrice, double unitPrice, int quantity) {
        double totalPrice = unitPrice * quantity;
        tvTotalPrice.setText("Total Price: $" + String.format("%.2f", totalPrice));
    }
    private void updateTotalProfit(TextView tvTotalProfit, double unitProfit, int quantity) {
        // Same scheme as the total price, e.g. unit profit 1.5 at quantity 3 shows "Total Profit:
        // $4.50".
        double totalProfit = unitProfit * quantity;
        tvTotalProfit.setText("Total Profit: $" + String.format("%.2f", totalProfit));
    }

    /**
     * Used for both list rows and the order dialog. It also skips the literal text "null", as a
     * JSON null read as a string can produce that.
     */
    private void loadProductImage(ImageView imageView, String imageFilename, String productName) {
        Log.d("ImageDebug", "Product: " + productName);
        Log.d("ImageDebug", "Image Filename: " + imageFilename);

        if (imageFilename != null && !imageFilename.isEmpty() && !imageFilename.equals("null")) {
            String fullImageUrl = imageBaseUrl + imageFilename;
            Log.d("ImageDebug", "Full Image URL: " + fullImageUrl);

            // Glide shows the load drawable while fetching and the error drawable if the URL
            // fails. ALL caches both the source and the resized image on disk.
            Glide.with(context)
                    .load(fullImageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.load)
                            .error(R.drawable.error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop())
                    .into(imageView);
        } else {
            Log.d("ImageDebug", "No image filename available for: " + productName);
            // With no filename the view gets the load drawable directly, so a recycled row doesn't
            // keep the previous product's picture.
            imageView.setImageResource(R.drawable.load);
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe so the RecyclerView sees an empty list rather than crashing.
        return productList != null ? productList.size() : 0;
    }

    /**
     * Does nothing, not even a notify, if the adapter was built with a null list. If
     * newProductList is the same object as productList, clear empties it first and the list ends
     * up empty.
     */
    public void updateProductList(List<Product> newProductList) {
        if (this.productList != null) {
            this.productList.clear();
            if (newProductList != null) {
                this.productList.addAll(newProductList);
            }
            // A full refresh, since the whole content is replaced and no per-item change positions
            // are tracked.
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up each row's views once when the holder is created, so onBindViewHolder only sets
     * values.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productName;
        TextView productId;
        TextView productPrice;
        TextView productProfit;
        TextView productDetails;
        TextView buyNowButton;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.productImage);
            productName = itemView.findViewById(R.id.productName);
            productId = itemView.findViewById(R.id.productId);
            productPrice = itemView.findViewById(R.id.productPrice);
            productProfit = itemView.findViewById(R.id.productProfit);
            productDetails = itemView.findViewById(R.id.productDetails);
            buyNowButton = itemView.findViewById(R.id.buyNow);
        }
    }

    /**
     * Exactly one of these is called per Place Order attempt, whether from the balance pre-check,
     * the server reply, a parse failure or a network error.
     */
    public interface OrderCallback {
        void onOrderSuccess(Order order);
        void onOrderError(String error);
    }

}
