/*
 * Robolectric tests of movement between screens and of the no-internet dialog. One test walks the
 * bottom bar through all four tabs and checks that the tab for each screen is highlighted. The
 * others drive the dialog by switching the network off and on and by calling the registered
 * ConnectivityManager.NetworkCallback directly, including from a non-UI thread.
 */
package com.zallelia.co;

import static com.zallelia.co.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.Network;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * The four bottom-bar label views, in bar order; assertHighlighted checks every one of them on
     * each screen.
     */
    private static final int[] TABS = {R.id.tv_home, R.id.tv_products, R.id.tv_order, R.id.tv_wallet};

    @Before
    public void setUp() {
        online();
    }

    /** The one tab in the activity's bottom bar drawn in nav_selected; the others nav_unselected. */
    private static void assertHighlighted(Activity screen, int selectedTab) {
        // Colours are resolved from the screen's own context, so they are compared as the same
        // ARGB ints that TextView reports.
        int selected = ContextCompat.getColor(screen, R.color.nav_selected);
        int unselected = ContextCompat.getColor(screen, R.color.nav_unselected);
        for (int tab : TABS) {
            TextView text = screen.findViewById(R.id.bottom_navigation).findViewById(tab);
            // The failure message is the tab's resource entry name, so a failed check names the
            // wrongly coloured tab.
            assertEquals(screen.getResources().getResourceEntryName(tab),
                    tab == selectedTab ? selected : unselected, text.getCurrentTextColor());
        }
    }

    @Test
    public void eachBottomBarTabOpensItsScreenWithThatTabHighlighted() {
        MainActivity main = signUpNewUser();
        assertHighlighted(main, R.id.tv_home);
        main.findViewById(R.id.nav_home).performClick();
        // Tapping Home while already on home starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.nav_products).performClick();
        // Switching tabs finishes the current screen instead of stacking a new one on top of it.
        assertTrue(main.isFinishing());
        CategoryActivity products = next(main, CategoryActivity.class);
        assertHighlighted(products, R.id.tv_products);

        products.findViewById(R.id.nav_order).performClick();
        OrderActivity orders = next(products, OrderActivity.class);
        assertHighlighted(orders, R.id.tv_order);

        orders.findViewById(R.id.nav_wallet).performClick();
        WalletActivity wallet = next(orders, WalletActivity.class);
        assertHighlighted(wallet, R.id.tv_wallet);

        wallet.findViewById(R.id.nav_home).performClick();
        assertHighlighted(next(wallet, MainActivity.class), R.id.tv_home);
    }

    @Test
    public void offlineTheNoInternetDialogShowsUntilTryAgainFindsTheNetwork() {
        offline();
        HelplineActivity helplines = launch(HelplineActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No internet connection - data not loaded", text(helplines.getWindow().getDecorView(), R.id.tvNoData));

        dialog.findViewById(R.id.try_again).performClick();
        // Try Again with the network still off leaves the dialog open.
        idle(1000);
        assertTrue(dialog.isShowing());

        online();
        dialog.findViewById(R.id.try_again).performClick();
        idle(100);
        // Once online, a single Try Again closes the dialog within a short idle.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theNoInternetDialogFollowsTheNetworksThatComeAndGo() throws Exception {
        launch(HelplineActivity.class);
        // Takes the first callback the screen registered, assuming it is the one that drives the
        // dialog.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity()).getNetworkCallbacks().iterator().next();
        Network wifi = ShadowNetwork.newInstance(1);
        Network cellular = ShadowNetwork.newInstance(2);
        callback.onAvailable(wifi);
        callback.onAvailable(cellular);
        // Losing one of two available networks is not enough to count as offline, so no dialog
        // appears yet.
        callback.onLost(wifi);
        idle(10);
        assertNull(ShadowDialog.getLatestDialog());
        // Only when the last tracked network is lost does the dialog show.
        callback.onLost(cellular);
        idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The system's thread: two quick returns close it; a loss and a return before the UI thread runs leave none.
        offUiThread(() -> { callback.onAvailable(wifi); callback.onAvailable(wifi); });
        idle(10);
        assertFalse(dialog.isShowing());
        offUiThread(() -> { callback.onLost(wifi); callback.onAvailable(wifi); });
        idle(10);
        // After a loss and a return on the other thread, the most recent dialog must not be
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * join waits for the callbacks to finish on their thread, so the idle that follows runs
     * whatever they posted to the UI thread.
     */
    private static void offUiThread(Runnable callbacks) throws InterruptedException {
        Thread thread = new Thread(callbacks);
        thread.start();
        thread.join();
    }
}
