/*
 * Maps the fragment_app_to_sdcard layout to typed, non-null view references. Either inflate
 * overload builds the view tree and hands its root to bind. bind looks up thirteen required
 * children by id in a fixed order, then passes them to the private constructor together with the
 * root cast to LinearLayout. The resulting object only holds these references; it keeps no other
 * state, and its fields never change after construction. A missing child stops binding with an
 * exception that names the first absent id.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

public final class FragmentAppToSdcardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final Button buttonPhone;

  @NonNull
  public final Button buttonSdcard;

  @NonNull
  public final LinearLayout linearLayoutDash;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ProgressBar progressBarStorageExter;

  @NonNull
  public final ProgressBar progressBarStorageInter;

  @NonNull
  public final ProgressBar progressBarTask;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView textValueStorageExter;

  @NonNull
  public final TextView textValueStorageInter;

  @NonNull
  public final TextView textValueTask;

  /**
   * Private, so bind is the only way to create an instance; bind has already checked every
   * argument for null.
   */
  private FragmentAppToSdcardBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull Button buttonPhone,
      @NonNull Button buttonSdcard, @NonNull LinearLayout linearLayoutDash, @NonNull ListView list,
      @NonNull LinearLayout mainLayout, @NonNull ProgressBar progressBarStorageExter,
      @NonNull ProgressBar progressBarStorageInter, @NonNull ProgressBar progressBarTask,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull TextView textValueStorageExter,
      @NonNull TextView textValueStorageInter, @NonNull TextView textValueTask) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.buttonPhone = buttonPhone;
    this.buttonSdcard = buttonSdcard;
    this.linearLayoutDash = linearLayoutDash;
    this.list = list;
    this.mainLayout = mainLayout;
    this.progressBarStorageExter = progressBarStorageExter;
    this.progressBarStorageInter = progressBarStorageInter;
    this.progressBarTask = progressBarTask;
    this.swipeLayout = swipeLayout;
    this.textValueStorageExter = textValueStorageExter;
    this.textValueStorageInter = textValueStorageInter;
    this.textValueTask = textValueTask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppToSdcardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for, so layout
    // attributes on the root are not turned into params until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppToSdcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always left false here and done by addView below, so the parent is used only
    // to generate layout params during inflation.
    View root = inflater.inflate(R.layout.fragment_app_to_sdcard, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; the one-argument overload
      // avoids this by passing false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppToSdcardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.buttonPhone;
      Button buttonPhone = ViewBindings.findChildViewById(rootView, id);
      if (buttonPhone == null) {
        break missingId;
      }

      id = R.id.buttonSdcard;
      Button buttonSdcard = ViewBindings.findChildViewById(rootView, id);
      if (buttonSdcard == null) {
        break missingId;
      }

      id = R.id.linearLayoutDash;
      LinearLayout linearLayoutDash = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDash == null) {
        break missingId;
      }

      // Uses the platform list id, not an app id, so a missing ListView is reported as
      // android:id/list.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.progressBarStorageExter;
      ProgressBar progressBarStorageExter = ViewBindings.findChildViewById(rootView, id);
      if (progressBarStorageExter == null) {
        break missingId;
      }

      id = R.id.progressBarStorageInter;
      ProgressBar progressBarStorageInter = ViewBindings.findChildViewById(rootView, id);
      if (progressBarStorageInter == null) {
        break missingId;
      }

      id = R.id.progressBarTask;
      ProgressBar progressBarTask = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTask == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.textValueStorageExter;
      TextView textValueStorageExter = ViewBindings.findChildViewById(rootView, id);
      if (textValueStorageExter == null) {
        break missingId;
      }

      id = R.id.textValueStorageInter;
      TextView textValueStorageInter = ViewBindings.findChildViewById(rootView, id);
      if (textValueStorageInter == null) {
        break missingId;
      }

      id = R.id.textValueTask;
      TextView textValueTask = ViewBindings.findChildViewById(rootView, id);
      if (textValueTask == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // ClassCastException rather than the missing-view error.
      return new FragmentAppToSdcardBinding((LinearLayout) rootView, adViewContainer, buttonPhone,
          buttonSdcard, linearLayoutDash, list, mainLayout, progressBarStorageExter,
          progressBarStorageInter, progressBarTask, swipeLayout, textValueStorageExter,
          textValueStorageInter, textValueTask);
    }
    // Only reached after a break. getResourceName gives the package:type/entry form, so a missing
    // swipe layout yields a message ending in :id/swipe_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
