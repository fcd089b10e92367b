/*
 * Holds the views of one push-item row. The inflate overloads build the row and defer to bind,
 * which finds the icon, name and push-count views under the root in that order and keeps them in
 * final fields. A binding exists only when all three were found; otherwise bind throws before any
 * instance is made.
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
 * ViewBinding 클래스: fragment_main_dashboard_push_item.xml
 */
public final class FragmentMainDashboardPushItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgIcon;

    @NonNull
    public final TextView txtName;

    @NonNull
    public final TextView txtPushCount;

    private FragmentMainDashboardPushItemBinding(@NonNull LinearLayout rootView,
                                               @NonNull ImageView imgIcon,
                                               @NonNull TextView txtName,
                                               @NonNull TextView txtPushCount) {
        this.rootView = rootView;
        this.imgIcon = imgIcon;
        this.txtName = txtName;
        this.txtPushCount = txtPushCount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainDashboardPushItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the row is inflated without container layout params and left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainDashboardPushItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done by addView rather than by inflate, so the view given to bind is the
        // row root and not parent. attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_main_dashboard_push_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainDashboardPushItemBinding bind(@NonNull View rootView) {
        int id;
        // A break from any failed lookup lands after this block and skips the constructor call.
        missingId: {
            id = R.id.imgIcon;
            ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgIcon == null) {
                break missingId;
            }

            id = R.id.txtName;
            TextView txtName = ViewBindings.findChildViewById(rootView, id);
            if (txtName == null) {
                break missingId;
            }

            id = R.id.txtPushCount;
            TextView txtPushCount = ViewBindings.findChildViewById(rootView, id);
            if (txtPushCount == null) {
                break missingId;
            }

            // rootView must be a LinearLayout, or this cast throws ClassCastException.
            return new FragmentMainDashboardPushItemBinding((LinearLayout) rootView, 
                    imgIcon, txtName, txtPushCount);
        }
        // Example: a row lacking only txtPushCount reaches here with id equal to
        // R.id.txtPushCount, and that resource name ends the message.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
