/*
 * Binds the activity_app_details_back_20250926 layout to a holder of typed references: a
 * LinearLayout root and 37 child views. Among them are ten info text views, ten
 * AutoResizeTwoLineButton buttons, an ad container, a PieChart, and risk and push text views.
 * Callers either inflate through one of the two inflate methods, which end in bind, or call bind
 * on a root they already hold. bind looks up each child by id in a fixed order and constructs the
 * holder only when all are found. The first missing view aborts with an exception naming its
 * resource. Every field is final, so each inflated tree needs its own binding.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evlavan.SmartUninstaller.utils.AutoResizeTwoLineButton;

public final class ActivityAppDetailsBack20250926Binding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout. getRoot hands it out so the whole tree can be
   * attached or displayed.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every field below, this is non-null once construction succeeds, because bind never passes
   * a null child to the constructor.
   */
  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ImageView appIcon;

  /**
   * The numbered fields run 01 to 05 and then 07 to 11. Each is bound to the app_info_value id
   * with the same number.
   */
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

  /**
   * button01 to button10 are AutoResizeTwoLineButton views from the app's utils package, bound to
   * the ids button_01 to button_10.
   */
  @NonNull
  public final AutoResizeTwoLineButton button01;

  @NonNull
  public final AutoResizeTwoLineButton button02;

  @NonNull
  public final AutoResizeTwoLineButton button03;

  @NonNull
  public final AutoResizeTwoLineButton button04;

  @NonNull
  public final AutoResizeTwoLineButton button05;

  @NonNull
  public final AutoResizeTwoLineButton button06;

  @NonNull
  public final AutoResizeTwoLineButton button07;

  @NonNull
  public final AutoResizeTwoLineButton button08;

  @NonNull
  public final AutoResizeTwoLineButton button09;

  @NonNull
  public final AutoResizeTwoLineButton button10;

  @NonNull
  public final ImageButton buttonPermissionInfo;

  /**
   * A PieChart from the com.github.mikephil.charting library. bind only locates it; data and
   * styling are left to the caller.
   */
  @NonNull
  public final PieChart chart;

  @NonNull
  public final ImageView imgRiskScoreIcon;

  /**
   * linear00001 and linear0001 are separate fields bound to the ids of the same names. The names
   * differ by a single zero, so check which one a change targets.
   */
  @NonNull
  public final LinearLayout linear00001;

  @NonNull
  public final LinearLayout linear0001;

  /**
   * Found below the root by R.id.main_layout; it is a distinct field from rootView.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView packageName;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView txtAvgPush;

  @NonNull
  public final TextView txtDiagnosisDetail;

  @NonNull
  public final TextView txtDiagnosisTitle;

  @NonNull
  public final TextView txtPushTitle;

  @NonNull
  public final TextView txtRiskScore;

  @NonNull
  public final TextView txtTotalPush;

  /**
   * Only bind calls this, after every lookup has succeeded. Keeping it private means no holder can
   * exist with a null field.
   */
  private ActivityAppDetailsBack20250926Binding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull ImageView appIcon,
      @NonNull TextView appInfoValue01, @NonNull TextView appInfoValue02,
      @NonNull TextView appInfoValue03, @NonNull TextView appInfoValue04,
      @NonNull TextView appInfoValue05, @NonNull TextView appInfoValue07,
      @NonNull TextView appInfoValue08, @NonNull TextView appInfoValue09,
      @NonNull TextView appInfoValue10, @NonNull TextView appInfoValue11, @NonNull TextView appName,
      @NonNull AutoResizeTwoLineButton button01, @NonNull AutoResizeTwoLineButton button02,
      @NonNull AutoResizeTwoLineButton button03, @NonNull AutoResizeTwoLineButton button04,
      @NonNull AutoResizeTwoLineButton button05, @NonNull AutoResizeTwoLineButton button06,
      @NonNull AutoResizeTwoLineButton button07, @NonNull AutoResizeTwoLineButton button08,
      @NonNull AutoResizeTwoLineButton button09, @NonNull AutoResizeTwoLineButton button10,
      @NonNull ImageButton buttonPermissionInfo, @NonNull PieChart chart,
      @NonNull ImageView imgRiskScoreIcon, @NonNull LinearLayout linear00001,
      @NonNull LinearLayout linear0001, @NonNull LinearLayout mainLayout,
      @NonNull TextView packageName, @NonNull ScrollView scrollView, @NonNull TextView txtAvgPush,
      @NonNull TextView txtDiagnosisDetail, @NonNull TextView txtDiagnosisTitle,
      @NonNull TextView txtPushTitle, @NonNull TextView txtRiskScore,
      @NonNull TextView txtTotalPush) {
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
    this.button07 = button07;
    this.button08 = button08;
    this.button09 = button09;
    this.button10 = button10;
    this.buttonPermissionInfo = buttonPermissionInfo;
    this.chart = chart;
    this.imgRiskScoreIcon = imgRiskScoreIcon;
    this.linear00001 = linear00001;
    this.linear0001 = linear0001;
    this.mainLayout = mainLayout;
    this.packageName = packageName;
    this.scrollView = scrollView;
    this.txtAvgPush = txtAvgPush;
    this.txtDiagnosisDetail = txtDiagnosisDetail;
    this.txtDiagnosisTitle = txtDiagnosisTitle;
    this.txtPushTitle = txtPushTitle;
    this.txtRiskScore = txtRiskScore;
    this.txtTotalPush = txtTotalPush;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers get layout-specific methods
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout params have nothing to be built against, and the caller
   * must attach the returned root itself.
   */
  @NonNull
  public static ActivityAppDetailsBack20250926Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppDetailsBack20250926Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing true would make inflate return the parent instead
    // of the layout root, and bind must run on the root; the attach is done below instead.
    View root = inflater.inflate(R.layout.activity_app_details_back_20250926, parent, false);
    // A true flag with a null parent reaches addView on null and throws, so pass a parent whenever
    // attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppDetailsBack20250926Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A successful run returns from inside the labeled block. Any failed lookup jumps to the code
    // after it, so that code runs only on failure.
    missingId: {
      // id is assigned before each lookup so that it still holds the failing id when a break
      // fires. For example, if app_icon is absent, the break after the second lookup leaves id
      // equal to R.id.app_icon.
      id = R.id.ad_view_container;
      // findChildViewById is generic and takes its target type from this assignment. A view with
      // the right id but a different class throws ClassCastException here instead of reaching the
      // null check.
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

      // The button lookups follow the same pattern. Checks stop at the first miss, so a layout
      // lacking several views reports only the earliest one in this order.
      id = R.id.button_01;
      AutoResizeTwoLineButton button01 = ViewBindings.findChildViewById(rootView, id);
      if (button01 == null) {
        break missingId;
      }

      id = R.id.button_02;
      AutoResizeTwoLineButton button02 = ViewBindings.findChildViewById(rootView, id);
      if (button02 == null) {
        break missingId;
      }

      id = R.id.button_03;
      AutoResizeTwoLineButton button03 = ViewBindings.findChildViewById(rootView, id);
      if (button03 == null) {
        break missingId;
      }

      id = R.id.button_04;
      AutoResizeTwoLineButton button04 = ViewBindings.findChildViewById(rootView, id);
      if (button04 == null) {
        break missingId;
      }

      id = R.id.button_05;
      AutoResizeTwoLineButton button05 = ViewBindings.findChildViewById(rootView, id);
      if (button05 == null) {
        break missingId;
      }

      id = R.id.button_06;
      AutoResizeTwoLineButton button06 = ViewBindings.findChildViewById(rootView, id);
      if (button06 == null) {
        break missingId;
      }

      id = R.id.button_07;
      AutoResizeTwoLineButton button07 = ViewBindings.findChildViewById(rootView, id);
      if (button07 == null) {
        break missingId;
      }

      id = R.id.button_08;
      AutoResizeTwoLineButton button08 = ViewBindings.findChildViewById(rootView, id);
      if (button08 == null) {
        break missingId;
      }

      id = R.id.button_09;
      AutoResizeTwoLineButton button09 = ViewBindings.findChildViewById(rootView, id);
      if (button09 == null) {
        break missingId;
      }

      id = R.id.button_10;
      AutoResizeTwoLineButton button10 = ViewBindings.findChildViewById(rootView, id);
      if (button10 == null) {
        break missingId;
      }

      // From here on several ids are camelCase rather than snake_case, because the R field names
      // copy the layout ids exactly.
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

      id = R.id.imgRiskScoreIcon;
      ImageView imgRiskScoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgRiskScoreIcon == null) {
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

      id = R.id.txtAvgPush;
      TextView txtAvgPush = ViewBindings.findChildViewById(rootView, id);
      if (txtAvgPush == null) {
        break missingId;
      }

      id = R.id.txtDiagnosisDetail;
      TextView txtDiagnosisDetail = ViewBindings.findChildViewById(rootView, id);
      if (txtDiagnosisDetail == null) {
        break missingId;
      }

      id = R.id.txtDiagnosisTitle;
      TextView txtDiagnosisTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDiagnosisTitle == null) {
        break missingId;
      }

      id = R.id.txtPushTitle;
      TextView txtPushTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPushTitle == null) {
        break missingId;
      }

      id = R.id.txtRiskScore;
      TextView txtRiskScore = ViewBindings.findChildViewById(rootView, id);
      if (txtRiskScore == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all 37 children were found.
      id = R.id.txtTotalPush;
      TextView txtTotalPush = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalPush == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other class fails
      // with ClassCastException after all lookups have passed. The argument order must match the
      // constructor's parameters, because many neighbouring arguments share a type and a swap
      // would still compile.
      return new ActivityAppDetailsBack20250926Binding((LinearLayout) rootView, adViewContainer,
          appIcon, appInfoValue01, appInfoValue02, appInfoValue03, appInfoValue04, appInfoValue05,
          appInfoValue07, appInfoValue08, appInfoValue09, appInfoValue10, appInfoValue11, appName,
          button01, button02, button03, button04, button05, button06, button07, button08, button09,
          button10, buttonPermissionInfo, chart, imgRiskScoreIcon, linear00001, linear0001,
          mainLayout, packageName, scrollView, txtAvgPush, txtDiagnosisDetail, txtDiagnosisTitle,
          txtPushTitle, txtRiskScore, txtTotalPush);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry. For
    // example, it ends in id/txtRiskScore when that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as this exception rather than as a null binding, so callers never
    // receive a partly filled holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
