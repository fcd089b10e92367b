/*
 * Gives typed access to the views of the fragment_system_info layout, so callers never look them
 * up one at a time. Calls run from inflate to bind to the private constructor. inflate builds the
 * view tree from the layout and can attach it to a parent. bind then finds each required child by
 * id in a fixed order and either builds the holder or throws, naming the first id it could not
 * find. The holder keeps only final references set once in the constructor, and getRoot hands back
 * the root that bind casts to LinearLayout.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

/**
 * Each instance belongs to exactly one inflated tree, and bind fills every field before the
 * constructor runs. No field is ever null or reassigned, so callers can read them straight away
 * without checks.
 */
public final class FragmentSystemInfoBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout. It stays private and is reached only through
   * getRoot, so callers cannot swap it for another view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ImageView batteryIcon;

  /**
   * Its lookup in bind uses the camel-case id R.id.batteryLevel, while most other lookups use
   * snake-case ids. Renaming the view in the layout means changing that exact id in bind.
   */
  @NonNull
  public final ProgressBar batteryLevel;

  @NonNull
  public final ImageView cacheIcon;

  @NonNull
  public final ProgressBar extStorageProgressBar;

  @NonNull
  public final ImageView externalStorageIcon;

  @NonNull
  public final ProgressBar intStorageProgressBar;

  @NonNull
  public final ImageView internalStorageIcon;

  /**
   * This LinearLayout is a child that bind looks up by R.id.main_layout. It is a separate view
   * from rootView, even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ImageView ramIcon;

  @NonNull
  public final ProgressBar ramProgressBar;

  @NonNull
  public final ProgressBar sysCacheProgressBar;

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

  /**
   * The net-inf fields run 01, 02, 04, 05, and the lookups in bind match that same set. Adding a
   * view means adding a field, a constructor parameter in the same position and a lookup in bind.
   */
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
   * Private, so the only way to get an instance is through bind, after every lookup has succeeded.
   * The parameters are positional and many share the TextView type, so swapping two in the call at
   * the end of bind would still compile but wire the wrong views.
   */
  private FragmentSystemInfoBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull ImageView batteryIcon,
      @NonNull ProgressBar batteryLevel, @NonNull ImageView cacheIcon,
      @NonNull ProgressBar extStorageProgressBar, @NonNull ImageView externalStorageIcon,
      @NonNull ProgressBar intStorageProgressBar, @NonNull ImageView internalStorageIcon,
      @NonNull LinearLayout mainLayout, @NonNull ImageView ramIcon,
      @NonNull ProgressBar ramProgressBar, @NonNull ProgressBar sysCacheProgressBar,
      @NonNull TextView textValueCpuInf01, @NonNull TextView textValueExtSto01,
      @NonNull TextView textValueExtSto02, @NonNull TextView textValueExtSto03,
      @NonNull TextView textValueExtSto04, @NonNull TextView textValueIntSto01,
      @NonNull TextView textValueIntSto02, @NonNull TextView textValueIntSto03,
      @NonNull TextView textValueIntSto04, @NonNull TextView textValueNetInf01,
      @NonNull TextView textValueNetInf02, @NonNull TextView textValueNetInf04,
      @NonNull TextView textValueNetInf05, @NonNull TextView textValueScrnInf01,
      @NonNull TextView textValueScrnInf02, @NonNull TextView textValueSysBat01,
      @NonNull TextView textValueSysBat02, @NonNull TextView textValueSysBat03,
      @NonNull TextView textValueSysBat04, @NonNull TextView textValueSysBat05,
      @NonNull TextView textValueSysBat06, @NonNull TextView textValueSysCac01,
      @NonNull TextView textValueSysCac02, @NonNull TextView textValueSysCac03,
      @NonNull TextView textValueSysCac04, @NonNull TextView textValueSysInf01,
      @NonNull TextView textValueSysInf02, @NonNull TextView textValueSysInf03,
      @NonNull TextView textValueSysInf04, @NonNull TextView textValueSysInf05,
      @NonNull TextView textValueSysRam01, @NonNull TextView textValueSysRam02,
      @NonNull TextView textValueSysRam03, @NonNull TextView textValueSysRam04) {
    // Plain assignments with no checks, because bind has already made sure every argument is
    // non-null.
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.batteryIcon = batteryIcon;
    this.batteryLevel = batteryLevel;
    this.cacheIcon = cacheIcon;
    this.extStorageProgressBar = extStorageProgressBar;
    this.externalStorageIcon = externalStorageIcon;
    this.intStorageProgressBar = intStorageProgressBar;
    this.internalStorageIcon = internalStorageIcon;
    this.mainLayout = mainLayout;
    this.ramIcon = ramIcon;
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

  /**
   * Satisfies ViewBinding, narrowing the return type to LinearLayout, so callers can use
   * layout-specific methods without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This is the same object that was handed to bind, so a fragment can return it as its view and
    // keep the binding's fields pointing into that tree.
    return rootView;
  }

  /**
   * Inflates without a parent. Layout parameters on the root element then get no parent to resolve
   * against, and the root stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentSystemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the attach branch in the overload below is never
    // taken on this path.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. Otherwise the addView call dereferences
   * null and throws NullPointerException before bind runs.
   */
  @NonNull
  public static FragmentSystemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching. With true, LayoutInflater.inflate returns the
    // parent rather than the new root, and bind would then search and cast the wrong view. Passing
    // parent still lets the root's layout parameters resolve against it.
    View root = inflater.inflate(R.layout.fragment_system_info, parent, false);
    // The attach is done by hand, so the returned binding always wraps the freshly inflated root
    // whether or not it ends up in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every path out of inflate goes through bind, so a layout that lacks a required view fails
    // here, at inflation time, rather than later when a field is used.
    return bind(root);
  }

  /**
   * Takes a root that was already inflated, for example by a fragment that inflated it itself.
   * Returns a fully populated holder or throws; it never returns a partly filled one.
   */
  @NonNull
  public static FragmentSystemInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported below.
    int id;
    // Every failed lookup breaks out of this labeled block and lands on the error code after it.
    // The only normal exit is the return inside the block, so reaching the line after the block
    // always means a view was missing.
    missingId: {
      id = R.id.ad_view_container;
      // ViewBindings.findChildViewById returns null when no view with this id is found. That null
      // is what triggers the break, and id still holds the id that was just tried.
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        // Breaking here leaves id at R.id.ad_view_container, the first lookup. The exception then
        // names it even if later views are missing too, because only the first gap is ever
        // reported.
        break missingId;
      }

      id = R.id.battery_icon;
      ImageView batteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (batteryIcon == null) {
        break missingId;
      }

      id = R.id.batteryLevel;
      ProgressBar batteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevel == null) {
        break missingId;
      }

      id = R.id.cache_icon;
      ImageView cacheIcon = ViewBindings.findChildViewById(rootView, id);
      if (cacheIcon == null) {
        break missingId;
      }

      id = R.id.extStorageProgressBar;
      ProgressBar extStorageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (extStorageProgressBar == null) {
        break missingId;
      }

      id = R.id.external_storage_icon;
      ImageView externalStorageIcon = ViewBindings.findChildViewById(rootView, id);
      if (externalStorageIcon == null) {
        break missingId;
      }

      id = R.id.intStorageProgressBar;
      ProgressBar intStorageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (intStorageProgressBar == null) {
        break missingId;
      }

      id = R.id.internal_storage_icon;
      ImageView internalStorageIcon = ViewBindings.findChildViewById(rootView, id);
      if (internalStorageIcon == null) {
        break missingId;
      }

      // Worked case: if the layout lacked ram_icon, the nine lookups up to and including this one
      // would succeed. The next one would fail with id left at R.id.ram_icon, and the thrown
      // message would end with that id's resource name.
      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.ram_icon;
      ImageView ramIcon = ViewBindings.findChildViewById(rootView, id);
      if (ramIcon == null) {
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

      // The TextView lookups start here and keep the same order as the constructor parameters.
      // That matching order is what the positional call at the end relies on.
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

      // This lookup goes straight from net_inf_02 to net_inf_04, matching the fields and
      // constructor parameters. Adding a lookup for another id needs the matching field and
      // parameter, or the new view is never exposed.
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

      // This is the last check. Only when every lookup up to here has found a view does control
      // reach the constructor call below.
      id = R.id.text_value_sys_ram_04;
      TextView textValueSysRam04 = ViewBindings.findChildViewById(rootView, id);
      if (textValueSysRam04 == null) {
        break missingId;
      }

      // The cast is not checked by the lookups. If the root given to bind is not a LinearLayout,
      // it throws ClassCastException here, after all lookups have passed, rather than the
      // missing-view exception.
      return new FragmentSystemInfoBinding((LinearLayout) rootView, adViewContainer, batteryIcon,
          batteryLevel, cacheIcon, extStorageProgressBar, externalStorageIcon,
          intStorageProgressBar, internalStorageIcon, mainLayout, ramIcon, ramProgressBar,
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
    // This is reached only through a break, so id holds the first id whose lookup came back null.
    // Resources.getResourceName turns that int into a readable name of the form
    // package:type/entry, so the message points at the layout entry instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined with the resource name, for example one ending in
    // id/ram_icon from the worked case above. No binding is returned on this path, so callers
    // never see a holder with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
