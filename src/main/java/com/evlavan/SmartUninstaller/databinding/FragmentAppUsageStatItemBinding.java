/*
 * Binds the fragment_app_usage_stat_item layout: inflate builds it, and bind finds the icon, a
 * check box and four text views by id, checking each in turn before wrapping them with the
 * LinearLayout root. The first absent id ends binding with a NullPointerException that names it;
 * otherwise all fields are non-null and set once.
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

public final class FragmentAppUsageStatItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView applicationIcon;

  @NonNull
  public final CheckBox check01;

  @NonNull
  public final TextView text01;

  @NonNull
  public final TextView text04;

  @NonNull
  public final TextView text05;

  @NonNull
  public final TextView text06;

  /**
   * Private; instances come only from bind, which passes the views in this exact order.
   */
  private FragmentAppUsageStatItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView applicationIcon, @NonNull CheckBox check01, @NonNull TextView text01,
      @NonNull TextView text04, @NonNull TextView text05, @NonNull TextView text06) {
    this.rootView = rootView;
    this.applicationIcon = applicationIcon;
    this.check01 = check01;
    this.text01 = text01;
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
  public static FragmentAppUsageStatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppUsageStatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned root is the layout's own LinearLayout. The
    // parent, when given, only shapes layout params and must be non-null if attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_app_usage_stat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppUsageStatItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.application_icon;
      ImageView applicationIcon = ViewBindings.findChildViewById(rootView, id);
      if (applicationIcon == null) {
        break missingId;
      }

      id = R.id.check01;
      // The generic lookup takes its type from the CheckBox variable, so a view with this id of a
      // different class throws ClassCastException here instead of breaking out.
      CheckBox check01 = ViewBindings.findChildViewById(rootView, id);
      if (check01 == null) {
        break missingId;
      }

      id = R.id.text01;
      TextView text01 = ViewBindings.findChildViewById(rootView, id);
      if (text01 == null) {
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

      // Requires a LinearLayout root.
      return new FragmentAppUsageStatItemBinding((LinearLayout) rootView, applicationIcon, check01,
          text01, text04, text05, text06);
    }
    // For example, a row without text05 stops after text04 is found, and the message ends in
    // :id/text05.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
