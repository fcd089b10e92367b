/*
 * Binds the views of the favorites item layout to typed fields. Both inflate overloads build the
 * tree from the layout resource and pass its root to bind, and bind can also take a tree built
 * elsewhere. bind looks up the icon and the text child by id and throws a NullPointerException
 * naming the first one that is absent. As a result, every instance holds a LinearLayout root and
 * two non-null child views.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

public final class WidgetLayoutFavoritesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView widgetIcon;

  @NonNull
  public final TextView widgetText;

  private WidgetLayoutFavoritesItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView widgetIcon, @NonNull TextView widgetText) {
    this.rootView = rootView;
    this.widgetIcon = widgetIcon;
    this.widgetText = widgetText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container until it is added to one.
   */
  @NonNull
  public static WidgetLayoutFavoritesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLayoutFavoritesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the new root that bind needs. A
    // non-null parent only supplies layout params here. Attaching is done by hand below, so
    // passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.widget_layout_favorites_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLayoutFavoritesItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.widget_icon;
      ImageView widgetIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetIcon == null) {
        break missingId;
      }

      id = R.id.widget_text;
      TextView widgetText = ViewBindings.findChildViewById(rootView, id);
      if (widgetText == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root that is not a LinearLayout
      // throws ClassCastException at this point.
      return new WidgetLayoutFavoritesItemBinding((LinearLayout) rootView, widgetIcon, widgetText);
    }
    // Example: if both ids are absent, the block is left at the first check, so the message names
    // widget_icon, in the form package:id/widget_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
