/*
 * Binds the item_transactions layout, a LinearLayout root holding six TextViews: an admin note, a
 * transection id and type, a date, a deposit amount and a status. A caller either inflates through
 * one of the inflate overloads or passes an existing view to bind. Both paths end in bind, which
 * finds each child by id and either returns a binding holding all six or throws, naming the first
 * missing id.
 */
package com.zallelia.co.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallelia.co.R;

public final class ItemTransactionsBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; the public view fields are views found by id beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adminNote;

  @NonNull
  public final TextView transectionId;

  @NonNull
  public final TextView transectionType;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDepositAmount;

  @NonNull
  public final TextView tvStatus;

  private ItemTransactionsBinding(@NonNull LinearLayout rootView, @NonNull TextView adminNote,
      @NonNull TextView transectionId, @NonNull TextView transectionType, @NonNull TextView tvDate,
      @NonNull TextView tvDepositAmount, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.adminNote = adminNote;
    this.transectionId = transectionId;
    this.transectionType = transectionType;
    this.tvDate = tvDate;
    this.tvDepositAmount = tvDepositAmount;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view is neither attached nor given layout parameters resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false because inflating with true would return the parent rather
    // than the layout root that bind must receive; attaching, when requested, happens afterwards
    // through addView.
    View root = inflater.inflate(R.layout.item_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransactionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup overwrites id before searching, so after a break id names the view that failed,
    // and later ids in the list are never checked.
    missingId: {
      id = R.id.admin_note;
      TextView adminNote = ViewBindings.findChildViewById(rootView, id);
      if (adminNote == null) {
        break missingId;
      }

      id = R.id.transection_id;
      TextView transectionId = ViewBindings.findChildViewById(rootView, id);
      if (transectionId == null) {
        break missingId;
      }

      id = R.id.transection_type;
      TextView transectionType = ViewBindings.findChildViewById(rootView, id);
      if (transectionType == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_deposit_amount;
      TextView tvDepositAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDepositAmount == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new ItemTransactionsBinding((LinearLayout) rootView, adminNote, transectionId,
          transectionType, tvDate, tvDepositAmount, tvStatus);
    }
    // getResourceName turns the numeric id into a readable name for the message, such as
    // package:id/tv_status when the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
