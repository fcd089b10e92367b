/*
 * Binds the fragment_app_push layout to typed references for its thirteen id-tagged child views
 * and its LinearLayout root. Either inflate call builds the view tree and passes the new root to
 * bind, or a caller can pass an already inflated view to bind directly. bind finds every child
 * before the private constructor runs, so a binding exists only when all thirteen views were
 * found. The object keeps no state beyond these final references, and getRoot hands back the root
 * view.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

public final class FragmentAppPushBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. bind casts the view it receives to LinearLayout,
   * so a root of any other type fails with a ClassCastException before any binding is built.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This and every public field below is non-null for the life of the binding, because bind
   * returns only after each lookup succeeded. Each field keeps pointing at the view found at bind
   * time.
   */
  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final Button btnNotificationPermission;

  @NonNull
  public final Button buttonAll;

  @NonNull
  public final ImageButton buttonSearch;

  @NonNull
  public final Button buttonSystem;

  @NonNull
  public final Button buttonUser;

  @NonNull
  public final LinearLayout layoutNotificationPermission;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final TextView txtNotificationPermission;

  /**
   * Private so that instances come only from bind, which has already checked every argument. It
   * only stores the references.
   */
  private FragmentAppPushBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull AutoCompleteTextView autoCompleteTextView,
      @NonNull Button btnNotificationPermission, @NonNull Button buttonAll,
      @NonNull ImageButton buttonSearch, @NonNull Button buttonSystem, @NonNull Button buttonUser,
      @NonNull LinearLayout layoutNotificationPermission, @NonNull LinearLayout layoutSearch,
      @NonNull LinearLayout mainLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView txtEmpty, @NonNull TextView txtNotificationPermission) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.autoCompleteTextView = autoCompleteTextView;
    this.btnNotificationPermission = btnNotificationPermission;
    this.buttonAll = buttonAll;
    this.buttonSearch = buttonSearch;
    this.buttonSystem = buttonSystem;
    this.buttonUser = buttonUser;
    this.layoutNotificationPermission = layoutNotificationPermission;
    this.layoutSearch = layoutSearch;
    this.mainLayout = mainLayout;
    this.recyclerView = recyclerView;
    this.txtEmpty = txtEmpty;
    this.txtNotificationPermission = txtNotificationPermission;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppPushBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against a
    // container and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here, even when attachToParent is true. The parent only supplies
    // layout params for the root. Attaching is done below, so the value handed to bind is the
    // inflated root and not the parent that the inflater would return on attach.
    View root = inflater.inflate(R.layout.fragment_app_push, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been attached, so a missing view still throws, but the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentAppPushBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup. When a check breaks out of this block, id still holds
    // the view that was not found. Views are checked in this fixed order and only the first
    // missing one is reported. For example, if buttonSystem and txtEmpty are both absent, the
    // error names buttonSystem.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.autoCompleteTextView;
      AutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.btnNotificationPermission;
      Button btnNotificationPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationPermission == null) {
        break missingId;
      }

      id = R.id.buttonAll;
      Button buttonAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonAll == null) {
        break missingId;
      }

      id = R.id.buttonSearch;
      ImageButton buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.buttonSystem;
      Button buttonSystem = ViewBindings.findChildViewById(rootView, id);
      if (buttonSystem == null) {
        break missingId;
      }

      id = R.id.buttonUser;
      Button buttonUser = ViewBindings.findChildViewById(rootView, id);
      if (buttonUser == null) {
        break missingId;
      }

      id = R.id.layoutNotificationPermission;
      LinearLayout layoutNotificationPermission = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotificationPermission == null) {
        break missingId;
      }

      id = R.id.layoutSearch;
      LinearLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.txtEmpty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.txtNotificationPermission;
      TextView txtNotificationPermission = ViewBindings.findChildViewById(rootView, id);
      if (txtNotificationPermission == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view.
      return new FragmentAppPushBinding((LinearLayout) rootView, adViewContainer,
          autoCompleteTextView, btnNotificationPermission, buttonAll, buttonSearch, buttonSystem,
          buttonUser, layoutNotificationPermission, layoutSearch, mainLayout, recyclerView,
          txtEmpty, txtNotificationPermission);
    }
    // Converts the numeric id into its full resource name in package:type/entry form, so a failed
    // recyclerView lookup yields a message ending in id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
