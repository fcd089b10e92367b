/*
 * Binds a layout consisting of a single TextView and exposes it both as the root and as txtEmpty.
 * Both inflate methods pass the inflated view to bind, which checks it for null and casts it.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlavan.SmartUninstaller.R;

public final class ItemEmptyBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtEmpty;

  /**
   * Both arguments receive the same view from bind, so the two fields always refer to one object.
   */
  private ItemEmptyBinding(@NonNull TextView rootView, @NonNull TextView txtEmpty) {
    this.rootView = rootView;
    this.txtEmpty = txtEmpty;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done separately, so the text view
    // itself is returned.
    View root = inflater.inflate(R.layout.item_empty, parent, false);
    // A true attachToParent requires a non-null parent; with null, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyBinding bind(@NonNull View rootView) {
    // A null root is rejected here, since the cast alone would let null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the text view, so no child lookup is done; a root of another type fails
    // this cast with a ClassCastException.
    TextView txtEmpty = (TextView) rootView;

    return new ItemEmptyBinding((TextView) rootView, txtEmpty);
  }
}
