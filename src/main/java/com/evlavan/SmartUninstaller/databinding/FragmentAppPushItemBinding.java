/*
 * Binds the fragment_app_push_item layout, a LinearLayout root holding one LinearLayout, one
 * ImageView and three TextViews, to typed references. inflate builds the tree and passes it to
 * bind. bind looks up all five children before constructing the binding, so a caller gets either a
 * full set of non-null references or an exception naming the first missing id.
 */
package com.evlavan.SmartUninstaller.databinding;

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

import com.evlavan.SmartUninstaller.R;

public final class FragmentAppPushItemBinding implements ViewBinding {
  /**
   * Obtained by casting the view given to bind, so bind fails if that view is not a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout applicationInformation;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView txtAvgPush;

  @NonNull
  public final TextView txtLabel;

  @NonNull
  public final TextView txtTotalPush;

  /**
   * Reachable only from bind, after all five lookups have passed their null checks.
   */
  private FragmentAppPushItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout applicationInformation, @NonNull ImageView imgIcon,
      @NonNull TextView txtAvgPush, @NonNull TextView txtLabel, @NonNull TextView txtTotalPush) {
    this.rootView = rootView;
    this.applicationInformation = applicationInformation;
    this.imgIcon = imgIcon;
    this.txtAvgPush = txtAvgPush;
    this.txtLabel = txtLabel;
    this.txtTotalPush = txtTotalPush;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppPushItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root's layout params from the XML go unused.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppPushItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the result is the item root itself. The optional parent
    // only supplies layout params. If attachToParent is true, parent must be non-null for the
    // addView call.
    View root = inflater.inflate(R.layout.fragment_app_push_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppPushItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in this order and stop at the first failure, with id left on that view. If both
    // imgIcon and txtLabel are missing, only imgIcon appears in the error.
    missingId: {
      id = R.id.application_information;
      LinearLayout applicationInformation = ViewBindings.findChildViewById(rootView, id);
      if (applicationInformation == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.txtAvgPush;
      TextView txtAvgPush = ViewBindings.findChildViewById(rootView, id);
      if (txtAvgPush == null) {
        break missingId;
      }

      id = R.id.txtLabel;
      TextView txtLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtLabel == null) {
        break missingId;
      }

      id = R.id.txtTotalPush;
      TextView txtTotalPush = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalPush == null) {
        break missingId;
      }

      // Reached only when all five views were found.
      return new FragmentAppPushItemBinding((LinearLayout) rootView, applicationInformation,
          imgIcon, txtAvgPush, txtLabel, txtTotalPush);
    }
    // The thrown message carries the resource name of the one id that failed, not the whole set of
    // missing ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
