/*
 * Gives typed access to the views of the unused apps screen: a list inside a swipe-to-refresh
 * container, a progress bar, a title and a value text, an ad container, a footer and six buttons.
 * An existing root goes straight to bind, and inflated roots reach bind through either inflate
 * method. bind looks up each required view by id and builds the binding only if every one is
 * present. It holds final references taken at bind time and exposes the root through getRoot.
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

public final class FragmentUnusedAppBinding implements ViewBinding {
  /**
   * Top of the tree. bind casts to LinearLayout, so a differently rooted layout fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final LinearLayout appFooter;

  @NonNull
  public final Button buttonAll;

  @NonNull
  public final Button buttonBackup;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final Button buttonSystem;

  @NonNull
  public final Button buttonUser;

  @NonNull
  public final LinearLayout linearLayoutDash;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ProgressBar progressBarApp;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView textPageTitle;

  @NonNull
  public final TextView textValueApp;

  /**
   * Performs no checks; the private access leaves bind as the only caller, and bind has already
   * found every view.
   */
  private FragmentUnusedAppBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull LinearLayout appFooter,
      @NonNull Button buttonAll, @NonNull Button buttonBackup, @NonNull Button buttonCancel,
      @NonNull Button buttonDelete, @NonNull Button buttonSystem, @NonNull Button buttonUser,
      @NonNull LinearLayout linearLayoutDash, @NonNull ListView list,
      @NonNull LinearLayout mainLayout, @NonNull ProgressBar progressBarApp,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull TextView textPageTitle,
      @NonNull TextView textValueApp) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.appFooter = appFooter;
    this.buttonAll = buttonAll;
    this.buttonBackup = buttonBackup;
    this.buttonCancel = buttonCancel;
    this.buttonDelete = buttonDelete;
    this.buttonSystem = buttonSystem;
    this.buttonUser = buttonUser;
    this.linearLayoutDash = linearLayoutDash;
    this.list = list;
    this.mainLayout = mainLayout;
    this.progressBarApp = progressBarApp;
    this.swipeLayout = swipeLayout;
    this.textPageTitle = textPageTitle;
    this.textValueApp = textValueApp;
  }

  /**
   * Returns the same root that bind received, typed as LinearLayout instead of the plain View that
   * ViewBinding declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnusedAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnusedAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so the inflater returns the layout root itself while the
    // parent still shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_unused_app, parent, false);
    // Attaching requires a non-null parent; with a null parent, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the fifteen required views in declaration order and gives up at the first miss. For
   * example, if buttonUser and progressBarApp are both absent, only buttonUser is reported,
   * because it is checked first.
   */
  @NonNull
  public static FragmentUnusedAppBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // Any failed lookup breaks out of this block, skipping the constructor, and id is left as the
    // id that failed.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.app_footer;
      LinearLayout appFooter = ViewBindings.findChildViewById(rootView, id);
      if (appFooter == null) {
        break missingId;
      }

      id = R.id.buttonAll;
      Button buttonAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonAll == null) {
        break missingId;
      }

      id = R.id.buttonBackup;
      Button buttonBackup = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackup == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonDelete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonSystem;
      Button buttonSystem = ViewBindings.findChildViewById(rootView, id);
      if (buttonSystem == null) {
        break missingId;
      }

      id = R.id.buttonUser;
      Button buttonUser = ViewBindings.findChildViewById(rootView, id);
      if (buttonUser == null) {
        break missingId;
      }

      id = R.id.linearLayoutDash;
      LinearLayout linearLayoutDash = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDash == null) {
        break missingId;
      }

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

      id = R.id.progressBarApp;
      ProgressBar progressBarApp = ViewBindings.findChildViewById(rootView, id);
      if (progressBarApp == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.textPageTitle;
      TextView textPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPageTitle == null) {
        break missingId;
      }

      id = R.id.textValueApp;
      TextView textValueApp = ViewBindings.findChildViewById(rootView, id);
      if (textValueApp == null) {
        break missingId;
      }

      // Reached only after every lookup has returned a view.
      return new FragmentUnusedAppBinding((LinearLayout) rootView, adViewContainer, appFooter,
          buttonAll, buttonBackup, buttonCancel, buttonDelete, buttonSystem, buttonUser,
          linearLayoutDash, list, mainLayout, progressBarApp, swipeLayout, textPageTitle,
          textValueApp);
    }
    // Maps the failing id to its package:type/entry name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, not as an inflation error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
