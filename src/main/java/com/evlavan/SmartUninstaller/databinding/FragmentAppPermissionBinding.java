/*
 * Binds the permission screen's layout to fourteen typed view references, plus its LinearLayout
 * root. The screen has the same search, filter buttons, list, swipe refresh and task progress
 * views as the app list screen, but no backup, cancel, favorites or storage views, and adds a
 * permission spinner. Both inflate overloads end in bind, which checks every child before the
 * private constructor runs. Any one missing view makes binding fail as a whole.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

public final class FragmentAppPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final Button buttonAll;

  @NonNull
  public final ImageButton buttonSearch;

  @NonNull
  public final Button buttonSystem;

  @NonNull
  public final Button buttonUser;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final LinearLayout linearLayoutDash;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ProgressBar progressBarTask;

  /**
   * Declared as AppCompatSpinner, so the layout's spinnerPermission must be an AppCompatSpinner or
   * a subclass for the generic lookup result to be assigned without a ClassCastException.
   */
  @NonNull
  public final AppCompatSpinner spinnerPermission;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView textValueTask;

  private FragmentAppPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull AutoCompleteTextView autoCompleteTextView,
      @NonNull Button buttonAll, @NonNull ImageButton buttonSearch, @NonNull Button buttonSystem,
      @NonNull Button buttonUser, @NonNull LinearLayout layoutSearch,
      @NonNull LinearLayout linearLayoutDash, @NonNull ListView list,
      @NonNull LinearLayout mainLayout, @NonNull ProgressBar progressBarTask,
      @NonNull AppCompatSpinner spinnerPermission, @NonNull SwipeRefreshLayout swipeLayout,
      @NonNull TextView textValueTask) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.autoCompleteTextView = autoCompleteTextView;
    this.buttonAll = buttonAll;
    this.buttonSearch = buttonSearch;
    this.buttonSystem = buttonSystem;
    this.buttonUser = buttonUser;
    this.layoutSearch = layoutSearch;
    this.linearLayoutDash = linearLayoutDash;
    this.list = list;
    this.mainLayout = mainLayout;
    this.progressBarTask = progressBarTask;
    this.spinnerPermission = spinnerPermission;
    this.swipeLayout = swipeLayout;
    this.textValueTask = textValueTask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates R.layout.fragment_app_permission without attaching, so the root's layout parameters
    // come from parent's type. The root is then added only if attachToParent asks for it, and bind
    // always searches from the inflated root.
    View root = inflater.inflate(R.layout.fragment_app_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Execution leaves this block either through the return at its end or through a break on the
    // first view not found. Only the break path reaches the exception, which keeps the success
    // path free of error handling.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.autoCompleteTextView;
      AutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.buttonAll;
      Button buttonAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonAll == null) {
        break missingId;
      }

      id = R.id.buttonSearch;
      ImageButton buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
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

      id = R.id.layoutSearch;
      LinearLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.linearLayoutDash;
      LinearLayout linearLayoutDash = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDash == null) {
        break missingId;
      }

      // This ID belongs to the Android framework, not to this app, so the layout must declare the
      // list with the framework's list ID.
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

      id = R.id.progressBarTask;
      ProgressBar progressBarTask = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTask == null) {
        break missingId;
      }

      id = R.id.spinnerPermission;
      AppCompatSpinner spinnerPermission = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPermission == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.textValueTask;
      TextView textValueTask = ViewBindings.findChildViewById(rootView, id);
      if (textValueTask == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order; since several of them share a
      // type, swapping two of them would still compile but would wire the wrong views.
      return new FragmentAppPermissionBinding((LinearLayout) rootView, adViewContainer,
          autoCompleteTextView, buttonAll, buttonSearch, buttonSystem, buttonUser, layoutSearch,
          linearLayoutDash, list, mainLayout, progressBarTask, spinnerPermission, swipeLayout,
          textValueTask);
    }
    // The resource name of the last ID tried goes into the exception. For example, a layout
    // without spinnerPermission fails with a message ending in ":id/spinnerPermission".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
