/*
 * Binds one permission list row to its seven child views with IDs, among them an icon, a
 * permission badge layout and its label, and three text views. inflate builds the row from
 * R.layout.fragment_app_permission_item and hands it to bind, which either returns a fully filled
 * binding or throws naming the first child it cannot find.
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

public final class FragmentAppPermissionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView applicationIcon;

  @NonNull
  public final LinearLayout applicationInformation;

  @NonNull
  public final LinearLayout layoutPermissionBadge;

  @NonNull
  public final TextView text01;

  @NonNull
  public final TextView text07;

  @NonNull
  public final TextView text08;

  @NonNull
  public final TextView txtPermissionLabel;

  private FragmentAppPermissionItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView applicationIcon, @NonNull LinearLayout applicationInformation,
      @NonNull LinearLayout layoutPermissionBadge, @NonNull TextView text01,
      @NonNull TextView text07, @NonNull TextView text08, @NonNull TextView txtPermissionLabel) {
    this.rootView = rootView;
    this.applicationIcon = applicationIcon;
    this.applicationInformation = applicationInformation;
    this.layoutPermissionBadge = layoutPermissionBadge;
    this.text01 = text01;
    this.text07 = text07;
    this.text08 = text08;
    this.txtPermissionLabel = txtPermissionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppPermissionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppPermissionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Nothing is attached at inflation time; the row is added to parent only when attachToParent
    // is true, which lets list adapters pass their container just for layout parameters.
    View root = inflater.inflate(R.layout.fragment_app_permission_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppPermissionItemBinding bind(@NonNull View rootView) {
    int id;
    // The seven lookups run in the order of the fields. Setting `id` before each one means the
    // break path knows which lookup failed without keeping a separate record.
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

      id = R.id.layoutPermissionBadge;
      LinearLayout layoutPermissionBadge = ViewBindings.findChildViewById(rootView, id);
      if (layoutPermissionBadge == null) {
        break missingId;
      }

      id = R.id.text01;
      TextView text01 = ViewBindings.findChildViewById(rootView, id);
      if (text01 == null) {
        break missingId;
      }

      id = R.id.text07;
      TextView text07 = ViewBindings.findChildViewById(rootView, id);
      if (text07 == null) {
        break missingId;
      }

      id = R.id.text08;
      TextView text08 = ViewBindings.findChildViewById(rootView, id);
      if (text08 == null) {
        break missingId;
      }

      id = R.id.txtPermissionLabel;
      TextView txtPermissionLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtPermissionLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws even though every child was
      // found.
      return new FragmentAppPermissionItemBinding((LinearLayout) rootView, applicationIcon,
          applicationInformation, layoutPermissionBadge, text01, text07, text08, txtPermissionLabel);
    }
    // The message shows the failed ID as a resource name, for example one ending in
    // ":id/layoutPermissionBadge", and covers only the first child found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
