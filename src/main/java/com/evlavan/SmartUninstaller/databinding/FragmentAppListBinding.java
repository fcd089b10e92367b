/*
 * Connects the app list screen's layout to Java code by holding one typed reference to each of its
 * twenty-one views that have IDs, plus the root LinearLayout. A caller reaches it through either
 * inflate overload, which builds the layout from R.layout.fragment_app_list and hands the root to
 * bind, or calls bind directly on a view tree it already has. bind looks up every view in a fixed
 * order and fails fast on the first one it cannot find. The constructor is private, so an instance
 * exists only after all lookups have succeeded.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

/**
 * Every public field is final and filled once, so a caller can use any view reference straight
 * away without a null check, as long as the view tree has not been replaced since binding.
 */
public final class FragmentAppListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so callers get the layout's top-level view
   * without being able to reassign it; bind fills it by casting the view it was given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final LinearLayout appFooter;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final Button buttonAll;

  @NonNull
  public final Button buttonBackup;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonFavorites;

  @NonNull
  public final ImageButton buttonSearch;

  @NonNull
  public final Button buttonSystem;

  @NonNull
  public final Button buttonUser;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final LinearLayout linearLayoutDash;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ProgressBar progressBarStorageExter;

  @NonNull
  public final ProgressBar progressBarStorageInter;

  @NonNull
  public final ProgressBar progressBarTask;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView textValueStorageExter;

  @NonNull
  public final TextView textValueStorageInter;

  @NonNull
  public final TextView textValueTask;

  /**
   * Reached only from bind, after each argument has passed its null check; the constructor stores
   * the references and does no checks of its own.
   */
  private FragmentAppListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull LinearLayout appFooter,
      @NonNull AutoCompleteTextView autoCompleteTextView, @NonNull Button buttonAll,
      @NonNull Button buttonBackup, @NonNull Button buttonCancel, @NonNull Button buttonFavorites,
      @NonNull ImageButton buttonSearch, @NonNull Button buttonSystem, @NonNull Button buttonUser,
      @NonNull LinearLayout layoutSearch, @NonNull LinearLayout linearLayoutDash,
      @NonNull ListView list, @NonNull LinearLayout mainLayout,
      @NonNull ProgressBar progressBarStorageExter, @NonNull ProgressBar progressBarStorageInter,
      @NonNull ProgressBar progressBarTask, @NonNull SwipeRefreshLayout swipeLayout,
      @NonNull TextView textValueStorageExter, @NonNull TextView textValueStorageInter,
      @NonNull TextView textValueTask) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.appFooter = appFooter;
    this.autoCompleteTextView = autoCompleteTextView;
    this.buttonAll = buttonAll;
    this.buttonBackup = buttonBackup;
    this.buttonCancel = buttonCancel;
    this.buttonFavorites = buttonFavorites;
    this.buttonSearch = buttonSearch;
    this.buttonSystem = buttonSystem;
    this.buttonUser = buttonUser;
    this.layoutSearch = layoutSearch;
    this.linearLayoutDash = linearLayoutDash;
    this.list = list;
    this.mainLayout = mainLayout;
    this.progressBarStorageExter = progressBarStorageExter;
    this.progressBarStorageInter = progressBarStorageInter;
    this.progressBarTask = progressBarTask;
    this.swipeLayout = swipeLayout;
    this.textValueStorageExter = textValueStorageExter;
    this.textValueStorageInter = textValueStorageInter;
    this.textValueTask = textValueTask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and stays
    // detached; the caller must attach getRoot() itself, for example as a fragment's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false lets LayoutInflater build the root's layout
    // parameters from the parent's type without adding the view. Attaching is then handled by the
    // check below, so bind always receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_app_list, parent, false);
    // When true, the inflated tree is added as the parent's last child before the lookups run; the
    // parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works for a root from inflate as well as one built elsewhere, provided it holds all twenty-one
   * IDs and is itself a LinearLayout. On any failure no object is returned and nothing is partly
   * bound.
   */
  @NonNull
  public static FragmentAppListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives a single exit for every failed lookup: each `break` skips the
    // constructor call and falls through to the error path. `id` is reassigned before each lookup,
    // so after a break it still holds the ID that could not be found.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.app_footer;
      LinearLayout appFooter = ViewBindings.findChildViewById(rootView, id);
      if (appFooter == null) {
        break missingId;
      }

      id = R.id.autoCompleteTextView;
      AutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.buttonAll;
      Button buttonAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonAll == null) {
        break missingId;
      }

      id = R.id.buttonBackup;
      Button buttonBackup = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackup == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonFavorites;
      Button buttonFavorites = ViewBindings.findChildViewById(rootView, id);
      if (buttonFavorites == null) {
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

      id = R.id.layoutSearch;
      LinearLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.linearLayoutDash;
      LinearLayout linearLayoutDash = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDash == null) {
        break missingId;
      }

      // Uses the platform's own android.R.id.list, not the app's R class, so the layout must give
      // this ListView the framework list ID for the lookup to succeed.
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

      id = R.id.progressBarStorageExter;
      ProgressBar progressBarStorageExter = ViewBindings.findChildViewById(rootView, id);
      if (progressBarStorageExter == null) {
        break missingId;
      }

      id = R.id.progressBarStorageInter;
      ProgressBar progressBarStorageInter = ViewBindings.findChildViewById(rootView, id);
      if (progressBarStorageInter == null) {
        break missingId;
      }

      id = R.id.progressBarTask;
      ProgressBar progressBarTask = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTask == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.textValueStorageExter;
      TextView textValueStorageExter = ViewBindings.findChildViewById(rootView, id);
      if (textValueStorageExter == null) {
        break missingId;
      }

      id = R.id.textValueStorageInter;
      TextView textValueStorageInter = ViewBindings.findChildViewById(rootView, id);
      if (textValueStorageInter == null) {
        break missingId;
      }

      id = R.id.textValueTask;
      TextView textValueTask = ViewBindings.findChildViewById(rootView, id);
      if (textValueTask == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given view is not a LinearLayout, even when all
      // child lookups succeeded, because getRoot promises that type.
      return new FragmentAppListBinding((LinearLayout) rootView, adViewContainer, appFooter,
          autoCompleteTextView, buttonAll, buttonBackup, buttonCancel, buttonFavorites, buttonSearch,
          buttonSystem, buttonUser, layoutSearch, linearLayoutDash, list, mainLayout,
          progressBarStorageExter, progressBarStorageInter, progressBarTask, swipeLayout,
          textValueStorageExter, textValueStorageInter, textValueTask);
    }
    // getResourceName turns the failed ID into a package:type/entry name. For example, if the
    // layout lacks buttonAll, the message ends in ":id/buttonAll" and names only that first
    // missing view, even when later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
