/*
 * Binds one row of the app list to its eight child views with IDs: an icon, an information block,
 * a check box and five text views. inflate creates the row from R.layout.fragment_app_list_item
 * and passes it to bind. bind checks every child before anything is returned.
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

public final class FragmentAppListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView applicationIcon;

  @NonNull
  public final LinearLayout applicationInformation;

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

  private FragmentAppListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView applicationIcon, @NonNull LinearLayout applicationInformation,
      @NonNull CheckBox check01, @NonNull TextView text01, @NonNull TextView text02,
      @NonNull TextView text04, @NonNull TextView text05, @NonNull TextView text06) {
    this.rootView = rootView;
    this.applicationIcon = applicationIcon;
    this.applicationInformation = applicationInformation;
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
  public static FragmentAppListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated without attaching, so an adapter can pass its ListView as parent: the
    // row gets its layout parameters there, while the list itself decides when to add the row.
    View root = inflater.inflate(R.layout.fragment_app_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in `id` before searching, so a break on any null result leaves the
    // failing ID ready for the message below. The lookups run in field order, and the first miss
    // stops the search.
    missingId: {
      id = R.id.application_icon;
      ImageView applicationIcon = ViewBindings.findChildViewById(rootView, id);
      if (applicationIcon == null) {
        break missingId;
      }

      id = R.id.application_information;
      LinearLayout applicationInformation = ViewBindings.findChildViewById(rootView, id);
      if (applicationInformation == null) {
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

      // A row whose root view is not a LinearLayout fails at this cast rather than at a lookup.
      return new FragmentAppListItemBinding((LinearLayout) rootView, applicationIcon,
          applicationInformation, check01, text01, text02, text04, text05, text06);
    }
    // The thrown message carries the resource name of the first missing child, for instance one
    // ending in ":id/check01" if the row layout has no check box.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
