/*
 * Maps the fragment_app_usage_stat layout to eighteen required child views plus its LinearLayout
 * root. Either inflate overload leads into bind, which resolves the children by id one after
 * another in a fixed order. bind only constructs the object once all of them are found. Fields are
 * public, final and non-null, so callers use them directly without further lookups or null checks.
 * If a child is absent, binding ends with a NullPointerException naming the first id that failed.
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

public final class FragmentAppUsageStatBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as LinearLayout instead of the plain View that the
   * ViewBinding interface declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final LinearLayout appFooter;

  @NonNull
  public final Button button01;

  @NonNull
  public final Button button02;

  @NonNull
  public final Button button03;

  @NonNull
  public final Button button04;

  @NonNull
  public final Button button05;

  @NonNull
  public final Button buttonBackup;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonException;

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
  public final TextView textPageTitle1;

  @NonNull
  public final TextView textPageTitle2;

  @NonNull
  public final TextView textValueApp;

  /**
   * Argument order must match the call at the end of bind, since all eighteen children are
   * positional and swapping two Buttons would compile without error.
   */
  private FragmentAppUsageStatBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull LinearLayout appFooter,
      @NonNull Button button01, @NonNull Button button02, @NonNull Button button03,
      @NonNull Button button04, @NonNull Button button05, @NonNull Button buttonBackup,
      @NonNull Button buttonCancel, @NonNull Button buttonException,
      @NonNull LinearLayout linearLayoutDash, @NonNull ListView list,
      @NonNull LinearLayout mainLayout, @NonNull ProgressBar progressBarApp,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull TextView textPageTitle1,
      @NonNull TextView textPageTitle2, @NonNull TextView textValueApp) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.appFooter = appFooter;
    this.button01 = button01;
    this.button02 = button02;
    this.button03 = button03;
    this.button04 = button04;
    this.button05 = button05;
    this.buttonBackup = buttonBackup;
    this.buttonCancel = buttonCancel;
    this.buttonException = buttonException;
    this.linearLayoutDash = linearLayoutDash;
    this.list = list;
    this.mainLayout = mainLayout;
    this.progressBarApp = progressBarApp;
    this.swipeLayout = swipeLayout;
    this.textPageTitle1 = textPageTitle1;
    this.textPageTitle2 = textPageTitle2;
    this.textValueApp = textValueApp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppUsageStatBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment; the root then gets no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppUsageStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach here, so it returns the layout's own root, which bind
    // needs; attachment, if requested, happens through addView below.
    View root = inflater.inflate(R.layout.fragment_app_usage_stat, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppUsageStatBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Lookups stop at the first null: for example, if buttonBackup is absent, the ad container,
    // footer and five numbered buttons are already resolved, and the break skips the remaining ten
    // lookups and the constructor call, leaving id as R.id.buttonBackup.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      // The footer, dashboard and main layouts are all LinearLayouts, and the generic lookup takes
      // its type from the declared variable. A view of another class with this id therefore fails
      // with ClassCastException at the assignment instead of breaking out.
      id = R.id.app_footer;
      LinearLayout appFooter = ViewBindings.findChildViewById(rootView, id);
      if (appFooter == null) {
        break missingId;
      }

      id = R.id.button01;
      Button button01 = ViewBindings.findChildViewById(rootView, id);
      if (button01 == null) {
        break missingId;
      }

      id = R.id.button02;
      Button button02 = ViewBindings.findChildViewById(rootView, id);
      if (button02 == null) {
        break missingId;
      }

      id = R.id.button03;
      Button button03 = ViewBindings.findChildViewById(rootView, id);
      if (button03 == null) {
        break missingId;
      }

      id = R.id.button04;
      Button button04 = ViewBindings.findChildViewById(rootView, id);
      if (button04 == null) {
        break missingId;
      }

      id = R.id.button05;
      Button button05 = ViewBindings.findChildViewById(rootView, id);
      if (button05 == null) {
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

      id = R.id.buttonException;
      Button buttonException = ViewBindings.findChildViewById(rootView, id);
      if (buttonException == null) {
        break missingId;
      }

      id = R.id.linearLayoutDash;
      LinearLayout linearLayoutDash = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDash == null) {
        break missingId;
      }

      // The list carries the platform id, so its failure message reads android:id/list instead of
      // naming an app resource.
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

      id = R.id.textPageTitle1;
      TextView textPageTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (textPageTitle1 == null) {
        break missingId;
      }

      id = R.id.textPageTitle2;
      TextView textPageTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (textPageTitle2 == null) {
        break missingId;
      }

      id = R.id.textValueApp;
      TextView textValueApp = ViewBindings.findChildViewById(rootView, id);
      if (textValueApp == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is another
      // type; that error is distinct from the missing-view error below.
      return new FragmentAppUsageStatBinding((LinearLayout) rootView, adViewContainer, appFooter,
          button01, button02, button03, button04, button05, buttonBackup, buttonCancel,
          buttonException, linearLayoutDash, list, mainLayout, progressBarApp, swipeLayout,
          textPageTitle1, textPageTitle2, textValueApp);
    }
    // Reached only through a break, so id is always one that returned null; getResourceName
    // resolves it to a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
