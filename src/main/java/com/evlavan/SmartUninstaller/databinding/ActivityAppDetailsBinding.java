/*
 * Ties the views of the activity_app_details layout to typed, final fields so an activity can
 * reach them without its own lookups. The inflate overloads build the view tree from that layout
 * and pass its root to bind. bind looks up each required id below the root in a fixed order and
 * hands every found view to the private constructor. If any id is absent, bind stops at it and
 * throws a NullPointerException naming that id. A caller therefore gets either an object whose
 * fields are all non-null or no object at all, and getRoot returns the outermost LinearLayout to
 * display.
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

public final class ActivityAppDetailsBinding implements ViewBinding {
  /**
   * Outermost view of the tree, the same object passed to bind. bind casts it to LinearLayout only
   * after every child lookup has succeeded.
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
   * The numbered info fields jump from 05 to 07, and there is no field, constructor parameter or
   * lookup for an 06 id. Adding one means changing all three places in step.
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

  /**
   * button01 to button10 use the app's AutoResizeTwoLineButton type, each matched to an id from
   * button_01 to button_10. bind requires all ten to be present.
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
   * Pie chart view from the MPAndroidChart library, bound like the plain widgets. The layout must
   * declare it with this class or a subclass, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final PieChart chart;

  @NonNull
  public final ImageView imgRiskScoreIcon;

  /**
   * Two separate layouts with the ids linear00001 and linear0001. The names differ by one zero, so
   * take care not to swap them.
   */
  @NonNull
  public final LinearLayout linear00001;

  @NonNull
  public final LinearLayout linear0001;

  /**
   * Found through an id lookup under rootView, not taken from the root itself as the backup guide
   * dialog binding does.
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
   * Private so that bind is the only way to build an instance, which keeps every field non-null.
   * Many parameters share a type, so a swapped argument in bind would still compile. Keep the
   * order here, in the assignments and in bind's call identical.
   */
  private ActivityAppDetailsBinding(@NonNull LinearLayout rootView,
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
   * Required by ViewBinding; returns the same LinearLayout that was passed to bind, never a new
   * view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the returned tree stands alone until the caller
   * places it somewhere.
   */
  @NonNull
  public static ActivityAppDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, using parent only to build the root's layout
   * parameters, then adds the root to parent itself when asked. Either way bind runs on the same
   * root, so the returned binding is the same.
   */
  @NonNull
  public static ActivityAppDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_app_details, parent, false);
    // attachToParent true needs a non-null parent; with a null parent this call throws a
    // NullPointerException before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing id surfaces here as bind's exception, after inflation and any attaching to
    // parent have already happened.
    return bind(root);
  }

  /**
   * Looks up each required id in the order the fields are declared and builds the binding only
   * when all are found. For example, if the layout lacks the chart id, the lookups before it
   * succeed and the block exits with id still holding R.id.chart. The thrown message is then
   * "Missing required view with ID: " followed by that id's resource name, ending in id/chart.
   */
  @NonNull
  public static ActivityAppDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labeled block with id left at the value that failed,
    // so the single throw below can report it. The return inside is reached only when no break
    // fires.
    missingId: {
      id = R.id.ad_view_container;
      // Returns the matching view below rootView, or null when none exists. The local's declared
      // type sets the cast, so a view of another class throws ClassCastException instead of
      // returning null.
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

      id = R.id.txtTotalPush;
      TextView txtTotalPush = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalPush == null) {
        break missingId;
      }

      // Every lookup succeeded at this point. rootView is cast to LinearLayout here, so a layout
      // whose outer view is another class fails at this step.
      return new ActivityAppDetailsBinding((LinearLayout) rootView, adViewContainer, appIcon,
          appInfoValue01, appInfoValue02, appInfoValue03, appInfoValue04, appInfoValue05,
          appInfoValue07, appInfoValue08, appInfoValue09, appInfoValue10, appInfoValue11, appName,
          button01, button02, button03, button04, button05, button06, button07, button08, button09,
          button10, buttonPermissionInfo, chart, imgRiskScoreIcon, linear00001, linear0001,
          mainLayout, packageName, scrollView, txtAvgPush, txtDiagnosisDetail, txtDiagnosisTitle,
          txtPushTitle, txtRiskScore, txtTotalPush);
    }
    // Turns the numeric id that failed into its resource name so the message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
