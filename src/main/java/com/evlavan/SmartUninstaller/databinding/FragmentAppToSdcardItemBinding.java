/*
 * Binds the fragment_app_to_sdcard_item layout: inflate creates the view tree, and bind resolves
 * the icon, the move button and five text views by id, then wraps them with the LinearLayout root.
 * Lookups run in declaration order, and the first absent id ends binding with an exception;
 * otherwise every field is non-null and fixed for the object's lifetime.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

public final class FragmentAppToSdcardItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView applicationIcon;

  @NonNull
  public final Button buttonMove;

  @NonNull
  public final TextView text01;

  @NonNull
  public final TextView text02;

  @NonNull
  public final TextView text04;

  @NonNull
  public final TextView text05;

  @NonNull
  public final TextView text06;

  /**
   * Only bind calls this, after each view has been found.
   */
  private FragmentAppToSdcardItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView applicationIcon, @NonNull Button buttonMove, @NonNull TextView text01,
      @NonNull TextView text02, @NonNull TextView text04, @NonNull TextView text05,
      @NonNull TextView text06) {
    this.rootView = rootView;
    this.applicationIcon = applicationIcon;
    this.buttonMove = buttonMove;
    this.text01 = text01;
    this.text02 = text02;
    this.text04 = text04;
    this.text05 = text05;
    this.text06 = text06;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppToSdcardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no layout params are generated for the root during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppToSdcardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding afterwards lets a parent supply layout params
    // without the inflater attaching the view; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_app_to_sdcard_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppToSdcardItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A failed lookup breaks to the code after this block while id still holds the absent id; for
    // example, if text04 is missing, text01 and text02 have already been found and id equals
    // R.id.text04.
    missingId: {
      id = R.id.application_icon;
      ImageView applicationIcon = ViewBindings.findChildViewById(rootView, id);
      if (applicationIcon == null) {
        break missingId;
      }

      id = R.id.buttonMove;
      Button buttonMove = ViewBindings.findChildViewById(rootView, id);
      if (buttonMove == null) {
        break missingId;
      }

      id = R.id.text01;
      TextView text01 = ViewBindings.findChildViewById(rootView, id);
      if (text01 == null) {
        break missingId;
      }

      id = R.id.text02;
      TextView text02 = ViewBindings.findChildViewById(rootView, id);
      if (text02 == null) {
        break missingId;
      }

      id = R.id.text04;
      TextView text04 = ViewBindings.findChildViewById(rootView, id);
      if (text04 == null) {
        break missingId;
      }

      id = R.id.text05;
      TextView text05 = ViewBindings.findChildViewById(rootView, id);
      if (text05 == null) {
        break missingId;
      }

      id = R.id.text06;
      TextView text06 = ViewBindings.findChildViewById(rootView, id);
      if (text06 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentAppToSdcardItemBinding((LinearLayout) rootView, applicationIcon, buttonMove,
          text01, text02, text04, text05, text06);
    }
    // Turns the stored id into its package:type/entry name for the message, for example one ending
    // in :id/text04.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
