/*
 * Binds the views of the system details layout to typed fields: a LinearLayout root and eight text
 * views with ids 03 to 10. inflate builds the tree from the layout resource and hands its root to
 * bind, and bind can also take a tree built elsewhere. bind checks the children in ascending id
 * order and throws a NullPointerException naming the first one that is absent, so a finished
 * binding holds no null view. The fields are public and final, so callers work on the views
 * directly through them.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

public final class WidgetLayoutSystemDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, because bind fills this field by casting the root itself rather
   * than by searching for a child.
   */
  @NonNull
  public final LinearLayout LinearLayout01;

  @NonNull
  public final TextView widgetTextview03;

  @NonNull
  public final TextView widgetTextview04;

  @NonNull
  public final TextView widgetTextview05;

  @NonNull
  public final TextView widgetTextview06;

  @NonNull
  public final TextView widgetTextview07;

  @NonNull
  public final TextView widgetTextview08;

  @NonNull
  public final TextView widgetTextview09;

  @NonNull
  public final TextView widgetTextview10;

  /**
   * Private, so instances come only through bind, after every lookup has succeeded.
   */
  private WidgetLayoutSystemDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout01, @NonNull TextView widgetTextview03,
      @NonNull TextView widgetTextview04, @NonNull TextView widgetTextview05,
      @NonNull TextView widgetTextview06, @NonNull TextView widgetTextview07,
      @NonNull TextView widgetTextview08, @NonNull TextView widgetTextview09,
      @NonNull TextView widgetTextview10) {
    this.rootView = rootView;
    this.LinearLayout01 = LinearLayout01;
    this.widgetTextview03 = widgetTextview03;
    this.widgetTextview04 = widgetTextview04;
    this.widgetTextview05 = widgetTextview05;
    this.widgetTextview06 = widgetTextview06;
    this.widgetTextview07 = widgetTextview07;
    this.widgetTextview08 = widgetTextview08;
    this.widgetTextview09 = widgetTextview09;
    this.widgetTextview10 = widgetTextview10;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLayoutSystemDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLayoutSystemDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root itself, which bind needs, while a
    // non-null parent still supplies layout params. Attaching is done by hand below, so
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.widget_layout_system_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLayoutSystemDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before a missing child can be reported.
      LinearLayout LinearLayout01 = (LinearLayout) rootView;

      id = R.id.widget_textview_03;
      // findChildViewById searches the subtrees of the root's children, never the root itself, and
      // returns the first match. If an id is duplicated, the copy under the earliest child wins.
      TextView widgetTextview03 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextview03 == null) {
        break missingId;
      }

      id = R.id.widget_textview_04;
      TextView widgetTextview04 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextview04 == null) {
        break missingId;
      }

      id = R.id.widget_textview_05;
      TextView widgetTextview05 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextview05 == null) {
        break missingId;
      }

      id = R.id.widget_textview_06;
      TextView widgetTextview06 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextview06 == null) {
        break missingId;
      }

      id = R.id.widget_textview_07;
      TextView widgetTextview07 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextview07 == null) {
        break missingId;
      }

      id = R.id.widget_textview_08;
      TextView widgetTextview08 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextview08 == null) {
        break missingId;
      }

      id = R.id.widget_textview_09;
      TextView widgetTextview09 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextview09 == null) {
        break missingId;
      }

      id = R.id.widget_textview_10;
      TextView widgetTextview10 = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextview10 == null) {
        break missingId;
      }

      return new WidgetLayoutSystemDetailsBinding((LinearLayout) rootView, LinearLayout01,
          widgetTextview03, widgetTextview04, widgetTextview05, widgetTextview06, widgetTextview07,
          widgetTextview08, widgetTextview09, widgetTextview10);
    }
    // Example: with widget_textview_05 and widget_textview_08 both absent, id still holds
    // widget_textview_05 when the block is left, so the message reports that name as
    // package:id/widget_textview_05.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
