/*
 * Ties the views of the activity_backup_guide_dialog layout to four typed fields. bind looks up
 * three ids below the root and takes mainLayout from the root view itself, unlike the other
 * bindings here. The layout's outer view therefore serves as both rootView and mainLayout.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

public final class ActivityBackupGuideDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final LinearLayout linearFooter;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView textCancel;

  private ActivityBackupGuideDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull LinearLayout linearFooter,
      @NonNull LinearLayout mainLayout, @NonNull TextView textCancel) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.linearFooter = linearFooter;
    this.mainLayout = mainLayout;
    this.textCancel = textCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackupGuideDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackupGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so a null parent with attachToParent true fails
    // on addView.
    View root = inflater.inflate(R.layout.activity_backup_guide_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackupGuideDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Only three ids can be missing here: ad_view_container, linearFooter and textCancel. Each
    // failure leaves id at that value for the message below.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.linearFooter;
      LinearLayout linearFooter = ViewBindings.findChildViewById(rootView, id);
      if (linearFooter == null) {
        break missingId;
      }

      // There is no lookup for mainLayout: the root is cast to LinearLayout and used directly, so
      // mainLayout and getRoot() return the same object. If the root is not a LinearLayout, this
      // throws ClassCastException before textCancel is checked.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.textCancel;
      TextView textCancel = ViewBindings.findChildViewById(rootView, id);
      if (textCancel == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as mainLayout.
      return new ActivityBackupGuideDialogBinding((LinearLayout) rootView, adViewContainer,
          linearFooter, mainLayout, textCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
