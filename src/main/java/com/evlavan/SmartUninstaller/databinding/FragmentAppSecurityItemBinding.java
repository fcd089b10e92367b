/*
 * Binds the fragment_app_security_item layout, a LinearLayout root with one ImageView, one
 * LinearLayout and six TextViews, to typed references. inflate creates the view tree and passes it
 * to bind, which resolves all eight children before the private constructor runs. Every binding
 * therefore holds eight non-null views, and a layout missing any of them produces an exception
 * naming the first absent id.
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

public final class FragmentAppSecurityItemBinding implements ViewBinding {
  /**
   * Comes from casting the view passed to bind, so a root that is not a LinearLayout fails before
   * construction.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This and the other public view fields are never null, because bind constructs the binding only
   * after every lookup passed. They keep the views found at bind time.
   */
  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final LinearLayout layoutScoreBadge;

  @NonNull
  public final TextView txtDetail;

  @NonNull
  public final TextView txtLabel;

  @NonNull
  public final TextView txtPackage;

  @NonNull
  public final TextView txtRiskType;

  @NonNull
  public final TextView txtScore;

  @NonNull
  public final TextView txtScoreLabel;

  /**
   * Only bind calls this, once all eight lookups are non-null. It just assigns the fields.
   */
  private FragmentAppSecurityItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIcon,
      @NonNull LinearLayout layoutScoreBadge, @NonNull TextView txtDetail,
      @NonNull TextView txtLabel, @NonNull TextView txtPackage, @NonNull TextView txtRiskType,
      @NonNull TextView txtScore, @NonNull TextView txtScoreLabel) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.layoutScoreBadge = layoutScoreBadge;
    this.txtDetail = txtDetail;
    this.txtLabel = txtLabel;
    this.txtPackage = txtPackage;
    this.txtRiskType = txtRiskType;
    this.txtScore = txtScore;
    this.txtScoreLabel = txtScoreLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppSecurityItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout params from the XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppSecurityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the value passed to bind is the item root itself. A true
    // attachToParent requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_app_security_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppSecurityItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run top to bottom and the first null breaks out with id still set to that view.
    // If txtPackage and txtScore are both missing, only txtPackage is reported.
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.layoutScoreBadge;
      LinearLayout layoutScoreBadge = ViewBindings.findChildViewById(rootView, id);
      if (layoutScoreBadge == null) {
        break missingId;
      }

      id = R.id.txtDetail;
      TextView txtDetail = ViewBindings.findChildViewById(rootView, id);
      if (txtDetail == null) {
        break missingId;
      }

      id = R.id.txtLabel;
      TextView txtLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtLabel == null) {
        break missingId;
      }

      id = R.id.txtPackage;
      TextView txtPackage = ViewBindings.findChildViewById(rootView, id);
      if (txtPackage == null) {
        break missingId;
      }

      id = R.id.txtRiskType;
      TextView txtRiskType = ViewBindings.findChildViewById(rootView, id);
      if (txtRiskType == null) {
        break missingId;
      }

      id = R.id.txtScore;
      TextView txtScore = ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      id = R.id.txtScoreLabel;
      TextView txtScoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtScoreLabel == null) {
        break missingId;
      }

      // Reached only when all eight views were found.
      return new FragmentAppSecurityItemBinding((LinearLayout) rootView, imgIcon, layoutScoreBadge,
          txtDetail, txtLabel, txtPackage, txtRiskType, txtScore, txtScoreLabel);
    }
    // The message names just the one failing id, in package:type/entry form, such as one ending in
    // id/txtScoreLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
