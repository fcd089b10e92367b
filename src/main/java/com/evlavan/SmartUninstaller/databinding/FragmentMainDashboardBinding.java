/*
 * Holds direct references to the views of the fragment_main_dashboard layout so callers can reach
 * them without repeated ID searches. A caller either inflates the layout through one of the
 * inflate overloads, both of which end in bind, or hands an already inflated view to bind
 * directly. bind looks up each required child by resource ID, stops at the first one it cannot
 * find and throws a NullPointerException naming that ID. Only when every child is present does it
 * build the binding through the private constructor. The result is a set of final, non-null
 * references tied to one inflated view tree, and getRoot returns that tree's root.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlavan.SmartUninstaller.R;

/**
 * Implements ViewBinding so generic code can treat it like any binding and call getRoot. Instances
 * come only from bind, because the constructor is private.
 */
public final class FragmentMainDashboardBinding implements ViewBinding {
    /**
     * The view passed to bind, kept private and exposed through getRoot. bind casts it to
     * LinearLayout, so a root of any other type fails with ClassCastException before a binding
     * exists.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * Found under the root by R.id.ad_view_container, so the field name and the ID differ in
     * spelling. Like every public field here it is final and assigned once. bind constructs a
     * binding only after each lookup returned non-null, so none of these fields is ever null.
     */
    @NonNull
    public final FrameLayout adViewContainer;
    @NonNull
    public final AutoCompleteTextView autoCompleteSearchMain;
    /**
     * btnGoFavorites and btnGoUninstallSuggestions are typed as LinearLayout, not Button, so code
     * using them gets only View and ViewGroup methods. Changing their element type in the layout
     * means changing the field type too.
     */
    @NonNull
    public final LinearLayout btnGoFavorites;
    @NonNull
    public final LinearLayout btnGoUninstallSuggestions;
    @NonNull
    public final Button btnNotificationPermission;
    @NonNull
    public final Button btnUsagePermission;
    @NonNull
    public final ImageButton buttonSearchMain;
    @NonNull
    public final ImageButton buttonVoiceInput;
    /**
     * The CardView fields from here on are bound from IDs spelled the same as the field names.
     */
    @NonNull
    public final CardView cardFrequent;
    @NonNull
    public final CardView cardPermission;
    @NonNull
    public final CardView cardPush;
    @NonNull
    public final CardView cardSecurity;
    @NonNull
    public final CardView cardSystemStatus;
    @NonNull
    public final CardView cardTotal;
    @NonNull
    public final CardView cardUnused;
    /**
     * The six linear fields come from IDs of the same name, and each must be a LinearLayout in the
     * layout.
     */
    @NonNull
    public final LinearLayout linearInstalledSystem;
    @NonNull
    public final LinearLayout linearInstalledTotal;
    @NonNull
    public final LinearLayout linearInstalledUser;
    @NonNull
    public final LinearLayout linearUnusedSystem;
    @NonNull
    public final LinearLayout linearUnusedTotal;
    @NonNull
    public final LinearLayout linearUnusedUser;
    /**
     * Taken from R.id.main_layout. It is found by searching the root's children, so it is a
     * separate view from the private root, even though both are LinearLayouts.
     */
    @NonNull
    public final LinearLayout mainLayout;
    /**
     * Mapped from the snake_case ID R.id.progress_battery. The two progress bars below come from
     * progress_memory and progress_storage in the same way.
     */
    @NonNull
    public final ProgressBar progressBattery;
    @NonNull
    public final ProgressBar progressMemory;
    @NonNull
    public final ProgressBar progressStorage;
    /**
     * Bound from R.id.recyclerFrequent. The binding holds only the RecyclerView and sets no
     * adapter or layout manager, so the code using the binding must attach those.
     */
    @NonNull
    public final RecyclerView recyclerFrequent;
    @NonNull
    public final RecyclerView recyclerPermission;
    @NonNull
    public final RecyclerView recyclerPush;
    @NonNull
    public final RecyclerView recyclerSecurity;
    /**
     * Mapped from R.id.text_battery_value; text_memory_value and text_storage_value follow the
     * same pattern.
     */
    @NonNull
    public final TextView textBatteryValue;
    @NonNull
    public final TextView textMemoryValue;
    @NonNull
    public final TextView textStorageValue;
    /**
     * Bound from R.id.txtEmptyFrequent. Like every field here, the binding never sets its text or
     * visibility; it only holds the reference.
     */
    @NonNull
    public final TextView txtEmptyFrequent;
    @NonNull
    public final TextView txtEmptyPermission;
    @NonNull
    public final TextView txtEmptyPush;
    @NonNull
    public final TextView txtEmptySecurity;
    @NonNull
    public final TextView txtNotificationPermission;
    @NonNull
    public final TextView txtSystemApps;
    @NonNull
    public final TextView txtTotalApps;
    @NonNull
    public final TextView txtUnusedSystem;
    @NonNull
    public final TextView txtUnusedTotal;
    @NonNull
    public final TextView txtUnusedUser;
    @NonNull
    public final TextView txtUsagePermission;
    @NonNull
    public final TextView txtUserApps;

    /**
     * Private, so a binding can only come from bind, which passes every argument already checked
     * for null. The parameter order matches the lookup order in bind and the field order above, so
     * adding a view means updating all three together.
     */
    private FragmentMainDashboardBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout adViewContainer, @NonNull AutoCompleteTextView autoCompleteSearchMain,
            @NonNull LinearLayout btnGoFavorites, @NonNull LinearLayout btnGoUninstallSuggestions,
            @NonNull Button btnNotificationPermission, @NonNull Button btnUsagePermission,
            @NonNull ImageButton buttonSearchMain, @NonNull ImageButton buttonVoiceInput,
            @NonNull CardView cardFrequent, @NonNull CardView cardPermission, @NonNull CardView cardPush,
            @NonNull CardView cardSecurity, @NonNull CardView cardSystemStatus, @NonNull CardView cardTotal,
            @NonNull CardView cardUnused, @NonNull LinearLayout linearInstalledSystem,
            @NonNull LinearLayout linearInstalledTotal, @NonNull LinearLayout linearInstalledUser,
            @NonNull LinearLayout linearUnusedSystem, @NonNull LinearLayout linearUnusedTotal,
            @NonNull LinearLayout linearUnusedUser, @NonNull LinearLayout mainLayout,
            @NonNull ProgressBar progressBattery, @NonNull ProgressBar progressMemory,
            @NonNull ProgressBar progressStorage, @NonNull RecyclerView recyclerFrequent,
            @NonNull RecyclerView recyclerPermission, @NonNull RecyclerView recyclerPush,
            @NonNull RecyclerView recyclerSecurity, @NonNull TextView textBatteryValue,
            @NonNull TextView textMemoryValue, @NonNull TextView textStorageValue,
            @NonNull TextView txtEmptyFrequent, @NonNull TextView txtEmptyPermission,
            @NonNull TextView txtEmptyPush, @NonNull TextView txtEmptySecurity,
            @NonNull TextView txtNotificationPermission, @NonNull TextView txtSystemApps,
            @NonNull TextView txtTotalApps, @NonNull TextView txtUnusedSystem,
            @NonNull TextView txtUnusedTotal, @NonNull TextView txtUnusedUser,
            @NonNull TextView txtUsagePermission, @NonNull TextView txtUserApps) {
        // Plain assignments. No view is searched or changed here, and the references stay fixed
        // for the binding's lifetime.
        this.rootView = rootView;
        this.adViewContainer = adViewContainer;
        this.autoCompleteSearchMain = autoCompleteSearchMain;
        this.btnGoFavorites = btnGoFavorites;
        this.btnGoUninstallSuggestions = btnGoUninstallSuggestions;
        this.btnNotificationPermission = btnNotificationPermission;
        this.btnUsagePermission = btnUsagePermission;
        this.buttonSearchMain = buttonSearchMain;
        this.buttonVoiceInput = buttonVoiceInput;
        this.cardFrequent = cardFrequent;
        this.cardPermission = cardPermission;
        this.cardPush = cardPush;
        this.cardSecurity = cardSecurity;
        this.cardSystemStatus = cardSystemStatus;
        this.cardTotal = cardTotal;
        this.cardUnused = cardUnused;
        this.linearInstalledSystem = linearInstalledSystem;
        this.linearInstalledTotal = linearInstalledTotal;
        this.linearInstalledUser = linearInstalledUser;
        this.linearUnusedSystem = linearUnusedSystem;
        this.linearUnusedTotal = linearUnusedTotal;
        this.linearUnusedUser = linearUnusedUser;
        this.mainLayout = mainLayout;
        this.progressBattery = progressBattery;
        this.progressMemory = progressMemory;
        this.progressStorage = progressStorage;
        this.recyclerFrequent = recyclerFrequent;
        this.recyclerPermission = recyclerPermission;
        this.recyclerPush = recyclerPush;
        this.recyclerSecurity = recyclerSecurity;
        this.textBatteryValue = textBatteryValue;
        this.textMemoryValue = textMemoryValue;
        this.textStorageValue = textStorageValue;
        this.txtEmptyFrequent = txtEmptyFrequent;
        this.txtEmptyPermission = txtEmptyPermission;
        this.txtEmptyPush = txtEmptyPush;
        this.txtEmptySecurity = txtEmptySecurity;
        this.txtNotificationPermission = txtNotificationPermission;
        this.txtSystemApps = txtSystemApps;
        this.txtTotalApps = txtTotalApps;
        this.txtUnusedSystem = txtUnusedSystem;
        this.txtUnusedTotal = txtUnusedTotal;
        this.txtUnusedUser = txtUnusedUser;
        this.txtUsagePermission = txtUsagePermission;
        this.txtUserApps = txtUserApps;
    }

    /**
     * Returns the same view that was given to bind. The LinearLayout return type narrows
     * ViewBinding's View return type, so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach, so the root gets no layout params from a container.
     * Use the three-argument overload when the view will go into a known parent.
     */
    @NonNull
    public static FragmentMainDashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the root is then added to it
     * by hand.
     */
    @NonNull
    public static FragmentMainDashboardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root's layout attributes are resolved against it, and
        // attach is always false. With attach true the inflater would return the parent rather
        // than the new root, and bind would then search the wrong tree.
        View root = inflater.inflate(R.layout.fragment_main_dashboard, parent, false);
        // Attaching here instead of through the inflater keeps root pointing at the inflated
        // layout itself.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any addView, so the view is already in its parent when bind runs. A
        // missing ID still throws, and the view stays attached.
        return bind(root);
    }

    /**
     * Accepts any view already inflated from this layout. Each lookup writes its ID into id before
     * searching, so when a lookup fails and breaks out of the labeled block, id still names the
     * view that was missing.
     */
    @NonNull
    public static FragmentMainDashboardBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The block ends in a return, so the only way to reach the throw below is a break. This
        // keeps the success path free of nested ifs.
        missingId: {
            // Lookups run in this fixed order and stop at the first miss, so only one missing ID
            // is reported even if several are absent. For example, if rootView is not a ViewGroup,
            // ViewBindings.findChildViewById returns null for every ID, and the error names
            // ad_view_container.
            id = R.id.ad_view_container;
            // findChildViewById searches inside each direct child of rootView, not the root
            // itself, and its generic result is cast to the local's type. A view with a matching
            // ID but another type therefore fails with ClassCastException, not with the
            // missing-view error.
            FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (adViewContainer == null) {
                break missingId;
            }

            id = R.id.autoCompleteSearchMain;
            AutoCompleteTextView autoCompleteSearchMain = ViewBindings.findChildViewById(rootView, id);
            if (autoCompleteSearchMain == null) {
                break missingId;
            }

            id = R.id.btnGoFavorites;
            LinearLayout btnGoFavorites = ViewBindings.findChildViewById(rootView, id);
            if (btnGoFavorites == null) {
                break missingId;
            }

            id = R.id.btnGoUninstallSuggestions;
            LinearLayout btnGoUninstallSuggestions = ViewBindings.findChildViewById(rootView, id);
            if (btnGoUninstallSuggestions == null) {
                break missingId;
            }

            id = R.id.btnNotificationPermission;
            Button btnNotificationPermission = ViewBindings.findChildViewById(rootView, id);
            if (btnNotificationPermission == null) {
                break missingId;
            }

            id = R.id.btnUsagePermission;
            Button btnUsagePermission = ViewBindings.findChildViewById(rootView, id);
            if (btnUsagePermission == null) {
                break missingId;
            }

            id = R.id.buttonSearchMain;
            ImageButton buttonSearchMain = ViewBindings.findChildViewById(rootView, id);
            if (buttonSearchMain == null) {
                break missingId;
            }

            id = R.id.buttonVoiceInput;
            ImageButton buttonVoiceInput = ViewBindings.findChildViewById(rootView, id);
            if (buttonVoiceInput == null) {
                break missingId;
            }

            id = R.id.cardFrequent;
            CardView cardFrequent = ViewBindings.findChildViewById(rootView, id);
            if (cardFrequent == null) {
                break missingId;
            }

            id = R.id.cardPermission;
            CardView cardPermission = ViewBindings.findChildViewById(rootView, id);
            if (cardPermission == null) {
                break missingId;
            }

            id = R.id.cardPush;
            CardView cardPush = ViewBindings.findChildViewById(rootView, id);
            if (cardPush == null) {
                break missingId;
            }

            id = R.id.cardSecurity;
            CardView cardSecurity = ViewBindings.findChildViewById(rootView, id);
            if (cardSecurity == null) {
                break missingId;
            }

            id = R.id.cardSystemStatus;
            CardView cardSystemStatus = ViewBindings.findChildViewById(rootView, id);
            if (cardSystemStatus == null) {
                break missingId;
            }

            id = R.id.cardTotal;
            CardView cardTotal = ViewBindings.findChildViewById(rootView, id);
            if (cardTotal == null) {
                break missingId;
            }

            id = R.id.cardUnused;
            CardView cardUnused = ViewBindings.findChildViewById(rootView, id);
            if (cardUnused == null) {
                break missingId;
            }

            id = R.id.linearInstalledSystem;
            LinearLayout linearInstalledSystem = ViewBindings.findChildViewById(rootView, id);
            if (linearInstalledSystem == null) {
                break missingId;
            }

            id = R.id.linearInstalledTotal;
            LinearLayout linearInstalledTotal = ViewBindings.findChildViewById(rootView, id);
            if (linearInstalledTotal == null) {
                break missingId;
            }

            id = R.id.linearInstalledUser;
            LinearLayout linearInstalledUser = ViewBindings.findChildViewById(rootView, id);
            if (linearInstalledUser == null) {
                break missingId;
            }

            id = R.id.linearUnusedSystem;
            LinearLayout linearUnusedSystem = ViewBindings.findChildViewById(rootView, id);
            if (linearUnusedSystem == null) {
                break missingId;
            }

            id = R.id.linearUnusedTotal;
            LinearLayout linearUnusedTotal = ViewBindings.findChildViewById(rootView, id);
            if (linearUnusedTotal == null) {
                break missingId;
            }

            id = R.id.linearUnusedUser;
            LinearLayout linearUnusedUser = ViewBindings.findChildViewById(rootView, id);
            if (linearUnusedUser == null) {
                break missingId;
            }

            // main_layout must sit below the root, since the child search never matches the root
            // itself.
            id = R.id.main_layout;
            LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            id = R.id.progress_battery;
            ProgressBar progressBattery = ViewBindings.findChildViewById(rootView, id);
            if (progressBattery == null) {
                break missingId;
            }

            id = R.id.progress_memory;
            ProgressBar progressMemory = ViewBindings.findChildViewById(rootView, id);
            if (progressMemory == null) {
                break missingId;
            }

            id = R.id.progress_storage;
            ProgressBar progressStorage = ViewBindings.findChildViewById(rootView, id);
            if (progressStorage == null) {
                break missingId;
            }

            id = R.id.recyclerFrequent;
            RecyclerView recyclerFrequent = ViewBindings.findChildViewById(rootView, id);
            if (recyclerFrequent == null) {
                break missingId;
            }

            id = R.id.recyclerPermission;
            RecyclerView recyclerPermission = ViewBindings.findChildViewById(rootView, id);
            if (recyclerPermission == null) {
                break missingId;
            }

            id = R.id.recyclerPush;
            RecyclerView recyclerPush = ViewBindings.findChildViewById(rootView, id);
            if (recyclerPush == null) {
                break missingId;
            }

            id = R.id.recyclerSecurity;
            RecyclerView recyclerSecurity = ViewBindings.findChildViewById(rootView, id);
            if (recyclerSecurity == null) {
                break missingId;
            }

            id = R.id.text_battery_value;
            TextView textBatteryValue = ViewBindings.findChildViewById(rootView, id);
            if (textBatteryValue == null) {
                break missingId;
            }

            id = R.id.text_memory_value;
            TextView textMemoryValue = ViewBindings.findChildViewById(rootView, id);
            if (textMemoryValue == null) {
                break missingId;
            }

            id = R.id.text_storage_value;
            TextView textStorageValue = ViewBindings.findChildViewById(rootView, id);
            if (textStorageValue == null) {
                break missingId;
            }

            id = R.id.txtEmptyFrequent;
            TextView txtEmptyFrequent = ViewBindings.findChildViewById(rootView, id);
            if (txtEmptyFrequent == null) {
                break missingId;
            }

            id = R.id.txtEmptyPermission;
            TextView txtEmptyPermission = ViewBindings.findChildViewById(rootView, id);
            if (txtEmptyPermission == null) {
                break missingId;
            }

            id = R.id.txtEmptyPush;
            TextView txtEmptyPush = ViewBindings.findChildViewById(rootView, id);
            if (txtEmptyPush == null) {
                break missingId;
            }

            id = R.id.txtEmptySecurity;
            TextView txtEmptySecurity = ViewBindings.findChildViewById(rootView, id);
            if (txtEmptySecurity == null) {
                break missingId;
            }

            id = R.id.txtNotificationPermission;
            TextView txtNotificationPermission = ViewBindings.findChildViewById(rootView, id);
            if (txtNotificationPermission == null) {
                break missingId;
            }

            id = R.id.txtSystemApps;
            TextView txtSystemApps = ViewBindings.findChildViewById(rootView, id);
            if (txtSystemApps == null) {
                break missingId;
            }

            id = R.id.txtTotalApps;
            TextView txtTotalApps = ViewBindings.findChildViewById(rootView, id);
            if (txtTotalApps == null) {
                break missingId;
            }

            id = R.id.txtUnusedSystem;
            TextView txtUnusedSystem = ViewBindings.findChildViewById(rootView, id);
            if (txtUnusedSystem == null) {
                break missingId;
            }

            id = R.id.txtUnusedTotal;
            TextView txtUnusedTotal = ViewBindings.findChildViewById(rootView, id);
            if (txtUnusedTotal == null) {
                break missingId;
            }

            id = R.id.txtUnusedUser;
            TextView txtUnusedUser = ViewBindings.findChildViewById(rootView, id);
            if (txtUnusedUser == null) {
                break missingId;
            }

            id = R.id.txtUsagePermission;
            TextView txtUsagePermission = ViewBindings.findChildViewById(rootView, id);
            if (txtUsagePermission == null) {
                break missingId;
            }

            id = R.id.txtUserApps;
            TextView txtUserApps = ViewBindings.findChildViewById(rootView, id);
            if (txtUserApps == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The cast to LinearLayout is where a root
            // of another type fails.
            return new FragmentMainDashboardBinding((LinearLayout) rootView, adViewContainer,
                    autoCompleteSearchMain, btnGoFavorites, btnGoUninstallSuggestions,
                    btnNotificationPermission, btnUsagePermission, buttonSearchMain, buttonVoiceInput,
                    cardFrequent, cardPermission, cardPush, cardSecurity, cardSystemStatus, cardTotal,
                    cardUnused, linearInstalledSystem, linearInstalledTotal, linearInstalledUser,
                    linearUnusedSystem, linearUnusedTotal, linearUnusedUser, mainLayout, progressBattery,
                    progressMemory, progressStorage, recyclerFrequent, recyclerPermission, recyclerPush,
                    recyclerSecurity, textBatteryValue, textMemoryValue, textStorageValue,
                    txtEmptyFrequent, txtEmptyPermission, txtEmptyPush, txtEmptySecurity,
                    txtNotificationPermission, txtSystemApps, txtTotalApps, txtUnusedSystem,
                    txtUnusedTotal, txtUnusedUser, txtUsagePermission, txtUserApps);
        }
        // getResourceName turns the numeric ID into its package:type/entry form. For example, if
        // btnGoFavorites was the first view absent, the name ends in id/btnGoFavorites, so the
        // message names the layout entry rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException rather than returning null, so callers never receive a
        // partly built binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
