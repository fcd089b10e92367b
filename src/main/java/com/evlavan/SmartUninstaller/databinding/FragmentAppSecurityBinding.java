/*
 * Binds the fragment_app_security layout to typed references for its LinearLayout root and nine
 * id-tagged child views. Both inflate overloads end in bind, which can also be called on a view
 * already inflated from this layout. bind looks up every child in a fixed order before calling the
 * private constructor. As a result, a binding object always holds nine non-null views, and a
 * layout lacking any of them raises an exception instead.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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

public final class FragmentAppSecurityBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the incoming view. getRoot returns it without change.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null like every public field below, since bind builds the binding only after all nine
   * lookups succeed. The references are fixed at bind time.
   */
  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final ImageButton buttonClear;

  @NonNull
  public final ImageButton buttonSearch;

  @NonNull
  public final ImageButton buttonVoice;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView txtHint;

  /**
   * Private so that only bind, having checked each view, can create instances. It simply stores
   * the references.
   */
  private FragmentAppSecurityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull AutoCompleteTextView autoCompleteTextView,
      @NonNull ImageButton buttonClear, @NonNull ImageButton buttonSearch,
      @NonNull ImageButton buttonVoice, @NonNull LinearLayout layoutSearch,
      @NonNull LinearLayout mainLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView txtHint) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.autoCompleteTextView = autoCompleteTextView;
    this.buttonClear = buttonClear;
    this.buttonSearch = buttonSearch;
    this.buttonVoice = buttonVoice;
    this.layoutSearch = layoutSearch;
    this.mainLayout = mainLayout;
    this.recyclerView = recyclerView;
    this.txtHint = txtHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, which leaves the root's XML layout
    // params unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root rather than the parent.
    // parent only provides layout params for that root, and attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_app_security, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that attach must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind, so if a view is missing the exception comes after parent
    // already contains the root.
    return bind(root);
  }

  @NonNull
  public static FragmentAppSecurityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records id before looking up its view, so a break leaves id on the failing view.
    // Only the first missing view in this order is reported. For example, if buttonVoice and
    // txtHint are both absent, the error names buttonVoice.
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

      id = R.id.buttonClear;
      ImageButton buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      id = R.id.buttonSearch;
      ImageButton buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.buttonVoice;
      ImageButton buttonVoice = ViewBindings.findChildViewById(rootView, id);
      if (buttonVoice == null) {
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

      id = R.id.txtHint;
      TextView txtHint = ViewBindings.findChildViewById(rootView, id);
      if (txtHint == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned views.
      return new FragmentAppSecurityBinding((LinearLayout) rootView, adViewContainer,
          autoCompleteTextView, buttonClear, buttonSearch, buttonVoice, layoutSearch, mainLayout,
          recyclerView, txtHint);
    }
    // Resolves the failing id to its package:type/entry resource name so the message identifies
    // the view, e.g. ending in id/txtHint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
