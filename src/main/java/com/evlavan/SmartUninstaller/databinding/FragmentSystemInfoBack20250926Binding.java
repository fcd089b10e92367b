/*
 * Binds one layout resource to typed view references, so callers reach its progress bars, text
 * views and containers without looking them up by id. Callers get an instance from inflate, which
 * builds the view tree from the layout and passes its root to bind, or by calling bind on a tree
 * they already inflated. bind finds each required child by id in a fixed order and stops at the
 * first one that is absent, throwing with that id's resource name. Only when every view is found
 * does it call the private constructor, which stores each reference in a final field, and getRoot
 * returns the same root every time.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

/**
 * Every public field is final and set once by the private constructor, so an instance exists only
 * after bind has found every required view, and callers can read the fields without null checks.
 */
@SuppressWarnings("unused")
public final class FragmentSystemInfoBack20250926Binding implements ViewBinding {
  /**
   * Holds the exact view passed to bind, cast to LinearLayout there, so the layout's top element
   * must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found below the root by R.id.ad_view_container and assigned as a FrameLayout, so a view under
   * that id of an unrelated type fails with ClassCastException in bind rather than with the
   * missing-view error.
   */
  @NonNull
  public final FrameLayout adViewContainer;

  /**
   * One of five ProgressBar fields, each filled in bind by its own id lookup and each required
   * like the text views.
   */
  @NonNull
  public final ProgressBar batteryLevel;

  @NonNull
  public final ProgressBar extStorageProgressBar;

  @NonNull
  public final ProgressBar intStorageProgressBar;

  /**
   * A nested LinearLayout distinct from rootView, found among the root's descendants by
   * R.id.main_layout.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ProgressBar ramProgressBar;

  @NonNull
  public final ProgressBar sysCacheProgressBar;

  /**
   * The TextView fields from here on are declared in the same order that bind looks them up and
   * that the constructor takes them.
   */
  @NonNull
  public final TextView textValueCpuInf01;

  @NonNull
  public final TextView textValueExtSto01;

  @NonNull
  public final TextView textValueExtSto02;

  @NonNull
  public final TextView textValueExtSto03;

  @NonNull
  public final TextView textValueExtSto04;

  @NonNull
  public final TextView textValueIntSto01;

  @NonNull
  public final TextView textValueIntSto02;

  @NonNull
  public final TextView textValueIntSto03;

  @NonNull
  public final TextView textValueIntSto04;

  @NonNull
  public final TextView textValueNetInf01;

  @NonNull
  public final TextView textValueNetInf02;

  @NonNull
  public final TextView textValueNetInf04;

  @NonNull
  public final TextView textValueNetInf05;

  @NonNull
  public final TextView textValueScrnInf01;

  @NonNull
  public final TextView textValueScrnInf02;

  @NonNull
  public final TextView textValueSysBat01;

  @NonNull
  public final TextView textValueSysBat02;

  @NonNull
  public final TextView textValueSysBat03;

  @NonNull
  public final TextView textValueSysBat04;

  @NonNull
  public final TextView textValueSysBat05;

  @NonNull
  public final TextView textValueSysBat06;

  @NonNull
  public final TextView textValueSysCac01;

  @NonNull
  public final TextView textValueSysCac02;

  @NonNull
  public final TextView textValueSysCac03;

  @NonNull
  public final TextView textValueSysCac04;

  @NonNull
  public final TextView textValueSysInf01;

  @NonNull
  public final TextView textValueSysInf02;

  @NonNull
  public final TextView textValueSysInf03;

  @NonNull
  public final TextView textValueSysInf04;

  @NonNull
  public final TextView textValueSysInf05;

  @NonNull
  public final TextView textValueSysRam01;

  @NonNull
  public final TextView textValueSysRam02;

  @NonNull
  public final TextView textValueSysRam03;

  @NonNull
  public final TextView textValueSysRam04;

  /**
   * Private, so bind is the only way to build an instance and it does so only after every lookup
   * has succeeded. Thirty-four of the parameters are TextView, so the compiler cannot catch two
   * swapped arguments; the order here must match the call in bind, or fields would point at the
   * wrong views.
   */
  private FragmentSystemInfoBack20250926Binding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull ProgressBar batteryLevel,
      @NonNull ProgressBar extStorageProgressBar, @NonNull ProgressBar intStorageProgressBar,
      @NonNull LinearLayout mainLayout, @NonNull ProgressBar ramProgressBar,
      @NonNull ProgressBar sysCacheProgressBar, @NonNull TextView textValueCpuInf01,
      @NonNull TextView textValueExtSto01, @NonNull TextView textValueExtSto02,
      @NonNull TextView textValueExtSto03, @NonNull TextView textValueExtSto04,
      @NonNull TextView textValueIntSto01, @NonNull TextView textValueIntSto02,
      @NonNull TextView textValueIntSto03, @NonNull TextView textValueIntSto04,
      @NonNull TextView textValueNetInf01, @NonNull TextView textValueNetInf02,
      @NonNull TextView textValueNetInf04, @NonNull TextView textValueNetInf05,
      @NonNull TextView textValueScrnInf01, @NonNull TextView textValueScrnInf02,
      @NonNull TextView textValueSysBat01, @NonNull TextView textValueSysBat02,
      @NonNull TextView textValueSysBat03, @NonNull TextView textValueSysBat04,
      @NonNull TextView textValueSysBat05, @NonNull TextView textValueSysBat06,
      @NonNull TextView textValueSysCac01, @NonNull TextView textValueSysCac02,
      @NonNull TextView textValueSysCac03, @NonNull TextView textValueSysCac04,
      @NonNull TextView textValueSysInf01, @NonNull TextView textValueSysInf02,
      @NonNull TextView textValueSysInf03, @NonNull TextView textValueSysInf04,
      @NonNull TextView textValueSysInf05, @NonNull TextView textValueSysRam01,
      @NonNull TextView textValueSysRam02, @NonNull TextView textValueSysRam03,
      @NonNull TextView textValueSysRam04) {
    // Plain assignments with no checks, because bind has already left through its error path for
    // any lookup that returned null.
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.batteryLevel = batteryLevel;
    this.extStorageProgressBar = extStorageProgressBar;
    this.intStorageProgressBar = intStorageProgressBar;
    this.mainLayout = mainLayout;
    this.ramProgressBar = ramProgressBar;
    this.sysCacheProgressBar = sysCacheProgressBar;
    this.textValueCpuInf01 = textValueCpuInf01;
    this.textValueExtSto01 = textValueExtSto01;
    this.textValueExtSto02 = textValueExtSto02;
    this.textValueExtSto03 = textValueExtSto03;
    this.textValueExtSto04 = textValueExtSto04;
    this.textValueIntSto01 = textValueIntSto01;
    this.textValueIntSto02 = textValueIntSto02;
    this.textValueIntSto03 = textValueIntSto03;
    this.textValueIntSto04 = textValueIntSto04;
    this.textValueNetInf01 = textValueNetInf01;
    this.textValueNetInf02 = textValueNetInf02;
    this.textValueNetInf04 = textValueNetInf04;
    this.textValueNetInf05 = textValueNetInf05;
    this.textValueScrnInf01 = textValueScrnInf01;
    this.textValueScrnInf02 = textValueScrnInf02;
    this.textValueSysBat01 = textValueSysBat01;
    this.textValueSysBat02 = textValueSysBat02;
    this.textValueSysBat03 = textValueSysBat03;
    this.textValueSysBat04 = textValueSysBat04;
    this.textValueSysBat05 = textValueSysBat05;
    this.textValueSysBat06 = textValueSysBat06;
    this.textValueSysCac01 = textValueSysCac01;
    this.textValueSysCac02 = textValueSysCac02;
    this.textValueSysCac03 = textValueSysCac03;
    this.textValueSysCac04 = textValueSysCac04;
    this.textValueSysInf01 = textValueSysInf01;
    this.textValueSysInf02 = textValueSysInf02;
    this.textValueSysInf03 = textValueSysInf03;
    this.textValueSysInf04 = textValueSysInf04;
    this.textValueSysInf05 = textValueSysInf05;
    this.textValueSysRam01 = textValueSysRam01;
    this.textValueSysRam02 = textValueSysRam02;
    this.textValueSysRam03 = textValueSysRam03;
    this.textValueSysRam04 = textValueSysRam04;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored root each time; nothing is inflated or looked up again here.
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout parameters from the
   * resource are not resolved against any parent, and the caller must add the returned root to a
   * hierarchy itself.
   */
  @NonNull
  public static FragmentSystemInfoBack20250926Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it directly
   * and a null parent throws NullPointerException.
   */
  @NonNull
  public static FragmentSystemInfoBack20250926Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. Giving it the parent with false still lets
    // the inflater create layout parameters that suit that parent, and the explicit addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.fragment_system_info_back_20250926, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if a required view is missing, the root has already been
      // added to parent when the exception is thrown.
      parent.addView(root);
    }
    // The result of bind is returned as is, and its NullPointerException for a missing view is not
    // caught here.
    return bind(root);
  }

  /**
   * Lookups go through ViewBindings.findChildViewById, which searches below rootView, so an id
   * carried by rootView itself does not satisfy a lookup. The view passed in must be the root of
   * this layout for every required id to be found.
   */
  @NonNull
  public static FragmentSystemInfoBack20250926Binding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, keeping its id for the error.
    int id;
    // A labeled block serves as the single failure exit: every break lands after the block, and
    // success returns from inside it. Reaching the code after the block therefore always means a
    // lookup returned null.
    missingId: {
      // id is set before each lookup, so at any break it names the view just searched. If the
      // lookup came before the assignment, the error would report the previous view's id.
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      // The order of these checks decides which id is reported. With both batteryLevel and
      // text_value_sys_ram_04 absent, the break here fires first, and the message names only
      // batteryLevel's id.
      id = R.id.batteryLevel;
      ProgressBar batteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevel == null) {
        break missingId;
      }

      id = R.id.extStorageProgressBar;
      ProgressBar extStorageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (extStorageProgressBar == null) {
        break missingId;
      }

      id = R.id.intStorageProgressBar;
      ProgressBar intStorageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (intStorageProgressBar == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.ramProgressBar;
      ProgressBar ramProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (ramProgressBar == null) {
        break missingId;
      }

      id = R.id.sysCacheProgressBar;
      ProgressBar sysCacheProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (sysCacheProgressBar == null) {
        break missingId;
      }

      // From here the lookups target TextView fields. Only a null result triggers the break, so a
      // view under one of these ids that is not a TextView fails with ClassCastException at the
      // assignment instead.
      id = R.id.text_value_cpu_inf_01;
      TextView textValueCpuInf01 = ViewBindings.findChildViewById(rootView, id);
      if (textValueCpuInf01 == null) {
        break missingId;
      }

      id = R.id.text_value_ext_sto_01;
      TextView textValueExtSto01 = ViewBindings.findChildViewById(rootView, id);
      if (textValueExtSto01 == null) {
        break missingId;
      }

      id = R.id.text_value_ext_sto_02;
      TextView textValueExtSto02 = ViewBindings.findChildViewById(rootView, id);
      if (textValueExtSto02 == null) {
        break missingId;
      }

      id = R.id.text_value_ext_sto_03;
      TextView textValueExtSto03 = ViewBindings.findChildViewById(rootView, id);
      if (textValueExtSto03 == null) {
        break missingId;
      }

      id = R.id.text_value_ext_sto_04;
      TextView textValueExtSto04 = ViewBindings.findChildViewById(rootView, id);
      if (textValueExtSto04 == null) {
        break missingId;
      }

      id = R.id.text_value_int_sto_01;
      TextView textValueIntSto01 = ViewBindings.findChildViewById(rootView, id);
      if (textValueIntSto01 == null) {
        break missingId;
      }

      id = R.id.text_value_int_sto_02;
      TextView textValueIntSto02 = ViewBindings.findChildViewById(rootView, id);
      if (textValueIntSto02 == null) {
        break missingId;
      }

      id = R.id.text_value_int_sto_03;
      TextView textValueIntSto03 = ViewBindings.findChildViewById(rootView, id);
      if (textValueIntSto03 == null) {
        break missingId;
      }

      id = R.id.text_value_int_sto_04;
      TextView textValueIntSto04 = ViewBindings.findChildViewById(rootView, id);
      if (textValueIntSto04 == null) {
        break missingId;
      }

      id = R.id.text_value_net_inf_01;
      TextView textValueNetInf01 = ViewBindings.findChildViewById(rootView, id);
      if (textValueNetInf01 == null) {
        break missingId;
      }

      id = R.id.text_value_net_inf_02;
      TextView textValueNetInf02 = ViewBindings.findChildViewById(rootView, id);
      if (textValueNetInf02 == null) {
        break missingId;
      }

      id = R.id.text_value_net_inf_04;
      TextView textValueNetInf04 = ViewBindings.findChildViewById(rootView, id);
      if (textValueNetInf04 == null) {
        break missingId;
      }

      id = R.id.text_value_net_inf_05;
      TextView textValueNetInf05 = ViewBindings.findChildViewById(rootView, id);
      if (textValueNetInf05 == null) {
        break missingId;
      }

      id = R.id.text_value_scrn_inf_01;
      TextView textValueScrnInf01 = ViewBindings.findChildViewById(rootView, id);
      if (textValueScrnInf01 == null) {
        break missingId;
      }

      id = R.id.text_value_scrn_inf_02;
      TextView textValueScrnInf02 = ViewBindings.findChildViewById(rootView, id);
      if (textValueScrnInf02 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_bat_01;
      TextView textValueSysBat01 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysBat01 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_bat_02;
      TextView textValueSysBat02 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysBat02 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_bat_03;
      TextView textValueSysBat03 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysBat03 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_bat_04;
      TextView textValueSysBat04 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysBat04 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_bat_05;
      TextView textValueSysBat05 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysBat05 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_bat_06;
      TextView textValueSysBat06 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysBat06 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_cac_01;
      TextView textValueSysCac01 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysCac01 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_cac_02;
      TextView textValueSysCac02 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysCac02 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_cac_03;
      TextView textValueSysCac03 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysCac03 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_cac_04;
      TextView textValueSysCac04 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysCac04 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_inf_01;
      TextView textValueSysInf01 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysInf01 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_inf_02;
      TextView textValueSysInf02 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysInf02 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_inf_03;
      TextView textValueSysInf03 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysInf03 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_inf_04;
      TextView textValueSysInf04 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysInf04 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_inf_05;
      TextView textValueSysInf05 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysInf05 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_ram_01;
      TextView textValueSysRam01 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysRam01 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_ram_02;
      TextView textValueSysRam02 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysRam02 == null) {
        break missingId;
      }

      id = R.id.text_value_sys_ram_03;
      TextView textValueSysRam03 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysRam03 == null) {
        break missingId;
      }

      // This is the last lookup; once it passes, all 41 looked-up references are non-null.
      id = R.id.text_value_sys_ram_04;
      TextView textValueSysRam04 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysRam04 == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, and rootView itself, not mainLayout,
      // becomes the root that getRoot returns. The cast to LinearLayout happens only here, after
      // all lookups, so a root of another type passes every lookup and then throws
      // ClassCastException.
      return new FragmentSystemInfoBack20250926Binding((LinearLayout) rootView, adViewContainer,
          batteryLevel, extStorageProgressBar, intStorageProgressBar, mainLayout, ramProgressBar,
          sysCacheProgressBar, textValueCpuInf01, textValueExtSto01, textValueExtSto02,
          textValueExtSto03, textValueExtSto04, textValueIntSto01, textValueIntSto02,
          textValueIntSto03, textValueIntSto04, textValueNetInf01, textValueNetInf02,
          textValueNetInf04, textValueNetInf05, textValueScrnInf01, textValueScrnInf02,
          textValueSysBat01, textValueSysBat02, textValueSysBat03, textValueSysBat04,
          textValueSysBat05, textValueSysBat06, textValueSysCac01, textValueSysCac02,
          textValueSysCac03, textValueSysCac04, textValueSysInf01, textValueSysInf02,
          textValueSysInf03, textValueSysInf04, textValueSysInf05, textValueSysRam01,
          textValueSysRam02, textValueSysRam03, textValueSysRam04);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message is
    // readable. It throws Resources.NotFoundException instead if these resources do not know the
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a null being returned, so a call to bind either
    // yields a fully populated binding or fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
