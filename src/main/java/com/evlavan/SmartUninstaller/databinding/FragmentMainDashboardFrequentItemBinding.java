/*
 * Binds the four views of the fragment_main_dashboard_frequent_item layout, whose root is a
 * LinearLayout, in the same way as the dashboard binding. Both inflate overloads end in bind. bind
 * looks up each child by ID in order and throws a NullPointerException naming the first missing
 * one, and only a complete set reaches the private constructor.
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

public final class FragmentMainDashboardFrequentItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView imgIcon;
    @NonNull
    public final TextView txtCount;
    @NonNull
    public final TextView txtDuration;
    @NonNull
    public final TextView txtLabel;

    private FragmentMainDashboardFrequentItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imgIcon, @NonNull TextView txtCount, @NonNull TextView txtDuration,
            @NonNull TextView txtLabel) {
        this.rootView = rootView;
        this.imgIcon = imgIcon;
        this.txtCount = txtCount;
        this.txtDuration = txtDuration;
        this.txtLabel = txtLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainDashboardFrequentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Resolves layout attributes against parent but never lets the inflater attach, so bind
     * receives the item root rather than the parent. parent must be non-null when attachToParent
     * is true.
     */
    @NonNull
    public static FragmentMainDashboardFrequentItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_main_dashboard_frequent_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainDashboardFrequentItemBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is set before each lookup, so after a break it holds the failing ID. If imgIcon and
        // txtLabel are both absent, only imgIcon is reported, because it is checked first.
        missingId: {
            id = R.id.imgIcon;
            ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgIcon == null) {
                break missingId;
            }

            id = R.id.txtCount;
            TextView txtCount = ViewBindings.findChildViewById(rootView, id);
            if (txtCount == null) {
                break missingId;
            }

            id = R.id.txtDuration;
            TextView txtDuration = ViewBindings.findChildViewById(rootView, id);
            if (txtDuration == null) {
                break missingId;
            }

            id = R.id.txtLabel;
            TextView txtLabel = ViewBindings.findChildViewById(rootView, id);
            if (txtLabel == null) {
                break missingId;
            }

            // The root is cast to LinearLayout here, so a root of another type fails with
            // ClassCastException even after all four children were found.
            return new FragmentMainDashboardFrequentItemBinding((LinearLayout) rootView, imgIcon,
                    txtCount, txtDuration, txtLabel);
        }
        // Converts the numeric ID to its package:type/entry resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
