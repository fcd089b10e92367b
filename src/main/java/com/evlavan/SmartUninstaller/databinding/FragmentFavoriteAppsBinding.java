/*
 * Builds the favorite-apps screen from R.layout.fragment_favorite_apps and exposes its views as
 * typed fields. inflate creates the view tree and hands it to bind, which looks up seven required
 * children by id and wraps them, with the LinearLayout root, in one holder. Callers get instances
 * only through these static methods and then use getRoot() for the whole screen and the public
 * fields for single views. A missing child fails the whole bind rather than leaving any field
 * null.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

public final class FragmentFavoriteAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ButtonDelete;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final TextView applicationfavoriteCount;

  @NonNull
  public final LinearLayout linearLayoutDash;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  /**
   * Private, so every instance passes through bind, which has already checked each argument is
   * non-null.
   */
  private FragmentFavoriteAppsBinding(@NonNull LinearLayout rootView,
      @NonNull Button ButtonDelete, @NonNull FrameLayout adViewContainer,
      @NonNull TextView applicationfavoriteCount, @NonNull LinearLayout linearLayoutDash,
      @NonNull ListView list, @NonNull LinearLayout mainLayout,
      @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.ButtonDelete = ButtonDelete;
    this.adViewContainer = adViewContainer;
    this.applicationfavoriteCount = applicationfavoriteCount;
    this.linearLayoutDash = linearLayoutDash;
    this.list = list;
    this.mainLayout = mainLayout;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout attributes get no parent to
   * resolve against.
   */
  @NonNull
  public static FragmentFavoriteAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent while the
    // attach happens in the addView below; attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_favorite_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteAppsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    // id is set before each lookup, so after a break it holds the first id not found: if
    // ButtonDelete exists but ad_view_container does not, the message names ad_view_container.
    missingId: {
      id = R.id.ButtonDelete;
      Button ButtonDelete = ViewBindings.findChildViewById(rootView, id);
      if (ButtonDelete == null) {
        break missingId;
      }

      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.applicationfavorite_count;
      TextView applicationfavoriteCount = ViewBindings.findChildViewById(rootView, id);
      if (applicationfavoriteCount == null) {
        break missingId;
      }

      id = R.id.linearLayoutDash;
      LinearLayout linearLayoutDash = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDash == null) {
        break missingId;
      }

      // This id comes from the platform's android.R, not the app's R, so the ListView must use the
      // framework list id.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a LinearLayout throws
      // ClassCastException here after all seven lookups succeed.
      return new FragmentFavoriteAppsBinding((LinearLayout) rootView, ButtonDelete, adViewContainer,
          applicationfavoriteCount, linearLayoutDash, list, mainLayout, swipeLayout);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
