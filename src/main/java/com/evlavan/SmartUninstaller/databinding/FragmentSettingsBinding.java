/*
 * Binds the fragment_settings layout using the same fifteen child ids and the same fields as the
 * other settings binding in this package. Here, though, bind checks each lookup inline and throws
 * at once instead of leaving a labeled block. Either inflate overload inflates the layout and
 * calls bind. bind searches the children in a fixed order, fails on the first absent one, and
 * otherwise builds the binding with mainLayout set to the root itself. The result is
 * all-or-nothing: a caller never receives a binding with some child fields unset.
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
 * ViewBinding 클래스: fragment_settings.xml
 * 
 * 이 클래스는 설정 프래그먼트의 레이아웃과 뷰를 바인딩합니다.
 */
public final class FragmentSettingsBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind also passes this same view as mainLayout.
     */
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

    // 버튼 ID 직접 매핑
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

    // 앱 목록 레이아웃
    @NonNull
    public final LinearLayout layoutAppList;

    /**
     * Not a separate child: bind fills it with the root view, so it is identical to what getRoot
     * returns.
     */
    @NonNull
    public final LinearLayout mainLayout;

    /**
     * Seventeen parameters, thirteen of them Buttons. bind must pass them in exactly this order,
     * since a swapped pair of buttons still compiles.
     */
    private FragmentSettingsBinding(@NonNull LinearLayout rootView,
                                  @NonNull FrameLayout adViewContainer,
                                  @NonNull Button btnAddWidget1,
                                  @NonNull Button btnAddWidget2,
                                  @NonNull Button btnAddWidget3,
                                  @NonNull Button btnAddWidget4,
                                  @NonNull Button btnAllSmartwho,
                                  @NonNull Button btnAppInfo,
                                  @NonNull Button btnAppSettings,
                                  @NonNull Button button0101,
                                  @NonNull Button button0102,
                                  @NonNull Button button0103,
                                  @NonNull Button button0104,
                                  @NonNull Button button0107,
                                  @NonNull Button button0108,
                                  @NonNull LinearLayout layoutAppList,
                                  @NonNull LinearLayout mainLayout) {
        // Only assignments: all validation happened in bind before this constructor runs.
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

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no container layout params are applied and the view is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // attachToParent is not forwarded to inflate, which keeps the returned view as the layout
        // root that bind expects. The addView below does the attaching and requires a non-null
        // parent when the flag is true.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View view) {
        // id only feeds the error message; each failed check below throws at once, so nothing
        // after it is searched.
        int id;

        id = R.id.ad_view_container;
        // The generic return type is inferred from this FrameLayout variable, so an id on another
        // view class throws ClassCastException at this assignment rather than reaching the null
        // check.
        FrameLayout adViewContainer = ViewBindings.findChildViewById(view, id);
        if (adViewContainer == null) {
            // The resource name is resolved only on this failing path, so a successful bind never
            // calls getResourceName.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // The add-widget buttons are looked up in numeric order, so when several are missing the
        // lowest-numbered one is reported.
        id = R.id.btn_add_widget1;
        Button btnAddWidget1 = ViewBindings.findChildViewById(view, id);
        if (btnAddWidget1 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.btn_add_widget2;
        Button btnAddWidget2 = ViewBindings.findChildViewById(view, id);
        if (btnAddWidget2 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.btn_add_widget3;
        Button btnAddWidget3 = ViewBindings.findChildViewById(view, id);
        if (btnAddWidget3 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.btn_add_widget4;
        Button btnAddWidget4 = ViewBindings.findChildViewById(view, id);
        if (btnAddWidget4 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.btn_all_smartwho;
        Button btnAllSmartwho = ViewBindings.findChildViewById(view, id);
        if (btnAllSmartwho == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.btn_app_info;
        Button btnAppInfo = ViewBindings.findChildViewById(view, id);
        if (btnAppInfo == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.btn_app_settings;
        Button btnAppSettings = ViewBindings.findChildViewById(view, id);
        if (btnAppSettings == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // Example: with every view through btn_app_settings present but button0101 missing, this
        // check throws and the six lookups after it never run.
        id = R.id.button0101;
        Button button0101 = ViewBindings.findChildViewById(view, id);
        if (button0101 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.button0102;
        Button button0102 = ViewBindings.findChildViewById(view, id);
        if (button0102 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.button0103;
        Button button0103 = ViewBindings.findChildViewById(view, id);
        if (button0103 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.button0104;
        Button button0104 = ViewBindings.findChildViewById(view, id);
        if (button0104 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.button0107;
        Button button0107 = ViewBindings.findChildViewById(view, id);
        if (button0107 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // If button0107 was found but this one is missing, the message names button0108 and
        // layout_app_list is not searched.
        id = R.id.button0108;
        Button button0108 = ViewBindings.findChildViewById(view, id);
        if (button0108 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // Last searched view; past this check all fifteen lookups have succeeded.
        id = R.id.layout_app_list;
        LinearLayout layoutAppList = ViewBindings.findChildViewById(view, id);
        if (layoutAppList == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // Taken from the root instead of searched, so it has no missing-view check. A root that is
        // not a LinearLayout throws ClassCastException here.
        LinearLayout mainLayout = (LinearLayout) view;

        // Argument order must match the constructor's parameter list; the root is passed first and
        // again last as mainLayout.
        return new FragmentSettingsBinding(
                (LinearLayout) view,
                adViewContainer,
                btnAddWidget1,
                btnAddWidget2,
                btnAddWidget3,
                btnAddWidget4,
                btnAllSmartwho,
                btnAppInfo,
                btnAppSettings,
                button0101,
                button0102,
                button0103,
                button0104,
                button0107,
                button0108,
                layoutAppList,
                mainLayout
        );
    }
}
