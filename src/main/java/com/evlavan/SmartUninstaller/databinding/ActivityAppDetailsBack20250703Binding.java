/*
 * Holds typed references to the views of the activity_app_details_back_20250703 layout, whose root
 * is a LinearLayout. Instances come from inflate, which inflates the layout and may attach it to a
 * parent, or from bind on a view that is already inflated; both paths end in bind. bind looks up
 * 26 required child views by id and builds the binding only when all of them are found; otherwise
 * it throws naming the first id that could not be found. The fields are final and set once in the
 * private constructor, so a binding never changes after creation.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;
import com.evlavan.SmartUninstaller.R;

/**
 * Gives direct, non-null access to each required view so callers need no findViewById calls or
 * casts.
 */
public final class ActivityAppDetailsBack20250703Binding implements ViewBinding {
  /**
   * The inflated layout's root, returned by getRoot; bind casts it to LinearLayout, so a layout
   * with another root type would throw ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appInfoValue01;

  @NonNull
  public final TextView appInfoValue02;

  @NonNull
  public final TextView appInfoValue03;

  @NonNull
  public final TextView appInfoValue04;

  @NonNull
  public final TextView appInfoValue05;

  /**
   * There is no appInfoValue06: the value views jump from 05 to 07, matching the ids looked up in
   * bind.
   */
  @NonNull
  public final TextView appInfoValue07;

  @NonNull
  public final TextView appInfoValue08;

  @NonNull
  public final TextView appInfoValue09;

  @NonNull
  public final TextView appInfoValue10;

  @NonNull
  public final TextView appInfoValue11;

  @NonNull
  public final TextView appName;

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
  public final Button button06;

  @NonNull
  public final ImageButton buttonPermissionInfo;

  /**
   * Pie chart view from the MPAndroidChart library, found and stored like any other child.
   */
  @NonNull
  public final PieChart chart;

  @NonNull
  public final LinearLayout linear00001;

  @NonNull
  public final LinearLayout linear0001;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView packageName;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private so a binding can only come from bind, after every view has been checked non-null; it
   * assigns each argument to its field one to one.
   */
  private ActivityAppDetailsBack20250703Binding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull ImageView appIcon,
      @NonNull TextView appInfoValue01, @NonNull TextView appInfoValue02,
      @NonNull TextView appInfoValue03, @NonNull TextView appInfoValue04,
      @NonNull TextView appInfoValue05, @NonNull TextView appInfoValue07,
      @NonNull TextView appInfoValue08, @NonNull TextView appInfoValue09,
      @NonNull TextView appInfoValue10, @NonNull TextView appInfoValue11,
      @NonNull TextView appName, @NonNull Button button01, @NonNull Button button02,
      @NonNull Button button03, @NonNull Button button04, @NonNull Button button05,
      @NonNull Button button06, @NonNull ImageButton buttonPermissionInfo, @NonNull PieChart chart,
      @NonNull LinearLayout linear00001, @NonNull LinearLayout linear0001,
      @NonNull LinearLayout mainLayout, @NonNull TextView packageName,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.appIcon = appIcon;
    this.appInfoValue01 = appInfoValue01;
    this.appInfoValue02 = appInfoValue02;
    this.appInfoValue03 = appInfoValue03;
    this.appInfoValue04 = appInfoValue04;
    this.appInfoValue05 = appInfoValue05;
    this.appInfoValue07 = appInfoValue07;
    this.appInfoValue08 = appInfoValue08;
    this.appInfoValue09 = appInfoValue09;
    this.appInfoValue10 = appInfoValue10;
    this.appInfoValue11 = appInfoValue11;
    this.appName = appName;
    this.button01 = button01;
    this.button02 = button02;
    this.button03 = button03;
    this.button04 = button04;
    this.button05 = button05;
    this.button06 = button06;
    this.buttonPermissionInfo = buttonPermissionInfo;
    this.chart = chart;
    this.linear00001 = linear00001;
    this.linear0001 = linear0001;
    this.mainLayout = mainLayout;
    this.packageName = packageName;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root view bind received, not a copy.
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching; the root then gets no layout params
   * from a parent.
   */
  @NonNull
  public static ActivityAppDetailsBack20250703Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppDetailsBack20250703Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view afterwards when asked; parent may
    // be null only when attachToParent is false, otherwise addView on null throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_app_details_back_20250703, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths reach bind, so a missing view fails here right after inflation.
    return bind(root);
  }

  /**
   * Looks up the views in field order, and the first one not found ends the search.
   */
  @NonNull
  public static ActivityAppDetailsBack20250703Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labeled block: a lookup returning null breaks out with id still holding that view's id and
    // skips the constructor; reaching the return means every view was found.
    missingId: {
      id = R.id.ad_view_container;
      // ViewBindings.findChildViewById searches the views below rootView and returns null when the
      // id is absent, which the check right after turns into a break.
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_info_value_01;
      TextView appInfoValue01 = ViewBindings.findChildViewById(rootView, id);
      if (appInfoValue01 == null) {
        break missingId;
      }

      id = R.id.app_info_value_02;
      TextView appInfoValue02 = ViewBindings.findChildViewById(rootView, id);
      if (appInfoValue02 == null) {
        break missingId;
      }

      id = R.id.app_info_value_03;
      TextView appInfoValue03 = ViewBindings.findChildViewById(rootView, id);
      if (appInfoValue03 == null) {
        break missingId;
      }

      id = R.id.app_info_value_04;
      TextView appInfoValue04 = ViewBindings.findChildViewById(rootView, id);
      if (appInfoValue04 == null) {
        break missingId;
      }

      id = R.id.app_info_value_05;
      TextView appInfoValue05 = ViewBindings.findChildViewById(rootView, id);
      if (appInfoValue05 == null) {
        break missingId;
      }

      id = R.id.app_info_value_07;
      TextView appInfoValue07 = ViewBindings.findChildViewById(rootView, id);
      if (appInfoValue07 == null) {
        break missingId;
      }

      id = R.id.app_info_value_08;
      TextView appInfoValue08 = ViewBindings.findChildViewById(rootView, id);
      if (appInfoValue08 == null) {
        break missingId;
      }

      id = R.id.app_info_value_09;
      TextView appInfoValue09 = ViewBindings.findChildViewById(rootView, id);
      if (appInfoValue09 == null) {
        break missingId;
      }

      id = R.id.app_info_value_10;
      TextView appInfoValue10 = ViewBindings.findChildViewById(rootView, id);
      if (appInfoValue10 == null) {
        break missingId;
      }

      id = R.id.app_info_value_11;
      TextView appInfoValue11 = ViewBindings.findChildViewById(rootView, id);
      if (appInfoValue11 == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.button_01;
      Button button01 = ViewBindings.findChildViewById(rootView, id);
      if (button01 == null) {
        break missingId;
      }

      id = R.id.button_02;
      Button button02 = ViewBindings.findChildViewById(rootView, id);
      if (button02 == null) {
        break missingId;
      }

      id = R.id.button_03;
      Button button03 = ViewBindings.findChildViewById(rootView, id);
      if (button03 == null) {
        break missingId;
      }

      id = R.id.button_04;
      Button button04 = ViewBindings.findChildViewById(rootView, id);
      if (button04 == null) {
        break missingId;
      }

      id = R.id.button_05;
      Button button05 = ViewBindings.findChildViewById(rootView, id);
      if (button05 == null) {
        break missingId;
      }

      id = R.id.button_06;
      Button button06 = ViewBindings.findChildViewById(rootView, id);
      if (button06 == null) {
        break missingId;
      }

      id = R.id.buttonPermissionInfo;
      ImageButton buttonPermissionInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonPermissionInfo == null) {
        break missingId;
      }

      id = R.id.chart;
      PieChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.linear00001;
      LinearLayout linear00001 = ViewBindings.findChildViewById(rootView, id);
      if (linear00001 == null) {
        break missingId;
      }

      id = R.id.linear0001;
      LinearLayout linear0001 = ViewBindings.findChildViewById(rootView, id);
      if (linear0001 == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.package_name;
      TextView packageName = ViewBindings.findChildViewById(rootView, id);
      if (packageName == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, only after every child lookup succeeded.
      return new ActivityAppDetailsBack20250703Binding((LinearLayout) rootView, adViewContainer,
          appIcon, appInfoValue01, appInfoValue02, appInfoValue03, appInfoValue04, appInfoValue05,
          appInfoValue07, appInfoValue08, appInfoValue09, appInfoValue10, appInfoValue11, appName,
          button01, button02, button03, button04, button05, button06, buttonPermissionInfo, chart,
          linear00001, linear0001, mainLayout, packageName, scrollView);
    }
    // Reached only through a break; id names the first missing view, and getResourceName turns it
    // into the package:id/name form, e.g. ending in ":id/chart" if the chart was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException with the resource name tells the caller which view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
