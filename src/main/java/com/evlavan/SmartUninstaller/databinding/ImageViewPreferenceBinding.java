/*
 * Binds a layout whose only bound view is its LinearLayout root, so the binding exposes nothing
 * beyond getRoot. Both inflate methods pass the inflated root to bind, which checks the root for
 * null and wraps it.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlavan.SmartUninstaller.R;

public final class ImageViewPreferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Stores only the root; no child views are bound for this layout.
   */
  private ImageViewPreferenceBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageViewPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageViewPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, so root stays the
    // returned view.
    View root = inflater.inflate(R.layout.image_view_preference, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageViewPreferenceBinding bind(@NonNull View rootView) {
    // With no child lookups that would dereference rootView, this check is what turns a null root
    // into an error naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Cast fails with a ClassCastException if the layout root is not a LinearLayout.
    return new ImageViewPreferenceBinding((LinearLayout) rootView);
  }
}
