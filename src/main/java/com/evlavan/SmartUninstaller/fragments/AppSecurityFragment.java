/*
 * Shows a searchable list of app security findings from AppSecurityViewModel. onCreate reads the
 * simple-view and font-size preferences and registers the speech launcher. onCreateView builds the
 * list and wires the search field and its buttons, and observes the view model, whose results
 * replace fullList, the hint text and the suggestion dropdown. Typed, spoken, searched and cleared
 * text all reach the adapter through filterList. onViewCreated adds the options menu and posts
 * creation of the banner, and the pause, resume and destroy callbacks forward to the banner
 * manager while one is held.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.security.AppSecurityAdapter;
import com.evlavan.SmartUninstaller.security.AppSecurityAnalysis;
import com.evlavan.SmartUninstaller.security.AppSecurityViewModel;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.CustomProgressDialog;
import com.evlavan.SmartUninstaller.utils.DelayedProgressHelper;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * App security fragment
 *
 */
public class AppSecurityFragment extends Fragment {

    private static final String LOG_TAG1 = "AppSecurityFragment";
    private static final String LOG_TAG2 = "SAM";

    /**
     * Default SharedPreferences, set in onCreate; the menu reads and writes PREFERENCE_SIMPLE_VIEW
     * through it.
     */
    SharedPreferences prefsDefault;

    /**
     * Cached PREFERENCE_SIMPLE_VIEW value: read in onCreate, read again each time the menu is
     * built, flipped by the menu toggle, and passed to the adapter.
     */
    boolean preferenceSimpleView;

    /**
     * Item ids added in setupMenu and matched in onMenuItemSelected; any other id falls through to
     * return false.
     */
    private static final int MENU_SIMPLE_VIEW = 10005;
    private static final int MENU_SETTINGS = 1007;
    private static final int MENU_RECOMMEND = 1008;

    private RecyclerView recyclerView;

    private TextView txtHint;
    private AppSecurityAdapter adapter;
    /**
     * Unfiltered copy of the latest observed results. filterList always starts from it, so a new
     * query never narrows a list that an earlier query already narrowed.
     */
    private List<AppSecurityAnalysis> fullList = new ArrayList<>();

    private AutoCompleteTextView autoCompleteTextView;
  private ImageButton buttonSearch;

    /**
     * Registered in onCreate and launched only by the voice button.
     */
    private ActivityResultLauncher<Intent> voiceInputLauncher;
    private static final int REQ_CODE_VOICE_INPUT = 1001;
    private ImageButton buttonVoice;
    private ImageButton buttonClear;

    /**
     * Font size string, default "15", handed unchanged to the adapter. It is read only in
     * onCreate, so a changed setting reaches the adapter only when the fragment is created again.
     */
    private String preferenceFontsizeOutput;

    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    private FrameLayout adContainerView;
    /**
     * Null until the runnable posted in onViewCreated runs, and set back to null in onDestroyView
     * so each new view gets a manager bound to its own container.
     */
    private AdmobBannerManager bannerAdManager;

    /**
     * Fragment Default Constructor
     */
    public AppSecurityFragment() {
    }

    /**
     * Keeps the items whose app, class or vulnerability name contains the query, ignoring case,
     * and submits them to the adapter. For example, "Cam" becomes "cam" and keeps an item with app
     * name "Camera" or class "CameraActivity". A null name never matches. An empty or null query
     * submits fullList itself.
     */
    private void filterList(String query) {
        if (fullList == null) return;

        List<AppSecurityAnalysis> filteredList;
        if (TextUtils.isEmpty(query)) {
            // The same list reference is submitted, not a copy.
            filteredList = fullList;
        } else {
            String lowerCaseQuery = query.toLowerCase(Locale.getDefault());
            filteredList = new ArrayList<>();
            for (AppSecurityAnalysis item : fullList) {
                // A match in any one of the three names is enough.
                if ((item.getAppName() != null && item.getAppName().toLowerCase().contains(lowerCaseQuery)) ||
                        (item.getClassName() != null && item.getClassName().toLowerCase().contains(lowerCaseQuery)) ||
                        (item.getVulnName() != null && item.getVulnName().toLowerCase().contains(lowerCaseQuery))) {
                    filteredList.add(item);
                }
            }
        }
        // adapter is assigned in onCreateView before any listener that calls this method is
        // attached.
        adapter.submitList(filteredList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()");
        super.onCreate(savedInstanceState);

        // The preferences are read here, before any view exists, so onCreateView can configure the
        // adapter with them.
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(requireContext());
        preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
        preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");

        // Registration happens in onCreate because the Activity Result API requires it before the
        // fragment is started.
        voiceInputLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled result, or one without data, leaves the search unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        ArrayList<String> results = result.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        if (results != null && !results.isEmpty()) {
                            // The first entry is the recognizer's top candidate. setText already
                            // fires the text watcher, which filters, so the explicit filterList
                            // call below repeats the same filter.
                            autoCompleteTextView.setText(results.get(0));
                            autoCompleteTextView.setSelection(autoCompleteTextView.getText().length()); // 커서를 텍스트 끝으로 이동
                            filterList(results.get(0));
                        }
                    }
                }
        );
        // Log the device's current consent information
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(requireActivity());
        // These values are only logged; nothing in this method acts on them.
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + googleMobileAdsConsentManager.isGDPR(requireActivity()));
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + googleMobileAdsConsentManager.canRequestAds());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + googleMobileAdsConsentManager.isPrivacyOptionsRequired());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateView()");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_app_security, container, false);

        // DelayedProgressHelper is given a show action, a dismiss action and a 600 ms value.
        // Showing is skipped once the activity is gone or finishing, and both actions log errors
        // instead of throwing.
        CustomProgressDialog progressDialog = (CustomProgressDialog) CommonUtils.CustomProgressDialog(requireActivity());
        DelayedProgressHelper delayedProgressHelper = new DelayedProgressHelper(
                () -> {
                    // Showing a dialog on a finishing activity can throw, so that case returns
                    // early.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                },
                () -> {
                    // Dismisses only a dialog that is currently showing.
                    if (progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                    }
                },
                600L
        );
        // Paired with the dismiss call at the end of this method.
        delayedProgressHelper.showDelayed();

        recyclerView = v.findViewById(R.id.recyclerView);
        txtHint = v.findViewById(R.id.txtHint);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AppSecurityAdapter();
        // The adapter is configured before it is attached to the list.
        adapter.setSimpleView(preferenceSimpleView);
        adapter.setPreferenceFontsizeOutput(preferenceFontsizeOutput);
        recyclerView.setAdapter(adapter);

        // AutoCompleteTextView 연동
        autoCompleteTextView = v.findViewById(R.id.autoCompleteTextView);
        buttonSearch = v.findViewById(R.id.buttonSearch); // fragment_app_security.xml의 id와 일치시킴
        buttonVoice = v.findViewById(R.id.buttonVoice);
        buttonClear = v.findViewById(R.id.buttonClear);
        // --- 음성 입력 버튼 ---
        buttonVoice.setOnClickListener(view -> {
            // Free-form speech request; the recognized text comes back through
            // voiceInputLauncher's callback in onCreate.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.text_voice_input_hint));
            voiceInputLauncher.launch(intent);
        });
        buttonClear.setOnClickListener(view -> {
            // Setting empty text also fires the watcher; the explicit call makes sure the full
            // list is submitted.
            autoCompleteTextView.setText("");
            filterList(""); // 검색창 초기화 및 전체 목록 보여주기
        });

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.list_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Scoped to this fragment, so the view model and its results outlive a recreated view.
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so recreating the view never stacks observers.
        AppSecurityViewModel viewModel = new ViewModelProvider(this).get(AppSecurityViewModel.class);

        viewModel.getResults().observe(getViewLifecycleOwner(), results -> {
            if (results == null || results.isEmpty()) {
                // If there are no results, show the hint and an empty list.
                txtHint.setText(getString(R.string.text_no_threat));
                adapter.submitList(new ArrayList<>()); // Pass an empty list to the adapter.
                // Cleared as well, so later filtering finds nothing instead of the previous
                // results.
                fullList = new ArrayList<>();
                return;
            }
            // If there are results, show the number of threats and the list.
            String hintText = String.format(getString(R.string.text_threat_found), results.size());
            txtHint.setText(hintText);
            // New results are shown unfiltered, even when the search field holds text.
            adapter.submitList(results);
            // A new ArrayList copy, so fullList does not share the observed list object.
            fullList = new ArrayList<>(results);
            // Up to three entries per item, in app, class, vulnerability order. Duplicates are
            // kept as given; null names are skipped.
            List<String> suggestions = new ArrayList<>();
            for (AppSecurityAnalysis item : fullList) {
                if (item.getAppName() != null) suggestions.add(item.getAppName());
                if (item.getClassName() != null) suggestions.add(item.getClassName());
                if (item.getVulnName() != null) suggestions.add(item.getVulnName());
            }
            // Rebuilt on each emission, so the dropdown always lists names from the current
            // results.
            ArrayAdapter<String> suggestionAdapter = new ArrayAdapter<>(
                    requireContext(),
                    android.R.layout.simple_dropdown_item_1line,
                    suggestions
            );
            autoCompleteTextView.setAdapter(suggestionAdapter);
        });

        // onTextChanged receives the whole new text, so every edit filters fullList from scratch.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filterList(charSequence.toString());
            }
            @Override public void afterTextChanged(Editable editable) {}
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        });
        // The search button applies the current text, the same filter typing has already applied.
        buttonSearch.setOnClickListener(view -> filterList(autoCompleteTextView.getText().toString()));

        // Paired with showDelayed above, at the end of view setup.
        delayedProgressHelper.dismiss();

        return v;
    }

    @Override
    public void onDestroyView() {
        // The banner is tied to this view's container, so it is released with the view.
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
            // Cleared so that the runnable posted by the next view creates a manager bound to that
            // view's container.
            bannerAdManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
        // Any banner still held is destroyed when the fragment itself is destroyed.
        if (bannerAdManager != null) bannerAdManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");
        // Forwarded only while a manager exists.
        if (bannerAdManager != null) bannerAdManager.pause();
        super.onPause();
    }

    @Override
    public void onResume(){
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();

        // A failed cast or title update is logged rather than thrown.
        try {
            ((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_18));
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        ((MainActivity)requireActivity()).setDrawerMenuChecked(R.id.left_main_menu_18);
        // Log screen view analytics event
        FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView("APPMGR_AppSecurityFragment", "APPMGR_AppSecurityFragment");

        // Resumes the banner only if one was created for the current view.
        if (bannerAdManager != null) bannerAdManager.resume();
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The menu and the banner are set up here because both need the view: the menu uses the
        // view lifecycle owner and the banner uses the ad container.
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);
        // 메뉴 설정 (뷰가 준비된 후 안전하게 설정)
        setupMenu();

        // The banner manager is created for each view, with this view's container, and released
        // when the view is destroyed.
        adContainerView = requireView().findViewById(R.id.ad_view_container);
        // Post a Runnable to the container view to ensure it has a width before loading the ad.
        adContainerView.post(() -> {
            // The null check lets a repeated post within the same view reuse the existing manager.
            if (bannerAdManager == null) {
                bannerAdManager = new AdmobBannerManager(this, adContainerView, "ca-app-pub-0000000000000000/0000000000");
            }
            bannerAdManager.showBannerIfAllowed();
        });
    }

    /**
     * Registered with the view lifecycle owner and RESUMED, so these items are shown only while
     * the fragment is resumed and the provider is removed when the view is destroyed.
     */
    private void setupMenu() {
        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                // Clears whatever the menu already holds before these three items are added.
                menu.clear();
                Logger.d(LOG_TAG1, LOG_TAG2, "setupMenu()");
                // Only the simple view item is checkable; its check mark is set below.
                menu.add(Menu.NONE, MENU_SIMPLE_VIEW, 0, CommonUtils.stringFirstUpper(getString(R.string.text_simple_view))).setCheckable(true);
                menu.add(Menu.NONE, MENU_SETTINGS, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_settings)));
                menu.add(Menu.NONE, MENU_RECOMMEND, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));
                try {
                    // Read again each time the menu is built, so the check mark follows the stored
                    // value.
                    preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
                    boolean checked = preferenceSimpleView;
                    menu.findItem(MENU_SIMPLE_VIEW).setChecked(checked);
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }
            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == MENU_SIMPLE_VIEW) {
                    try {
                        // The framework does not toggle checkable items itself, so the state is
                        // flipped here and then saved.
                        item.setChecked(!item.isChecked());
                        preferenceSimpleView = item.isChecked();
                        SharedPreferences.Editor editor = prefsDefault.edit();
                        editor.putBoolean("PREFERENCE_SIMPLE_VIEW", preferenceSimpleView);
                        // apply() saves to disk in the background.
                        editor.apply();

                        if (AppSecurityFragment.this.adapter != null) {
                            AppSecurityFragment.this.adapter.setSimpleView(preferenceSimpleView);
                            // Every row is rebound because the view mode affects all of them.
                            AppSecurityFragment.this.adapter.notifyDataSetChanged();
                        }

                        if (preferenceSimpleView) {
                            Toast.makeText(requireActivity(), "On", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Off", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                    return true;
                } else if (id == MENU_RECOMMEND) {
                    SmartAppsUtils.linkAppShare(requireActivity());
                    return true;
                } else if (id == MENU_SETTINGS) {
                    Intent i = new Intent(requireActivity(), AppSettingsActivity.class);
                    startActivity(i);
                    return true;
                }
                // Returning false leaves unknown items to other handlers.
                return false;
            }
        };
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }
}
