/*
 * Holds typed references to the views of the item_referances layout: a LinearLayout root plus nine
 * TextViews, namely four reflink titles, four plain titles and a section label. Either inflate
 * overload creates the layout and passes the root to bind, and bind can also be called directly on
 * a view inflated elsewhere. bind looks up each child by id and builds the binding only when all
 * nine are found. The fields are final and set once in the private constructor, so a binding never
 * switches to other views.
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

public final class ItemReferancesBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView reflinkTitle1;

  @NonNull
  public final TextView reflinkTitle2;

  @NonNull
  public final TextView reflinkTitle3;

  @NonNull
  public final TextView reflinkTitle4;

  @NonNull
  public final TextView reftitle1;

  @NonNull
  public final TextView reftitle2;

  @NonNull
  public final TextView reftitle3;

  @NonNull
  public final TextView reftitle4;

  @NonNull
  public final TextView reftvSection;

  private ItemReferancesBinding(@NonNull LinearLayout rootView, @NonNull TextView reflinkTitle1,
      @NonNull TextView reflinkTitle2, @NonNull TextView reflinkTitle3,
      @NonNull TextView reflinkTitle4, @NonNull TextView reftitle1, @NonNull TextView reftitle2,
      @NonNull TextView reftitle3, @NonNull TextView reftitle4, @NonNull TextView reftvSection) {
    this.rootView = rootView;
    this.reflinkTitle1 = reflinkTitle1;
    this.reflinkTitle2 = reflinkTitle2;
    this.reflinkTitle3 = reflinkTitle3;
    this.reflinkTitle4 = reflinkTitle4;
    this.reftitle1 = reftitle1;
    this.reftitle2 = reftitle2;
    this.reftitle3 = reftitle3;
    this.reftitle4 = reftitle4;
    this.reftvSection = reftvSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReferancesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout parameters are not resolved against any container
    // and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReferancesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and then adds the view by hand, so the parent only
    // supplies layout parameters; when attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.item_referances, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReferancesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup overwrites id before searching, so breaking out of this block leaves id set to
    // the first view not found, and the remaining lookups are skipped.
    missingId: {
      id = R.id.reflink_title1;
      TextView reflinkTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (reflinkTitle1 == null) {
        break missingId;
      }

      id = R.id.reflink_title2;
      TextView reflinkTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (reflinkTitle2 == null) {
        break missingId;
      }

      id = R.id.reflink_title3;
      TextView reflinkTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (reflinkTitle3 == null) {
        break missingId;
      }

      id = R.id.reflink_title4;
      TextView reflinkTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (reflinkTitle4 == null) {
        break missingId;
      }

      id = R.id.reftitle1;
      TextView reftitle1 = ViewBindings.findChildViewById(rootView, id);
      if (reftitle1 == null) {
        break missingId;
      }

      id = R.id.reftitle2;
      TextView reftitle2 = ViewBindings.findChildViewById(rootView, id);
      if (reftitle2 == null) {
        break missingId;
      }

      id = R.id.reftitle3;
      TextView reftitle3 = ViewBindings.findChildViewById(rootView, id);
      if (reftitle3 == null) {
        break missingId;
      }

      id = R.id.reftitle4;
      TextView reftitle4 = ViewBindings.findChildViewById(rootView, id);
      if (reftitle4 == null) {
        break missingId;
      }

      id = R.id.reftv_section;
      TextView reftvSection = ViewBindings.findChildViewById(rootView, id);
      if (reftvSection == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with ClassCastException, even after every lookup succeeded.
      return new ItemReferancesBinding((LinearLayout) rootView, reflinkTitle1, reflinkTitle2,
          reflinkTitle3, reflinkTitle4, reftitle1, reftitle2, reftitle3, reftitle4, reftvSection);
    }
    // For example, if reflink_title3 is absent, the first two lookups succeed and id stays
    // R.id.reflink_title3, so the message ends with its full resource name, such as
    // package:id/reflink_title3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
