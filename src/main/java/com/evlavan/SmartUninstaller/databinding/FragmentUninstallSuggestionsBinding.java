/*
 * Gives typed access to the views of the uninstall suggestions screen: a list inside a
 * swipe-to-refresh container, a page title and a count text, an ad container, a footer and six
 * buttons. Callers either inflate the layout through one of the two inflate methods or pass an
 * existing root to bind. Both routes end in bind, which looks up every required view by id and
 * passes them all to the private constructor. The resulting object holds only final references, so
 * it reflects the view tree as found at bind time and does not follow later changes to that tree.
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

/**
 * Instances come only from bind, since the constructor is private, so every field of a constructed
 * binding is non-null.
 */
public final class FragmentUninstallSuggestionsBinding implements ViewBinding {
  /**
   * Top of the inflated tree. bind casts the given root to LinearLayout, so a layout with any
   * other root type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final LinearLayout appFooter;

  @NonNull
  public final Button buttonBackup;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final Button buttonInstalled;

  @NonNull
  public final Button buttonSize;

  @NonNull
  public final Button buttonUpdated;

  @NonNull
  public final LinearLayout linearLayoutDash;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView textApplicationCount;

  @NonNull
  public final TextView textPageTitle;

  /**
   * Does no checks of its own; bind has already confirmed that each argument was found.
   */
  private FragmentUninstallSuggestionsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull LinearLayout appFooter,
      @NonNull Button buttonBackup, @NonNull Button buttonCancel, @NonNull Button buttonDelete,
      @NonNull Button buttonInstalled, @NonNull Button buttonSize, @NonNull Button buttonUpdated,
      @NonNull LinearLayout linearLayoutDash, @NonNull ListView list,
      @NonNull LinearLayout mainLayout, @NonNull SwipeRefreshLayout swipeLayout,
      @NonNull TextView textApplicationCount, @NonNull TextView textPageTitle) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.appFooter = appFooter;
    this.buttonBackup = buttonBackup;
    this.buttonCancel = buttonCancel;
    this.buttonDelete = buttonDelete;
    this.buttonInstalled = buttonInstalled;
    this.buttonSize = buttonSize;
    this.buttonUpdated = buttonUpdated;
    this.linearLayoutDash = linearLayoutDash;
    this.list = list;
    this.mainLayout = mainLayout;
    this.swipeLayout = swipeLayout;
    this.textApplicationCount = textApplicationCount;
    this.textPageTitle = textPageTitle;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout and hands back the same root view that was
   * passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no container to be resolved
   * against, and the caller must attach the returned root itself.
   */
  @NonNull
  public static FragmentUninstallSuggestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUninstallSuggestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but never asks the inflater to attach. The parent is still used to build the
    // root's layout params, and the returned view stays the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_uninstall_suggestions, parent, false);
    // A true attachToParent requires a non-null parent. With a null parent, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required views in a fixed order and stops at the first one it cannot find. For
   * example, a layout lacking both the footer and the list reports only the footer, because
   * app_footer is checked before the list.
   */
  @NonNull
  public static FragmentUninstallSuggestionsBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // The labeled block lets any failed lookup skip the constructor call and reach the error path,
    // with id still holding the id that failed.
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

      id = R.id.buttonDelete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonInstalled;
      Button buttonInstalled = ViewBindings.findChildViewById(rootView, id);
      if (buttonInstalled == null) {
        break missingId;
      }

      id = R.id.buttonSize;
      Button buttonSize = ViewBindings.findChildViewById(rootView, id);
      if (buttonSize == null) {
        break missingId;
      }

      id = R.id.buttonUpdated;
      Button buttonUpdated = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdated == null) {
        break missingId;
      }

      id = R.id.linearLayoutDash;
      LinearLayout linearLayoutDash = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDash == null) {
        break missingId;
      }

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

      id = R.id.textApplicationCount;
      TextView textApplicationCount = ViewBindings.findChildViewById(rootView, id);
      if (textApplicationCount == null) {
        break missingId;
      }

      id = R.id.textPageTitle;
      TextView textPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPageTitle == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups have succeeded.
      return new FragmentUninstallSuggestionsBinding((LinearLayout) rootView, adViewContainer,
          appFooter, buttonBackup, buttonCancel, buttonDelete, buttonInstalled, buttonSize,
          buttonUpdated, linearLayoutDash, list, mainLayout, swipeLayout, textApplicationCount,
          textPageTitle);
    }
    // Turns the numeric id into its package:type/entry resource name, so the message names the
    // view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a missing view as a NullPointerException. Code that guards inflation errors must
    // catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
