/*
 * Ties the views of the activity_app_info layout to typed fields in the same way as the app
 * details binding. inflate builds the tree and passes its root to bind, which looks up eleven ids
 * below it. bind either returns a binding with every field set or throws a NullPointerException
 * naming the first id not found.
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

public final class ActivityAppInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Capitalized to match the ids TextCopyright and TextPrivacyPolicy that bind looks up. Renaming
   * the id in the layout means renaming the field and the lookup too.
   */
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

  /**
   * Text fields run from text02 to text07, and there is no text01 lookup. A view with that id in
   * the layout is not reachable through this binding.
   */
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
   * Only bind calls this, after all eleven lookups succeed. Argument order must match the
   * parameter list, because most parameters are TextViews and a swap would still compile.
   */
  private ActivityAppInfoBinding(@NonNull LinearLayout rootView,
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
  public static ActivityAppInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root to parent only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_app_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each missing id breaks out with id still set to it, skipping the return and reaching the
    // throw below. When every view is found, the block returns and the throw never runs.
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

      // buttonUpdate is a plain Button. The layout view with this id must be a Button or a
      // subclass, or the assignment throws ClassCastException.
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

      // rootView itself is cast to LinearLayout only here, after all lookups. mainLayout is a
      // separate view found by its id.
      return new ActivityAppInfoBinding((LinearLayout) rootView, TextCopyright, TextPrivacyPolicy,
          adViewContainer, buttonUpdate, mainLayout, text02, text03, text04, text05, text06, text07);
    }
    // Reports the failed id by its resource name, for example ending in id/text05 when that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
