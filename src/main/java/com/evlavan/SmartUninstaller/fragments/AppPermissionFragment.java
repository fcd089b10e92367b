/*
 * Shows the apps recorded in the app database that hold a chosen dangerous permission, filtered by
 * install type (all, preloaded, user-installed) and by an optional name search. The spinner
 * position, view kind, sort key and simple-view flag are all kept in default shared preferences,
 * and each refresh rebuilds its state from them. refreshList runs on the main thread: it reads
 * those preferences, colours the filter buttons and sets the action bar title, then starts
 * BackgroundTaskLoadPage. That task queries the app table on an io thread and skips rows whose
 * package the package manager no longer finds. Back on the main thread it installs a new adapter,
 * starts an AppListLoader that reports changes through a main-looper handler, restores the saved
 * scroll position and fills the matched/total dashboard.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.ump.UserMessagingPlatform;
import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.classes.AppListCustomObject;
import com.evlavan.SmartUninstaller.classes.AppListLoader;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.CustomProgressDialog;
import com.evlavan.SmartUninstaller.utils.DelayedProgressHelper;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;
import com.evlavan.SmartUninstaller.utils.SmartWhoNotificationManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fragment is its own click listener for the four filter buttons and its own swipe-to-refresh
 * listener, and both paths end in refreshList. All loaded state lives in fields, not in arguments.
 * That state is the parallel db and arr arrays, mItems, the adapter and the static counts, and
 * each load replaces all of it.
 */
public class AppPermissionFragment extends ListFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Both tags go into every Logger call in this class. LOG_TAG1 is also passed as the first
     * argument of DbManager.fetchRowsFromParams.
     */
    private static final String LOG_TAG1 = "AppPermissionFragment";
    private static final String LOG_TAG2 = "SAM";

    /**
     * handleMessage reacts to these codes when they arrive on currentHandler, the handler given to
     * AppListLoader. Both codes lead to the same adapter refresh.
     */
    public static final int MESSAGE_ICON_CHANGED = 502;
    public static final int MESSAGE_DATA_CHANGED = 503;

    /**
     * Holds the cursor row count of the last load. It is static, so every instance shares it, and
     * it is read on the main thread for two jobs: choosing between the real list and the
     * placeholder row, and giving the matched count in the dashboard. It counts rows before
     * uninstalled packages are skipped, so it can exceed mItems.size().
     */
    static int getCount;

    /**
     * The dashboard shows these two values as "matched/total" and turns them into a progress
     * percentage; both are filled in the delayed dashboard step of BackgroundTaskLoadPage.
     */
    static int infoAppCount;
    static int infoLookupAppCount;

    /**
     * These are the item ids for the options menu built in setupMenu, and onMenuItemSelected
     * dispatches on them; each id must stay distinct from the others in this menu.
     */
    private final static int MENU_APP_SORT = 1;
    private static final int MENU_RECOMMEND = 1008;
    private static final int MENU_SET_NOTIFICATION = 1006;
    private static final int MENU_SIMPLE_VIEW = 10005;
    private static final int MENU_RELOAD = 3;

    private static final int MENU_PRIVACY_OPTION = 1119;

    /**
     * It is static so that the static getTotalAppCount can reach DbManager without an instance.
     * onCreate gives it the application context, not the activity.
     */
    @SuppressLint("StaticFieldLeak")
    static Context sContext;
    Context mContext = null;

    /**
     * Used to hide the soft keyboard before every search or filter change, so the list is not
     * covered when it reloads.
     */
    InputMethodManager imm;
    private AutoCompleteTextView autoCompleteTextView;

    /**
     * Source for the search box suggestions: every APP_NAME in tb_app_list in ascending order,
     * rebuilt each time mHandlerAutoComplete runs.
     */
    String[] APPNAMES;

    private ImageButton buttonSearch;
    private Button buttonAll;
    private Button buttonSystem;
    private Button buttonUser;

    /**
     * Install-type filter as a string. "1" selects IS_PRELOAD = 'Y', "2" selects 'N', and "0",
     * "-1" or any other value selects both. It starts from the stored preference and changeAdvisor
     * updates it.
     */
    String mAppViewKind = "0";
    /**
     * Only refreshList sets these two fields: "SEARCH" with a non-empty query, or otherwise "LIST"
     * with an empty query. The background query reads these fields, not refreshList's parameters
     * of the same names.
     */
    String mMode;
    String mQuery;

    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    private FrameLayout adContainerView;
    private AdmobBannerManager bannerAdManager;

    /**
     * Gets the application context, the input method service and the default preferences before
     * any view exists, because onViewCreated and the menu both read prefsDefault. Consent
     * gathering also starts here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()");
        super.onCreate(savedInstanceState);

        mContext = requireActivity().getApplicationContext();
        sContext = requireActivity().getApplicationContext();
        imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(mContext);

        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(requireActivity());

        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + googleMobileAdsConsentManager.isGDPR(requireActivity()));
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + googleMobileAdsConsentManager.canRequestAds());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + googleMobileAdsConsentManager.isPrivacyOptionsRequired());

        // The consent callback only logs. It records the error code and message when consent could
        // not be obtained, and logs again when canRequestAds is true. No field or view changes
        // here.
        googleMobileAdsConsentManager.gatherConsent(requireActivity(), consentError -> {
            if (consentError != null) {
                // Consent not obtained in current session.
                Logger.d(LOG_TAG1, LOG_TAG2, "gatherConsent() ADS UMP SDK:동의 얻지 못함 - "
                        + String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
            }

            if (googleMobileAdsConsentManager.canRequestAds()) {
                Logger.d(LOG_TAG1, LOG_TAG2, "gatherConsent() ADS UMP SDK:동의 얻음->" + googleMobileAdsConsentManager.canRequestAds());
            }
        });

    }

    /**
     * Reads the "searchMode" argument and inflates the layout. When the fragment has no arguments
     * bundle, searchMode keeps its empty default, which onViewCreated compares with "Y".
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateView()");

        Bundle bundle = getArguments();
        if (bundle != null) {
            searchMode = bundle.getString("searchMode");
            Logger.d(LOG_TAG1, LOG_TAG2, "onCreateView() - searchMode : " + searchMode);
        }

        View contentView = inflater.inflate(R.layout.fragment_app_permission, container, false);
        return contentView;
    }


    /**
     * Wires the views in an order that later steps depend on. Preferences are read before
     * mAppViewKind is set. The buttons and dashboard views are found before refreshList can colour
     * or fill them. permission_code is loaded before the spinner listener can index it.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);
        setupMenu();

        mSwipeRefreshLayout = requireView().findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);


        // The app click action and font size strings come from preferences; the font size string
        // later goes to CommonUtils.getFontSize in getView, and "15" is used when it was never
        // stored.
        preferenceAppClickAction = prefsDefault.getString("PREFERENCE_APP_CLICK_ACTION", "0");
        preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated() - preferenceFontsizeOutput:" + preferenceFontsizeOutput);

        preferenceAppViewKind = prefsDefault.getString("PREFERENCE_APP_VIEW_KIND", "0");
        preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);

        // This is the first value of the install-type filter. After this, changeAdvisor keeps the
        // field and the stored preference in step.
        mAppViewKind = preferenceAppViewKind;

        main_layout = requireView().findViewById(R.id.main_layout);
        main_layout.setBackgroundResource(R.drawable.content_bg_01);


        autoCompleteTextView = requireView().findViewById(R.id.autoCompleteTextView);
        // Tapping a suggestion hides the keyboard and searches with the whole text now in the box,
        // not with the suggestion's position.
        autoCompleteTextView.setOnItemClickListener((arg0, arg1, arg2, arg3) -> {
            try {
                Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated() autoCompleteTextView.setOnItemClickListener() arg2 : " + arg2);

                imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

                refreshList("SEARCH", autoCompleteTextView.getText().toString());
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
        });
        autoCompleteTextView.setOnEditorActionListener((v1, actionId, event) -> {
            // actionId is masked with IME_MASK_ACTION so that only the action part is compared
            // with IME_ACTION_DONE. Returning true consumes the Done key; any other action returns
            // false and falls through to the default handling.
            if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {

                imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

                refreshList("SEARCH", autoCompleteTextView.getText().toString());

                return true;
            }
            return false;
        });

        imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);


        buttonSearch = requireView().findViewById(R.id.buttonSearch);
        buttonAll = requireView().findViewById(R.id.buttonAll);
        buttonSystem = requireView().findViewById(R.id.buttonSystem);
        buttonUser = requireView().findViewById(R.id.buttonUser);

        // All four buttons go to this fragment's onClick, which tells them apart by view id.
        buttonSearch.setOnClickListener(this);
        buttonAll.setOnClickListener(this);
        buttonSystem.setOnClickListener(this);
        buttonUser.setOnClickListener(this);

        progressBarTask = requireView().findViewById(R.id.progressBarTask);
        textValueTask = requireView().findViewById(R.id.textValueTask);
        linearLayoutDash = requireView().findViewById(R.id.linearLayoutDash);

        // When the caller asked for search mode with "Y", the search box takes focus at once.
        if (searchMode.equals("Y")) {
            try {
                autoCompleteTextView.requestFocus();
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
        }

        // The cast to MainActivity throws if another activity hosts the fragment, so the
        // navigation update sits in a try and a failure is only logged.
        try {
            ((MainActivity) requireActivity()).setNavigationView(7);//네비게이션 메뉴작업
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        spinnerPermission = requireView().findViewById(R.id.spinnerPermission);

        // The stored spinner position defaults to 0. refreshList reads the same key again to
        // choose mPermissionCode.
        int preferenceSelectPermission = prefsDefault.getInt("PREFERENCE_SELECT_PERMISSION", 0);
        Logger.d(LOG_TAG1, LOG_TAG2, "preferenceSelectPermission:" + preferenceSelectPermission);

        // The spinner labels come from dangerous_permission_name and the codes from
        // dangerous_permission_code, and the two are matched by index. Both arrays must keep the
        // same length and order.
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(requireActivity(), R.array.dangerous_permission_name,
                R.layout.style_spinner);
        adapter1.setDropDownViewResource(R.layout.custom_spinner_layout);
        spinnerPermission.setAdapter(adapter1);

        permission_code = getResources().getStringArray(R.array.dangerous_permission_code);

        //스피너 기본설정
        spinnerPermission.setSelection(preferenceSelectPermission, false);
        // The stored position is applied before this listener is attached. A new selection saves
        // its position, recomputes the code and refreshes with an empty mode, which also ends any
        // active search.
        spinnerPermission.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first layout reports the stored position once; onStart already loads it, and
                // a second load at the same time would share this fragment's fields.
                if (position == prefsDefault.getInt("PREFERENCE_SELECT_PERMISSION", 0)) return;
                SharedPreferences.Editor prefsPrivateEdit = prefsDefault.edit();
                prefsPrivateEdit.putInt("PREFERENCE_SELECT_PERMISSION", position);
                prefsPrivateEdit.apply();

                mPermissionCode = getPermissionCode(spinnerPermission);

                Logger.d(LOG_TAG1, LOG_TAG2, "spinnerPermission.setOnItemSelectedListener() onItemSelected() - mPermissionCode :" + mPermissionCode);
                refreshList("", "");
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Built on the main looper, so messages sent to it run on the UI thread. It is handed to
        // AppListLoader, and every message is forwarded to the fragment's handleMessage.
        currentHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                AppPermissionFragment.this.handleMessage(msg);
            }
        };


        adContainerView = requireView().findViewById(R.id.ad_view_container);
        // post defers the work until the container is attached and laid out. The banner manager is
        // created once per view, even if this runs again, and then asked to show its banner.
        adContainerView.post(() -> {
            if (bannerAdManager == null) {
                bannerAdManager = new AdmobBannerManager(this, adContainerView, "ca-app-pub-0000000000000000/0000000000");
            }
            bannerAdManager.showBannerIfAllowed();
        });
    }

    /**
     * The menu provider is bound to the view lifecycle at RESUMED. Its items exist only while the
     * fragment is resumed, and the provider is removed when the view is destroyed. Each build
     * reads the current preferences so that the check marks match the stored state.
     */
    private void setupMenu() {
        MenuProvider menuProvider = new MenuProvider() {

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {

                // Clears whatever the menu already holds, so only this fragment's items remain.
                menu.clear();

                try {
                    Logger.d(LOG_TAG1, LOG_TAG2, "setupMenu()");

                    // 보기 정렬
                    menu.add(0, MENU_APP_SORT, 0, CommonUtils.stringFirstUpper(getString(R.string.text_app_sort)));

                    // 노티피케이션에 추가
                    menu.add(0, MENU_SET_NOTIFICATION, 0, CommonUtils.stringFirstUpper(getString(R.string.text_statusbar_shortcut))).setCheckable(true);

                    // 단순보기
                    menu.add(0, MENU_SIMPLE_VIEW, 0, CommonUtils.stringFirstUpper(getString(R.string.text_simple_view))).setCheckable(true);

                    // 앱 추천하기
                    menu.add(0, MENU_RECOMMEND, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));

                    // privacy
                    try {
                        // 권한이 필요한 동의 양식을 확인합니다.
                        if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {

                            menu.add(0, MENU_PRIVACY_OPTION, 0, CommonUtils.stringFirstUpper(getString(R.string.text_privacy_settings)));

                        }
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }


                    //단순보기 세팅
                    try {
                        // The preference is read again here and not taken from the field, so the
                        // check mark shows the stored value even if the field is out of date.
                        preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
                        boolean preferenceSimpleView01 = preferenceSimpleView;

                        MenuItem item = menu.findItem(MENU_SIMPLE_VIEW);
                        item.setChecked(preferenceSimpleView01);
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }

                    // 설정 바로가기 아이콘 - 노티피케이션 추가
                    try {
                        // Only the stored value "2" shows the shortcut item as checked; "0", a
                        // missing value or anything else leaves it unchecked.
                        String preferenceStatusbarIntegration = prefsDefault.getString("PREFERENCE_STATUSBAR_INTEGRATION", "0");

                        boolean preferenceStatusbarIntegrationBl = false;
                        if (preferenceStatusbarIntegration.equals("2")) {
                            preferenceStatusbarIntegrationBl = true;
                        }

                        boolean preferenceStatusbarIntegrationBl01 = preferenceStatusbarIntegrationBl;

                        MenuItem item = menu.findItem(MENU_SET_NOTIFICATION);
                        item.setChecked(preferenceStatusbarIntegrationBl01);
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }

                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {

                // The simple-view and notification items return true. Sort, recommend and privacy
                // still act, but fall through to return false.
                final int id = menuItem.getItemId();

                if (id == MENU_SIMPLE_VIEW) {

                    try {
                        // Checkable options items do not toggle themselves, so the state is
                        // flipped by hand and then read back as the new value.
                        menuItem.setChecked(!menuItem.isChecked());
                        boolean checked = menuItem.isChecked();
                        preferenceSimpleView = checked;

                        SharedPreferences.Editor prefsPrivateEdit = prefsDefault.edit();
                        prefsPrivateEdit.putBoolean("PREFERENCE_SIMPLE_VIEW", preferenceSimpleView);
                        prefsPrivateEdit.apply();

                        if (preferenceSimpleView) {
                            Toast.makeText(requireActivity(), "On", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Off", Toast.LENGTH_SHORT).show();
                        }

                        // Refreshing makes getView and the dashboard pick up the new simple-view
                        // flag.
                        refreshList("", "");
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                    return true;
                } else if (id == MENU_SET_NOTIFICATION) {
                    try {
                        menuItem.setChecked(!menuItem.isChecked());
                        // The toggle is stored as "2" when on and "0" when off, the same encoding
                        // that onCreateMenu reads.
                        String preferenceStatusbarIntegration01 = "0";
                        if (menuItem.isChecked()) {
                            preferenceStatusbarIntegration01 = "2";
                        }

                        SharedPreferences.Editor prefsPrivateEdit = prefsDefault.edit();
                        prefsPrivateEdit.putString("PREFERENCE_STATUSBAR_INTEGRATION", preferenceStatusbarIntegration01);
                        prefsPrivateEdit.apply();

                        //노티바 링크 메세지 보내기
                        int preferenceStatusbarIntegrationInt = Integer.parseInt(prefsDefault.getString("PREFERENCE_STATUSBAR_INTEGRATION", "0"));
                        Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_STATUSBAR_INTEGRATION : " + preferenceStatusbarIntegrationInt);

                        SmartWhoNotificationManager.sendNotificationForNotiLink(requireActivity(), preferenceStatusbarIntegrationInt);

                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                    return true;
                } else if (id == MENU_APP_SORT) {

                    //앱 정렬 메뉴
                    setAppSort();
                }

                else if (id == MENU_RECOMMEND) {

                    //앱 추천하기
                    SmartAppsUtils.linkAppShare(requireActivity());
                }

                else if (id == MENU_PRIVACY_OPTION) {

                    try {

                        // Shows the consent privacy options form; a form error is only logged.
                        UserMessagingPlatform.showPrivacyOptionsForm(
                                requireActivity(),
                                formError -> {
                                    if (formError != null) {
                                        Logger.d(LOG_TAG1, LOG_TAG2, "ADS UserMessagingPlatform.showPrivacyOptionsForm() - formError.getMessage() :" + formError.getMessage());
                                    }
                                }
                        );


                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }

                }

                return false;
            }
        };

        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

    }


    /**
     * Runs every time the fragment becomes visible, so coming back from the details screen reloads
     * the list. The new thread only posts a message. The database read for suggestions happens in
     * mHandlerAutoComplete on the main looper.
     */
    @Override
    public void onStart() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");
        super.onStart();


        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated() preferenceAppLoaded==true");
        new Thread(() -> mHandlerAutoComplete.sendMessage(mHandlerAutoComplete.obtainMessage())).start();

        refreshList("", "");
    }

    @Override
    public void onStop() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStop()");
        super.onStop();
    }

    /**
     * Sets the base title, marks the drawer item, logs the screen view and resumes the banner when
     * one exists. The MainActivity cast here is not guarded by a try.
     */
    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();
        try {
            ((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_15));//메인 타이틀설정
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        ((MainActivity) requireActivity()).setDrawerMenuChecked(R.id.left_main_menu_15); //네비게이션 메뉴상태바 설정하기
        FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView("APPMGR_AppPermissionFragment", "APPMGR_AppPermissionFragment");

        if (bannerAdManager != null) {
            bannerAdManager.resume();
        }

    }

    /**
     * Saves the scroll state before the view can go away. The index is the first visible row, and
     * the offset is that row's top minus the list's top padding. For example, row 12 pushed 30 px
     * above the padding is saved as 12 and -30. BackgroundTaskLoadPage restores this when the
     * index is above 0.
     */
    @Override
    public void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");
        //the position of list's item is saved, and then retrieved back later
        try {
            listviewPositionIndex = this.getListView().getFirstVisiblePosition();
            View v = this.getListView().getChildAt(0);
            listviewPositionTop = (v == null) ? 0 : (v.getTop() - this.getListView().getPaddingTop());
            Logger.d(LOG_TAG1, LOG_TAG2, "onPause() listviewPositionIndex, listviewPositionTop : " + listviewPositionIndex + ", " + listviewPositionTop);

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        if (bannerAdManager != null) {
            bannerAdManager.pause();
        }

        // super.onPause is called last, after the list view has been read.
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroyView()");
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
            bannerAdManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewStateRestored()");
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Sets the loader's cancel flag and drops the reference before the fragment goes away, then
     * destroys the banner.
     */
    @Override
    public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");

        if (mAppListLoader != null) {
            mAppListLoader.cancel = true;
            mAppListLoader = null;
        }

        if (bannerAdManager != null) {
            bannerAdManager.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDetach()");
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the button's position as the view kind string, both in the field and in
     * PREFERENCE_APP_VIEW_KIND. For example, position 1 becomes "1", which the query turns into
     * IS_PRELOAD = 'Y'. refreshList reads the preference back to colour the buttons.
     */
    public void changeAdvisor(int position) {

        mAppViewKind = "" + position;

        SharedPreferences.Editor prefsPrivateEdit = prefsDefault.edit();
        prefsPrivateEdit.putString("PREFERENCE_APP_VIEW_KIND", mAppViewKind);
        prefsPrivateEdit.apply();
    }


    /**
     * The All, System and User buttons clear the search box and reload with the new filter, which
     * drops any search. The search button keeps the filter and searches with the current text.
     */
    @Override
    public void onClick(View v) {

        final int id = v.getId();

        if (id == R.id.buttonAll) {//전체메뉴 설정
            try {
                imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

                autoCompleteTextView.setText("");
                changeAdvisor(0);
                refreshList("", "");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
        } else if (id == R.id.buttonSystem) {//시스템 설정
            try {
                imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

                autoCompleteTextView.setText("");
                changeAdvisor(1);
                refreshList("", "");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
        } else if (id == R.id.buttonUser) {//사용자설치 설정
            try {
                imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

                autoCompleteTextView.setText("");
                changeAdvisor(2);
                refreshList("", "");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
        } else if (id == R.id.buttonSearch) {//검색메뉴 설정
            try {
                imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
                refreshList("SEARCH", autoCompleteTextView.getText().toString());
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
        }

    }

    @Override
    public void onRefresh() {
        // The refreshing indicator is turned off right after the load starts, while the query may
        // still be running; longer loads are shown by the delayed progress dialog instead.
        refreshList("", "");
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * This is the single entry point for reloading the list. Its parameters shadow the mMode and
     * mQuery fields. The fields are set here and read later by the background task, so a search
     * with an empty query is stored as a plain "LIST" load.
     */
    public void refreshList(String mMode, String mQuery) {
        mStart01 = System.currentTimeMillis();
        Logger.d(LOG_TAG1, LOG_TAG2, "refreshList() mStart01");

        // The sort key defaults to "NA". ApplicationUtils.getAppSort turns it into the order
        // argument for the database query, and setAppSort uses the key to preselect the dialog
        // choice.
        preferenceAppSort = prefsDefault.getString("PREFERENCE_APP_SORT", "NA");
        appDbSort = ApplicationUtils.getAppSort(preferenceAppSort);
        Logger.d(LOG_TAG1, LOG_TAG2, "refreshList() - strSearch01, strSearch02 : " + mMode + ", " + mQuery);

        preferenceAppViewKind = prefsDefault.getString("PREFERENCE_APP_VIEW_KIND", "0");
        int preferenceSelectPermission = prefsDefault.getInt("PREFERENCE_SELECT_PERMISSION", 0);
        // The stored spinner position must be a valid index into permission_code. The same
        // resource fills the spinner, so any position the spinner saved fits.
        mPermissionCode = permission_code[preferenceSelectPermission];

        // 보기 종류에 따라 버튼 색상과 타이틀 설정
        String appViewKindTitle;
        try {
            // Highlights the button that matches the view kind and picks the title part. A value
            // other than 0, 1 or 2, or one that fails to parse, highlights "All" and leaves the
            // title part empty.
            int appViewKind = Integer.parseInt(preferenceAppViewKind);
            if (appViewKind == 0) {
                buttonAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSelected));
                buttonSystem.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.white));
                buttonUser.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.white));
                appViewKindTitle = getString(R.string.text_all);
            } else if (appViewKind == 1) {
                buttonAll.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
                buttonSystem.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
                buttonUser.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.white));
                appViewKindTitle = getString(R.string.text_app_install_type_01);
            } else if (appViewKind == 2) {
                buttonAll.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white));
                buttonSystem.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.white));
                buttonUser.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
                appViewKindTitle = getString(R.string.text_app_install_type_02);
            } else {
                buttonAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSelected));
                buttonSystem.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.white));
                buttonUser.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.white));
                appViewKindTitle = "";
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            appViewKindTitle = "";
        }

        String titleSuffix;
        // For example, refreshList("SEARCH", "cam") stores SEARCH and "cam", shows "cam" in a
        // toast and adds the separator, the kind title, " & " and the search label to the title.
        // refreshList("SEARCH", "") is treated as a LIST load.
        if (mMode.equals("SEARCH") && !mQuery.isEmpty()) {
            this.mMode = mMode;
            this.mQuery = mQuery;
            try {
                Toast.makeText(mContext, mQuery, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            titleSuffix = getString(R.string.text_seperator) + appViewKindTitle + " & " + getString(R.string.text_search);
        } else {
            this.mMode = "LIST";
            this.mQuery = "";
            titleSuffix = getString(R.string.text_seperator) + appViewKindTitle;
        }

        // Only the suffix is upper-cased; the base title string keeps its own case.
        try {
            ((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_15) + titleSuffix.toUpperCase());
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        BackgroundTaskLoadPage();
    }

    /**
     * Runs on the main looper when onStart posts to it. It rebuilds the suggestion array and
     * replaces the adapter on every start; any failure, including a null array, is logged and
     * leaves the old suggestions.
     */
    private final Handler mHandlerAutoComplete = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                APPNAMES = getAppListForAutoComplete();

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireActivity(), R.layout.custom_auto_complete_layout, APPNAMES);
                autoCompleteTextView.setAdapter(adapter);

            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
        }
    };


    /**
     * Reads every APP_NAME in ascending order into an array sized by the cursor count. An empty
     * table gives an empty array, because moveToFirst leaves the cursor after the last row and the
     * loop never runs. If the query throws, null is returned.
     */
    private String[] getAppListForAutoComplete() {

        Logger.d(LOG_TAG1, LOG_TAG2, "getAppListForAutoComplete");
        String[] listAppName = null;

        try {
            String[] strColumn = {"APP_NAME"};

            // Cursor 반환
            DbManager dbManager = DbManager.getInstance(requireActivity());
            Cursor mCursor = dbManager.fetchRowsFromParams(LOG_TAG1, "tb_app_list", strColumn, null, null, null, null, "APP_NAME ASC");

            String getAppName;
            int count = mCursor.getCount();

            mCursor.moveToFirst();
            listAppName = new String[count];//배열초기화
            int i = 0;
            while (!mCursor.isAfterLast()) {
                getAppName = mCursor.getString(0);//앱명
                listAppName[i] = getAppName;//배열에 앱명 저장
                mCursor.moveToNext();
                i++;
            }
            mCursor.close();

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        return listAppName;
    }

    /**
     * Turns the spinner's current position into the matching entry of permission_code, and logs
     * the whole code array each time.
     */
    private String getPermissionCode(Spinner spinner) {
        String permissionCode = permission_code[spinner.getSelectedItemPosition()];
        Logger.d(LOG_TAG1, LOG_TAG2, "getPermissionCode() - permission_code : " + Arrays.toString(permission_code));
        return permissionCode;
    }


    String preferenceAppClickAction;
    String preferenceFontsizeOutput;
    String preferenceAppViewKind;
    boolean preferenceSimpleView;
    boolean preferenceAppLoaded;

    LinearLayout main_layout;

    /**
     * preferenceAppSort holds the stored sort key and appDbSort the order argument derived from
     * it. refreshList sets both, and the sort dialog also sets appDbSort.
     */
    String preferenceAppSort;
    String appDbSort;


    //성능체크 start
    long mStart01 = 0;
    long mEnd01 = 0;
    ListView listView;
    /**
     * The row position indexes dbPackageName. This works because the background loop fills the
     * arrays and mItems together, skipping uninstalled packages in both. On the "no items"
     * placeholder the array is empty, so the index throws and the exception is only logged.
     */
    private final AdapterView.OnItemClickListener mItemClickListener = (a, v, position, id) -> {
        try {

            final String packageName = this.dbPackageName[position];
            Logger.d(LOG_TAG1, LOG_TAG2, "holder.name.setOnClickListener() packageName : " + packageName);

            Intent intent = new Intent(requireActivity(), AppDetailsActivity.class);
            intent.putExtra("packageName", packageName);
            startActivity(intent);

        } catch (Exception e) {
            try {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            } catch (Exception e1) {
                Logger.e(LOG_TAG1, LOG_TAG2, e1);
            }
        }

    };


    /**
     * Holds the subscription of the running load, and the load's own success callback disposes of
     * it.
     */
    Disposable BackgroundTaskLoadPage;
    /**
     * Shows a delayed progress dialog, then runs the query and row building on an io thread and
     * finishes on the main thread. The callable always returns false and the subscriber ignores
     * that value. Failures inside the callable are stored in error02 instead of reaching the
     * stream.
     */
    private void BackgroundTaskLoadPage() {
        try {
            Logger.d(LOG_TAG1, LOG_TAG2, "refreshList()->BackgroundTaskLoadPage onPreExecute");
            CustomProgressDialog progressDialog = (CustomProgressDialog) CommonUtils.CustomProgressDialog(requireActivity());
            // The helper gets a show action, a dismiss action and a 600 ms delay. The show action
            // does nothing if the activity is gone or finishing, and the dismiss action acts only
            // if the dialog is showing.
            DelayedProgressHelper delayedProgressHelper = new DelayedProgressHelper(
                    () -> {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        try {
                            progressDialog.show();
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                    },
                    () -> {
                        if (progressDialog.isShowing()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                        }
                    },
                    600 // 지연 시간 (밀리초) 필요 시 조정
            );
            delayedProgressHelper.showDelayed();

            if (BackgroundTaskLoadPage != null) {
                BackgroundTaskLoadPage.dispose();
            }
            error02 = null;
            BackgroundTaskLoadPage = Observable.fromCallable(() -> {

                        Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage doInBackground");

                        synchronized (this) {

                        try {

                            // requireActivity is called on the io thread. If the fragment is no
                            // longer attached it throws, and the outer catch stores the message in
                            // error02.
                            packageManager = requireActivity().getPackageManager();

                            PackageInfo packageInfo;
                            mItems = new ArrayList<AppListCustomObject>();

                            String whereClase;
                            // Maps the view kind to the base WHERE clause. Every later filter is
                            // added with " and ", so this clause must always exist.
                            switch (mAppViewKind) {
                                case "1":
                                    whereClase = " IS_PRELOAD = 'Y' ";
                                    break;
                                case "2":
                                    whereClase = " IS_PRELOAD = 'N' ";
                                    break;
                                case "0":
                                case "-1":
                                default:
                                    whereClase = " IS_PRELOAD in ('Y','N') ";
                                    break;
                            }

                            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage() Observable() - mPermissionCode :" + mPermissionCode);
                            // An empty code or "ALL_DANGEROUS" adds no permission filter. Any
                            // other code must appear followed by a comma, to match the
                            // comma-terminated list that getView counts. For example, code "B"
                            // matches the stored list "A,B,".
                            if (!mPermissionCode.isEmpty() && !mPermissionCode.equals("ALL_DANGEROUS")) {
                                whereClase += " and ";
                                whereClase += " PERMISSIONS_DANGEROUS like '%" + mPermissionCode + ",%' ";
                            }

                            // A name filter is added only in SEARCH mode with a non-empty query.
                            // Single quotes are doubled so the query stays one SQL string literal,
                            // so "Bob's" becomes 'Bob''s'.
                            if (mMode.equals("SEARCH")) {
                                if (mQuery != null && !mQuery.isEmpty()) {// 검색어가 있을경우
                                    whereClase += " and ";
                                    // 작은따옴표는 SQL 문자열 안에서 이스케이프
                                    whereClase += "APP_NAME like '%" + mQuery.replace("'", "''") + "%' ";
                                }
                            }

                            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage whereClase : " + whereClase);
                            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage appDbSort : " + appDbSort);

                            String[] strColumn = {"_id", "PACKAGE_NAME", "MAIN_ACTIVITY", "APP_NAME", "APP_VERSION", "APP_SOURCE_DIR", "APP_DATA_DIR", "APP_SIZE", "INSTALLED_DATE",
                                    "IS_PRELOAD", "USED_DATE", "PERMISSIONS_DANGEROUS"};
                            // The column order here fixes the cursor indexes used below, from 0
                            // (_id) to 11 (PERMISSIONS_DANGEROUS). appDbSort sets the row order,
                            // and the list keeps that order.
                            Cursor mCursor = DbManager.getInstance(requireActivity()).fetchRowsFromParams(LOG_TAG1, "tb_app_list", strColumn, whereClase, null, null, null, appDbSort);

                            getCount = mCursor.getCount();

                            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage mCursor.getCount() :" + mCursor.getCount());

                            mCursor.moveToFirst();

                            // Every parallel array is sized by the full cursor count. Because
                            // uninstalled packages are skipped, only the first i slots end up
                            // filled.
                            db_ID = new Integer[getCount];
                            dbPackageName = new String[getCount];
                            dbMainActivity = new String[getCount];
                            dbAppName = new String[getCount];
                            dbAppVersion = new String[getCount];
                            dbAppSourceDir = new String[getCount];
                            dbAppDataDir = new String[getCount];
                            dbAppSize = new Integer[getCount];
                            dbInstalledDate = new String[getCount];
                            dbIsPreload = new String[getCount];
                            dbUpdatedDate = new String[getCount];
                            dbPermissions = new String[getCount];

                            arrIconName = new Drawable[getCount];
                            arrAppSize = new String[getCount];
                            arrUsedMemory = new Double[getCount];
                            arrIdx = new int[getCount];
                            arrPid = new int[getCount];

                            int i = 0;
                            // Every row starts with the same ic_app_loading drawable.
                            Drawable dr = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_app_loading);
                            while (!mCursor.isAfterLast()) {

                                try {

                                    // getPackageInfo throws for a package that is no longer
                                    // installed. The per-row catch then skips the row without
                                    // advancing i, so the arrays and mItems stay compact and in
                                    // step. The cursor still advances below.
                                    packageInfo = packageManager.getPackageInfo((mCursor.getString(1)), 0);

                                    if (packageInfo != null) {

                                        db_ID[i] = mCursor.getInt(0);//ID
                                        dbPackageName[i] = mCursor.getString(1);//PackageName
                                        dbMainActivity[i] = mCursor.getString(2);//MainActivity
                                        dbAppName[i] = mCursor.getString(3);//AppName
                                        dbAppDataDir[i] = mCursor.getString(6);//APP_DATA_DIR
                                        dbAppSize[i] = mCursor.getInt(7);//AppSize
                                        dbInstalledDate[i] = mCursor.getString(8);//InstalledDate
                                        dbIsPreload[i] = mCursor.getString(9);//IsPreload
                                        dbUpdatedDate[i] = mCursor.getString(10);////UpdatedDate
                                        dbPermissions[i] = mCursor.getString(11);////PERMISSIONS_DANGEROUS

                                        //APP_SOURCE_DIR 프로퍼티 유무 처리
                                        try {
                                            // The source directory and the version come from the
                                            // live package info, not from the APP_SOURCE_DIR and
                                            // APP_VERSION columns. A missing applicationInfo
                                            // leaves the source directory null.
                                            ApplicationInfo _appInfo = packageInfo.applicationInfo;
                                            if (_appInfo != null) {
                                                dbAppSourceDir[i] = _appInfo.sourceDir;
                                            } else {
                                                dbAppSourceDir[i] = null;
                                                Logger.d(LOG_TAG1, LOG_TAG2, "applicationInfo is null for: " + packageInfo.packageName);
                                            }

                                            //APP_VERSION 프로퍼티 유무 처리
                                            dbAppVersion[i] = "" + packageInfo.versionCode;
                                        } catch (Exception e) {
                                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                                        }

                                        arrIdx[i] = i;

                                        // A positive byte count is turned into a localized size
                                        // string. A size of zero or less, or a formatting failure,
                                        // becomes "n/a".
                                        if (dbAppSize[i] > 0) {
                                            try {
                                                long _dbAppSize = dbAppSize[i];
                                                arrAppSize[i] = Formatter.formatFileSize(requireActivity(), _dbAppSize);
                                            } catch (Exception e) {
                                                Logger.e(LOG_TAG1, LOG_TAG2, e);

                                                arrAppSize[i] = "n/a";
                                            }
                                        } else {
                                            arrAppSize[i] = "n/a";
                                        }

                                        arrIconName[i] = dr;

                                        arrUsedMemory[i] = 0.0;
                                        arrPid[i] = 0;

                                        // The adapter is fed from mItems, not from the arrays.
                                        // Index i in the arrays and mItems.get(i) describe the
                                        // same app, because both advance only when a row is kept.
                                        AppListCustomObject mItem = new AppListCustomObject(dbPackageName[i], dbMainActivity[i], dbAppName[i]
                                                , arrIconName[i], dbIsPreload[i], arrAppSize[i]
                                                , "" + this.getString(R.string.text_status), ""
                                                , dbAppDataDir[i], dbInstalledDate[i], arrIdx[i], dbUpdatedDate[i], dbPermissions[i]);
                                        mItems.add(mItem);

                                        i++;

                                    }

                                } catch (Exception e) {
                                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                                }

                                mCursor.moveToNext();
                            }
                            mCursor.close();
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                            // Only the message is kept. The subscriber shows it as a toast on the
                            // main thread.
                            error02 = e.getMessage();
                        }
                        }

                        return false;
                    })
                    .subscribeOn(Schedulers.io()) // 백그라운드 스레드에서 실행
                    .observeOn(AndroidSchedulers.mainThread()) // 메인 스레드에서 처리
                    .doOnDispose(delayedProgressHelper::dismiss)
                    .subscribe(success -> {
                        // Update UI after task completion on the main thread

                        try {
                            if (error02 != null) {
                                Toast.makeText(requireActivity(), error02, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }

                        try {

                            // When the query found any rows, the list gets a new adapter and a new
                            // AppListLoader is started over the same mItems list, with
                            // currentHandler for its messages.
                            if (getCount > 0) {

                                m_adapter = new CustomAdapter (requireActivity(), mItems);
                                setListAdapter(m_adapter);

                                // save a reference to AppListLoader thread
                                if (mAppListLoader != null) {
                                    mAppListLoader.cancel = true;
                                }
                                mAppListLoader = new AppListLoader(mItems, currentHandler, requireActivity());

                                // start the work
                                mAppListLoader.start();

                            } else {

                                // Both branches add the same placeholder, an item with an empty
                                // package name. getView recognises it by that empty name and hides
                                // its icon and count.
                                if (mMode.equals("SEARCH")) {
                                    // show default message
                                    AppListCustomObject mItem = new AppListCustomObject("", "", getString(R.string.text_no_items), null, "", "", "", "", "", "", 0, "", "");
                                    mItems.add(mItem);
                                    m_adapter = new CustomAdapter (requireActivity(), mItems);
                                    setListAdapter(m_adapter);
                                } else {
                                    // show default message
                                    AppListCustomObject mItem = new AppListCustomObject("", "", getString(R.string.text_no_items), null, "", "", "", "", "", "", 0, "", "");
                                    mItems.add(mItem);
                                    m_adapter = new CustomAdapter (requireActivity(), mItems);
                                    setListAdapter(m_adapter);
                                }
                            }
                            // The item click listener is attached after the adapter is set, each
                            // time a load finishes.
                            listView = getListView();
                            listView.setOnItemClickListener(mItemClickListener);

                            try {
                                Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage onPostExecute() listviewPositionIndex, listviewPositionTop : " + listviewPositionIndex + "," + listviewPositionTop);
                                // The scroll position is restored only when the saved index is
                                // above 0; index 0 leaves the new list at the top.
                                if (listviewPositionIndex > 0) {
                                    getListView().setSelectionFromTop(listviewPositionIndex, listviewPositionTop);
                                }
                            } catch (Exception e) {
                                // 스크롤 위치 복원 실패는 무시
                            }

                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }


                        mEnd01 = System.currentTimeMillis();

                        Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage onPostExecute() mEnd01");
                        String timeInfo = "LOADING TIME : " + ((double) (mEnd01 - mStart01) / (double) 1000);
                        Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage onPostExecute() " + timeInfo);

                        // Simple view hides the dashboard. Otherwise the counts are computed 500
                        // ms later on the main thread.
                        if (preferenceSimpleView) {
                            linearLayoutDash.setVisibility(View.GONE);
                        } else {
                            linearLayoutDash.setVisibility(View.VISIBLE);

                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.postDelayed(() -> {
                                try {
                                    // The total comes from a fresh count of the whole table, and
                                    // the matched count from getCount. For example, 30 of 120
                                    // gives 25.0, so the bar shows 25 and the text "30/120". With
                                    // both counts at zero the double division gives NaN, which the
                                    // int cast turns into 0.
                                    infoAppCount = getTotalAppCount();
                                    infoLookupAppCount = getCount;

                                    try {

                                        try {
                                            int progress_value = 0;
                                            double ratio02 = 0;
                                            ratio02 = ((double) infoLookupAppCount / (double) infoAppCount) * 100d;

                                            progress_value = (int) (ratio02);
                                            Logger.d(LOG_TAG1, LOG_TAG2, "progress value ratio02 : " + progress_value);

                                            progressBarTask.setMax(100);
                                            progressBarTask.setProgressDrawable(ContextCompat.getDrawable(sContext, R.drawable.progressbar_style3_01));
                                            progressBarTask.setProgress(progress_value);

                                        } catch (Exception e) {
                                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                                        }

                                        textValueTask.setText(infoLookupAppCount + "/" + infoAppCount);

                                    } catch (Exception e) {
                                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                                    }

                                } catch (Exception e) {
                                    try {
                                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                                    } catch (Exception e1) {
                                        Logger.e(LOG_TAG1, LOG_TAG2, e1);
                                    }
                                }

                            }, 500);
                        }

                        // 추가된 로직 완료 후 다이얼로그 숨기기 (성공 시)
                        delayedProgressHelper.dismiss(); // Handler 제거
                        BackgroundTaskLoadPage.dispose();

                        //성능체크 end
                    });

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }


    /**
     * Counts every row in tb_app_list by selecting only _id, with no filter. It is static and uses
     * sContext, so it needs onCreate to have run, and it returns 0 if the query fails.
     */
    public static int getTotalAppCount() {

        int totalAppCount = 0;

        try {

            String[] strColumn = {"_id"};

            // Cursor 반환
            DbManager dbManager = DbManager.getInstance(sContext);
            Cursor mCursor = dbManager.fetchRowsFromParams(LOG_TAG1, "tb_app_list", strColumn, null, null, null, null, null);
            totalAppCount = mCursor.getCount();

            Logger.d(LOG_TAG1, LOG_TAG2, "getTotalAppCount() mCursor.getCount() :" + mCursor.getCount());
            mCursor.close();

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        return totalAppCount;
    }

    /**
     * Both known codes refresh the adapter; any other code is ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_ICON_CHANGED:
            case MESSAGE_DATA_CHANGED:
                notifyIconChanged();
                break;
        }
    }

    // 리스트 어댑터 갱신 (헤더가 붙은 어댑터도 처리)
    private void notifyIconChanged() {
        if (getActivity() == null || getListAdapter() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            ListAdapter listAdapter = getListAdapter();
            if (listAdapter instanceof BaseAdapter) {
                ((BaseAdapter) listAdapter).notifyDataSetChanged();
            } else if (listAdapter instanceof HeaderViewListAdapter) {
                ListAdapter wrappedAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                if (wrappedAdapter instanceof BaseAdapter) {
                    ((BaseAdapter) wrappedAdapter).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Permission codes in spinner order, loaded in onViewCreated and indexed by the stored spinner
     * position.
     */
    String permission_code [];

    /**
     * Turns the stored sort key into the dialog's preselected index. For example "UD" becomes 5,
     * and an unknown key becomes 0. This order must match the entries of array_app_sort_view and
     * array_app_sort_value, because a choice is stored as strValues[which].
     */
    public void setAppSort() {

        int select_id = 0;
        switch (preferenceAppSort) {

            case "NA":
                select_id = 0;
                break;

            case "ND":
                select_id = 1;
                break;


            case "IA":
                select_id = 2;
                break;

            case "ID":
                select_id = 3;
                break;

            case "UA":
                select_id = 4;
                break;

            case "UD":
                select_id = 5;
                break;

            case "SA":
                select_id = 6;
                break;

            case "SD":
                select_id = 7;
                break;


            default:
                select_id = 0;
                break;

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.text_sort_title);
        builder.setSingleChoiceItems(R.array.array_app_sort_view, select_id, (dialog, which) -> {
            String[] strValues = getResources().getStringArray(R.array.array_app_sort_value);
            // This local shadows the field. The field catches up on the next refreshList, which
            // reads the preference again.
            String preferenceAppSort = strValues[which];

            SharedPreferences.Editor prefsPrivateEdit = prefsDefault.edit();
            prefsPrivateEdit.putString("PREFERENCE_APP_SORT", preferenceAppSort);
            prefsPrivateEdit.apply();

            // Picking an entry applies it at once. The dialog closes, the order argument is
            // recomputed and the list reloads. OK and Close only close the dialog.
            dialog.dismiss();

            appDbSort = ApplicationUtils.getAppSort(preferenceAppSort);
            refreshList("", "");
        });

        builder.setPositiveButton(R.string.text_ok, (dialog, which) -> {});
        builder.setNegativeButton(R.string.text_close, (dialog, which) -> {});

        builder.show();
    }

    private Handler currentHandler;
    /**
     * Set in onCreate, and read by nearly every method here, so nothing that uses preferences may
     * run before onCreate.
     */
    SharedPreferences prefsDefault;

    CustomAdapter m_adapter = null;
    /**
     * Set from the fragment arguments; "Y" focuses the search box in onViewCreated.
     */
    String searchMode = "";
    private AppListLoader mAppListLoader;

    /**
     * Saved in onPause and used when the next load finishes: the first visible row and its top
     * offset in pixels.
     */
    int listviewPositionIndex = 0;
    int listviewPositionTop = 0;

    /**
     * Replaced with a new list by each background load. The current adapter and AppListLoader both
     * hold this same list.
     */
    ArrayList<AppListCustomObject> mItems;
    ProgressBar progressBarTask;
    TextView textValueTask;
    LinearLayout linearLayoutDash;
    Spinner spinnerPermission;
    SwipeRefreshLayout mSwipeRefreshLayout;
    PackageManager packageManager;
    Resources resources;
    int[] arrIdx;
    int[] arrPid;
    /**
     * Starts empty, which adds no permission filter. The first refreshList replaces it with an
     * entry of permission_code.
     */
    String mPermissionCode = "";

    /**
     * Customized adapter for the list
     */
    public class CustomAdapter extends BaseAdapter {

        private final ArrayList<AppListCustomObject> items;
        private final boolean[] isCheckedConfrim;//선택된 CheckBox 상태저장변수

        public CustomAdapter(Context context, ArrayList<AppListCustomObject> items) {
            this.items = items;
            this.isCheckedConfrim = new boolean[items.size()];//checkbox 상태저장객채 초기화
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            try {
                AppListCustomObject myObj = this.items.get(position);
                if (myObj == null) {
                    return v;
                }

                PermissionSettingsViewHolder holder;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.fragment_app_permission_item, null);

                    // set tag holder (to avoid find every time)
                    holder = new PermissionSettingsViewHolder();
                    holder.icon = v.findViewById(R.id.application_icon);
                    holder.name = v.findViewById(R.id.text01);
                    holder.permissions = v.findViewById(R.id.text07);
                    holder.application_information = v.findViewById(R.id.application_information);
                    holder.danger_perm_count = v.findViewById(R.id.text08);
                    holder.layoutPermissionBadge = v.findViewById(R.id.layoutPermissionBadge);
                    holder.txtPermissionLabel = v.findViewById(R.id.txtPermissionLabel);
                    v.setTag(holder);
                }
                else {
                    holder = (PermissionSettingsViewHolder) v.getTag();
                }

                //앱아이콘 터치시 반투명 표시와 앱 실행
                holder.icon.setTag(R.string.text_msg_tag, items.get(position));//AppListCustomObject 전달
                holder.icon.setOnClickListener(view -> {
                    try {
                        AppListCustomObject item = (AppListCustomObject) view.getTag(R.string.text_msg_tag);
                        String packageName = item.getPkg();

                        Logger.d(LOG_TAG1, LOG_TAG2, "CustomAdapter  onClick() packageName : " + packageName);

                        // A package with no launch intent does nothing. A failure to launch is
                        // logged and shown as the not-found toast.
                        Intent mIntent = requireActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                        if (mIntent != null) {
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CommonUtils.startActivitySafety(requireActivity(), mIntent);
                        }
                    }


                    catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                        Toast.makeText(mContext, getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
                    }
                });

                // Dims the icon on press and clears the tint on release, on cancel, or when the
                // finger moves outside the icon. rect is in parent coordinates, so the event's
                // view-relative x and y are shifted by the view's left and top before the check.
                // Returning false lets the click listener still fire.
                holder.icon.setOnTouchListener(new View.OnTouchListener() {

                    private Rect rect;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            //  Darken the icon while pressed
                            holder.icon.setColorFilter(Color.argb(100, 0, 0, 0));
                            rect = new Rect (v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            //  Remove the color filter
                            holder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                        // 터치 이벤트 취소를 했을 경우에도 color filter를 제거한다.
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            //  Remove the color filter
                            holder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
                        }

                        // 터치 이벤트는 해당 아이템을 벗어나도 계속 이어지기 때문에 범위를 벗어나면 color filter를 제거한다.
                        if ( event.getAction() == MotionEvent.ACTION_MOVE ) {
                            if(!rect.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())) {
                                holder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
                            }
                        }
                        return false;

                    }
                });

                if (holder.icon != null) {
                    holder.icon.setImageDrawable(myObj.getIcon());
                }

                if (holder.name != null) {
                    holder.name.setText(myObj.getName());
                }

                // Rows whose updated date is empty skip the permission text and the badge.
                if (holder.permissions != null && !myObj.getUpdatedDate().isEmpty()) {
                    try {
                        String permissions01 = myObj.getPermissions();
                        String html;

                        if (permissions01.isEmpty()) {
                            html = getString(R.string.text_no_danger_perm);
                        } else {
                            // Each stored permission ends with a comma, so the comma count is the
                            // permission count; "A,B,C," gives 3.
                            int permissionsCount = (int) permissions01.chars().filter(ch -> ch == ',').count();


                            // 권한보기순서 변경
                            int index = permissions01.indexOf(mPermissionCode);
                            if (index > 0) {
                                String leftValue = permissions01.substring(0, index);
                                permissions01 = permissions01.substring(index) + leftValue;
                            }


                            html = permissions01.replace(mPermissionCode
                                    , "<font color='#e1bee7'>" + mPermissionCode + "</font>");

                            html = html.replaceAll("\\s+$", "");
                            // "," 뒤에 다른 문자가 없는 경우, 해당 "," 제거
                            if (html.endsWith(",")) {
                                html = html.substring(0, html.length() - 1);
                            }
                            holder.danger_perm_count.setText("" + permissionsCount);
                        }
                        holder.permissions.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                }


                // Rebuilds the same text from the stored list and then sets the count and the
                // badge; the text written here is what the row finally shows.
                if (holder.danger_perm_count != null && !myObj.getUpdatedDate().isEmpty()) {
                    try {
                        final String permissions01 = myObj.getPermissions();
                        // 위험권한 카운트
                        int danger_perm_count = 0;
                        if (!permissions01.isEmpty()) {
                            int permissionsCount = (int) permissions01.chars().filter(ch -> ch == ',').count();
                            danger_perm_count = permissionsCount;
                            // 권한보기순서 변경
                            String leftValue;
                            String permissions02 = permissions01;
                            int index = permissions01.indexOf(mPermissionCode);
                            if (index > 0) {
                                leftValue = permissions01.substring(0, index);
                                permissions02 = permissions01.substring(index) + leftValue;
                            }

                            String html = permissions02.replace(mPermissionCode
                                    , "<font color='#e1bee7'>" + mPermissionCode + "</font>");
                            html = html.replaceAll("\\s+$", "");
                            if (html.endsWith(",")) {
                                html = html.substring(0, html.length() - 1);
                            }
                            holder.permissions.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                        } else {
                            // An empty list shows the no-danger message, and the count stays 0,
                            // which picks the safe badge.
                            holder.permissions.setText(getString(R.string.text_no_danger_perm));
                        }
                        holder.danger_perm_count.setText(String.valueOf(danger_perm_count));

                        applyPermissionBadgeStyle(holder, danger_perm_count);

                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                }

                try {
                    // get font size
                    Float[] fontSize = { 15.0f, 11.0f };
                    try {
                        fontSize = CommonUtils.getFontSize(requireActivity(), preferenceFontsizeOutput);
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                    // apply font size
                    holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize[0]);
                    holder.permissions.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize[1]);
                    holder.danger_perm_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize[0]);
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }

                // if filled in text is shown if ListView is empty, there is no need to show buttons
                if (myObj.getPkg().isEmpty()) {
                    holder.icon.setVisibility(View.GONE);
                    holder.name.setSingleLine(false);
                    holder.danger_perm_count.setVisibility(View.GONE);
                }

                // 단순보기 설정
                if (preferenceSimpleView) {
                    holder.permissions.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            return v;
        }

        /**
         * Picks the badge tier from the count: 0 is safe, 1 to 5 low, 6 to 10 medium, 11 to 15
         * high, and above 15 critical. For example, 7 gives the medium background with ORANGE
         * text. The label gets the same WHITE constant in every tier.
         */
        private void applyPermissionBadgeStyle(PermissionSettingsViewHolder holder, int count) {

            final int GREEN = 0xFF00E676;

            final int LIME = 0xFF76FF03;

            final int ORANGE = 0xFFFFD600;

            final int ORANGE2 = 0xFFFF6D00;

            final int RED = 0xFFFF1744;

            final int WHITE = 0xFFB0B0B0;

            if (count == 0) {
                holder.layoutPermissionBadge.setBackgroundResource(R.drawable.bg_permission_safe);
                holder.danger_perm_count.setTextColor(GREEN);
                holder.txtPermissionLabel.setTextColor(WHITE);
            }
            else if (count <= 5) {
                holder.layoutPermissionBadge.setBackgroundResource(R.drawable.bg_permission_low);
                holder.danger_perm_count.setTextColor(LIME);
                holder.txtPermissionLabel.setTextColor(WHITE);
            }
            else if (count <= 10) {
                holder.layoutPermissionBadge.setBackgroundResource(R.drawable.bg_permission_medium);
                holder.danger_perm_count.setTextColor(ORANGE);
                holder.txtPermissionLabel.setTextColor(WHITE);
            }
            else if (count <= 15) {
                holder.layoutPermissionBadge.setBackgroundResource(R.drawable.bg_permission_high);
                holder.danger_perm_count.setTextColor(ORANGE2);
                holder.txtPermissionLabel.setTextColor(WHITE);
            }
            else {
                holder.layoutPermissionBadge.setBackgroundResource(R.drawable.bg_permission_critical);
                holder.danger_perm_count.setTextColor(RED);
                holder.txtPermissionLabel.setTextColor(WHITE);
            }

        }

    }

    /**
     * Cached child views of one row. The adapter stores this object as the row's tag so getView
     * can reuse the lookups.
     */
    public static class PermissionSettingsViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView permissions;
        public LinearLayout application_information;

        public TextView danger_perm_count;
        public LinearLayout layoutPermissionBadge;
        public TextView txtPermissionLabel;
    }

    /**
     * Parallel arrays filled by the background load. Each is sized by the cursor count and filled
     * from index 0 with installed packages only, in the same order as mItems.
     */
    String[] dbPackageName;
    String[] dbMainActivity;
    String[] dbAppName;
    String[] dbAppVersion;
    String[] dbAppSourceDir;
    String[] dbAppDataDir;
    Integer[] dbAppSize;
    String[] dbInstalledDate;
    String[] dbIsPreload;
    String[] dbUpdatedDate;
    String[] dbPermissions;

    Drawable[] arrIconName;
    String[] arrAppSize;
    Double[] arrUsedMemory;

    /**
     * Set by the background load when building the rows throws; the finishing subscriber shows it
     * when it is not null.
     */
    String error02 = null;
    String error01 = null;
    String error03 = null;

    int nPosition;

    //Database field
    Integer[] db_ID;

}
