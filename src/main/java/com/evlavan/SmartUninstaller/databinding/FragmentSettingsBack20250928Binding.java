/*
 * Binds a settings layout whose root is a LinearLayout holding a frame container, four add-widget
 * buttons, three further buttons, six numbered buttons and an app-list layout. The inflate
 * overloads produce the root and pass it to bind. bind searches for the fifteen child views in a
 * fixed order and stops at the first absent one with a NullPointerException naming its resource.
 * mainLayout is not looked up; it is the root itself, so it and getRoot return the same object.
 */
package com.evlavan.SmartUninstaller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

/**
 * ViewBinding 클래스: fragment_settings_back_20250928.xml
 * 
 * 이 클래스는 설정 프래그먼트의 레이아웃과 뷰를 바인딩합니다.
 */
public final class FragmentSettingsBack20250928Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout adViewContainer;

    @NonNull
    public final Button btnAddWidget1;

    @NonNull
    public final Button btnAddWidget2;

    @NonNull
    public final Button btnAddWidget3;

    @NonNull
    public final Button btnAddWidget4;

    @NonNull
    public final Button btnAllSmartwho;

    @NonNull
    public final Button btnAppInfo;

    @NonNull
    public final Button btnAppSettings;

    @NonNull
    public final Button button0101;

    @NonNull
    public final Button button0102;

    @NonNull
    public final Button button0103;

    @NonNull
    public final Button button0104;

    @NonNull
    public final Button button0107;

    @NonNull
    public final Button button0108;

    @NonNull
    public final LinearLayout layoutAppList;

    /**
     * Refers to the same view as rootView, since bind passes the root cast to LinearLayout for
     * both parameters.
     */
    @NonNull
    public final LinearLayout mainLayout;

    /**
     * Thirteen of these parameters are Buttons, so the argument order in bind must match this list
     * exactly. Swapping two button arguments compiles but wires fields to the wrong views.
     */
    private FragmentSettingsBack20250928Binding(@NonNull LinearLayout rootView, @NonNull FrameLayout adViewContainer,
            @NonNull Button btnAddWidget1, @NonNull Button btnAddWidget2, @NonNull Button btnAddWidget3,
            @NonNull Button btnAddWidget4, @NonNull Button btnAllSmartwho, @NonNull Button btnAppInfo,
            @NonNull Button btnAppSettings, @NonNull Button button0101, @NonNull Button button0102,
            @NonNull Button button0103, @NonNull Button button0104, @NonNull Button button0107,
            @NonNull Button button0108, @NonNull LinearLayout layoutAppList, @NonNull LinearLayout mainLayout) {
        this.rootView = rootView;
        this.adViewContainer = adViewContainer;
        this.btnAddWidget1 = btnAddWidget1;
        this.btnAddWidget2 = btnAddWidget2;
        this.btnAddWidget3 = btnAddWidget3;
        this.btnAddWidget4 = btnAddWidget4;
        this.btnAllSmartwho = btnAllSmartwho;
        this.btnAppInfo = btnAppInfo;
        this.btnAppSettings = btnAppSettings;
        this.button0101 = button0101;
        this.button0102 = button0102;
        this.button0103 = button0103;
        this.button0104 = button0104;
        this.button0107 = button0107;
        this.button0108 = button0108;
        this.layoutAppList = layoutAppList;
        this.mainLayout = mainLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingsBack20250928Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the layout is inflated without container layout params and left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsBack20250928Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // False is passed here so the returned view is the layout root that bind needs. The
        // explicit addView below does the attaching, and a true flag with a null parent throws
        // NullPointerException there.
        View root = inflater.inflate(R.layout.fragment_settings_back_20250928, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsBack20250928Binding bind(@NonNull View rootView) {
        // Assigned before every lookup, so on a break it identifies the first view that was not
        // found.
        int id;
        // Any break skips the constructor call at the end of this block and reaches the throw
        // after it.
        missingId: {
            id = R.id.ad_view_container;
            // The FrameLayout type is enforced through the call's inferred generic type, so an id
            // on a different view class throws ClassCastException instead of breaking out.
            FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (adViewContainer == null) {
                break missingId;
            }

            id = R.id.btn_add_widget1;
            Button btnAddWidget1 = ViewBindings.findChildViewById(rootView, id);
            if (btnAddWidget1 == null) {
                break missingId;
            }

            id = R.id.btn_add_widget2;
            Button btnAddWidget2 = ViewBindings.findChildViewById(rootView, id);
            if (btnAddWidget2 == null) {
                break missingId;
            }

            id = R.id.btn_add_widget3;
            Button btnAddWidget3 = ViewBindings.findChildViewById(rootView, id);
            if (btnAddWidget3 == null) {
                break missingId;
            }

            id = R.id.btn_add_widget4;
            Button btnAddWidget4 = ViewBindings.findChildViewById(rootView, id);
            if (btnAddWidget4 == null) {
                break missingId;
            }

            id = R.id.btn_all_smartwho;
            Button btnAllSmartwho = ViewBindings.findChildViewById(rootView, id);
            if (btnAllSmartwho == null) {
                break missingId;
            }

            id = R.id.btn_app_info;
            Button btnAppInfo = ViewBindings.findChildViewById(rootView, id);
            if (btnAppInfo == null) {
                break missingId;
            }

            id = R.id.btn_app_settings;
            Button btnAppSettings = ViewBindings.findChildViewById(rootView, id);
            if (btnAppSettings == null) {
                break missingId;
            }

            id = R.id.button0101;
            Button button0101 = ViewBindings.findChildViewById(rootView, id);
            if (button0101 == null) {
                break missingId;
            }

            id = R.id.button0102;
            Button button0102 = ViewBindings.findChildViewById(rootView, id);
            if (button0102 == null) {
                break missingId;
            }

            id = R.id.button0103;
            Button button0103 = ViewBindings.findChildViewById(rootView, id);
            if (button0103 == null) {
                break missingId;
            }

            id = R.id.button0104;
            Button button0104 = ViewBindings.findChildViewById(rootView, id);
            if (button0104 == null) {
                break missingId;
            }

            id = R.id.button0107;
            Button button0107 = ViewBindings.findChildViewById(rootView, id);
            if (button0107 == null) {
                break missingId;
            }

            id = R.id.button0108;
            Button button0108 = ViewBindings.findChildViewById(rootView, id);
            if (button0108 == null) {
                break missingId;
            }

            // Last of the fifteen searched views; reaching the next line means every lookup above
            // succeeded.
            id = R.id.layout_app_list;
            LinearLayout layoutAppList = ViewBindings.findChildViewById(rootView, id);
            if (layoutAppList == null) {
                break missingId;
            }

            // Taken directly from the root rather than looked up, so no missing-view check applies
            // to it. A root that is not a LinearLayout throws ClassCastException here.
            LinearLayout mainLayout = (LinearLayout) rootView;

            return new FragmentSettingsBack20250928Binding((LinearLayout) rootView, adViewContainer, btnAddWidget1,
                    btnAddWidget2, btnAddWidget3, btnAddWidget4, btnAllSmartwho, btnAppInfo, btnAppSettings,
                    button0101, button0102, button0103, button0104, button0107, button0108, layoutAppList,
                    mainLayout);
        }
        // The local name matches the block label, which Java permits because labels have their own
        // namespace. Example: if all views through btn_app_settings exist but button0101 is
        // absent, id is R.id.button0101 and the six lookups after it never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
