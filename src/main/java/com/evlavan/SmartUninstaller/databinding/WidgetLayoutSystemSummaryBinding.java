/*
 * Binds the views of the system summary layout to typed fields: a LinearLayout root, three
 * progress bars and eight text views. inflate builds the tree from the layout resource and passes
 * its root to bind. bind looks up each child by id in a fixed order and throws a
 * NullPointerException naming the first one that is absent. Only a fully resolved set of views
 * reaches the private constructor, so every public field is non-null and final for the life of the
 * binding. The ids widget_textview_03 and widget_textview_04 also appear in the system details
 * layout, with fields of the same names there.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

public final class WidgetLayoutSystemSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same view as rootView, because bind fills it by casting the root, not by an id
   * lookup.
   */
  @NonNull
  public final LinearLayout LinearLayout01;

  /**
   * Progress bars 02, 03 and 05 share suffixes with the textValueWidget fields, but nothing in
   * this class ties them together.
   */
  @NonNull
  public final ProgressBar progressBarWidget02;

  @NonNull
  public final ProgressBar progressBarWidget03;

  @NonNull
  public final ProgressBar progressBarWidget05;

  @NonNull
  public final TextView textValueWidget02;

  @NonNull
  public final TextView textValueWidget03;

  @NonNull
  public final TextView textValueWidget05;

  @NonNull
  public final TextView textWidget12;

  @NonNull
  public final TextView textWidget13;

  @NonNull
  public final TextView textWidget15;

  @NonNull
  public final TextView widgetTextview03;

  @NonNull
  public final TextView widgetTextview04;

  private WidgetLayoutSystemSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout01, @NonNull ProgressBar progressBarWidget02,
      @NonNull ProgressBar progressBarWidget03, @NonNull ProgressBar progressBarWidget05,
      @NonNull TextView textValueWidget02, @NonNull TextView textValueWidget03,
      @NonNull TextView textValueWidget05, @NonNull TextView textWidget12,
      @NonNull TextView textWidget13, @NonNull TextView textWidget15,
      @NonNull TextView widgetTextview03, @NonNull TextView widgetTextview04) {
    this.rootView = rootView;
    this.LinearLayout01 = LinearLayout01;
    this.progressBarWidget02 = progressBarWidget02;
    this.progressBarWidget03 = progressBarWidget03;
    this.progressBarWidget05 = progressBarWidget05;
    this.textValueWidget02 = textValueWidget02;
    this.textValueWidget03 = textValueWidget03;
    this.textValueWidget05 = textValueWidget05;
    this.textWidget12 = textWidget12;
    this.textWidget13 = textWidget13;
    this.textWidget15 = textWidget15;
    this.widgetTextview03 = widgetTextview03;
    this.widgetTextview04 = widgetTextview04;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLayoutSystemSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root has no layout params from a
    // container until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLayoutSystemSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the new root for bind, and a non-null parent
    // only shapes its layout params. Attaching is done by hand below, so attachToParent true with
    // a null parent throws at addView. Because attaching happens before bind checks the children,
    // a tree missing a child is already in parent when bind throws.
    View root = inflater.inflate(R.layout.widget_layout_system_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLayoutSystemSummaryBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The cast runs first, so a root of any other type throws ClassCastException and no
      // missing-id message is built.
      LinearLayout LinearLayout01 = (LinearLayout) rootView;

      id = R.id.progressBarWidget02;
      // Each lookup searches the subtrees of the root's children in order and returns the first
      // match. The root itself is never returned, and a duplicated id resolves to its earliest
      // occurrence.
      ProgressBar progressBarWidget02 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWidget02 == null) {
        break missingId;
      }

      id = R.id.progressBarWidget03;
      ProgressBar progressBarWidget03 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWidget03 == null) {
        break missingId;
      }

      id = R.id.progressBarWidget05;
      ProgressBar progressBarWidget05 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWidget05 == null) {
        break missingId;
      }

      id = R.id.textValueWidget02;
      TextView textValueWidget02 = ViewBindings.findChildViewById(rootView, id);
      if (textValueWidget02 == null) {
        break missingId;
      }

      id = R.id.textValueWidget03;
      TextView textValueWidget03 = ViewBindings.findChildViewById(rootView, id);
      if (textValueWidget03 == null) {
        break missingId;
      }

      id = R.id.textValueWidget05;
      TextView textValueWidget05 = ViewBindings.findChildViewById(rootView, id);
      if (textValueWidget05 == null) {
        break missingId;
      }

      id = R.id.textWidget12;
      TextView textWidget12 = ViewBindings.findChildViewById(rootView, id);
      if (textWidget12 == null) {
        break missingId;
      }

      id = R.id.textWidget13;
      TextView textWidget13 = ViewBindings.findChildViewById(rootView, id);
      if (textWidget13 == null) {
        break missingId;
      }

      id = R.id.textWidget15;
      TextView textWidget15 = ViewBindings.findChildViewById(rootView, id);
      if (textWidget15 == null) {
        break missingId;
      }

      id = R.id.widget_textview_03;
      TextView widgetTextview03 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextview03 == null) {
        break missingId;
      }

      id = R.id.widget_textview_04;
      TextView widgetTextview04 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextview04 == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView, returned by getRoot, and once as
      // LinearLayout01.
      return new WidgetLayoutSystemSummaryBinding((LinearLayout) rootView, LinearLayout01,
          progressBarWidget02, progressBarWidget03, progressBarWidget05, textValueWidget02,
          textValueWidget03, textValueWidget05, textWidget12, textWidget13, textWidget15,
          widgetTextview03, widgetTextview04);
    }
    // getResourceName gives the full name in the form package:id/entry. Example: with only
    // textWidget13 absent, the six checks before it pass and the message ends in id/textWidget13.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
