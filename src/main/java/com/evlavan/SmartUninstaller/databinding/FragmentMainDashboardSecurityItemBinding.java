/*
 * Binds the security-item row. inflate builds the row and calls bind, which checks for the app
 * icon, the risk-level image and the app name under the root and stores them once all three exist.
 * The first missing view stops the search and is reported by resource name in a
 * NullPointerException.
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

/**
 * ViewBinding 클래스: fragment_main_dashboard_security_item.xml
 */
public final class FragmentMainDashboardSecurityItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgAppIcon;

    @NonNull
    public final ImageView imgRiskLevel;

    @NonNull
    public final TextView txtAppName;

    /**
     * Two parameters share the ImageView type, so swapping imgAppIcon and imgRiskLevel at the call
     * in bind would still compile.
     */
    private FragmentMainDashboardSecurityItemBinding(@NonNull LinearLayout rootView,
                                                   @NonNull ImageView imgAppIcon,
                                                   @NonNull ImageView imgRiskLevel,
                                                   @NonNull TextView txtAppName) {
        this.rootView = rootView;
        this.imgAppIcon = imgAppIcon;
        this.imgRiskLevel = imgRiskLevel;
        this.txtAppName = txtAppName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainDashboardSecurityItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainDashboardSecurityItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false keeps the result as the row root that bind expects.
        // addView below attaches it instead and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_main_dashboard_security_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainDashboardSecurityItemBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this labeled block by break skips the return and falls through to the throw.
        missingId: {
            id = R.id.imgAppIcon;
            // The lookup's generic return type is inferred from the ImageView variable, so an id
            // on a view of another type throws ClassCastException here instead of returning null.
            ImageView imgAppIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgAppIcon == null) {
                break missingId;
            }

            id = R.id.imgRiskLevel;
            ImageView imgRiskLevel = ViewBindings.findChildViewById(rootView, id);
            if (imgRiskLevel == null) {
                break missingId;
            }

            id = R.id.txtAppName;
            TextView txtAppName = ViewBindings.findChildViewById(rootView, id);
            if (txtAppName == null) {
                break missingId;
            }

            return new FragmentMainDashboardSecurityItemBinding((LinearLayout) rootView, 
                    imgAppIcon, imgRiskLevel, txtAppName);
        }
        // id still holds the failing lookup: with imgRiskLevel absent it is R.id.imgRiskLevel, and
        // txtAppName is never searched.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
