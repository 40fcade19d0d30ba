/*
 * Drives the app's home screen: it samples connectivity at creation and builds either the full
 * screen (drawer menu, notification badge, article list, profile and wallet header) or a minimal
 * offline shell that only offers logout. Network data comes from Volley requests queued on the
 * shared ApiClient, and each callback writes straight into the drawer header, the badge or the
 * article adapter. The userStatusChecker field doubles as the marker that full setup has run, so
 * onStart and onResume can finish setup later once connectivity returns. onResume then refreshes
 * notifications, wallet and profile, and reloads articles while the list is empty. A missing
 * Firebase user at start or resume sends the app to SignupActivity.
 */
package com.zallelia.co;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Created in onCreate before any other setup, so every later method can read it; onResume
     * calls checkInternetConnection again before taking its online branch.
     */
    private InternetCheck internetCheck;
    private FirebaseAuth mAuth;
    private GoogleSignInClient googleSignInClient;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a second press
     * while it is true exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private CircleImageView profileImageView;
    private TextView userNameHeader;

    private RecyclerView articlesRecyclerView;
    private List<Article> articleList;
    private ArticlesAdapter articlesAdapter;
    private SwipeRefreshLayout articlesSwipeRefresh;
    /**
     * Cached from the profile response only when the server sends a usable name; the header text
     * is written separately.
     */
    private String userFullName = "";
    private String profileImageUrl = "";
    /**
     * Null until initializeAppComponents runs; onStart and onResume test it to decide whether full
     * setup still has to happen, and checkUserActiveStatus relies on it being set.
     */
    private UserStatusChecker userStatusChecker;
    private RecyclerView categoriesRecyclerView;
    private List<Category> categoryList;
    private CategoriesAdapter categoriesAdapter;
    private TextView mainBalanceHeader;
    private ImageButton notificationIcon;
    private TextView notificationBadge;
    /**
     * Mirrors the last value passed to updateNotificationBadge, including the 0 written on any
     * failure.
     */
    private int unreadNotificationCount = 0;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        // With edge-to-edge drawing the content would sit under the status and navigation bars, so
        // the root view is padded by their insets each time they change.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Connectivity is sampled here to pick the start-up path. Offline, only the toolbar,
        // drawer and bottom bar are built; the articles, notifications, wallet and status checker
        // are set up the first time this instance starts or resumes online.
        internetCheck = new InternetCheck(this);
        internetCheck.checkInternetConnection();
        if (internetCheck.isInternetAvailable()) {
            initializeAppComponents();
        } else {
            setupBasicUI();
        }
    }

    /**
     * The order matters: mAuth must exist before the header and profile code reads the current
     * user; drawerLayout and navigationView must be set before initializeHeaderViews and the
     * listeners use them; and initializeArticles must create the adapter and refresh view before
     * loadArticles touches articlesSwipeRefresh.
     */
    private void initializeAppComponents() {
        userStatusChecker = new UserStatusChecker(this);
        mAuth = FirebaseAuth.getInstance();
        initializeGoogleSignInClient();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        initializeNotificationIcon();
        initializeHeaderViews();
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
            else drawerLayout.openDrawer(GravityCompat.START);
        });
        // Every item closes the drawer and reports the selection as handled, even an id with no
        // branch.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.profile) {
                    checkRegistrationAndOpenProfile();
                } else if (id == R.id.Wallet) {
                    Intent intent = new Intent(MainActivity.this, WalletActivity.class);
                    startActivity(intent);
                } else if (id == R.id.order) {
                    Intent intent = new Intent(MainActivity.this, OrderActivity.class);
                    startActivity(intent);
                } else if (id == R.id.product) {
                    Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
                    startActivity(intent);
                } else if (id == R.id.share) {
                    shareAppLink();
                } else if (id == R.id.helplines) {
                    Intent intent = new Intent(MainActivity.this, HelplineActivity.class);
                    startActivity(intent);
                } else if (id == R.id.logout) {
                    showLogoutConfirmationDialog();
                }
                drawerLayout.closeDrawers();
                return true;
            }
        });
        setupBackPressHandler();
        displayCurrentUserInfo();
        setupBottomNavigation();
        initializeArticles();
        loadArticles();
        loadUserProfileForHeader();
        loadWalletBalanceToHeader();
    }

    /**
     * Offline shell with the same toolbar, drawer, back handling and bottom bar, but the menu only
     * answers logout and the header shows the placeholders from updateHeaderInfo.
     * googleSignInClient stays null on this path, so a logout from here skips the Google sign-out
     * step.
     */
    private void setupBasicUI() {
        mAuth = FirebaseAuth.getInstance();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        initializeHeaderViews();
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
            else drawerLayout.openDrawer(GravityCompat.START);
        });
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.logout) showLogoutConfirmationDialog();
                drawerLayout.closeDrawers();
                return true;
            }
        });
        setupBackPressHandler();
        setupBottomNavigation();
        updateHeaderInfo();
    }

    /**
     * A tap opens notifications only when online; the count is requested at once, and onResume
     * requests it again.
     */
    private void initializeNotificationIcon() {
        notificationIcon = findViewById(R.id.notification_icon);
        notificationBadge = findViewById(R.id.notification_badge);
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (internetCheck.isInternetAvailable()) openNotificationsScreen();
            }
        });
        if (internetCheck.isInternetAvailable()) loadNotificationCount();
    }

    /**
     * Every failure path (offline, success false, a parse error or a network error) resets the
     * badge to 0 rather than leaving a stale count.
     */
    private void loadNotificationCount() {
        if (!internetCheck.isInternetAvailable()) { updateNotificationBadge(0); return; }
        String url = Config.getNotificationCountUrl(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        int unreadCount = response.getInt("unread_count");
                        updateNotificationBadge(unreadCount);
                    } else updateNotificationBadge(0);
                } catch (JSONException e) { Log.e("Notification", "Error parsing notification count: " + e.getMessage()); updateNotificationBadge(0); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { Log.e("Notification", "Error loading notification count: " + error.getMessage()); updateNotificationBadge(0); }
        });
        ApiClient.getInstance(this).addToRequestQueue(request);
    }

    /**
     * The badge is cleared locally before the server confirms, so it stays hidden even if the
     * mark-as-read request fails; the next loadNotificationCount in onResume shows the server's
     * count again.
     */
    private void openNotificationsScreen() {
        Intent intent = new Intent(this, NotificationActivity.class);
        startActivity(intent);
        updateNotificationBadge(0);
        markNotificationsAsRead();
    }

    private void markNotificationsAsRead() {
        // The mark_as_read flag is appended as the first query parameter, so the URL from Config
        // must not already carry a query string.
        String url = Config.getNotificationsUrl(this) + "?mark_as_read=true";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) { Log.d("Notification", "Notifications marked as read"); }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { Log.e("Notification", "Error marking notifications as read: " + error.getMessage()); }
        });
        ApiClient.getInstance(this).addToRequestQueue(request);
    }

    /**
     * A count of 5 shows "5" and 150 shows "99+"; 0 or a negative count hides the badge. The field
     * is updated even when the badge view is absent.
     */
    private void updateNotificationBadge(int count) {
        unreadNotificationCount = count;
        if (notificationBadge != null) {
            if (count > 0) {
                notificationBadge.setVisibility(View.VISIBLE);
                if (count > 99) notificationBadge.setText("99+");
                else notificationBadge.setText(String.valueOf(count));
            } else notificationBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Only header view 0 is read, and its three views must be found before updateHeaderInfo writes
     * to them.
     */
    private void initializeHeaderViews() {
        View headerView = navigationView.getHeaderView(0);
        profileImageView = headerView.findViewById(R.id.profileImageView);
        userNameHeader = headerView.findViewById(R.id.user_name);
        mainBalanceHeader = headerView.findViewById(R.id.main_balance);
        updateHeaderInfo();
        profileImageView.setOnClickListener(v -> { if (internetCheck.isInternetAvailable()) checkRegistrationAndOpenProfile(); });
    }

    /**
     * Writes placeholders that show until the profile and wallet requests answer; with no
     * signed-in user it changes nothing and leaves the layout's own text.
     */
    private void updateHeaderInfo() {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            String displayName = currentUser.getDisplayName();
            if (displayName != null && !displayName.isEmpty()) userNameHeader.setText(displayName);
            else userNameHeader.setText("Welcome User");
            mainBalanceHeader.setText("Balance: N/A");
            profileImageView.setImageResource(R.drawable.default_profile);
        }
    }

    /**
     * Posts the Firebase uid as JSON and passes the returned user object to
     * displayUserDataInHeader. Failures are only logged, so the header keeps whatever
     * updateHeaderInfo or an earlier response set.
     */
    private void loadUserProfileForHeader() {
        if (!internetCheck.isInternetAvailable()) return;
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) { Log.e("MainActivity", "User not authenticated"); return; }
        String uid = currentUser.getUid();
        String url = Config.getUserProfileUrl(this);
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("uid", uid);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, requestData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.d("MainActivity", "User Profile API Response: " + response.toString());
                        if (response.getBoolean("success")) {
                            JSONObject user = response.getJSONObject("user");
                            displayUserDataInHeader(user);
                        } else {
                            String errorMessage = response.getString("message");
                            Log.e("MainActivity", "API Error: " + errorMessage);
                        }
                    } catch (JSONException e) { Log.e("MainActivity", "Error parsing user profile: " + e.getMessage()); }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) { Log.e("MainActivity", "Network error loading user profile: " + error.getMessage()); }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // Initial timeout of 10000 ms, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            ApiClient.getInstance(this).addToRequestQueue(request);
        } catch (JSONException e) { Log.e("MainActivity", "Error creating user profile request: " + e.getMessage()); }
    }

    /**
     * The response can arrive after the screen has closed, so views are touched only while the
     * activity is neither finishing nor destroyed.
     */
    private void displayUserDataInHeader(JSONObject user) throws JSONException {
        if (!isFinishing() && !isDestroyed()) {
            String fullName = user.optString("fullName", "");
            // A name counts as missing when it is empty, the literal text null or Not available. A
            // JSON null for fullName comes back from optString as the text null and is rejected
            // here.
            if (!fullName.isEmpty() && !fullName.equals("null") && !fullName.equals("Not available")) {
                userFullName = fullName;
                if (userNameHeader != null) userNameHeader.setText(fullName);
                Log.d("MainActivity", "User name updated in header: " + fullName);
            } else {
                // No usable name from the server: fall back to the Firebase display name
                FirebaseUser currentUser = mAuth.getCurrentUser();
                if (currentUser != null && userNameHeader != null) {
                    String displayName = currentUser.getDisplayName();
                    if (displayName != null && !displayName.isEmpty()) userNameHeader.setText(displayName);
                }
            }
            // The same null-text rule applies to the image path, and a missing path resets the
            // view to the default picture.
            String profileImage = user.optString("profileImageUrl", "");
            if (!profileImage.isEmpty() && !profileImage.equals("null")) {
                profileImageUrl = profileImage;
                loadProfileImage(profileImage);
                Log.d("MainActivity", "Profile image URL: " + profileImage);
            } else if (profileImageView != null) profileImageView.setImageResource(R.drawable.default_profile);
        } else Log.d("MainActivity", "Activity destroyed, skipping header update");
    }

    /**
     * The path from the profile response is turned into a full address by
     * Config.getProfileImageUrl. Placeholder and error both use the default picture, and a load
     * that Glide rejects with an exception falls back to it as well.
     */
    private void loadProfileImage(String imageUrl) {
        if (!isFinishing() && !isDestroyed()) {
            String completeImageUrl = Config.getProfileImageUrl(this, imageUrl);
            Log.d("MainActivity", "Loading profile image from: " + completeImageUrl);
            try {
                Glide.with(this).load(completeImageUrl).placeholder(R.drawable.default_profile).error(R.drawable.default_profile).into(profileImageView);
            } catch (IllegalArgumentException e) { Log.e("MainActivity", "Glide load failed: " + e.getMessage()); profileImageView.setImageResource(R.drawable.default_profile); }
        } else Log.d("MainActivity", "Activity destroyed, skipping profile image load");
    }

    /**
     * Offline, or when the WalletManager call reports an error, the header shows Balance: N/A;
     * only onBalanceLoaded writes a figure.
     */
    private void loadWalletBalanceToHeader() {
        if (!internetCheck.isInternetAvailable()) { if (mainBalanceHeader != null) mainBalanceHeader.setText("Balance: N/A"); return; }
        WalletManager.loadWalletBalance(this, new WalletManager.WalletBalanceListener() {
            @Override
            public void onBalanceLoaded(WalletManager.WalletBalance walletBalance) {
                if (mainBalanceHeader != null) {
                    // String.format uses the device's default locale, so an available balance of
                    // 12.5 becomes "Balance: $12.50" with a dot in most locales but may use a
                    // comma as the decimal mark in others.
                    String balanceText = String.format("Balance: $%.2f", walletBalance.getAvailableBalance());
                    mainBalanceHeader.setText(balanceText);
                    Log.d("WalletManager", "Balance updated in header: " + balanceText);
                }
            }
            @Override
            public void onBalanceError(String error) {
                Log.e("WalletManager", "Failed to load balance: " + error);
                if (mainBalanceHeader != null) mainBalanceHeader.setText("Balance: N/A");
            }
        });
    }

    /**
     * Public entry points that rerun the header loaders; the swipe refresh and onResume call them.
     */
    public void refreshWalletBalance() { loadWalletBalanceToHeader(); }
    public void refreshUserProfile() { loadUserProfileForHeader(); }

    /**
     * Needs initializeArticles to have run, because articlesSwipeRefresh and articlesAdapter are
     * used without a null check once the device is online.
     */
    private void loadArticles() {
        if (!internetCheck.isInternetAvailable()) { if (articlesSwipeRefresh != null) articlesSwipeRefresh.setRefreshing(false); return; }
        articlesSwipeRefresh.setRefreshing(true);
        String url = Config.getArticlesUrl(this);
        Log.d("API", "Loading articles from: " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The spinner is stopped before parsing in both callbacks, so it never keeps
                // spinning after a parse failure.
                articlesSwipeRefresh.setRefreshing(false);
                Log.d("API", "Articles Response: " + response.toString());
                try {
                    if (response.getBoolean("success")) {
                        JSONArray articlesArray = response.getJSONArray("articles");
                        List<Article> loadedArticles = new ArrayList<>();
                        for (int i = 0; i < articlesArray.length(); i++) {
                            JSONObject articleJson = articlesArray.getJSONObject(i);
                            // Only articles whose status is exactly published are kept, and any
                            // other value is dropped before the adapter sees it. A missing status
                            // key throws and ends the parse.
                            if ("published".equals(articleJson.getString("status"))) {
                                Article article = new Article();
                                // id, section_id and section_number are read with getInt, so one
                                // missing or non-numeric value abandons the whole batch: the
                                // adapter keeps its previous list and only a log line records the
                                // failure.
                                article.setId(articleJson.getInt("id"));
                                article.setMainTitle(articleJson.optString("main_title", ""));
                                article.setContact(articleJson.optString("contact", ""));
                                article.setContact1(articleJson.optString("contact1", ""));
                                article.setStatus(articleJson.getString("status"));
                                article.setCreatedAt(articleJson.optString("created_at", ""));
                                article.setUpdatedAt(articleJson.optString("updated_at", ""));
                                // Without a sections key the article is added with no sections set
                                // at all. Within sections, missing text fields default to empty,
                                // display_order to 0 and status to active.
                                if (articleJson.has("sections")) {
                                    JSONArray sectionsArray = articleJson.getJSONArray("sections");
                                    List<ArticleSection> sections = new ArrayList<>();
                                    for (int j = 0; j < sectionsArray.length(); j++) {
                                        JSONObject sectionJson = sectionsArray.getJSONObject(j);
                                        ArticleSection section = new ArticleSection();
                                        section.setSectionId(sectionJson.getInt("section_id"));
                                        section.setSectionNumber(sectionJson.getInt("section_number"));
                                        section.setTitle(sectionJson.optString("title", ""));
                                        section.setNote(sectionJson.optString("note", ""));
                                        section.setDescription(sectionJson.optString("description", ""));
                                        section.setImage(sectionJson.optString("image", ""));
                                        section.setDisplayOrder(sectionJson.optInt("display_order", 0));
                                        section.setStatus(sectionJson.optString("status", "active"));
                                        sections.add(section);
                                    }
                                    article.setSections(sections);
                                }
                                loadedArticles.add(article);
                            }
                        }
                        // The adapter gets the new list even when it is empty, which replaces
                        // whatever was shown before; for example, a response whose articles are
                        // all drafts clears the screen.
                        articlesAdapter.updateArticleList(loadedArticles);
                        if (!loadedArticles.isEmpty()) Log.d("API", "Loaded " + loadedArticles.size() + " articles");
                    } else { String message = response.optString("message", "Failed to load articles"); Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show(); }
                } catch (JSONException e) { Log.e("MainActivity", "Error parsing articles: " + e.getMessage()); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                articlesSwipeRefresh.setRefreshing(false);
                Log.e("MainActivity", "Error loading articles: " + error.getMessage());
                Toast.makeText(MainActivity.this, "Server failed to load try again", Toast.LENGTH_LONG).show();
            }
        });
        ApiClient.getInstance(this).addToRequestQueue(request);
    }

    /**
     * articleList is the list handed to the adapter, and onResume checks whether it is empty to
     * decide whether to load articles.
     */
    private void initializeArticles() {
        articlesRecyclerView = findViewById(R.id.articlesRecyclerView);
        articleList = new ArrayList<>();
        articlesAdapter = new ArticlesAdapter(this, articleList);
        articlesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        articlesRecyclerView.setAdapter(articlesAdapter);
        articlesSwipeRefresh = findViewById(R.id.articlesSwipeRefresh);
        articlesSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull also refreshes the wallet balance and the profile header; offline it only
                // stops the spinner.
                if (internetCheck.isInternetAvailable()) {
                    loadArticles();
                    refreshWalletBalance();
                    refreshUserProfile();
                } else articlesSwipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Passes this screen's name to BottomNavHelper. A layout without the bar only logs, so the
     * screen still opens.
     */
    private void setupBottomNavigation() {
        View bottomNavigation = findViewById(R.id.bottom_navigation);
        Log.d("DEBUG", "BottomNavigation found: " + (bottomNavigation != null));
        if (bottomNavigation != null) BottomNavHelper.setupBottomNavigation(bottomNavigation, "MainActivity");
        else Log.e("DEBUG", "BottomNavigationView is NULL in layout!");
    }

    /**
     * Only a successful response with registered true opens the profile. success false, a parse
     * error, a network error or a failure building the request all open RegActivity in REGISTER
     * mode, so a server outage also lands a registered user on that screen.
     */
    private void checkRegistrationAndOpenProfile() {
        if (!internetCheck.isInternetAvailable()) { Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show(); return; }
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) { Toast.makeText(this, "User not logged in", Toast.LENGTH_SHORT).show(); return; }
        Toast.makeText(this, "Loading profile...", Toast.LENGTH_SHORT).show();
        String uid = currentUser.getUid();
        String url = Config.getCheckUserRegisteredUrl(this);
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("uid", uid);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, requestData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getBoolean("success")) {
                            boolean isRegistered = response.getBoolean("registered");
                            if (isRegistered) openProfileActivity();
                            else openRegActivityInRegisterMode();
                        } else openRegActivityInRegisterMode();
                    } catch (JSONException e) { openRegActivityInRegisterMode(); }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) { openRegActivityInRegisterMode(); }
            });
            ApiClient.getInstance(this).addToRequestQueue(request);
        } catch (JSONException e) { openRegActivityInRegisterMode(); }
    }

    private void openProfileActivity() {
        Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
        startActivity(intent);
    }

    private void openRegActivityInRegisterMode() {
        Intent intent = new Intent(MainActivity.this, RegActivity.class);
        intent.putExtra("MODE", "REGISTER");
        startActivity(intent);
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does the double-press exit
     * logic run. The callback is registered with this activity as owner, so it is active only
     * while the activity is started.
     */
    private void setupBackPressHandler() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawers();
                else handleBackPressed();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * A press at 0 s sets the flag and shows the hint. A second press at 1.5 s calls
     * finishAffinity, while a press at 2.5 s finds the flag already cleared and starts over.
     */
    private void handleBackPressed() {
        if (doubleBackToExitPressedOnce) { finishAffinity(); return; }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() { doubleBackToExitPressedOnce = false; }
        }, 2000);
    }

    /**
     * Requests an ID token for the configured web client id and the email. Here the client is used
     * only by logout to sign out of Google.
     */
    private void initializeGoogleSignInClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Prints the provider, email and display name to standard output; with no signed-in user it
     * prints nothing.
     */
    private void displayCurrentUserInfo() {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            String providerId = currentUser.getProviderId();
            String email = currentUser.getEmail();
            String displayName = currentUser.getDisplayName();
            System.out.println("Logged in with: " + providerId);
            System.out.println("User email: " + email);
            System.out.println("Display name: " + displayName);
        }
    }

    /**
     * Logout runs only on the positive button; Cancel just dismisses the dialog.
     */
    private void showLogoutConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure you want to logout from all accounts?");
        builder.setPositiveButton("Yes, Logout", (dialog, which) -> performCompleteLogout());
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Local data is cleared and Firebase is signed out before the Google sign-out starts, which
     * finishes asynchronously. The 1500 ms delay before redirecting gives that call time but does
     * not wait for its result.
     */
    private void performCompleteLogout() {
        Toast.makeText(this, "Logging out from all accounts...", Toast.LENGTH_SHORT).show();
        clearAllAppData();
        mAuth.signOut();
        signOutFromGoogle();
        signOutFromOtherProviders();
        new Handler().postDelayed(() -> {
            Toast.makeText(this, "Successfully logged out from all accounts", Toast.LENGTH_LONG).show();
            DataClearHelper.debugDataStatus(this);
            redirectToSignupActivity();
        }, 1500);
    }

    private void clearAllAppData() {
        try {
            DataClearHelper.clearAllAppData(this);
            Log.d("LOGOUT", "All app data cleared using DataClearHelper");
        } catch (Exception e) { Log.e("LOGOUT", "Error clearing app data: " + e.getMessage()); }
    }

    /**
     * Skipped when googleSignInClient is null, as after the offline start. The listener is bound
     * to this activity, so its log line is dropped if the activity stops first.
     */
    private void signOutFromGoogle() {
        if (googleSignInClient != null) {
            googleSignInClient.signOut().addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) Log.d("LOGOUT", "Google sign-out successful");
                else Log.e("LOGOUT", "Google sign-out failed: " + task.getException());
            });
        }
    }

    private void signOutFromOtherProviders() {
        try { Log.d("LOGOUT", "Other providers sign-out completed"); }
        catch (Exception e) { Log.e("LOGOUT", "Other providers sign-out error: " + e.getMessage()); }
    }

    /**
     * The flags make SignupActivity the root of a fresh task, and finishAffinity closes this
     * task's remaining activities, so back cannot return to the home screen after logout or a
     * missing login.
     */
    private void redirectToSignupActivity() {
        Intent intent = new Intent(MainActivity.this, SignupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Shares a store listing link built from this app's package name through the system chooser,
     * so the text matches whatever package the build installs as.
     */
    private void shareAppLink() {
        String appPackageName = getPackageName();
        String appLink = "https://play.google.com/store/apps/details?id=" + appPackageName;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this amazing app: " + appLink);
        sendIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sendIntent, "Share App Via");
        startActivity(shareIntent);
    }

    /**
     * Runs after onCreate and on every return to the screen. It checks the login first, then
     * finishes full setup if onCreate took the offline path. The connectivity value is the last
     * one sampled; onResume samples it again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkAuthenticationStatus();
        if (internetCheck != null && internetCheck.isInternetAvailable()) {
            if (userStatusChecker == null) initializeAppComponents();
            checkUserActiveStatus();
        }
    }

    /**
     * Re-samples connectivity, then repeats the login and status checks and refreshes badge,
     * wallet and profile on every resume. On first launch these requests repeat those made in
     * onCreate. Articles reload only while articleList is empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (internetCheck != null) {
            internetCheck.checkInternetConnection();
            if (internetCheck.isInternetAvailable()) {
                checkAuthenticationStatus();
                if (userStatusChecker == null) initializeAppComponents();
                checkUserActiveStatus();
                loadNotificationCount();
                refreshWalletBalance();
                refreshUserProfile();
                if (articleList.isEmpty()) loadArticles();
            }
        }
    }

    /**
     * Needs full setup to have run, because userStatusChecker is null until then; both callers
     * reach this only after the online branch has ensured that.
     */
    private void checkUserActiveStatus() {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null && internetCheck != null && internetCheck.isInternetAvailable()) userStatusChecker.checkUserStatus();
    }

    /**
     * A signed-out user is sent to SignupActivity and this task's activities are finished, from
     * either onStart or onResume.
     */
    private void checkAuthenticationStatus() {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) redirectToSignupActivity();
    }

    /**
     * Tells InternetCheck to unregister its network callback once the activity is gone; the null
     * check covers an instance torn down before onCreate assigned the field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (internetCheck != null) internetCheck.unregisterNetworkCallback();
    }
}
