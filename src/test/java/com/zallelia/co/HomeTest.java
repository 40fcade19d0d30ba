/*
 * Robolectric tests of the home screen (MainActivity) against the seeded backend. They cover the
 * article list, the drawer header's balance and name, and the notification badge and bell. They
 * also check the drawer's links and share action, the dialog for a deactivated account, the double
 * Back press to exit, and recovery when the screen starts offline. The helpers bind single article
 * rows directly and ask the server for its unread count.
 */
package com.zallelia.co;

import static com.zallelia.co.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        online();
    }

    @Test
    public void homeShowsPublishedArticlesHeaderAndBadgeAndBackTwiceExits() {
        // Signs in as a seeded account that already holds $500.00, which the balance check below
        // relies on.
        MainActivity main = signUp("rich@example.com");
        RecyclerView articles = main.findViewById(R.id.articlesRecyclerView);
        waitUntil("articles", () -> articles.getAdapter().getItemCount() > 0);
        // The seed's two published articles, not its draft; empty fields and sections are hidden.
        assertEquals(2, articles.getAdapter().getItemCount());
        View first = row(articles, 0);
        assertEquals(Arrays.asList("Getting started", "Create your profile, then add funds to your wallet.", "Read this first",
                "Your wallet", "Deposits are credited once approved.", "support@example.com", "+1 555 0100"), texts(first));
        // The first article's second image block is shown, but its third image view is hidden
        // because it has no content.
        assertEquals(View.VISIBLE, first.findViewById(R.id.image_layout2).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.image3).getVisibility());
        assertTrue(texts(row(articles, 1)).contains("Collect profit"));

        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        waitUntil("balance", () -> text(header, R.id.main_balance).equals("Balance: $500.00"));
        assertEquals("Welcome User", text(header, R.id.user_name));

        // Notifications are shared by all users: the badge shows what the server counts now.
        int unread = unreadOnServer();
        TextView badge = main.findViewById(R.id.notification_badge);
        waitUntil("badge", () -> unread == 0 ? badge.getVisibility() == View.GONE
                : badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals(String.valueOf(unread)));

        // The first Back press does not exit, which the isFinishing check shows; only the second
        // press finishes the activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bellOpensNotificationsAndClearsTheBadge() {
        MainActivity main = signUpNewUser();
        TextView badge = main.findViewById(R.id.notification_badge);
        waitUntil("badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(unreadOnServer()), badge.getText().toString());

        main.findViewById(R.id.notification_icon).performClick();
        // The badge is hidden at once on the tap, before the notifications screen has loaded
        // anything.
        assertEquals(View.GONE, badge.getVisibility());
        NotificationActivity notifications = next(main, NotificationActivity.class);
        RecyclerView list = notifications.findViewById(R.id.notification_recycle);
        waitUntil("notifications", () -> texts(list).containsAll(Arrays.asList("Deposit bonus week", "New products added", "Welcome")));
        // Opening the list must mark every notification read on the server, bringing the shared
        // unread count to zero.
        waitUntil("marked read", () -> unreadOnServer() == 0);
    }

    @Test
    public void drawerOpensScreensAndSharesTheStoreLink() {
        MainActivity main = signUpNewUser();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: the drawer entry at each index must start the
        // activity at the same index.
        int[] items = {R.id.Wallet, R.id.order, R.id.product, R.id.helplines};
        Class<?>[] screens = {WalletActivity.class, OrderActivity.class, CategoryActivity.class, HelplineActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        nav.getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action wraps its SEND intent in a chooser, so the text is read from the
        // chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.zallelia.co"));
    }

    @Test
    public void inactiveAccountGetsTheBlockingDialog() {
        // A seeded account the server reports as inactive, which should trigger the blocking
        // dialog.
        MainActivity main = signUp("blocked@example.com");
        waitUntil("deactivated dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Account Deactivated", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());

        // The negative button must close the app screen, so after a short idle the activity is
        // finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeStartedOfflineFinishesItsSetUpWhenItStartsAgainOnline() {
        signUpNewUser();
        offline();
        // Built with the network off, so setup shows the no-internet dialog instead of loading
        // data.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        online();
        // With the network back, Try Again closes the dialog but does not by itself reload the
        // screen.
        dialog.findViewById(R.id.try_again).performClick();
        assertFalse(dialog.isShowing());

        // Going through the full stop and restart lifecycle is what makes the screen finish its
        // loading: two articles and the new user's $0.00 balance.
        home.pause().stop().restart().start().resume();
        RecyclerView articles = home.get().findViewById(R.id.articlesRecyclerView);
        waitUntil("articles", () -> articles.getAdapter() != null && articles.getAdapter().getItemCount() == 2);
        View header = ((NavigationView) home.get().findViewById(R.id.nav_view)).getHeaderView(0);
        waitUntil("balance", () -> text(header, R.id.main_balance).equals("Balance: $0.00"));
    }

    /** The article list's row at the position, bound as the list binds it. */
    private static View row(RecyclerView list, int position) {
        // Creates and binds a holder directly, so the row's texts can be read without laying out
        // the list; the view type passed is 0.
        ArticlesAdapter adapter = (ArticlesAdapter) list.getAdapter();
        ArticlesAdapter.ArticleViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The unread count as the server has it now. */
    private static int unreadOnServer() {
        // optInt returns -1 when unread_count is missing, so a bad reply fails any comparison with
        // a real count.
        return api("get_notification_count.php", new JSONObject()).optInt("unread_count", -1);
    }
}
