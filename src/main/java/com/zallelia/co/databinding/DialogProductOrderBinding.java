/*
 * Binds the dialog_product_order layout to thirteen typed views: product text and image, two
 * ImageView quantity controls, a quantity label, total and balance text, and an order control.
 * inflate builds the tree from that layout and passes the root to bind. bind finds each view by ID
 * in a fixed order and, only if all are present, wraps them with the ScrollView root in a binding.
 * Callers read the public final fields to attach listeners and set text, and use getRoot to show
 * the dialog. The binding keeps no other state.
 */
package com.zallelia.co.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallelia.co.R;

public final class DialogProductOrderBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnDecrease;

  @NonNull
  public final ImageView btnIncrease;

  /**
   * A TextView, not a Button; a click listener can still be set on it through the View API.
   */
  @NonNull
  public final TextView btnPlaceOrder;

  @NonNull
  public final TextView dialogProductDetails;

  @NonNull
  public final TextView dialogProductId;

  @NonNull
  public final ImageView dialogProductImage;

  @NonNull
  public final TextView dialogProductName;

  @NonNull
  public final TextView dialogProductPrice;

  @NonNull
  public final TextView dialogProductProfit;

  @NonNull
  public final TextView tvBalanceInfo;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvTotalProfit;

  /**
   * Private, so every argument has already been null-checked by bind. That check is what lets the
   * fields carry NonNull.
   */
  private DialogProductOrderBinding(@NonNull ScrollView rootView, @NonNull ImageView btnDecrease,
      @NonNull ImageView btnIncrease, @NonNull TextView btnPlaceOrder,
      @NonNull TextView dialogProductDetails, @NonNull TextView dialogProductId,
      @NonNull ImageView dialogProductImage, @NonNull TextView dialogProductName,
      @NonNull TextView dialogProductPrice, @NonNull TextView dialogProductProfit,
      @NonNull TextView tvBalanceInfo, @NonNull TextView tvQuantity,
      @NonNull TextView tvTotalPrice, @NonNull TextView tvTotalProfit) {
    this.rootView = rootView;
    this.btnDecrease = btnDecrease;
    this.btnIncrease = btnIncrease;
    this.btnPlaceOrder = btnPlaceOrder;
    this.dialogProductDetails = dialogProductDetails;
    this.dialogProductId = dialogProductId;
    this.dialogProductImage = dialogProductImage;
    this.dialogProductName = dialogProductName;
    this.dialogProductPrice = dialogProductPrice;
    this.dialogProductProfit = dialogProductProfit;
    this.tvBalanceInfo = tvBalanceInfo;
    this.tvQuantity = tvQuantity;
    this.tvTotalPrice = tvTotalPrice;
    this.tvTotalProfit = tvTotalProfit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProductOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root's layout_
    // attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProductOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to build the root's layout params; attaching happens on the next line,
    // so the tree is never added twice. When attachToParent is true, parent must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_product_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProductOrderBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out and is reported by its resource name.
    int id;
    // Lookups run in the listed order, and id is set before each one. If the first nine views are
    // found but tvBalanceInfo is not, the tenth break leaves id equal to R.id.tvBalanceInfo, and
    // the last three views are never looked up.
    missingId: {
      id = R.id.btnDecrease;
      ImageView btnDecrease = ViewBindings.findChildViewById(rootView, id);
      if (btnDecrease == null) {
        break missingId;
      }

      id = R.id.btnIncrease;
      ImageView btnIncrease = ViewBindings.findChildViewById(rootView, id);
      if (btnIncrease == null) {
        break missingId;
      }

      id = R.id.btnPlaceOrder;
      TextView btnPlaceOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaceOrder == null) {
        break missingId;
      }

      id = R.id.dialogProductDetails;
      TextView dialogProductDetails = ViewBindings.findChildViewById(rootView, id);
      if (dialogProductDetails == null) {
        break missingId;
      }

      id = R.id.dialogProductId;
      TextView dialogProductId = ViewBindings.findChildViewById(rootView, id);
      if (dialogProductId == null) {
        break missingId;
      }

      id = R.id.dialogProductImage;
      // The lookup's generic return is cast to ImageView at this assignment. If the view with this
      // ID is another type, a ClassCastException is thrown rather than a break to the missing-view
      // error.
      ImageView dialogProductImage = ViewBindings.findChildViewById(rootView, id);
      if (dialogProductImage == null) {
        break missingId;
      }

      id = R.id.dialogProductName;
      TextView dialogProductName = ViewBindings.findChildViewById(rootView, id);
      if (dialogProductName == null) {
        break missingId;
      }

      id = R.id.dialogProductPrice;
      TextView dialogProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (dialogProductPrice == null) {
        break missingId;
      }

      id = R.id.dialogProductProfit;
      TextView dialogProductProfit = ViewBindings.findChildViewById(rootView, id);
      if (dialogProductProfit == null) {
        break missingId;
      }

      id = R.id.tvBalanceInfo;
      TextView tvBalanceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceInfo == null) {
        break missingId;
      }

      id = R.id.tvQuantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tvTotalPrice;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.tvTotalProfit;
      TextView tvTotalProfit = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalProfit == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type throws
      // ClassCastException here.
      return new DialogProductOrderBinding((ScrollView) rootView, btnDecrease, btnIncrease,
          btnPlaceOrder, dialogProductDetails, dialogProductId, dialogProductImage,
          dialogProductName, dialogProductPrice, dialogProductProfit, tvBalanceInfo, tvQuantity,
          tvTotalPrice, tvTotalProfit);
    }
    // The message carries the full package:type/entry name of the first missing ID, which points
    // straight at the layout entry to restore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
