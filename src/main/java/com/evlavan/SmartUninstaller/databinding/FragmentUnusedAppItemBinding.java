/*
 * Gives typed access to one row of the unused apps list: an icon, a check box and five text views
 * under a LinearLayout root. Either inflate method, or a caller holding an inflated row, ends in
 * bind, which finds the seven child views by id and throws, naming the first missing one, if any
 * lookup fails.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

public final class FragmentUnusedAppItemBinding implements ViewBinding {
  /**
   * Row root, which bind casts to LinearLayout; any other root type fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView applicationIcon;

  @NonNull
  public final CheckBox check01;

  @NonNull
  public final TextView text01;

  @NonNull
  public final TextView text02;

  @NonNull
  public final TextView text04;

  @NonNull
  public final TextView text05;

  @NonNull
  public final TextView text06;

  /**
   * Private, so every instance comes from bind with all seven views already found.
   */
  private FragmentUnusedAppItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView applicationIcon, @NonNull CheckBox check01, @NonNull TextView text01,
      @NonNull TextView text02, @NonNull TextView text04, @NonNull TextView text05,
      @NonNull TextView text06) {
    this.rootView = rootView;
    this.applicationIcon = applicationIcon;
    this.check01 = check01;
    this.text01 = text01;
    this.text02 = text02;
    this.text04 = text04;
    this.text05 = text05;
    this.text06 = text06;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnusedAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnusedAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent for layout params only. Attaching is left to the next step, so the return
    // value is the row root, not the parent.
    View root = inflater.inflate(R.layout.fragment_unused_app_item, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnusedAppItemBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // Lookups run in a fixed order with id updated before each one. For example, a row missing
    // check01 fails there, before the text views are tried.
    missingId: {
      id = R.id.application_icon;
      ImageView applicationIcon = ViewBindings.findChildViewById(rootView, id);
      if (applicationIcon == null) {
        break missingId;
      }

      id = R.id.check01;
      CheckBox check01 = ViewBindings.findChildViewById(rootView, id);
      if (check01 == null) {
        break missingId;
      }

      id = R.id.text01;
      TextView text01 = ViewBindings.findChildViewById(rootView, id);
      if (text01 == null) {
        break missingId;
      }

      id = R.id.text02;
      TextView text02 = ViewBindings.findChildViewById(rootView, id);
      if (text02 == null) {
        break missingId;
      }

      id = R.id.text04;
      TextView text04 = ViewBindings.findChildViewById(rootView, id);
      if (text04 == null) {
        break missingId;
      }

      id = R.id.text05;
      TextView text05 = ViewBindings.findChildViewById(rootView, id);
      if (text05 == null) {
        break missingId;
      }

      id = R.id.text06;
      TextView text06 = ViewBindings.findChildViewById(rootView, id);
      if (text06 == null) {
        break missingId;
      }

      // Only reached once all seven lookups succeed.
      return new FragmentUnusedAppItemBinding((LinearLayout) rootView, applicationIcon, check01,
          text01, text02, text04, text05, text06);
    }
    // Names the missing view by its resource name rather than its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
