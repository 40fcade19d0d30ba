/*
 * Gathers the steps the screen tests share, kept in static state: the backend, started once when
 * the class loads, and a counter that keeps sign-up emails unique. Tests first set the network
 * with online or offline, create a user with signUp or signUpNewUser, and move between screens
 * with next, which takes the intent the last activity recorded. Server data is read or changed
 * directly with api and fund, and serverDown wraps steps that must meet a failing server. Because
 * answers arrive on network threads and are posted back to the main looper, waitUntil and settle
 * alternate looper time with real sleeps, while idle only advances the looper.
 */
package com.zallelia.co;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.zallelia.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Steps the screen tests share: the stub backend on loopback, the device's network, signing in
 * through SignupActivity, following started activities, and waiting for the network's answers.
 */
final class TestSupport {

    /**
     * Created in a static initialiser, so the server starts the first time TestSupport is used and
     * every test shares its data; this is why each test makes a fresh account.
     */
    static final BackendServer BACKEND = BackendServer.start();
    /**
     * Incremented by signUpNewUser; combined with nanoTime it keeps emails distinct even within
     * one nanosecond tick.
     */
    private static int accounts;

    private TestSupport() {}

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static void online() {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are attached to the current active network; offline replaces them with
        // null.
        shadowOf(connectivity()).setNetworkCapabilities(connectivity().getActiveNetwork(), caps);
    }

    static void offline() {
        shadowOf(connectivity()).setNetworkCapabilities(connectivity().getActiveNetwork(), null);
    }

    /** A test's own call to the stub backend: posts the JSON body to the endpoint and reads the answer. */
    static JSONObject api(String endpoint, JSONObject body) {
        try {
            // The endpoint is appended to the configured base URL, for example "get_wallet.php".
            HttpURLConnection connection = (HttpURLConnection) new URL(Config.getApiBaseUrl(context()) + endpoint).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The request stream is closed before the answer is read.
            try (OutputStream out = connection.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            try (InputStream in = connection.getInputStream()) { return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
        } catch (Exception e) {
            // Failures name the endpoint, so a broken call points to the request that failed.
            throw new AssertionError("backend call " + endpoint + " failed", e);
        }
    }

    /** Raises the user's balance as the operator does: a deposit, then its approval. */
    static void fund(String uid, double amount) {
        // nanoTime makes every deposit id unique, so repeated funding never reuses one.
        String depositId = "TEST-" + System.nanoTime();
        try {
            api("submit_deposit.php", new JSONObject().put("user_id", uid).put("deposit_id", depositId)
                    .put("transaction_id", "TX-" + depositId).put("amount", amount).put("admin_binance_id", "ADMIN-BNB-778899"));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        // The deposit counts toward the balance only once approved; a false answer from
        // approveDeposit fails the test.
        if (!BACKEND.approveDeposit(depositId)) fail("deposit " + depositId + " was not approved");
    }

    /** Runs the main looper, with the network's threads, until the condition holds (10 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The ten-second limit is measured in real time, not looper time.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper 10 ms, checks the condition, then sleeps 10 ms so
            // network threads can post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        // Reached only after the deadline passes without the condition holding.
        fail("timed out waiting for " + what);
    }

    /** Runs the steps while the server answers every request with an error (503). */
    static void serverDown(Runnable steps) {
        BACKEND.setDown(true);
        try {
            steps.run();
        } finally {
            // Restored in finally, so a failing step cannot leave the server down for later tests.
            BACKEND.setDown(false);
        }
    }

    /** Runs the main looper, with the network's threads, for the given real time. */
    static void settle(long millis) {
        // Unlike waitUntil there is no condition, so this always runs for the whole period.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
    }

    /** Lets the given time pass on the main looper, running what it had posted. */
    static void idle(long millis) {
        // Advances only the looper clock with no real waiting, so answers still on network threads
        // may not have arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent fails first, then a started activity of the wrong class.
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /**
     * A new account created through SignupActivity, as a user does it; returns the MainActivity
     * it opens.
     */
    static MainActivity signUp(String email) {
        // Signs out first so the sign-up form starts from a signed-out state.
        FirebaseAuth.getInstance().signOut();
        SignupActivity signup = launch(SignupActivity.class);
        // Switches the form to sign-up mode before the fields are filled.
        signup.findViewById(R.id.tvsignup).performClick();
        type(signup, R.id.etEmail, email);
        type(signup, R.id.etPassword, "secret123");
        type(signup, R.id.etConPassword, "secret123");
        signup.findViewById(R.id.btn_Signup).performClick();
        // The form finishing is the sign that the account was created and MainActivity was
        // started.
        waitUntil("sign-up", signup::isFinishing);
        return next(signup, MainActivity.class);
    }

    /** A fresh account with its own uid on the backend. */
    static MainActivity signUpNewUser() {
        // The first call gives an email beginning "user1." followed by the current nanoTime.
        return signUp("user" + (++accounts) + "." + System.nanoTime() + "@example.com");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Empty texts are left out, so the list holds only text actually shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, children in index order, which gives layout order.
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }
}
