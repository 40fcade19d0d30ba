/*
 * Binds the layout_bottom_navigation layout, whose LinearLayout root is itself the
 * bottomNavigation bar. For each of four entries (home, order, products and wallet) it exposes a
 * nav LinearLayout, an ImageView and a TextView. Both inflate overloads funnel into bind, which
 * casts the root, resolves the twelve child views by id and builds the binding only when all are
 * found. rootView and bottomNavigation end up as the same LinearLayout, so either can stand for
 * the whole bar.
 */
package com.zallelia.co.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallelia.co.R;

public final class LayoutBottomNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; it is taken from the root by a cast rather than looked up by id, so
   * it never triggers the missing-id exception.
   */
  @NonNull
  public final LinearLayout bottomNavigation;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivOrder;

  @NonNull
  public final ImageView ivProducts;

  @NonNull
  public final ImageView ivWallet;

  @NonNull
  public final LinearLayout navHome;

  @NonNull
  public final LinearLayout navOrder;

  @NonNull
  public final LinearLayout navProducts;

  @NonNull
  public final LinearLayout navWallet;

  @NonNull
  public final TextView tvHome;

  @NonNull
  public final TextView tvOrder;

  @NonNull
  public final TextView tvProducts;

  @NonNull
  public final TextView tvWallet;

  private LayoutBottomNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomNavigation, @NonNull ImageView ivHome,
      @NonNull ImageView ivOrder, @NonNull ImageView ivProducts, @NonNull ImageView ivWallet,
      @NonNull LinearLayout navHome, @NonNull LinearLayout navOrder,
      @NonNull LinearLayout navProducts, @NonNull LinearLayout navWallet,
      @NonNull TextView tvHome, @NonNull TextView tvOrder, @NonNull TextView tvProducts,
      @NonNull TextView tvWallet) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.ivHome = ivHome;
    this.ivOrder = ivOrder;
    this.ivProducts = ivProducts;
    this.ivWallet = ivWallet;
    this.navHome = navHome;
    this.navOrder = navOrder;
    this.navProducts = navProducts;
    this.navWallet = navWallet;
    this.tvHome = tvHome;
    this.tvOrder = tvOrder;
    this.tvProducts = tvProducts;
    this.tvWallet = tvWallet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, which leaves the bar detached for the caller
    // to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false because inflating with true would return the parent, which
    // bind would then treat as the bar's root; attaching is done by addView instead, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_bottom_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind casts rootView to LinearLayout before any lookup, so a root of another type fails at once
   * with ClassCastException, while a missing child is reported by a NullPointerException naming
   * its id.
   */
  @NonNull
  public static LayoutBottomNavigationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    LinearLayout bottomNavigation = (LinearLayout) rootView;

    int id;
    // id tracks the lookup in progress, and the lookups run in constructor-argument order,
    // stopping at the first missing view; for example, a missing nav_home leaves id as
    // R.id.nav_home after the four image views were already found.
    missingId: {
      id = R.id.iv_home;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.iv_order;
      ImageView ivOrder = ViewBindings.findChildViewById(rootView, id);
      if (ivOrder == null) {
        break missingId;
      }

      id = R.id.iv_products;
      ImageView ivProducts = ViewBindings.findChildViewById(rootView, id);
      if (ivProducts == null) {
        break missingId;
      }

      id = R.id.iv_wallet;
      ImageView ivWallet = ViewBindings.findChildViewById(rootView, id);
      if (ivWallet == null) {
        break missingId;
      }

      id = R.id.nav_home;
      LinearLayout navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.nav_order;
      LinearLayout navOrder = ViewBindings.findChildViewById(rootView, id);
      if (navOrder == null) {
        break missingId;
      }

      id = R.id.nav_products;
      LinearLayout navProducts = ViewBindings.findChildViewById(rootView, id);
      if (navProducts == null) {
        break missingId;
      }

      id = R.id.nav_wallet;
      LinearLayout navWallet = ViewBindings.findChildViewById(rootView, id);
      if (navWallet == null) {
        break missingId;
      }

      id = R.id.tv_home;
      TextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tv_order;
      TextView tvOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvOrder == null) {
        break missingId;
      }

      id = R.id.tv_products;
      TextView tvProducts = ViewBindings.findChildViewById(rootView, id);
      if (tvProducts == null) {
        break missingId;
      }

      id = R.id.tv_wallet;
      TextView tvWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvWallet == null) {
        break missingId;
      }

      // This cast repeats the earlier one on the same object, so it cannot fail at this point.
      return new LayoutBottomNavigationBinding((LinearLayout) rootView, bottomNavigation, ivHome,
          ivOrder, ivProducts, ivWallet, navHome, navOrder, navProducts, navWallet, tvHome, tvOrder,
          tvProducts, tvWallet);
    }
    // Reached only through a break, so id is always one of the twelve child ids and never the
    // root's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
