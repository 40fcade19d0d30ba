/*
 * Binds the fragment_refer_earn layout to ten typed views under a ScrollView root: five TextViews,
 * an EditText, a RecyclerView, a RelativeLayout, an ImageButton and an ImageView. inflate builds
 * the tree and passes its root to bind, which looks up each view by ID in turn and stops at the
 * first one missing. Only when all ten are found does it build the binding. Callers then use
 * getRoot and the public final fields, and nothing else is stored.
 */
package com.zallelia.co.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallelia.co.R;

public final class FragmentReferEarnBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton copyReferralButton;

  @NonNull
  public final TextView depositReferreduser;

  @NonNull
  public final RecyclerView itemReffermessage;

  /**
   * Held as its own field, so code can change this container as one view, for example its
   * visibility, without going through its children.
   */
  @NonNull
  public final RelativeLayout referInputLayout;

  @NonNull
  public final ImageView refercodeSubmit;

  @NonNull
  public final TextView referralCode;

  /**
   * An EditText held as a view; its current text must be read from it when needed, since the
   * binding stores no values.
   */
  @NonNull
  public final EditText refferedBy;

  @NonNull
  public final TextView refferedByTextview;

  @NonNull
  public final TextView refferedCode;

  @NonNull
  public final TextView totalReferred;

  /**
   * Private; bind is the only caller and has null-checked all ten views first, which backs the
   * NonNull fields.
   */
  private FragmentReferEarnBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton copyReferralButton, @NonNull TextView depositReferreduser,
      @NonNull RecyclerView itemReffermessage, @NonNull RelativeLayout referInputLayout,
      @NonNull ImageView refercodeSubmit, @NonNull TextView referralCode,
      @NonNull EditText refferedBy, @NonNull TextView refferedByTextview,
      @NonNull TextView refferedCode, @NonNull TextView totalReferred) {
    this.rootView = rootView;
    this.copyReferralButton = copyReferralButton;
    this.depositReferreduser = depositReferreduser;
    this.itemReffermessage = itemReffermessage;
    this.referInputLayout = referInputLayout;
    this.refercodeSubmit = refercodeSubmit;
    this.referralCode = referralCode;
    this.refferedBy = refferedBy;
    this.refferedByTextview = refferedByTextview;
    this.refferedCode = refferedCode;
    this.totalReferred = totalReferred;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReferEarnBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's layout_ attributes are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReferEarnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, only supplies the root's layout params; attaching happens on the next
    // line, so the tree is added once at most. Parent must be non-null if attachToParent is true,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_refer_earn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReferEarnBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out and is reported by its resource name.
    int id;
    // Resource IDs use underscores while the fields are camel case. If the first six views are
    // found but the EditText is not, the break leaves id at R.id.reffered_by, the message ends
    // with that entry name, and the last three views are never looked up.
    missingId: {
      id = R.id.copyReferralButton;
      ImageButton copyReferralButton = ViewBindings.findChildViewById(rootView, id);
      if (copyReferralButton == null) {
        break missingId;
      }

      id = R.id.deposit_referreduser;
      TextView depositReferreduser = ViewBindings.findChildViewById(rootView, id);
      if (depositReferreduser == null) {
        break missingId;
      }

      id = R.id.item_reffermessage;
      RecyclerView itemReffermessage = ViewBindings.findChildViewById(rootView, id);
      if (itemReffermessage == null) {
        break missingId;
      }

      id = R.id.refer_input_layout;
      // The generic lookup is cast to RelativeLayout at this assignment, so a view of another type
      // under this ID throws ClassCastException instead of reaching the missing-view error.
      RelativeLayout referInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (referInputLayout == null) {
        break missingId;
      }

      id = R.id.refercode_submit;
      ImageView refercodeSubmit = ViewBindings.findChildViewById(rootView, id);
      if (refercodeSubmit == null) {
        break missingId;
      }

      id = R.id.referral_code;
      TextView referralCode = ViewBindings.findChildViewById(rootView, id);
      if (referralCode == null) {
        break missingId;
      }

      id = R.id.reffered_by;
      EditText refferedBy = ViewBindings.findChildViewById(rootView, id);
      if (refferedBy == null) {
        break missingId;
      }

      id = R.id.reffered_by_textview;
      TextView refferedByTextview = ViewBindings.findChildViewById(rootView, id);
      if (refferedByTextview == null) {
        break missingId;
      }

      id = R.id.reffered_code;
      TextView refferedCode = ViewBindings.findChildViewById(rootView, id);
      if (refferedCode == null) {
        break missingId;
      }

      id = R.id.total_referred;
      TextView totalReferred = ViewBindings.findChildViewById(rootView, id);
      if (totalReferred == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type throws
      // ClassCastException here.
      return new FragmentReferEarnBinding((ScrollView) rootView, copyReferralButton,
          depositReferreduser, itemReffermessage, referInputLayout, refercodeSubmit, referralCode,
          refferedBy, refferedByTextview, refferedCode, totalReferred);
    }
    // getResourceName turns the failed int ID into its package:type/entry name, so the thrown
    // message points at the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
