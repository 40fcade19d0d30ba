/*
 * Shows the user's referral dashboard: their own code, referral counts, earnings, a list of server
 * messages, and a field for entering the code of whoever referred them. On view creation it asks
 * the hosting activity's connectivity checker whether the device is online. If it is, setup runs
 * at once; if not, a blocking retry dialog appears, and onResume also retries setup. Setup reads
 * the logged-in user id, binds views and listeners, then sends two independent Volley requests: a
 * GET for the message list and a POST for the referral figures. Submitting a referred-by code
 * sends another POST and then reloads the figures, so the input section gives way to the stored
 * code.
 */
package com.zallelia.co;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the refer-and-earn screen. Setup is gated on connectivity and guarded by
 * isFragmentInitialized, so the retry dialog and onResume can both try it without doing it twice.
 * Every network result lands back in the views bound by initializeViews.
 */
public class ReferEarnFragment extends Fragment {

    private TextView referralCodeTextView;
    private TextView totalReferredTextView;
    private TextView depositReferredUserTextView;
    private EditText referredByEditText;
    private ImageButton copyReferralButton;
    private ImageView submitReferCodeButton;
    private TextView referredCodeTextView;
    private TextView reffered_by_textview;
    private RecyclerView messagesRecyclerView;
    private ReferMessageAdapter messageAdapter;
    private List<ReferMessage> messageList;
    private UserSessionManager sessionManager;
    private SharedPreferences sharedPreferences;
    /**
     * Read once during setup and sent in both POST bodies. Null or empty means no logged-in user,
     * and then the data load and the submit both stop before any request is made.
     */
    private String currentUserId;
    private RelativeLayout referInputLayout;
    private TextView referralStatusMessage;

    /**
     * Stays null when the host is not a WalletActivity, and then every connectivity check reports
     * offline.
     */
    private InternetCheck internetCheck;
    /**
     * Set to true only at the end of initializeFragment and never reset in this class, so one
     * instance sets itself up at most once through the guarded paths.
     */
    private boolean isFragmentInitialized = false;

    public ReferEarnFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_refer_earn, container, false);

        // Get InternetCheck from activity if available
        if (getActivity() instanceof WalletActivity) {
            internetCheck = ((WalletActivity) getActivity()).getInternetCheck();
        }

        // Check internet before initializing
        if (isInternetAvailable()) {
            // The freshly inflated view is passed in directly, because getView() still returns
            // null until onCreateView has returned.
            initializeFragment(view);
        } else {
            showNoInternetDialog();
        }

        return view;
    }

    /**
     * A missing checker counts as no connection, so the page stays uninitialized rather than
     * sending requests blind.
     */
    private boolean isInternetAvailable() {
        return internetCheck != null && internetCheck.isInternetAvailable();
    }

    /**
     * The dialog cannot be cancelled, so Retry is its only way out. Each press either sets up the
     * page or opens a fresh dialog, and this loops until the device is online or onResume has done
     * the setup.
     */
    private void showNoInternetDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("No Internet Connection")
                .setMessage("Internet connection is required for refer & earn functionality. Please check your connection and try again.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onResume may have set the page up since the dialog opened.
                        if (isFragmentInitialized) return;
                        // Re-check internet and initialize if available
                        if (isInternetAvailable()) {
                            // The view exists only after onCreateView returned; with no view there
                            // is nothing to bind, so nothing happens.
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
     * The order matters. The session comes first because loadReferralData reads currentUserId.
     * Views come before listeners and the list because those steps dereference the view fields.
     * The list must exist before loadReferralMessages, whose response fills messageList and
     * notifies messageAdapter. The flag is set last, after both requests are queued.
     */
    private void initializeFragment(View view) {
        Log.d("ReferEarnFragment", "initializeFragment: Initializing all fragment methods");

        sessionManager = new UserSessionManager(getActivity());
        currentUserId = sessionManager.getUserId();
        sharedPreferences = getActivity().getSharedPreferences("user_prefs", Context.MODE_PRIVATE);

        initializeViews(view);
        setupClickListeners();
        initializeMessagesRecyclerView();
        loadReferralData();
        loadReferralMessages();

        isFragmentInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ReferEarnFragment", "onResume: Fragment resumed");

        // Check internet and initialize if not already done or if internet was restored
        if (!isFragmentInitialized && isInternetAvailable()) {
            if (getView() != null) {
                initializeFragment(getView());
            }
        }

        // The toolbar title is set on every resume, whether or not setup has run.
        if (getActivity() instanceof WalletActivity) {
            ((WalletActivity) getActivity()).setToolbarTitle("Refer & Earn");
        }
    }

    /**
     * Every id must exist in fragment_refer_earn, since the other methods call into these fields
     * without null checks, apart from the visibility helpers.
     */
    private void initializeViews(View view) {
        referralCodeTextView = view.findViewById(R.id.referral_code);
        totalReferredTextView = view.findViewById(R.id.total_referred);
        depositReferredUserTextView = view.findViewById(R.id.deposit_referreduser);
        referredByEditText = view.findViewById(R.id.reffered_by);
        copyReferralButton = view.findViewById(R.id.copyReferralButton);
        submitReferCodeButton = view.findViewById(R.id.refercode_submit);
        referredCodeTextView = view.findViewById(R.id.reffered_code);
        referInputLayout = view.findViewById(R.id.refer_input_layout);
        reffered_by_textview = view.findViewById(R.id.reffered_by_textview);
        messagesRecyclerView = view.findViewById(R.id.item_reffermessage);
    }

    private void initializeMessagesRecyclerView() {
        // A new list is created on every setup. The message response clears and refills this same
        // list and then notifies the adapter, instead of handing over a new list.
        messageList = new ArrayList<>();
        messageAdapter = new ReferMessageAdapter(messageList);
        messagesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messagesRecyclerView.setAdapter(messageAdapter);
    }

    private void setupClickListeners() {
        copyReferralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyReferralCodeToClipboard();
            }
        });

        submitReferCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked here and again inside submitReferralCode, so the toast
                // also appears if the connection drops between the two checks.
                if (!isInternetAvailable()) {
                    Toast.makeText(requireContext(), "No internet connection - cannot submit referral code", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitReferralCode();
            }
        });
    }

    /**
     * Fetches the message list. A successful reply must carry success plus a data array whose
     * objects each have id, title, message and created_at. Any missing key throws a JSONException,
     * and the list is hidden.
     */
    private void loadReferralMessages() {
        if (!isInternetAvailable()) {
            Toast.makeText(requireContext(), "No internet connection - cannot load referral messages", Toast.LENGTH_SHORT).show();
            // Offline, the list is hidden rather than left empty on screen.
            messagesRecyclerView.setVisibility(View.GONE);
            return;
        }

        String url = Config.getReferralMessagesUrl(getActivity());
        Log.d("ReferEarnFragment", "Loading messages from: " + url);

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("ReferEarnFragment", "Messages response: " + response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean success = jsonResponse.getBoolean("success");
                            if (success) {
                                JSONArray messagesArray = jsonResponse.getJSONArray("data");
                                // The list is cleared before it is refilled, so a repeated load
                                // replaces the old messages instead of adding duplicates.
                                messageList.clear();

                                for (int i = 0; i < messagesArray.length(); i++) {
                                    JSONObject messageObj = messagesArray.getJSONObject(i);
                                    ReferMessage message = new ReferMessage(
                                            messageObj.getInt("id"),
                                            messageObj.getString("title"),
                                            messageObj.getString("message"),
                                            messageObj.getString("created_at")
                                    );
                                    messageList.add(message);
                                }

                                // An empty data array still succeeds but hides the list. For
                                // example, [] gives size 0 and the view set to GONE.
                                messageAdapter.notifyDataSetChanged();
                                if (messageList.isEmpty()) {
                                    messagesRecyclerView.setVisibility(View.GONE);
                                } else {
                                    messagesRecyclerView.setVisibility(View.VISIBLE);
                                }
                                Log.d("ReferEarnFragment", "Loaded " + messageList.size() + " messages");
                            } else {
                                // The failure branch also needs a "message" key. If it is missing,
                                // getString throws, and the catch below hides the list anyway.
                                String errorMsg = jsonResponse.getString("message");
                                Log.e("ReferEarnFragment", "Error loading messages: " + errorMsg);
                                messagesRecyclerView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            Log.e("ReferEarnFragment", "JSON parsing error: " + e.getMessage());
                            messagesRecyclerView.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = "Network error";
                        // The error text is chosen in order: status code if the server answered,
                        // then the exception message, then the default. A 500 reply logs "HTTP
                        // 500", and a timeout with no message logs "Network error".
                        if (error.networkResponse != null) {
                            errorMessage = "HTTP " + error.networkResponse.statusCode;
                        } else if (error.getMessage() != null) {
                            errorMessage = error.getMessage();
                        }
                        Log.e("ReferEarnFragment", "Error loading messages: " + errorMessage);
                        messagesRecyclerView.setVisibility(View.GONE);
                    }
                }
        );

        // Allows a 10000 ms first timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Queued asynchronously, so this method returns before either listener runs.
        ApiClient.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the figures by POSTing {"user_id": currentUserId} as JSON. Placeholder texts are
     * shown until the reply arrives, and the reply also decides which referred-by section is
     * visible.
     */
    private void loadReferralData() {
        if (!isInternetAvailable()) {
            Toast.makeText(requireContext(), "No internet connection - cannot load referral data", Toast.LENGTH_SHORT).show();
            referralCodeTextView.setText("No internet");
            totalReferredTextView.setText("Check connection");
            depositReferredUserTextView.setText("Check connection");
            return;
        }

        if (currentUserId == null || currentUserId.isEmpty()) {
            showToast("User not logged in");
            referralCodeTextView.setText("Not logged in");
            totalReferredTextView.setText("Please login first");
            depositReferredUserTextView.setText("Please login first");
            return;
        }

        // "Loading..." is one of the texts the copy button refuses, so the code cannot be copied
        // before it arrives.
        referralCodeTextView.setText("Loading...");
        totalReferredTextView.setText("Loading referral data...");
        depositReferredUserTextView.setText("Loading deposit data...");
        referredCodeTextView.setText("Loading referred by code...");

        String url = Config.getReferralDataUrl(getActivity());
        System.out.println("\ud83d\udd17 API URL: " + url);
        System.out.println("\ud83d\udc64 User ID: " + currentUserId);

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Nothing is left to update once the user has left the page.
                        if (getActivity() == null) return;
                        System.out.println("\u2705 API Response: " + response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // A reply without a success key throws, and the catch shows the
                            // "Error" texts.
                            boolean success = jsonResponse.getBoolean("success");

                            if (success) {
                                // referral_code, total_all_referrals, earned_amount and
                                // deposited_referred_users are required. referred_by is optional
                                // and defaults to an empty string.
                                String referralCode = jsonResponse.getString("referral_code");
                                int totalAllReferrals = jsonResponse.getInt("total_all_referrals");
                                double earnedAmount = jsonResponse.getDouble("earned_amount");
                                int depositedReferredUsers = jsonResponse.getInt("deposited_referred_users");
                                boolean hasDeposits = jsonResponse.optBoolean("has_deposits", false);
                                String referredByFromDB = jsonResponse.optString("referred_by", "");

                                referralCodeTextView.setText(referralCode);

                                // With total 5, deposited 1 and earned 2.5, this shows "5 total
                                // users referred" and "1 user made deposit\nEarned: $2.50". Total
                                // 3 with deposited 0 shows "3 users referred". Total 0 shows "No
                                // users referred yet" whatever the deposit count is.
                                if (totalAllReferrals > 0) {
                                    if (depositedReferredUsers > 0) {
                                        totalReferredTextView.setText(totalAllReferrals + " total users referred");
                                        if (depositedReferredUsers == 1) {
                                            // %.2f rounds the earnings to two decimals; for
                                            // example, 3.456 shows as 3.46.
                                            depositReferredUserTextView.setText(depositedReferredUsers + " user made deposit\nEarned: $" + String.format("%.2f", earnedAmount));
                                        } else {
                                            depositReferredUserTextView.setText(depositedReferredUsers + " users made deposits\nEarned: $" + String.format("%.2f", earnedAmount));
                                        }
                                    } else {
                                        totalReferredTextView.setText(totalAllReferrals + " users referred");
                                        depositReferredUserTextView.setText("0 users deposited yet\nEarn when they deposit");
                                    }
                                } else {
                                    totalReferredTextView.setText("No users referred yet");
                                    depositReferredUserTextView.setText("Share your code to earn!");
                                }

                                // Runs only on this success path, so the referred-by section
                                // changes only after a valid reply.
                                checkApiReferralStatus(referredByFromDB);
                                System.out.println("\ud83d\udcca Display: " + totalAllReferrals + " total referrals, " + depositedReferredUsers + " with deposits, Earned: $" + earnedAmount);
                                System.out.println("\ud83d\udd0d Referred By from DB: " + referredByFromDB);

                            } else {
                                // A failure reply must carry "message", otherwise the catch below
                                // handles it as a parse error.
                                String errorMsg = jsonResponse.getString("message");
                                showToast("Error: " + errorMsg);
                                referralCodeTextView.setText("Not available");
                                totalReferredTextView.setText("Error loading data");
                                depositReferredUserTextView.setText("Error loading data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("Error parsing server response");
                            System.out.println("\u274c JSON Parse Error: " + e.getMessage());
                            referralCodeTextView.setText("Error");
                            totalReferredTextView.setText("Server response error");
                            depositReferredUserTextView.setText("Server response error");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Guards against a reply that arrives after the fragment has detached,
                        // since showToast and the views need a live activity.
                        if (getActivity() == null) return;
                        String errorMessage = "Network error";
                        if (error.networkResponse != null) {
                            int statusCode = error.networkResponse.statusCode;
                            errorMessage = "HTTP " + statusCode;
                            // The raw reply body is decoded as UTF-8 and appended, so the toast
                            // reads, for example, "Connection error: HTTP 400: " followed by the
                            // body.
                            if (error.networkResponse.data != null) {
                                String responseBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                errorMessage += ": " + responseBody;
                                System.out.println("\u274c Server Error Response: " + responseBody);
                            }
                        } else if (error.getMessage() != null) {
                            errorMessage = error.getMessage();
                        }

                        showToast("Connection error: " + errorMessage);
                        System.out.println("\u274c Volley Error: " + errorMessage);
                        referralCodeTextView.setText("Network error");
                        totalReferredTextView.setText("Check internet connection");
                        depositReferredUserTextView.setText("Check internet connection");
                    }
                }
        ) {
            // Volley calls this when it sends the request, so the body carries currentUserId as it
            // is at that moment. A JSONException returns null instead of a body.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("user_id", currentUserId);
                    String requestBody = jsonBody.toString();
                    System.out.println("\ud83d\udce4 Request Body: " + requestBody);
                    return requestBody.getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // Declares the body as UTF-8 JSON, matching the bytes built in getBody.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            // Accept asks the server for a JSON reply, which the listener parses with JSONObject.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Allows 15000 ms, longer than the 10000 ms used by the other two requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        ApiClient.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Null, empty and the literal text "null" all count as no referrer. The literal case is needed
     * because org.json's optString returns "null" when the key holds JSON null.
     */
    private void checkApiReferralStatus(String referredByFromDB) {
        if (referredByFromDB != null && !referredByFromDB.isEmpty() && !referredByFromDB.equals("null")) {
            showSubmittedReferralCode(referredByFromDB);
            Log.d("ReferEarnFragment", "Displaying referred_by from API: " + referredByFromDB);
        } else {
            showReferralInput();
            Log.d("ReferEarnFragment", "No referred_by code in database - showing input");
        }
    }

    /**
     * Hides the input row and shows the stored code under its label. Each view is checked for null
     * before use.
     */
    private void showSubmittedReferralCode(String referralCode) {
        if (referInputLayout != null) {
            referInputLayout.setVisibility(View.GONE);
        }
        if (referredCodeTextView != null) {
            referredCodeTextView.setText(referralCode);
            referredCodeTextView.setVisibility(View.VISIBLE);
        }
        if (reffered_by_textview != null) {
            reffered_by_textview.setText("Referred by");
            reffered_by_textview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reverse of showSubmittedReferralCode: the input row is shown and the stored-code text is
     * hidden.
     */
    private void showReferralInput() {
        if (referInputLayout != null) {
            referInputLayout.setVisibility(View.VISIBLE);
        }
        if (referredCodeTextView != null) {
            referredCodeTextView.setVisibility(View.GONE);
        }
        if (referralStatusMessage != null) {
            referralStatusMessage.setText("Enter a referral code if you were referred by someone");
            referralStatusMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A real code is recognised only by not matching any of the listed placeholder texts; any
     * other displayed text is copied as it is.
     */
    private void copyReferralCodeToClipboard() {
        String referralCode = referralCodeTextView.getText().toString();
        if (!referralCode.equals("Loading...") &&
                !referralCode.equals("Not available") &&
                !referralCode.equals("Error loading") &&
                !referralCode.equals("Not logged in") &&
                !referralCode.equals("Network error") &&
                !referralCode.equals("Error")) {

            // The clip is labelled "Referral Code" and holds the displayed text as plain text.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Referral Code", referralCode);
            clipboard.setPrimaryClip(clip);
            showToast("Referral code copied to clipboard!");
        } else {
            showToast("No referral code available to copy");
        }
    }

    /**
     * Checks run in order: connectivity, then a non-empty code, then a logged-in user. Each
     * failure shows a toast and sends nothing.
     */
    private void submitReferralCode() {
        if (!isInternetAvailable()) {
            Toast.makeText(requireContext(), "No internet connection - cannot submit referral code", Toast.LENGTH_SHORT).show();
            return;
        }

        // Surrounding spaces are trimmed, so "  AB12 " is sent as "AB12", and input that is only
        // spaces counts as empty.
        String referCode = referredByEditText.getText().toString().trim();

        if (referCode.isEmpty()) {
            showToast("Please enter a referral code");
            return;
        }

        if (currentUserId == null || currentUserId.isEmpty()) {
            showToast("User not logged in");
            return;
        }

        // The button stays disabled and dimmed until one of the listeners runs, which blocks
        // double submission while a request is in flight.
        submitReferCodeButton.setEnabled(false);
        submitReferCodeButton.setAlpha(0.5f);

        String url = Config.getSubmitReferralUrl(getActivity());

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Returns before re-enabling the button when detached, because the button
                        // belongs to a view that is gone.
                        if (getActivity() == null) return;
                        submitReferCodeButton.setEnabled(true);
                        submitReferCodeButton.setAlpha(1.0f);
                        System.out.println("Submit Referral Response: " + response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean success = jsonResponse.getBoolean("success");

                            if (success) {
                                String message = jsonResponse.getString("message");
                                showToast(message);
                                // Reloading the figures brings back the new referred_by value,
                                // which makes checkApiReferralStatus swap the input for the stored
                                // code.
                                loadReferralData();
                                referredByEditText.setText("");
                            } else {
                                String errorMsg = jsonResponse.getString("message");
                                showToast("Error: " + errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("Error parsing response: " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        submitReferCodeButton.setEnabled(true);
                        submitReferCodeButton.setAlpha(1.0f);
                        String errorMessage = "Network error";
                        if (error.networkResponse != null) {
                            // Only the status code is shown here; unlike the data load, the reply
                            // body is not appended.
                            errorMessage = "HTTP " + error.networkResponse.statusCode;
                        } else if (error.getMessage() != null) {
                            errorMessage = error.getMessage();
                        }
                        showToast("Error: " + errorMessage);
                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("user_id", currentUserId);
                    // referCode is the value captured at click time, so editing the field after
                    // pressing submit does not change the request.
                    jsonBody.put("referral_code", referCode);
                    return jsonBody.toString().getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Uses the same 10000 ms timeout and Volley defaults as the message request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        ApiClient.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Uses getActivity() as the context, which is why the response callbacks return early when the
     * activity is null before they reach this.
     */
    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
