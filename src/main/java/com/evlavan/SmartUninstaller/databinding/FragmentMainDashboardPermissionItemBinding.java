/*
 * Turns the permission-item row layout into a typed holder. Either inflate overload inflates the
 * layout and hands its root to bind. bind looks up the app icon, app name and dangerous-count
 * views beneath that root and stores them in final fields. bind returns only when all three
 * lookups succeed and throws otherwise, so callers can use the public fields without null checks
 * or repeated view searches.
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
 * ViewBinding 클래스: fragment_main_dashboard_permission_item.xml
 */
public final class FragmentMainDashboardPermissionItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgAppIcon;

    @NonNull
    public final TextView txtAppName;

    @NonNull
    public final TextView txtDangerousCount;

    /**
     * Private, so instances come only from bind after every child view has passed its null check.
     */
    private FragmentMainDashboardPermissionItemBinding(@NonNull LinearLayout rootView,
                                                     @NonNull ImageView imgAppIcon,
                                                     @NonNull TextView txtAppName,
                                                     @NonNull TextView txtDangerousCount) {
        this.rootView = rootView;
        this.imgAppIcon = imgAppIcon;
        this.txtAppName = txtAppName;
        this.txtDangerousCount = txtDangerousCount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainDashboardPermissionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainDashboardPermissionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the returned view as the layout's own root instead of parent, which bind
        // needs, while parent still supplies layout params. With attachToParent true, a null
        // parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.fragment_main_dashboard_permission_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainDashboardPermissionItemBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it still holds the id of the first view that
        // was not found.
        int id;
        missingId: {
            id = R.id.imgAppIcon;
            ImageView imgAppIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgAppIcon == null) {
                break missingId;
            }

            id = R.id.txtAppName;
            TextView txtAppName = ViewBindings.findChildViewById(rootView, id);
            if (txtAppName == null) {
                break missingId;
            }

            id = R.id.txtDangerousCount;
            TextView txtDangerousCount = ViewBindings.findChildViewById(rootView, id);
            if (txtDangerousCount == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new FragmentMainDashboardPermissionItemBinding((LinearLayout) rootView, 
                    imgAppIcon, txtAppName, txtDangerousCount);
        }
        // Example: if imgAppIcon is found but txtAppName is missing, id stays at R.id.txtAppName,
        // so the message names it and txtDangerousCount is never searched.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
