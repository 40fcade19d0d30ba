/*
 * Wires a four-tab bottom bar that several screens share. setupBottomNavigation first recolours
 * the tabs so only the tab matching the caller's screen name uses nav_selected, then gives each
 * tab a click handler. The screen name is a plain string compared against fixed literals, so
 * callers must pass exactly the names used here. A tap on a tab other than the current one starts
 * that screen and then finishes the current Activity, so switching tabs replaces the screen
 * instead of stacking it.
 */
package com.zallelia.co;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomNavHelper {

    public static void setupBottomNavigation(View bottomNavigationView, String currentActivity) {
        // The early return leaves the view untouched when the caller's layout has no bar;
        // CategoryActivity also checks for null before calling.
        if (bottomNavigationView == null) return;

        LinearLayout navHome = bottomNavigationView.findViewById(R.id.nav_home);
        LinearLayout navProducts = bottomNavigationView.findViewById(R.id.nav_products);
        LinearLayout navOrder = bottomNavigationView.findViewById(R.id.nav_order);
        LinearLayout navWallet = bottomNavigationView.findViewById(R.id.nav_wallet);

        // Set initial selected state
        setSelectedItem(bottomNavigationView, currentActivity);

        // Set click listeners
        navHome.setOnClickListener(v -> {
            // Each lambda captures currentActivity, so tapping the tab for the screen already
            // shown does nothing instead of restarting that screen and finishing it.
            if (!currentActivity.equals("MainActivity")) {
                navigateToActivity(bottomNavigationView, MainActivity.class);
            }
        });

        navProducts.setOnClickListener(v -> {
            // The products tab stands for two screens: from CategoryActivity or ProductActivity a
            // tap does nothing, and from any other screen it opens CategoryActivity.
            if (!currentActivity.equals("CategoryActivity") && !currentActivity.equals("ProductActivity")) {
                navigateToActivity(bottomNavigationView, CategoryActivity.class);
            }
        });

        navOrder.setOnClickListener(v -> {
            if (!currentActivity.equals("OrderActivity")) {
                navigateToActivity(bottomNavigationView, OrderActivity.class);
            }
        });

        navWallet.setOnClickListener(v -> {
            if (!currentActivity.equals("WalletActivity")) {
                navigateToActivity(bottomNavigationView, WalletActivity.class);
            }
        });
    }

    /**
     * A name that matches no case still gets the reset, so every tab then stays in the unselected
     * colour.
     */
    private static void setSelectedItem(View bottomNavigationView, String currentActivity) {
        // Reset all items to unselected
        resetAllItems(bottomNavigationView);

        // Set current activity item as selected
        switch (currentActivity) {
            case "MainActivity":
                setItemSelected(bottomNavigationView, R.id.nav_home, R.id.iv_home, R.id.tv_home);
                break;
            case "CategoryActivity":
            case "ProductActivity":
                setItemSelected(bottomNavigationView, R.id.nav_products, R.id.iv_products, R.id.tv_products);
                break;
            case "OrderActivity":
                setItemSelected(bottomNavigationView, R.id.nav_order, R.id.iv_order, R.id.tv_order);
                break;
            case "WalletActivity":
                setItemSelected(bottomNavigationView, R.id.nav_wallet, R.id.iv_wallet, R.id.tv_wallet);
                break;
        }
    }

    /**
     * Icon and text ids are paired by index, so both arrays must keep the same tab order; with i =
     * 2, both point at the order tab.
     */
    private static void resetAllItems(View bottomNavigationView) {
        int[] iconIds = {R.id.iv_home, R.id.iv_products, R.id.iv_order, R.id.iv_wallet};
        int[] textIds = {R.id.tv_home, R.id.tv_products, R.id.tv_order, R.id.tv_wallet};

        for (int i = 0; i < iconIds.length; i++) {
            setItemUnselected(bottomNavigationView, iconIds[i], textIds[i]);
        }
    }

    /**
     * Only the icon tint and label colour change, and a view that is not found is skipped, so a
     * layout missing one of them does not fail.
     */
    private static void setItemSelected(View bottomNavigationView, int layoutId, int iconId, int textId) {
        ImageView icon = bottomNavigationView.findViewById(iconId);
        TextView text = bottomNavigationView.findViewById(textId);

        if (icon != null) {
            icon.setColorFilter(bottomNavigationView.getContext().getResources().getColor(R.color.nav_selected));
        }
        if (text != null) {
            text.setTextColor(bottomNavigationView.getContext().getResources().getColor(R.color.nav_selected));
        }
    }

    /**
     * This is the mirror of setItemSelected: the same lookups are used, but the colour is
     * nav_unselected.
     */
    private static void setItemUnselected(View bottomNavigationView, int iconId, int textId) {
        ImageView icon = bottomNavigationView.findViewById(iconId);
        TextView text = bottomNavigationView.findViewById(textId);

        if (icon != null) {
            icon.setColorFilter(bottomNavigationView.getContext().getResources().getColor(R.color.nav_unselected));
        }
        if (text != null) {
            text.setTextColor(bottomNavigationView.getContext().getResources().getColor(R.color.nav_unselected));
        }
    }

    /**
     * The target screen is started before the current one is finished, and finish is called only
     * when the view's context is itself an Activity.
     */
    private static void navigateToActivity(View bottomNavigationView, Class<?> activityClass) {
        Intent intent = new Intent(bottomNavigationView.getContext(), activityClass);
        bottomNavigationView.getContext().startActivity(intent);

        // Finish the current activity
        if (bottomNavigationView.getContext() instanceof Activity) {
            ((Activity) bottomNavigationView.getContext()).finish();
        }
    }
}
