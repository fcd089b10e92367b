/*
 * Wraps the actionbar_custom_title layout, a RelativeLayout root holding one FontFitTextView, so
 * callers reach that view through a typed field instead of an id lookup. Both inflate overloads
 * inflate the layout and pass the root to bind. bind finds the child, throws if it is absent, and
 * builds the immutable holder.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.FontFitTextView;

public final class ActionbarCustomTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set once in the constructor from the R.id.acionbar_title lookup, so it always belongs to the
   * tree this binding was built from.
   */
  @NonNull
  public final FontFitTextView acionbarTitle;

  private ActionbarCustomTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull FontFitTextView acionbarTitle) {
    this.rootView = rootView;
    this.acionbarTitle = acionbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarCustomTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarCustomTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here. The attach happens explicitly below, so a
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.actionbar_custom_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarCustomTitleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.acionbar_title;
      FontFitTextView acionbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (acionbarTitle == null) {
        break missingId;
      }

      return new ActionbarCustomTitleBinding((RelativeLayout) rootView, acionbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
