/*
 * Binds the dialog_continue layout to typed fields. inflate builds the view tree from that layout
 * and hands its root to bind. bind looks up seven TextViews by ID and passes them, with the root,
 * to the private constructor. Callers then read the public fields to set product and total text,
 * and use getRoot to show the tree. The binding keeps no other state: every field is final and set
 * once, so a binding always refers to the one tree it was built from.
 */
package com.zallelia.co.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallelia.co.R;

public final class DialogContinueBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView dialogProductDetails;

  @NonNull
  public final TextView dialogProductId;

  @NonNull
  public final TextView dialogProductName;

  @NonNull
  public final TextView dialogProductPrice;

  @NonNull
  public final TextView dialogProductProfit;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvTotalProfit;

  /**
   * Private, so each instance comes from bind, which has already checked that none of the views is
   * null; that check is what lets every field carry NonNull.
   */
  private DialogContinueBinding(@NonNull ScrollView rootView, @NonNull TextView dialogProductDetails,
      @NonNull TextView dialogProductId, @NonNull TextView dialogProductName,
      @NonNull TextView dialogProductPrice, @NonNull TextView dialogProductProfit,
      @NonNull TextView tvTotalPrice, @NonNull TextView tvTotalProfit) {
    this.rootView = rootView;
    this.dialogProductDetails = dialogProductDetails;
    this.dialogProductId = dialogProductId;
    this.dialogProductName = dialogProductName;
    this.dialogProductPrice = dialogProductPrice;
    this.dialogProductProfit = dialogProductProfit;
    this.tvTotalPrice = tvTotalPrice;
    this.tvTotalProfit = tvTotalProfit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContinueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes get no layout params from a
    // container until some code adds the root to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContinueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so that the root's layout params are generated from it; attaching is
    // left to the next step, so the tree is added at most once. When attachToParent is true,
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_continue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContinueBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out and is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so after a break it holds the ID that failed. For
    // example, if dialogProductDetails and dialogProductId are found but dialogProductName is not,
    // the third break leaves id equal to R.id.dialogProductName, and the four later views are
    // never looked up.
    missingId: {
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
      // ClassCastException here instead of the missing-view error below.
      return new DialogContinueBinding((ScrollView) rootView, dialogProductDetails,
          dialogProductId, dialogProductName, dialogProductPrice, dialogProductProfit,
          tvTotalPrice, tvTotalProfit);
    }
    // getResourceName gives the full package:type/entry form of the failed ID, so the message
    // names the exact layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
