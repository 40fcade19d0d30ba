/*
 * Robolectric tests of the products flow. Categories are listed with their price range and
 * products, and See All opens one category's products. In the Buy Now dialog the quantity and
 * totals update and an order is placed when the balance covers it, lowering the server wallet. A
 * short balance is refused with a toast and no order is created. The helpers open a bottom-bar
 * tab, wait for a list to be bound, and open the Buy Now dialog.
 */
package com.zallelia.co;

import static com.zallelia.co.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A tall screen, so every seeded category row and its products are laid out at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ProductsTest {

    @Before
    public void setUp() {
        online();
    }

    @Test
    public void productsTabListsCategoriesAndSeeAllOpensThatCategory() {
        MainActivity main = signUpNewUser();
        CategoryActivity categories = openTab(main, R.id.nav_products, CategoryActivity.class);
        RecyclerView categoryRows = loaded(categories, R.id.categoriesRecyclerView);
        List<String> shown = texts(categoryRows);
        // The shown list is included in the assertion message, so a failure prints everything
        // actually on screen.
        assertTrue(shown.toString(), shown.containsAll(List.of(
                "Electronics", "$25.00 - $60.00", "Wireless Earbuds", "Smart Watch", "Bluetooth Speaker",
                "Home & Kitchen", "Coffee Maker", "Blender")));

        // Position 1 is the second seeded category, Home & Kitchen, which the action bar title
        // confirms.
        categoryRows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.seeAllButton).performClick();
        ProductActivity products = next(categories, ProductActivity.class);
        assertEquals("Home & Kitchen", products.getSupportActionBar().getTitle());
        List<String> listed = texts(loaded(products, R.id.productsRecyclerView));
        assertTrue(listed.toString(), listed.containsAll(List.of("Coffee Maker", "Blender")));
        // An Electronics product must not leak into the Home & Kitchen list.
        assertFalse(listed.toString(), listed.contains("Wireless Earbuds"));
    }

    @Test
    public void buyNowDialogCountsAndPlaceOrderBuysWithEnoughBalance() throws JSONException {
        MainActivity main = signUpNewUser();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Credits $100 to the new user before shopping, enough for two units at $25.00.
        fund(uid, 100);
        CategoryActivity categories = openTab(main, R.id.nav_products, CategoryActivity.class);
        Dialog dialog = buyFirstProduct(categories);

        dialog.findViewById(R.id.btnIncrease).performClick();
        dialog.findViewById(R.id.btnIncrease).performClick();
        // The quantity starts at 1, so increase, increase, decrease gives 1+1+1-1 = 2.
        dialog.findViewById(R.id.btnDecrease).performClick();
        View form = dialog.getWindow().getDecorView();
        assertEquals("2", text(form, R.id.tvQuantity));
        // 2 × $25.00 = $50.00; the $3.00 profit implies $1.50 per unit.
        assertEquals("Total Price: $50.00", text(form, R.id.tvTotalPrice));
        assertEquals("Total Profit: $3.00", text(form, R.id.tvTotalProfit));

        View placeOrder = dialog.findViewById(R.id.btnPlaceOrder);
        placeOrder.performClick();
        // Taps again only if the button is still enabled; the single order and the $50.00 balance
        // below show that only one order was placed.
        if (placeOrder.isEnabled()) placeOrder.performClick(); // a second tap while the first order is out
        waitUntil("the order", () -> !dialog.isShowing());
        OrderActivity orders = next(categories, OrderActivity.class);
        List<String> rows = texts(loaded(orders, R.id.ordersRecyclerView));
        assertTrue(rows.toString(), rows.containsAll(List.of("Price: $25.00", "Quantity: 2", "Total Price: $50.00", "Profit: $3.00")));
        // The server wallet must drop from $100.00 to $50.00, which shows the order was charged
        // exactly once.
        assertEquals(50.0, api("get_wallet.php", new JSONObject().put("user_id", uid))
                .getJSONObject("data").getDouble("main_balance"), 0.001);
    }

    @Test
    public void shortBalanceIsRefusedWithTheAmountsAndNoOrderIsMade() {
        MainActivity main = signUpNewUser();
        OrderActivity orders = openTab(main, R.id.nav_order, OrderActivity.class);
        // The empty order list is confirmed before the purchase attempt, so the later check proves
        // the refusal added nothing.
        waitUntil("the empty list", () -> "No orders found".equals(text(orders.getWindow().getDecorView(), R.id.tvEmpty)));

        CategoryActivity categories = openTab(orders, R.id.nav_products, CategoryActivity.class);
        Dialog dialog = buyFirstProduct(categories);
        // The dialog already flags the balance as insufficient before anything is tapped.
        assertEquals("Your Balance: $0.00 ✗\nInsufficient balance", text(dialog.getWindow().getDecorView(), R.id.tvBalanceInfo));
        dialog.findViewById(R.id.btnPlaceOrder).performClick();
        waitUntil("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Order failed"));
        // Required is $25.00 because the quantity was left at 1.
        assertEquals("Order failed: Insufficient balance!\nAvailable: $0.00\nRequired: $25.00",
                ShadowToast.getTextOfLatestToast());
        // A refused order leaves the dialog open.
        assertTrue(dialog.isShowing());

        OrderActivity again = openTab(categories, R.id.nav_order, OrderActivity.class);
        waitUntil("the empty list", () -> "No orders found".equals(text(again.getWindow().getDecorView(), R.id.tvEmpty)));
    }

    /**
     * Clicks the given bottom-bar view on from and returns the activity it starts, failing if it
     * is not of type screen.
     */
    private static <T extends Activity> T openTab(Activity from, int tab, Class<T> screen) {
        from.findViewById(tab).performClick();
        return next(from, screen);
    }

    /** The list once its first rows are bound. */
    private static RecyclerView loaded(Activity screen, int list) {
        RecyclerView rows = screen.findViewById(list);
        // Waits for both adapter items and laid-out children, since callers read rows through
        // getChildAt and findViewHolderForAdapterPosition.
        waitUntil("the list", () -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        return rows;
    }

    /** Buy Now on the first category's first product, with the dialog's balance line loaded. */
    private static Dialog buyFirstProduct(CategoryActivity categories) {
        // The first category row holds its own productsRecyclerView, so the product is found
        // inside that row and not on the screen.
        RecyclerView firstCategory = loaded(categories, R.id.categoriesRecyclerView)
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.productsRecyclerView);
        firstCategory.getChildAt(0).findViewById(R.id.buyNow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View balanceInfo = dialog.findViewById(R.id.tvBalanceInfo);
        // The balance line appears only after the dialog's balance request returns, so callers can
        // read its text straight away.
        waitUntil("the balance", () -> balanceInfo.getVisibility() == View.VISIBLE);
        return dialog;
    }
}
