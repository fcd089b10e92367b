/*
 * Builds one favorite-apps row from R.layout.fragment_favorite_apps_item and exposes its views as
 * typed fields. inflate creates the row and passes it to bind, which finds the checkbox, the icon
 * and three text views by id and wraps them with the LinearLayout root. Callers reach the row's
 * views through the public fields and use getRoot() for the row itself. Any child missing from the
 * layout makes bind throw instead of returning a partial holder.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

public final class FragmentFavoriteAppsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkFavorite;

  @NonNull
  public final ImageView taskIcon;

  @NonNull
  public final TextView text01;

  @NonNull
  public final TextView text05;

  @NonNull
  public final TextView text06;

  /**
   * Private, so every holder comes from bind with all five views already found.
   */
  private FragmentFavoriteAppsItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkFavorite, @NonNull ImageView taskIcon, @NonNull TextView text01,
      @NonNull TextView text05, @NonNull TextView text06) {
    this.rootView = rootView;
    this.checkFavorite = checkFavorite;
    this.taskIcon = taskIcon;
    this.text01 = text01;
    this.text05 = text05;
    this.text06 = text06;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteAppsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteAppsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so layout params fit it; the attach is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_favorite_apps_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteAppsItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // Lookups run in a fixed order and the first null breaks out with id still naming that view,
    // e.g. a row lacking task_icon reports task_icon.
    missingId: {
      id = R.id.checkFavorite;
      CheckBox checkFavorite = ViewBindings.findChildViewById(rootView, id);
      if (checkFavorite == null) {
        break missingId;
      }

      id = R.id.task_icon;
      ImageView taskIcon = ViewBindings.findChildViewById(rootView, id);
      if (taskIcon == null) {
        break missingId;
      }

      id = R.id.text01;
      TextView text01 = ViewBindings.findChildViewById(rootView, id);
      if (text01 == null) {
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

      // The unchecked cast throws ClassCastException if the row's root is not a LinearLayout.
      return new FragmentFavoriteAppsItemBinding((LinearLayout) rootView, checkFavorite, taskIcon,
          text01, text05, text06);
    }
    // The id is turned into its resource name so the error names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
