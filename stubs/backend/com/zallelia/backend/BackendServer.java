// Stand-in for the app's backend server (the PHP endpoints under api/), which can't be had. It serves
// the same endpoints on loopback, http://127.0.0.1:8765/api/<name>.php, keeping all state in memory,
// loaded at start from stubs/backend/seed.json (or the file named by the system property
// "backend.seed").
package com.zallelia.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    private static final int PORT = 8765;
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final String[] PROFILE_FIELDS =
            {"fullName", "email", "phone", "dob", "gender", "country", "profession"};
    // Referral bonus: 5% of the approved deposits made by the users one has referred. It is
    // reported by get_referral_data.php only, never added to a balance.
    private static final double REFERRAL_RATE = 0.05;

    private static BackendServer running;

    private final HttpServer http;
    private final JSONObject settings;
    private final JSONArray categories;
    private final JSONArray articles;
    private final JSONArray helpline;
    private final JSONArray referralMessages;
    private final JSONArray countries;
    private final JSONArray professions;
    private final List<JSONObject> notifications = new ArrayList<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> transactions = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextOrder = 1;
    private int nextTransaction = 1;
    private int nextCode = 1001;
    private int nextImage = 1;
    private volatile boolean down;

    private BackendServer(JSONObject seed) throws IOException, JSONException {
        settings = seed.optJSONObject("settings") != null ? seed.getJSONObject("settings") : new JSONObject();
        categories = array(seed, "categories");
        articles = array(seed, "articles");
        helpline = array(seed, "helpline");
        referralMessages = array(seed, "referral_messages");
        countries = array(seed, "countries");
        professions = array(seed, "professions");
        JSONArray seededNotifications = array(seed, "notifications");
        for (int i = 0; i < seededNotifications.length(); i++) {
            notifications.add(seededNotifications.getJSONObject(i));
        }
        JSONArray seededUsers = array(seed, "users");
        for (int i = 0; i < seededUsers.length(); i++) {
            JSONObject s = seededUsers.getJSONObject(i);
            String code = s.optString("referral_code", "");
            JSONObject u = createUser(s.getString("uid"), code.isEmpty() ? newCode() : code);
            u.put("email", s.optString("email", ""));
            u.put("active_status", s.optString("active_status", "active"));
            u.put("main_balance", round(s.optDouble("main_balance", 0)));
            u.put("pending_withdraw", round(s.optDouble("pending_withdraw", 0)));
            for (String field : PROFILE_FIELDS) {
                if (s.has(field)) u.put(field, s.optString(field, ""));
            }
            u.put("registered", !s.optString("fullName", "").isEmpty());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    public static synchronized BackendServer start() {
        if (running == null) {
            String file = System.getProperty("backend.seed", "stubs/backend/seed.json");
            try {
                JSONObject seed = new JSONObject(new String(Files.readAllBytes(Path.of(file)), StandardCharsets.UTF_8));
                running = new BackendServer(seed);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot start the backend stand-in (seed " + file
                        + ", port " + PORT + "): " + e, e);
            }
        }
        return running;
    }

    /** The operator's approval of a pending deposit: credits its amount to the user's main balance. */
    public synchronized boolean approveDeposit(String depositId) {
        try {
            for (JSONObject t : transactions) {
                if ("deposit".equals(t.getString("transaction_type")) && "pending".equals(t.getString("status"))
                        && t.optString("deposit_id", "").equals(depositId)) {
                    t.put("status", "approved");
                    t.put("updated_at", now());
                    JSONObject u = user(t.getString("user_id"));
                    u.put("main_balance", round(u.getDouble("main_balance") + t.getDouble("amount")));
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A test's own call: while down, every request is answered 503, as by a server out of service. */
    public void setDown(boolean down) {
        this.down = down;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (down) {
                send(ex, 503, "application/json; charset=utf-8", failText("Service unavailable"));
                return;
            }
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/api/profile_images/")) {
                byte[] image;
                synchronized (this) {
                    image = images.get(path.substring("/api/profile_images/".length()));
                }
                if (image == null) {
                    send(ex, 404, "application/json; charset=utf-8", failText("Image not found"));
                } else {
                    send(ex, 200, isPng(image) ? "image/png" : "image/jpeg", image);
                }
                return;
            }
            String answer = null;
            if (path.startsWith("/api/") && path.endsWith(".php")) {
                String name = path.substring("/api/".length(), path.length() - ".php".length());
                JSONObject params = params(ex.getRequestURI().getRawQuery(), body);
                synchronized (this) {
                    JSONObject result = route(name, params);
                    answer = result == null ? null : result.toString();
                }
            }
            if (answer == null) {
                send(ex, 404, "application/json; charset=utf-8", failText("Not found: " + path));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(ex, 200, "application/json; charset=utf-8", failText("Invalid request: " + e.getMessage()));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", failText("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] failText(String message) {
        try {
            return fail(message).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
        }
    }

    // JSON body when it starts with "{", form fields otherwise; query parameters fill in the rest.
    private static JSONObject params(String rawQuery, String body) throws JSONException {
        String trimmed = body.trim();
        JSONObject p = trimmed.startsWith("{") ? new JSONObject(trimmed) : new JSONObject();
        if (!trimmed.startsWith("{")) addPairs(p, trimmed);
        JSONObject query = new JSONObject();
        addPairs(query, rawQuery);
        for (Iterator<String> keys = query.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!p.has(key)) p.put(key, query.get(key));
        }
        return p;
    }

    private static void addPairs(JSONObject target, String encoded) throws JSONException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            target.put(key, value);
        }
    }

    private JSONObject route(String name, JSONObject p) throws JSONException {
        switch (name) {
            case "get_articles": return ok().put("articles", articles);
            case "get_notification_count": return notificationCount();
            case "get_notification": return notificationList(p);
            case "get_user": return getUser(p);
            case "check_user_registered": return checkRegistered(p);
            case "check_user_status": return checkStatus(p);
            case "save_user_data": return saveUserData(p);
            case "update_user_profile": return updateUserProfile(p);
            case "get_countries": return ok().put("countries", countries);
            case "get_professions": return ok().put("professions", professions);
            case "upload_profile_image": return uploadProfileImage(p);
            case "get_wallet": return wallet(p);
            case "get_user_balance": return userBalance(p);
            case "get_categories_with_products": return categoriesWithProducts();
            case "get_products": return products(p);
            case "place_order": return placeOrder(p);
            case "get_user_orders": return userOrders(p);
            case "get_admin_settings": return ok().put("settings", settings);
            case "submit_deposit": return submitDeposit(p);
            case "get_withdraw_settings": return ok().put("min_withdraw", minWithdraw());
            case "submit_withdrawal": return submitWithdrawal(p);
            case "get_transactions": return userTransactions(p);
            case "get_profit": return profits(p);
            case "get_referral_data": return referralData(p);
            case "submit_referral_code": return submitReferralCode(p);
            case "get_message": return ok().put("data", referralMessages);
            case "get_helpline": return helplineData();
            default: return null;
        }
    }

    // ---- notifications ----

    private JSONObject notificationCount() throws JSONException {
        int unread = 0;
        for (JSONObject n : notifications) {
            if (n.optInt("is_read", 0) == 0) unread++;
        }
        return ok().put("unread_count", unread);
    }

    private JSONObject notificationList(JSONObject p) throws JSONException {
        if ("true".equalsIgnoreCase(text(p, "mark_as_read"))) {
            for (JSONObject n : notifications) n.put("is_read", 1);
        }
        List<JSONObject> sorted = new ArrayList<>(notifications);
        sorted.sort(Comparator.comparing((JSONObject n) -> n.optString("created_at", ""))
                .thenComparing(n -> n.optInt("id", 0)).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject n : sorted) {
            list.put(new JSONObject()
                    .put("id", n.optInt("id", 0))
                    .put("title", n.optString("title", ""))
                    .put("message", n.optString("message", ""))
                    .put("created_at", n.optString("created_at", ""))
                    .put("is_read", n.optInt("is_read", 0)));
        }
        return ok().put("notifications", list);
    }

    // ---- users and profiles ----

    private JSONObject getUser(JSONObject p) throws JSONException {
        String uid = uid(p);
        if (uid.isEmpty()) return fail("UID is required");
        JSONObject u = user(uid);
        if (!u.optBoolean("registered")) return fail("User not found");
        JSONObject profile = new JSONObject().put("uid", uid);
        for (String field : PROFILE_FIELDS) profile.put(field, u.optString(field, ""));
        return ok().put("user", profile.put("profileImageUrl", u.optString("profileImageUrl", "")));
    }

    private JSONObject checkRegistered(JSONObject p) throws JSONException {
        String uid = uid(p);
        if (uid.isEmpty()) return fail("UID is required");
        return ok().put("registered", user(uid).optBoolean("registered"));
    }

    private JSONObject checkStatus(JSONObject p) throws JSONException {
        String uid = uid(p);
        if (uid.isEmpty()) return fail("UID is required");
        return ok().put("uid", uid).put("active_status", user(uid).getString("active_status"));
    }

    private JSONObject saveUserData(JSONObject p) throws JSONException {
        String uid = uid(p);
        if (uid.isEmpty()) return fail("UID is required");
        if (text(p, "fullName").isEmpty()) return fail("Full name is required");
        JSONObject u = user(uid);
        if (u.optBoolean("registered")) return fail("User already registered");
        for (String field : PROFILE_FIELDS) {
            if (p.has(field) || !u.has(field)) u.put(field, text(p, field));
        }
        u.put("registered", true);
        return ok().put("message", "User data saved successfully");
    }

    private JSONObject updateUserProfile(JSONObject p) throws JSONException {
        String uid = uid(p);
        if (uid.isEmpty()) return fail("UID is required");
        JSONObject u = user(uid);
        if (!u.optBoolean("registered")) return fail("User not registered");
        if (p.has("fullName") && text(p, "fullName").isEmpty()) return fail("Full name is required");
        for (String field : PROFILE_FIELDS) {
            if (p.has(field)) u.put(field, text(p, field));
        }
        return ok().put("message", "Profile updated successfully");
    }

    private JSONObject uploadProfileImage(JSONObject p) throws JSONException {
        String uid = uid(p);
        if (uid.isEmpty()) return fail("UID is required");
        String data = text(p, "image");
        if (data.startsWith("data:") && data.contains(",")) data = data.substring(data.indexOf(',') + 1);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return fail("Invalid image data");
        }
        if (bytes.length == 0) return fail("Image data is missing or invalid");
        String name = uid + "_" + nextImage++ + (isPng(bytes) ? ".png" : ".jpg");
        images.put(name, bytes);
        user(uid).put("profileImageUrl", name);
        return ok().put("message", "Profile image uploaded successfully")
                .put("image_name", name).put("profileImageUrl", name);
    }

    // ---- wallet ----

    private JSONObject wallet(JSONObject p) throws JSONException {
        String uid = uid(p);
        if (uid.isEmpty()) return fail("User ID is required");
        JSONObject u = user(uid);
        return ok().put("data", new JSONObject().put("user_id", uid)
                .put("main_balance", u.getDouble("main_balance"))
                .put("pending_withdraw", u.getDouble("pending_withdraw")));
    }

    private JSONObject userBalance(JSONObject p) throws JSONException {
        String uid = uid(p);
        if (uid.isEmpty()) return fail("User ID is required");
        return ok().put("balance", user(uid).getDouble("main_balance"));
    }

    private JSONObject submitDeposit(JSONObject p) throws JSONException {
        String uid = uid(p);
        String depositId = text(p, "deposit_id");
        String transactionId = text(p, "transaction_id");
        double amount = number(p, "amount");
        if (uid.isEmpty()) return fail("User ID is required");
        if (depositId.isEmpty()) return fail("Deposit ID is required");
        if (transactionId.isEmpty()) return fail("Transaction ID is required");
        if (Double.isNaN(amount)) return fail("Invalid amount");
        if (!(amount > 0)) return fail("Amount must be greater than 0");
        for (JSONObject t : transactions) {
            if (depositId.equals(t.optString("deposit_id", ""))) return fail("Deposit ID already used");
        }
        user(uid);
        JSONObject t = addTransaction(uid, "deposit", amount, "pending", text(p, "admin_binance_id"), transactionId);
        t.put("deposit_id", depositId);
        return ok().put("message", "Deposit submitted successfully. Waiting for admin approval.")
                .put("deposit_id", depositId);
    }

    private JSONObject submitWithdrawal(JSONObject p) throws JSONException {
        String uid = uid(p);
        String binanceId = text(p, "binance_id");
        double amount = number(p, "amount");
        if (uid.isEmpty()) return fail("User ID is required");
        if (binanceId.isEmpty()) return fail("Binance ID is required");
        if (Double.isNaN(amount)) return fail("Invalid amount");
        amount = round(amount);
        if (!(amount > 0)) return fail("Amount must be greater than 0");
        double min = minWithdraw();
        if (amount < min) return fail("Minimum withdrawal amount is $" + money(min));
        JSONObject u = user(uid);
        double balance = u.getDouble("main_balance");
        if (amount > balance) return fail("Insufficient balance. Available: $" + money(balance));
        u.put("main_balance", round(balance - amount));
        u.put("pending_withdraw", round(u.getDouble("pending_withdraw") + amount));
        JSONObject t = addTransaction(uid, "withdraw", amount, "pending", binanceId, "");
        t.put("transaction_id", String.format(Locale.US, "WD-%06d", t.getInt("id")));
        return ok().put("message", "Withdrawal request submitted successfully")
                .put("new_balance", u.getDouble("main_balance"))
                .put("pending_withdraw", u.getDouble("pending_withdraw"));
    }

    private JSONObject userTransactions(JSONObject p) throws JSONException {
        String uid = uid(p);
        if (uid.isEmpty()) return fail("User ID is required");
        user(uid);
        JSONArray list = new JSONArray();
        for (int i = transactions.size() - 1; i >= 0; i--) {
            if (uid.equals(transactions.get(i).getString("user_id"))) list.put(transactions.get(i));
        }
        return ok().put("transactions", list);
    }

    private JSONObject addTransaction(String uid, String type, double amount, String status,
                                      String binanceId, String transactionId) throws JSONException {
        String time = now();
        JSONObject t = new JSONObject()
                .put("id", nextTransaction++)
                .put("user_id", uid)
                .put("transaction_type", type)
                .put("amount", round(amount))
                .put("status", status)
                .put("binance_id", binanceId)
                .put("transaction_id", transactionId)
                .put("admin_notes", "")
                .put("created_at", time)
                .put("updated_at", time);
        transactions.add(t);
        return t;
    }

    private double minWithdraw() {
        return settings.optDouble("min_withdraw", 10);
    }

    // ---- catalog and orders ----

    private JSONObject categoriesWithProducts() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            JSONArray products = productList(c);
            JSONObject out = new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"));
            if (products.length() > 0) {
                double min = Double.MAX_VALUE;
                double max = 0;
                for (int j = 0; j < products.length(); j++) {
                    double price = Double.parseDouble(products.getJSONObject(j).getString("price"));
                    min = Math.min(min, price);
                    max = Math.max(max, price);
                }
                out.put("min_price", money(min)).put("max_price", money(max));
            }
            list.put(out.put("product_count", products.length()).put("products", products));
        }
        return ok().put("categories", list);
    }

    private JSONObject products(JSONObject p) throws JSONException {
        int categoryId;
        try {
            categoryId = Integer.parseInt(text(p, "category_id"));
        } catch (NumberFormatException e) {
            return fail("Category ID is required");
        }
        JSONArray products = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (c.getInt("id") == categoryId) products = productList(c);
        }
        return ok().put("category_id", categoryId).put("products", products);
    }

    private JSONArray productList(JSONObject category) throws JSONException {
        JSONArray seeded = array(category, "products");
        JSONArray list = new JSONArray();
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject s = seeded.getJSONObject(i);
            JSONObject out = new JSONObject()
                    .put("id", s.getInt("id"))
                    .put("product_id", s.getString("product_id"))
                    .put("category_id", category.getInt("id"))
                    .put("name", s.getString("name"))
                    .put("price", money(s.getDouble("price")))
                    .put("profit", money(s.getDouble("profit")))
                    .put("image", s.optString("image", ""))
                    .put("details", s.optString("details", ""));
            if (s.has("created_at")) out.put("created_at", s.getString("created_at"));
            if (s.has("updated_at")) out.put("updated_at", s.getString("updated_at"));
            list.put(out);
        }
        return list;
    }

    private JSONObject findProduct(String productId) throws JSONException {
        for (int i = 0; i < categories.length(); i++) {
            JSONArray products = array(categories.getJSONObject(i), "products");
            for (int j = 0; j < products.length(); j++) {
                if (products.getJSONObject(j).getString("product_id").equals(productId)) {
                    return products.getJSONObject(j);
                }
            }
        }
        return null;
    }

    // Orders are stored as "completed": the price is paid and the profit counted at once.
    private JSONObject placeOrder(JSONObject p) throws JSONException {
        String uid = uid(p);
        String productId = text(p, "product_id");
        double sentQuantity = p.has("quantity") ? number(p, "quantity") : 1;
        if (uid.isEmpty()) return fail("User ID is required");
        if (productId.isEmpty()) return fail("Product ID is required");
        if (!(sentQuantity >= 1) || sentQuantity != Math.floor(sentQuantity)) return fail("Invalid quantity");
        int quantity = (int) sentQuantity;
        JSONObject product = findProduct(productId);
        double price = product != null ? product.getDouble("price") : round(number(p, "price"));
        if (!(price > 0)) return fail("Invalid price");
        double total = round(price * quantity);
        double profit = product != null ? round(product.getDouble("profit") * quantity) : round(number(p, "profit"));
        if (!(profit >= 0)) profit = 0;
        String image = product != null ? product.optString("image", "") : text(p, "product_image");
        JSONObject u = user(uid);
        double balance = u.getDouble("main_balance");
        if (balance < total) {
            return fail("Insufficient wallet balance. Current balance: $" + money(balance)
                    + ", required: $" + money(total))
                    .put("current_balance", balance).put("required_amount", total);
        }
        u.put("main_balance", round(balance - total));
        String time = now();
        int id = nextOrder++;
        JSONObject order = new JSONObject()
                .put("id", id)
                .put("order_id", String.format(Locale.US, "ORD-%06d", id))
                .put("user_id", uid)
                .put("product_id", productId)
                .put("product_name", product != null ? product.getString("name") : productId)
                .put("product_image", image)
                .put("price", money(price))
                .put("quantity", quantity)
                .put("total_price", money(total))
                .put("profit", money(profit))
                .put("order_status", "completed")
                .put("created_at", time)
                .put("updated_at", time);
        orders.add(order);
        return ok().put("message", "Order placed successfully").put("order", order)
                .put("new_balance", u.getDouble("main_balance"));
    }

    private JSONObject userOrders(JSONObject p) throws JSONException {
        String uid = uid(p);
        if (uid.isEmpty()) return fail("User ID is required");
        user(uid);
        JSONArray list = new JSONArray();
        for (JSONObject o : ordersOf(uid)) list.put(o);
        return ok().put("orders", list);
    }

    private List<JSONObject> ordersOf(String uid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (uid.equals(orders.get(i).getString("user_id"))) list.add(orders.get(i));
        }
        return list;
    }

    private JSONObject profits(JSONObject p) throws JSONException {
        String uid = uid(p);
        if (uid.isEmpty()) return fail("User ID is required");
        user(uid);
        JSONArray list = new JSONArray();
        double sum = 0;
        for (JSONObject o : ordersOf(uid)) {
            double profit = Double.parseDouble(o.getString("profit"));
            sum += profit;
            LocalDateTime at = LocalDateTime.parse(o.getString("created_at"), TIME);
            list.put(new JSONObject()
                    .put("order_id", o.getString("order_id"))
                    .put("product_id", o.getString("product_id"))
                    .put("product_name", o.getString("product_name"))
                    .put("profit_amount", o.getString("profit"))
                    .put("order_total_price", o.getString("total_price"))
                    .put("quantity", o.getInt("quantity"))
                    .put("order_status", o.getString("order_status"))
                    .put("created_at", o.getString("created_at"))
                    .put("formatted_date", DAY.format(at))
                    .put("formatted_time", CLOCK.format(at)));
        }
        JSONObject summary = new JSONObject()
                .put("total_orders", list.length())
                .put("numeric_total_profit", round(sum))
                .put("total_profit", "$" + money(sum));
        return ok().put("summary", summary).put("profits", list);
    }

    // ---- referrals ----

    private JSONObject referralData(JSONObject p) throws JSONException {
        String uid = uid(p);
        if (uid.isEmpty()) return fail("User ID is required");
        JSONObject u = user(uid);
        String code = u.getString("referral_code");
        int total = 0;
        int deposited = 0;
        double depositSum = 0;
        for (JSONObject other : users.values()) {
            if (!code.equals(other.optString("referred_by", ""))) continue;
            total++;
            double approved = approvedDeposits(other.getString("uid"));
            if (approved > 0) {
                deposited++;
                depositSum += approved;
            }
        }
        return ok().put("referral_code", code)
                .put("total_all_referrals", total)
                .put("deposited_referred_users", deposited)
                .put("earned_amount", round(depositSum * REFERRAL_RATE))
                .put("has_deposits", deposited > 0)
                .put("referred_by", u.optString("referred_by", ""));
    }

    private double approvedDeposits(String uid) throws JSONException {
        double sum = 0;
        for (JSONObject t : transactions) {
            if (uid.equals(t.getString("user_id")) && "deposit".equals(t.getString("transaction_type"))
                    && "approved".equals(t.getString("status"))) {
                sum += t.getDouble("amount");
            }
        }
        return sum;
    }

    private JSONObject submitReferralCode(JSONObject p) throws JSONException {
        String uid = uid(p);
        String code = text(p, "referral_code").toUpperCase(Locale.US);
        if (uid.isEmpty()) return fail("User ID is required");
        if (code.isEmpty()) return fail("Referral code is required");
        JSONObject u = user(uid);
        if (!u.optString("referred_by", "").isEmpty()) return fail("You have already submitted a referral code");
        if (code.equals(u.getString("referral_code"))) return fail("You cannot use your own referral code");
        if (codeOwner(code) == null) return fail("Invalid referral code");
        u.put("referred_by", code);
        return ok().put("message", "Referral code submitted successfully");
    }

    private JSONObject codeOwner(String code) {
        for (JSONObject u : users.values()) {
            if (code.equals(u.optString("referral_code", ""))) return u;
        }
        return null;
    }

    // ---- helpline ----

    // data{ section: { subsection: [rows] } }, in the seed's order.
    private JSONObject helplineData() throws JSONException {
        JSONObject data = new JSONObject();
        for (int i = 0; i < helpline.length(); i++) {
            JSONObject row = helpline.getJSONObject(i);
            String section = row.optString("section", "");
            String subsection = row.optString("subsection", "");
            if (data.optJSONObject(section) == null) data.put(section, new JSONObject());
            JSONObject sectionData = data.getJSONObject(section);
            if (sectionData.optJSONArray(subsection) == null) sectionData.put(subsection, new JSONArray());
            JSONObject out = new JSONObject().put("id", row.optInt("id", i + 1));
            for (int n = 1; n <= 4; n++) {
                out.put("title_" + n, row.optString("title_" + n, ""));
                out.put("link_title_" + n, row.optString("link_title_" + n, ""));
                out.put("link_url_" + n, row.optString("link_url_" + n, ""));
            }
            sectionData.getJSONArray(subsection).put(out);
        }
        return ok().put("data", data);
    }

    // ---- helpers ----

    private JSONObject user(String uid) throws JSONException {
        JSONObject u = users.get(uid);
        return u != null ? u : createUser(uid, newCode());
    }

    private JSONObject createUser(String uid, String code) throws JSONException {
        JSONObject u = new JSONObject()
                .put("uid", uid)
                .put("email", "")
                .put("active_status", "active")
                .put("main_balance", 0.0)
                .put("pending_withdraw", 0.0)
                .put("registered", false)
                .put("referral_code", code)
                .put("referred_by", "")
                .put("profileImageUrl", "")
                .put("created_at", now());
        users.put(uid, u);
        return u;
    }

    private String newCode() {
        String code;
        do {
            code = "ZAL" + nextCode++;
        } while (codeOwner(code) != null);
        return code;
    }

    // The app sends the Firebase uid as "uid" or as "user_id".
    private static String uid(JSONObject p) {
        String uid = text(p, "uid");
        return uid.isEmpty() ? text(p, "user_id") : uid;
    }

    private static String text(JSONObject p, String key) {
        return p.isNull(key) ? "" : p.optString(key, "").trim();
    }

    private static double number(JSONObject p, String key) {
        Object value = p.opt(key);
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            return Double.parseDouble(text(p, key).replace("$", "").replace(",", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        return a != null ? a : new JSONArray();
    }

    private static boolean isPng(byte[] b) {
        return b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    private static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String now() {
        return TIME.format(Instant.now());
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message);
    }
}
