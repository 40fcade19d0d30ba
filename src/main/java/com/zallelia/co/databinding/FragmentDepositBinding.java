/*
 * Binds the fragment_deposit layout to seven typed views: two ImageButtons, a Button, two EditText
 * inputs and two TextViews. inflate builds the tree from that layout and hands the root to bind.
 * bind finds each view by ID and builds the binding only when all are present. Callers use getRoot
 * as the content and the public fields to read input and attach click handling. Nothing else is
 * stored.
 */
package com.zallelia.co.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallelia.co.R;

public final class FragmentDepositBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnCopy;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final ImageButton copyAdminbinance;

  /**
   * Holds the view, not its text. Reading the entered amount means calling getText on it at the
   * time of use, because the binding copies no values.
   */
  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etTransactionId;

  @NonNull
  public final TextView tvAdminbinanceId;

  @NonNull
  public final TextView tvDepositId;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private FragmentDepositBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnCopy,
      @NonNull Button btnSubmit, @NonNull ImageButton copyAdminbinance, @NonNull EditText etAmount,
      @NonNull EditText etTransactionId, @NonNull TextView tvAdminbinanceId,
      @NonNull TextView tvDepositId) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnSubmit = btnSubmit;
    this.copyAdminbinance = copyAdminbinance;
    this.etAmount = etAmount;
    this.etTransactionId = etTransactionId;
    this.tvAdminbinanceId = tvAdminbinanceId;
    this.tvDepositId = tvDepositId;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDepositBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not applied until some code
    // places it in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDepositBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the root's layout params; the manual addView below does the attaching.
    // Parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_deposit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDepositBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out and is reported by its resource name.
    int id;
    // Resource IDs here use underscores, for example R.id.btn_copy, while the fields are camel
    // case. The error names the underscore form: if the first three views are found but etAmount
    // is not, id is left at R.id.et_amount, and the message ends with that entry.
    missingId: {
      id = R.id.btn_copy;
      ImageButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.copy_adminbinance;
      ImageButton copyAdminbinance = ViewBindings.findChildViewById(rootView, id);
      if (copyAdminbinance == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.et_transaction_id;
      EditText etTransactionId = ViewBindings.findChildViewById(rootView, id);
      if (etTransactionId == null) {
        break missingId;
      }

      id = R.id.tv_adminbinance_id;
      TextView tvAdminbinanceId = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminbinanceId == null) {
        break missingId;
      }

      id = R.id.tv_deposit_id;
      TextView tvDepositId = ViewBindings.findChildViewById(rootView, id);
      if (tvDepositId == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type throws
      // ClassCastException here.
      return new FragmentDepositBinding((ScrollView) rootView, btnCopy, btnSubmit,
          copyAdminbinance, etAmount, etTransactionId, tvAdminbinanceId, tvDepositId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
