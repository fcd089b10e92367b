/*
 * Binds the views of the program-info layout to typed fields, so callers can reach each child
 * without looking it up themselves. The inflate methods build the view tree from the layout and
 * pass its root to bind. bind looks up eleven children by id under that root. Only when all eleven
 * are found does it wrap them, with the root, in a new instance whose fields are final. getRoot
 * hands the root back to callers, and the first id that is not found stops the lookup and throws
 * an exception naming that id.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

public final class ActivityProgramInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TextCopyright;

  @NonNull
  public final TextView TextPrivacyPolicy;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final Button buttonUpdate;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView text02;

  @NonNull
  public final TextView text03;

  @NonNull
  public final TextView text04;

  @NonNull
  public final TextView text05;

  @NonNull
  public final TextView text06;

  @NonNull
  public final TextView text07;

  /**
   * Private, so instances only come from bind after every view has been checked for null.
   */
  private ActivityProgramInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView TextCopyright, @NonNull TextView TextPrivacyPolicy,
      @NonNull FrameLayout adViewContainer, @NonNull Button buttonUpdate,
      @NonNull LinearLayout mainLayout, @NonNull TextView text02, @NonNull TextView text03,
      @NonNull TextView text04, @NonNull TextView text05, @NonNull TextView text06,
      @NonNull TextView text07) {
    this.rootView = rootView;
    this.TextCopyright = TextCopyright;
    this.TextPrivacyPolicy = TextPrivacyPolicy;
    this.adViewContainer = adViewContainer;
    this.buttonUpdate = buttonUpdate;
    this.mainLayout = mainLayout;
    this.text02 = text02;
    this.text03 = text03;
    this.text04 = text04;
    this.text05 = text05;
    this.text06 = text06;
    this.text07 = text07;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProgramInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProgramInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching, so parent only supplies layout params and the root is
    // added explicitly below; attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_program_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProgramInfoBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed.
    int id;
    // Each lookup sets id first and breaks out of this block on null; reaching the return means
    // every required view exists.
    missingId: {
      id = R.id.TextCopyright;
      TextView TextCopyright = ViewBindings.findChildViewById(rootView, id);
      if (TextCopyright == null) {
        break missingId;
      }

      id = R.id.TextPrivacyPolicy;
      TextView TextPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (TextPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.buttonUpdate;
      Button buttonUpdate = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdate == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.text02;
      TextView text02 = ViewBindings.findChildViewById(rootView, id);
      if (text02 == null) {
        break missingId;
      }

      id = R.id.text03;
      TextView text03 = ViewBindings.findChildViewById(rootView, id);
      if (text03 == null) {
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

      id = R.id.text07;
      TextView text07 = ViewBindings.findChildViewById(rootView, id);
      if (text07 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityProgramInfoBinding((LinearLayout) rootView, TextCopyright,
          TextPrivacyPolicy, adViewContainer, buttonUpdate, mainLayout, text02, text03, text04,
          text05, text06, text07);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
