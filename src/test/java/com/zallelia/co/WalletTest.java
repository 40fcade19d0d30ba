/*
 * Exercises WalletActivity and its pages against the backend. openWallet signs up a fresh user,
 * saves the profile and any balance straight through the API, then opens the wallet from the main
 * screen and waits for its first page. It sets the wallet and uid fields that open, leave, listed
 * and current read, so every test but the offline one calls it first. Tests then drive the
 * deposit, withdrawal, profit and refer-and-earn pages, checking both the screen and the server's
 * data. Several steps leave a page while its request is still out, or while serverDown holds, and
 * then wait on the wallet page for what follows.
 */
package com.zallelia.co;

import static com.zallelia.co.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Set by openWallet; the helpers read the current page from its fragment manager.
     */
    private WalletActivity wallet;
    private String uid;

    @Before
    public void setUp() {
        online();
    }

    @Test
    public void walletShowsBalanceAndTransactionsAndTapOpensAllTransactions() throws Exception {
        openWallet(50);
        // The amount funded in openWallet must show with two decimals both on the page and in the
        // toolbar.
        waitUntil("balance", () -> text(wallet.getWindow().getDecorView(), R.id.tvMainBalance).equals("$50.00")
                && text(wallet.findViewById(R.id.toolbar), R.id.tv_balance).equals("$50.00"));
        RecyclerView list = wallet.findViewById(R.id.recent_transactions_recycler);
        // Funding makes exactly one deposit, hence one row.
        waitUntil("transactions", () -> list.getChildCount() == 1);
        List<String> row = texts(list.getChildAt(0));
        assertTrue(row.toString(), row.contains("Deposit") && row.contains("+$50.00"));

        // Tapping a row opens TransactionFragment, which lists the same single transaction under
        // its own title.
        list.getChildAt(0).performClick();
        waitUntil("all transactions", () -> current() instanceof TransactionFragment
                && ((RecyclerView) current().requireView().findViewById(R.id.recent_transactions_recycler)).getChildCount() == 1);
        assertEquals("All Transactions", text(wallet.findViewById(R.id.toolbar), R.id.toolbarTitle));

        wallet.findViewById(R.id.back).performClick();
        waitUntil("back to the wallet", () -> current() instanceof WalletFragment);
        assertEquals("Wallet", text(wallet.findViewById(R.id.toolbar), R.id.toolbarTitle));
        // The back button is hidden while the wallet page itself is shown.
        assertEquals(View.GONE, wallet.findViewById(R.id.back).getVisibility());
    }

    @Test
    public void depositIsSubmittedAndListedAsPendingAndBadAmountsAreRefused() throws Exception {
        openWallet(0);
        View page = open(R.id.deposit, DepositFragment.class);
        waitUntil("admin Binance id", () -> text(page, R.id.tv_adminbinance_id).equals("ADMIN-BNB-778899"));
        String depositId = text(page, R.id.tv_deposit_id);
        // The page creates a deposit id starting with "DEP" before anything is submitted.
        assertTrue(depositId, depositId.startsWith("DEP"));
        page.findViewById(R.id.btn_copy).performClick();
        // The copy buttons put text on the system clipboard, which clipboard reads back.
        assertEquals(depositId, clipboard());
        page.findViewById(R.id.copy_adminbinance).performClick();
        assertEquals("ADMIN-BNB-778899", clipboard());

        EditText amount = page.findViewById(R.id.et_amount);
        ((EditText) page.findViewById(R.id.et_transaction_id)).setText("TX-1");
        page.findViewById(R.id.btn_submit).performClick();
        // An empty amount is refused on its field at once, without a request.
        assertEquals("Please enter amount", amount.getError().toString());
        amount.setText("0");
        page.findViewById(R.id.btn_submit).performClick();
        // "0" passes the empty check but is refused as not greater than zero.
        assertEquals("Amount must be greater than 0", amount.getError().toString());

        amount.setText("25");
        page.findViewById(R.id.btn_submit).performClick();
        // The test takes a changed deposit id as the sign that the server's answer arrived.
        waitUntil("deposit answer", () -> !text(page, R.id.tv_deposit_id).equals(depositId));

        wallet.findViewById(R.id.back).performClick();
        waitUntil("pending deposit listed", () -> current() instanceof WalletFragment
                && ((RecyclerView) wallet.findViewById(R.id.recent_transactions_recycler)).getChildCount() == 1);
        List<String> row = texts(((RecyclerView) wallet.findViewById(R.id.recent_transactions_recycler)).getChildAt(0));
        // The row shows the amount with sign and two decimals, the Pending status and the
        // transaction id.
        assertTrue(row.toString(), row.contains("+$25.00") && row.contains("Pending") && row.contains("ID: TX-1"));

        // The answer comes once the user has left the page: a success, then a failure.
        fillDeposit(open(R.id.deposit, DepositFragment.class), "TX-2").performClick();
        // Leaves before the answer; after that late success the wallet lists two deposits, TX-1
        // and TX-2.
        leave();
        waitUntil("two deposits listed", () -> listed() == 2);
        View submit = fillDeposit(open(R.id.deposit, DepositFragment.class), "TX-3");
        // With the server down, both this submit and the wallet's reload fail, and the wallet
        // shows its empty view.
        serverDown(() -> {
            submit.performClick();
            leave();
            waitUntil("the wallet's failed reload", () -> wallet.findViewById(R.id.no_transactions_view).getVisibility() == View.VISIBLE);
        });
    }

    @Test
    public void withdrawalUnderMinimumOrOverBalanceIsRefusedAndValidOneGoesToPending() throws Exception {
        openWallet(50);
        View page = open(R.id.withdraw, WithdrawFragment.class);
        // Shows the 50 funded in openWallet.
        waitUntil("balance", () -> text(page, R.id.tv_balance).equals("$50.00"));
        EditText amount = page.findViewById(R.id.et_amount);
        ((EditText) page.findViewById(R.id.et_binance_id)).setText("BN-77");

        amount.setText("80");
        page.findViewById(R.id.btn_submit).performClick();
        // 80 is over the 50 available, so it is refused at once on the field.
        assertEquals("Amount exceeds available balance", amount.getError().toString());

        amount.setText("1");
        page.findViewById(R.id.btn_submit).performClick();
        // Waited on rather than asserted, so this refusal is set after an asynchronous step,
        // unlike the balance check.
        waitUntil("minimum refused", () -> amount.getError() != null && amount.getError().toString().equals("Minimum withdrawal is $10.00"));

        amount.setText("20");
        page.findViewById(R.id.btn_submit).performClick();
        // 50 minus the 20 withdrawn leaves 30 available, with 20 pending.
        waitUntil("pending shown", () -> text(page, R.id.tv_available_hint).equals("Available: $30.00 | Pending: $20.00"));
        waitUntil("top bar balance", () -> text(wallet.findViewById(R.id.toolbar), R.id.tv_balance).equals("$30.00"));
        // The server's own record must agree with the numbers on the page.
        JSONObject data = api("get_wallet.php", new JSONObject().put("user_id", uid)).getJSONObject("data");
        assertEquals(20.0, data.getDouble("pending_withdraw"), 0.001);
        assertEquals(30.0, data.getDouble("main_balance"), 0.001);

        // The limit check's answer comes once the user has left the page.
        leave();
        View again = open(R.id.withdraw, WithdrawFragment.class);
        waitUntil("balance", () -> text(again, R.id.tv_balance).equals("$30.00"));
        ((EditText) again.findViewById(R.id.et_binance_id)).setText("BN-77");
        ((EditText) again.findViewById(R.id.et_amount)).setText("10");
        // 10 is at the minimum and under the 30 left; the page is left before its answer comes.
        again.findViewById(R.id.btn_submit).performClick();
        leave();
        // The wallet page is expected to reload and list two transactions.
        waitUntil("the wallet reloaded", () -> listed() == 2);
    }

    @Test
    public void profitListsOneRowPerOrderWithTheTotal() throws Exception {
        openWallet(100);
        // Two orders totalling 65 fit in the 100 funded.
        order("P-1001", 25, 1.5);
        order("P-1003", 40, 2.8);
        View page = open(R.id.profit, ProfitFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView_profit);
        waitUntil("profit rows", () -> list.getChildCount() == 2);
        // The two profits, 1.5 and 2.8, add up to 4.30.
        assertEquals("Total Profit: $4.30", text(page, R.id.tvTotalProfit));

        // A refresh that fails shows its error in place of the rows; one that fails after the user left changes nothing.
        serverDown(() -> {
            pullToRefresh(page.findViewById(R.id.swipeRefreshLayout));
            // The 503 from serverDown is shown in place of the rows, and the list is hidden.
            waitUntil("the failure", () -> text(page, R.id.tvEmpty).equals("Server error: 503"));
            assertEquals(View.GONE, list.getVisibility());
            // A second refresh is started and the page left while it is still out.
            pullToRefresh(page.findViewById(R.id.swipeRefreshLayout));
            leave();
            waitUntil("the wallet's failed reload", () -> wallet.findViewById(R.id.no_transactions_view).getVisibility() == View.VISIBLE);
        });
    }

    @Test
    public void referAndEarnShowsCopiesListsAndAcceptsAnotherUsersCodeOnce() throws Exception {
        // Another user signs up first so that a second referral code exists on the server.
        signUpNewUser();
        // Read while that other user is still the current one; openWallet then signs in a new
        // user.
        String otherCode = api("get_referral_data.php",
                new JSONObject().put("user_id", FirebaseAuth.getInstance().getCurrentUser().getUid())).getString("referral_code");
        openWallet(0);
        // The answer comes once the user has left the page.
        View left = open(R.id.refer_earn, ReferEarnFragment.class);
        waitUntil("own code", () -> !text(left, R.id.referral_code).equals("Loading..."));
        ((EditText) left.findViewById(R.id.reffered_by)).setText(text(left, R.id.referral_code));
        left.findViewById(R.id.refercode_submit).performClick();
        leave();
        waitUntil("the wallet reloaded", () -> wallet.findViewById(R.id.no_transactions_view).getVisibility() == View.VISIBLE);

        View page = open(R.id.refer_earn, ReferEarnFragment.class);
        waitUntil("own code", () -> !text(page, R.id.referral_code).equals("Loading..."));
        String ownCode = text(page, R.id.referral_code);
        page.findViewById(R.id.copyReferralButton).performClick();
        assertEquals(ownCode, clipboard());
        RecyclerView messages = page.findViewById(R.id.item_reffermessage);
        // The server sends two messages, the first titled "Invite and earn".
        waitUntil("messages", () -> messages.getChildCount() == 2);
        assertEquals("Invite and earn", text(messages.getChildAt(0), R.id.message_title));

        EditText code = page.findViewById(R.id.reffered_by);
        code.setText(ownCode);
        page.findViewById(R.id.refercode_submit).performClick();
        // Using one's own code is refused with a toast.
        waitUntil("own code refused", () -> "Error: You cannot use your own referral code".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(otherCode);
        page.findViewById(R.id.refercode_submit).performClick();
        waitUntil("code accepted", () -> page.findViewById(R.id.reffered_code).getVisibility() == View.VISIBLE
                && text(page, R.id.reffered_code).equals(otherCode));
        // After one accepted code the input is hidden and the code is shown instead, so no second
        // code can be entered.
        assertEquals(View.GONE, page.findViewById(R.id.refer_input_layout).getVisibility());
    }

    @Test
    public void walletOpenedOfflineIsSetUpOnceWhenItResumesOnlineBeforeRetry() {
        signUpNewUser(); // no profile yet, so setting the wallet up asks for one
        offline();
        // Set up while offline, so the no-internet dialog shows at once.
        ActivityController<WalletActivity> screen = Robolectric.buildActivity(WalletActivity.class).setup();
        AlertDialog noInternet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(noInternet.isShowing());
        screen.pause().stop();
        online();
        // Coming back online and resuming should set the wallet up, which shows one profile alert.
        screen.restart().start().resume();
        waitUntil("the profile alert", () -> profileAlerts() == 1);

        noInternet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing retry afterwards and letting half a second of real time pass must not raise a
        // second alert.
        settle(500);
        assertEquals(1, profileAlerts());
    }

    private static long profileAlerts() {
        // Counts only dialogs still showing that carry the "Profile Required" text.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains("Profile Required")).count();
    }

    /** A new registered user with the given balance, on the wallet opened from the bottom bar. */
    private void openWallet(double balance) throws Exception {
        MainActivity main = signUpNewUser();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The profile is saved directly so opening the wallet does not ask for one.
        api("save_user_data.php", new JSONObject().put("uid", uid).put("fullName", "Wallet User")
                .put("email", uid + "@example.com").put("phone", "123").put("dob", "2000-01-01")
                .put("gender", "Male").put("country", "Nowhere").put("profession", "Tester"));
        // fund deposits and approves the amount; a zero balance skips it.
        if (balance > 0) fund(uid, balance);
        main.findViewById(R.id.nav_wallet).performClick();
        wallet = next(main, WalletActivity.class);
        // The wallet is ready once WalletFragment fills the container.
        waitUntil("wallet", () -> current() instanceof WalletFragment);
    }

    private View open(int tile, Class<? extends Fragment> expected) {
        wallet.findViewById(tile).performClick();
        waitUntil(expected.getSimpleName(), () -> expected.isInstance(current()));
        return current().requireView();
    }

    /** Back to the wallet page at once, while the page's request is still out. */
    private void leave() {
        wallet.findViewById(R.id.back).performClick();
        // Applies the back navigation at once, before the page's request can answer.
        wallet.getSupportFragmentManager().executePendingTransactions();
    }

    /** The deposit form filled with 5 under the transaction id, once the admin's id is in; returns its submit button. */
    private static View fillDeposit(View page, String transactionId) {
        // The fields are filled only after the admin id has loaded, with 5 as the amount.
        waitUntil("admin Binance id", () -> text(page, R.id.tv_adminbinance_id).equals("ADMIN-BNB-778899"));
        ((EditText) page.findViewById(R.id.et_transaction_id)).setText(transactionId);
        ((EditText) page.findViewById(R.id.et_amount)).setText("5");
        return page.findViewById(R.id.btn_submit);
    }

    /** The pull-down gesture's end: the spinner shows and the layout's listener runs. */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            // setRefreshing(true) alone does not call the refresh listener, so the private
            // listener field is read by reflection and called directly.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The number of transactions on the wallet page's list. */
    private int listed() {
        // Counts adapter items rather than child views, so rows not laid out still count.
        return ((RecyclerView) wallet.findViewById(R.id.recent_transactions_recycler)).getAdapter().getItemCount();
    }

    private Fragment current() {
        return wallet.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void order(String productId, double price, double profit) throws Exception {
        JSONObject answer = api("place_order.php", new JSONObject().put("user_id", uid).put("product_id", productId)
                .put("product_image", "").put("price", price).put("quantity", 1).put("total_price", price).put("profit", profit));
        // Fails with the server's whole answer when the order is refused.
        assertTrue(answer.toString(), answer.getBoolean("success"));
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
