/*
 * Fetches the current user's transactions from the server and shows them as a RecyclerView
 * adapter. The constructor reads the user id once through UserSessionManager. loadTransactions
 * sends a GET request with that id through the shared ApiClient queue. It parses the JSON reply
 * into transactionList, reports to the DataLoadListener and then refreshes the rows.
 * TransactionViewHolder binds each row: it hides empty id and note fields and colours the amount
 * and status. Results arrive asynchronously on Volley's main-thread callbacks, after
 * loadTransactions has returned, except for the missing-id failure, which is reported at once.
 */
package com.zallelia.co;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionManager extends RecyclerView.Adapter<TransactionManager.TransactionViewHolder> {

    private Context context;
    /**
     * Backing list for the rows; each successful load empties and refills this same instance, and
     * that instance is also what the listener receives.
     */
    private List<Transaction> transactionList;
    private TransactionClickListener clickListener;
    private UserSessionManager sessionManager;
    /**
     * Read only once, in the constructor, so a login that happens after this adapter is built is
     * not seen until a new adapter is created.
     */
    private String userId;
    private static final String TAG = "TransactionManager";

    /**
     * Row tap callback; it may be null, which onBindViewHolder checks before calling it.
     */
    public interface TransactionClickListener {
        void onTransactionClick(Transaction transaction);
    }

    /**
     * Each loadTransactions call ends in exactly one of these two methods; every failure,
     * including a missing user id, goes to onDataLoadFailed with a readable message.
     */
    public interface DataLoadListener {
        void onDataLoaded(List<Transaction> transactions);
        void onDataLoadFailed(String error);
    }

    public TransactionManager(Context context, TransactionClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.transactionList = new ArrayList<>();
        this.sessionManager = new UserSessionManager(context);
        // Must come after sessionManager is created, since getUserIdFromSession reads the id
        // through it.
        this.userId = getUserIdFromSession();

        Log.d(TAG, "TransactionManager initialized with User ID: " + userId);
    }

    private String getUserIdFromSession() {
        String userId = sessionManager.getUserId();

        // A missing id is normalised to "" rather than null, so the single isEmpty test in
        // loadTransactions covers both cases.
        if (userId != null && !userId.isEmpty()) {
            sessionManager.debugSession(); // Log session data for debugging
            Log.d(TAG, "Successfully retrieved User ID from session: " + userId);
            return userId;
        } else {
            Log.e(TAG, "User ID is null or empty from session manager");
            return "";
        }
    }

    public void loadTransactions(DataLoadListener listener) {
        // Without an id the request is never sent and the failure is reported synchronously,
        // before this method returns.
        if (userId == null || userId.isEmpty()) {
            Log.e(TAG, "Cannot load transactions: User ID is not available");
            listener.onDataLoadFailed("User not logged in");
            return;
        }

        // The parts are joined with no separator added: BASE_URL, then API_PATH, then
        // "get_transactions.php?user_id=" and the id. The string resources must therefore supply
        // their own slashes, unlike UserProfileChecker.buildApiUrl, which normalises them.
        String transactionsUrl = context.getString(R.string.BASE_URL) +
                context.getString(R.string.API_PATH) +
                "get_transactions.php?user_id=" + userId;

        Log.d(TAG, "Loading transactions from URL: " + transactionsUrl);

        StringRequest request = new StringRequest(Request.Method.GET, transactionsUrl,
                response -> {
                    Log.d(TAG, "API Response received");
                    try {
                        JSONObject json = new JSONObject(response);
                        // getBoolean throws JSONException when "success" is missing or is not a
                        // boolean, and that case goes to the "Data parsing error" branch below.
                        boolean success = json.getBoolean("success");

                        if (success) {
                            JSONArray transactions = json.getJSONArray("transactions");
                            Log.d(TAG, "Transactions found: " + transactions.length());

                            // Clearing first makes each load replace the rows rather than append
                            // to them. If a later entry throws, the list keeps the entries parsed
                            // so far and the failure callback runs.
                            transactionList.clear();
                            for (int i = 0; i < transactions.length(); i++) {
                                JSONObject t = transactions.getJSONObject(i);
                                // id, transaction_type, amount, status and created_at are read
                                // with getX, which throws when a field is missing. The binance,
                                // transaction and admin-note fields fall back to "" through
                                // optString.
                                transactionList.add(new Transaction(
                                        t.getInt("id"),
                                        t.getString("transaction_type"),
                                        t.getDouble("amount"),
                                        t.getString("status"),
                                        t.optString("binance_id", ""),
                                        t.optString("transaction_id", ""),
                                        t.optString("admin_notes", ""),
                                        t.getString("created_at")
                                ));
                            }
                            // The listener is told before notifyDataSetChanged, so the fragment
                            // can make the RecyclerView visible and the refreshed rows are then
                            // drawn into it.
                            listener.onDataLoaded(transactionList);
                            notifyDataSetChanged();
                        } else {
                            // When the server reports success false, its "message" text is passed
                            // on, or "No transactions found" when it sends none.
                            String message = json.optString("message", "No transactions found");
                            Log.d(TAG, "API returned error: " + message);
                            listener.onDataLoadFailed(message);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "JSON parsing error: " + e.getMessage());
                        listener.onDataLoadFailed("Data parsing error");
                    }
                },
                error -> {
                    Log.e(TAG, "Volley error: " + error.getMessage());
                    // Volley's error message can be null, and string concatenation then turns it
                    // into "Network error: null".
                    listener.onDataLoadFailed("Network error: " + error.getMessage());
                }
        );
        // The request goes onto the shared ApiClient queue and runs asynchronously; both lambdas
        // above run later, when the reply or error arrives.
        ApiClient.getInstance(context).addToRequestQueue(request);
    }

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transactions, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        // The lambda captures the transaction bound at this position, so a tap reports the row's
        // own data even after the holder is recycled and rebound.
        Transaction transaction = transactionList.get(position);
        holder.bind(transaction);
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onTransactionClick(transaction);
            }
        });
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    static class TransactionViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder in the constructor and reused each time
         * RecyclerView recycles the row.
         */
        TextView tvType, tvId, tvNote, tvDate, tvAmount, tvStatus;

        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.transection_type);
            tvId = itemView.findViewById(R.id.transection_id);
            tvNote = itemView.findViewById(R.id.admin_note);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvAmount = itemView.findViewById(R.id.tv_deposit_amount);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }

        public void bind(Transaction transaction) {
            // Underscores become spaces before capitalising; for example "withdraw_request"
            // becomes "withdraw request" and then "Withdraw Request".
            tvType.setText(capitalize(transaction.getTransactionType().replace("_", " ")));

            // Only show transaction ID if it's not empty
            String transactionId = transaction.getTransactionId();
            // Through optString, org.json turns a JSON null into the text "null", which is hidden
            // here. Unlike isValidText, this test is case-sensitive and compares the untrimmed
            // value.
            if (transactionId != null && !transactionId.trim().isEmpty() && !transactionId.equals("null")) {
                tvId.setText("ID: " + transactionId.trim());
                tvId.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set on both branches because holders are recycled; a row without
                // an id must undo the VISIBLE left by an earlier row. GONE also gives back the
                // space.
                tvId.setVisibility(View.GONE);
            }

            // Only show admin note if it's not empty
            String adminNotes = transaction.getAdminNotes();
            if (isValidText(adminNotes)) {
                tvNote.setText("Note: " + adminNotes.trim());
                tvNote.setVisibility(View.VISIBLE);
            } else {
                tvNote.setVisibility(View.GONE);
            }

            // The raw created_at text is passed straight to TimeUtils.convertToLocalTime, and that
            // method's output is shown unchanged.
            tvDate.setText(TimeUtils.convertToLocalTime(transaction.getCreatedAt()));
            setAmount(transaction);
            setStatus(transaction.getStatus());
        }

        /**
         * Rejects null, blank text and any casing of "null" after trimming; for example " NULL "
         * returns false and " ok " returns true.
         */
        private boolean isValidText(String text) {
            return text != null && !text.trim().isEmpty() && !text.trim().equalsIgnoreCase("null");
        }

        private void setAmount(Transaction transaction) {
            double amount = transaction.getAmount();
            String amountText;
            int color;

            // Only the exact lowercase type "withdraw" is treated as outgoing. Every other type,
            // including "Withdraw", gets a plus sign. For example, a withdraw of 12.5 shows
            // "-$12.50".
            if (transaction.getTransactionType().equals("withdraw")) {
                amountText = "-$" + String.format("%.2f", amount);
                color = Color.RED;
            } else {
                amountText = "+$" + String.format("%.2f", amount);
                color = Color.parseColor("#4CAF50"); // Green for everything except withdrawals
            }
            tvAmount.setText(amountText);
            tvAmount.setTextColor(color);
        }

        private void setStatus(String status) {
            tvStatus.setText(capitalize(status));
            int color;
            // Lowercasing lets "Pending" and "PENDING" match the same case; the label itself comes
            // from capitalize, and any unlisted status is shown in black.
            switch (status.toLowerCase()) {
                case "pending": color = Color.parseColor("#FF9800"); break;
                case "approved":
                case "completed": color = Color.parseColor("#4CAF50"); break;
                case "rejected": color = Color.RED; break;
                default: color = Color.BLACK;
            }
            tvStatus.setTextColor(color);
        }

        private String capitalize(String text) {
            if (text == null || text.isEmpty()) return text;
            // Splitting on single spaces yields empty tokens for repeated spaces, which are
            // skipped; for example "in  progress" becomes "In Progress" with one space.
            String[] words = text.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String w : words) {
                if (!w.isEmpty())
                    sb.append(w.substring(0,1).toUpperCase())
                            .append(w.substring(1).toLowerCase())
                            .append(" ");
            }
            // trim drops the space that was appended after the last word.
            return sb.toString().trim();
        }
    }
}
