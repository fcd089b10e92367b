/*
 * Shows apps ranked by summed EXE_COUNT, then DURATION, for a time window picked by five tab
 * buttons. The user can check rows to back up their APKs or exclude them from tracking, or
 * long-press a row for per-app commands. refreshList marks the tab and sets the title,
 * BackgroundTaskLoadPage queries the usage database on an io thread and swaps the results into the
 * fields under mItemsLock, and updateUIWithData builds a new CustomAdapter and starts an
 * AppUsageReportLoader that reports back through currentHandler. The row position is the shared
 * key into the check flags, the db* arrays and mItems, so all of them are replaced together.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.activities.ExceptionAppsActivity;
import com.evlavan.SmartUninstaller.appmanager.AppUsageStatsService;
import com.evlavan.SmartUninstaller.classes.AppUsageReportCustomObject;
import com.evlavan.SmartUninstaller.classes.AppUsageReportLoader;
import com.evlavan.SmartUninstaller.classes.AppUsageReportViewHolder;
import com.evlavan.SmartUninstaller.classes.Item;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.FileUtils;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.CustomProgressDialog;
import com.evlavan.SmartUninstaller.utils.DelayedProgressHelper;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;
import com.evlavan.SmartUninstaller.utils.SmartWhoNotificationManager;
import com.evlavan.SmartUninstaller.widget.WidgetProviderAdvisor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fragment is its own click listener for the title texts, footer buttons and tab buttons, and
 * its own swipe-refresh listener. The lifecycle order matters: onCreate registers the permission
 * launcher, onCreateView loads the preferences that onViewCreated reads, onViewCreated wires the
 * views and schedules the first load, onResume may start the stats service, and onDestroy disposes
 * the running tasks and cancels the icon loader.
 */
public class AppUsageReportFragment extends ListFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the application context, set in onCreate. The background load reads resources and the
     * theme through it, and the settings menu builds its Intent with it, so neither depends on the
     * activity still being alive.
     */
    Context mContext = null;

    /**
     * Stays null until the first load finishes. Every later load replaces it with a new instance,
     * which starts with all check flags false, so a reload drops any checks the user had made.
     */
    CustomAdapter m_adapter = null;
    /**
     * Backs the long-press command dialog. The dialog passes its row index straight to
     * runAppCommand, so the order of rows built in onViewCreated must match the case numbers
     * there.
     */
    ListAdapter applicationAdapterWithIcon;
    ProgressBar progressBarApp;
    TextView textPageTitle1, textPageTitle2,textValueApp;
    Button button01,button02,button03,button04,button05;
    LinearLayout main_layout;
    LinearLayout linearLayoutDash;

    /**
     * Registered in onCreate because Activity Result launchers must be registered before the
     * fragment reaches STARTED. Its callback runs onPermissionGrantedAction only when every
     * requested permission came back granted.
     */
    private ActivityResultLauncher<String[]> requestPermissionLauncher;
    /**
     * Holds the single action waiting on a permission result. A second request made before the
     * first result arrives overwrites it, so only the latest action can run.
     */
    private Runnable onPermissionGrantedAction;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    private AdmobBannerManager bannerAdManager;
    private FrameLayout adContainerView;

    /**
     * These are snapshots of default SharedPreferences values, read in onViewCreated, onStart and
     * refreshList. getView reads preferenceFontsizeOutput and preferenceSimpleView on every row
     * bind, so changing the fields takes effect on the next redraw.
     */
    String preferenceFontsizeOutput,preferenceAppClickAction,appDbSort,preferenceAppSort,preferencePlanKind;
    /**
     * Drives the WHERE clause of the usage query in BackgroundTaskLoadPage. onViewCreated and
     * changeAdvisor keep it equal to PREFERENCE_PLAN_KIND, as a string from "0" to "4".
     */
    String mPlanKind="0";
    /**
     * Becomes true when PREFERENCE_DATA_MIN_REGDATE is below 1, meaning no usage data has been
     * collected yet. With no rows to show, updateUIWithData uses it to choose between
     * text_no_items4 and text_no_items5.
     */
    boolean mIsNotRunPlanner=false;
    boolean preferenceToast,preferenceSimpleView;

    SharedPreferences prefsDefault;
    private static final String LOG_TAG1 = "AppUsageReportFragment";
    private static final String LOG_TAG2 = "SAM";

    int totalAppCount;

    /**
     * Each item ID is Menu.FIRST plus a distinct offset. onMenuItemSelected tells items apart only
     * by these IDs, so any new item needs an offset unused by the others here.
     */
    private static final int MENU_APP_EXCEPTION = Menu.FIRST;
    private static final int MENU_SHOW_PLAN_NOTIFICATION = Menu.FIRST + 1005;
    private static final int MENU_SETTINGS = Menu.FIRST + 1006;
    private static final int MENU_RECOMMEND = Menu.FIRST + 1007;
    private static final int MENU_SIMPLE_VIEW = Menu.FIRST + 10004;
    private static final int MENU_USAGE_ACCESS = Menu.FIRST + 10005;
    private static final int MENU_WIDGET_ADD_ADVISOR = Menu.FIRST + 10020;

    /**
     * The adapter keeps its own copy of the row list and a check-flag array of the same length,
     * both fixed when it is built. Each load builds a new adapter, so check state never survives a
     * reload. The constructor also resets the fragment's listItem to an empty list, which
     * updateUIWithData checks after building the adapter.
     */
    public class CustomAdapter extends BaseAdapter {
        private final ArrayList<AppUsageReportCustomObject> items;
        /**
         * Index i is the check state of row i, matching the index into dbPackageName and the other
         * db* arrays. getChecked turns these flags into the positions that the backup and
         * exclusion actions use.
         */
        private final boolean[] isCheckedConfrim;

        @SuppressLint("UseSparseArrays")
        public CustomAdapter(Context context, ArrayList<AppUsageReportCustomObject> aList) {
            // This is a shallow copy: adding or removing entries in the caller's list does not
            // touch the adapter, but the AppUsageReportCustomObject elements are shared. A change
            // made to an element reached through mItems shows here on the next
            // notifyDataSetChanged.
            this.items = new ArrayList<>(aList);
            isCheckedConfrim = new boolean[aList.size()];
            // listItem 초기화
            listItem = new ArrayList<>();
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

        /**
         * Binds row position to a recycled or new view through AppUsageReportViewHolder. It wires
         * the name, icon and touch listeners, sets check state, texts, font sizes and rank, then
         * applies the placeholder and simple-view rules last, so that they override what came
         * before. Every step is wrapped in try blocks, so a failing row still returns a view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The guard returns a blank view instead of throwing when the ListView asks for a
            // position outside the copied list.
            if (position < 0 || position >= items.size()) {
                Logger.e(LOG_TAG1, LOG_TAG2, "Invalid position: " + position);
                return convertView != null ? convertView : new View(requireActivity());
            }

            AppUsageReportCustomObject item01 = items.get(position);
            if (item01 == null) {
                return convertView;
            }

            try {
                AppUsageReportViewHolder holder;
                // Inflates the row and caches its child views in the holder only on first use.
                // Recycled views reuse the holder stored in the tag, so findViewById runs once per
                // view and not once per bind.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.fragment_app_usage_stat_item, null);

                    holder = new AppUsageReportViewHolder();
                    holder.icon = convertView.findViewById(R.id.application_icon);
                    holder.name = convertView.findViewById(R.id.text01);
                    holder.times = convertView.findViewById(R.id.text04);
                    holder.duration = convertView.findViewById(R.id.text05);
                    holder.rank = convertView.findViewById(R.id.text06);
                    holder.mCheck = convertView.findViewById(R.id.check01);
                    convertView.setTag(holder);
                } else {
                    holder = (AppUsageReportViewHolder) convertView.getTag();
                }

                // The listeners are set again on every bind, because a recycled view must act for
                // its new position. The name listener captures position but reads the
                // dbPackageName field when clicked, so it uses whatever arrays the latest load has
                // stored.
                synchronized (mItemsLock) {
                    // 아이템 이름 클릭 리스너: 데이터 복사본 사용
                    holder.name.setOnClickListener(v -> {
                        try {
                            // dbPackageName을 지역 변수로 복사
                            String[] localPackageName = dbPackageName;
                            // 배열이 없거나 범위를 벗어나면 중단
                            if (localPackageName == null || position >= localPackageName.length) {
                                return; // 조용히 중단
                            }
                            String pkg = localPackageName[position]; // 현재 position에 대한 안전한 복사본 사용
                            Logger.d(LOG_TAG1, LOG_TAG2, "name clicked: " + pkg);
                            // The detail screen gets the package through the "packageName" extra.
                            // A click that fails the array check above does nothing and shows no
                            // message.
                            Intent intent = new Intent(requireActivity(), AppDetailsActivity.class);
                            intent.putExtra("packageName", pkg);
                            startActivity(intent);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                    });
                    // Returning false leaves the long press on the name unconsumed.
                    holder.name.setOnLongClickListener(v -> false);

                    // 아이콘 클릭 리스너 설정
                    holder.icon.setTag(R.string.text_msg_tag, items.get(position));
                    // The icon click reads the row object from the view tag set just above, not
                    // from the position, so it launches the package of the row that the icon
                    // currently shows. If there is no launch intent for that package nothing
                    // happens; only an exception leads to the not-found toast.
                    holder.icon.setOnClickListener(v -> {
                        try {
                            AppUsageReportCustomObject specificCustomObject = (AppUsageReportCustomObject) v.getTag(R.string.text_msg_tag);
                            String strCustomObjectPkg = specificCustomObject.getPkg();

                            Intent launchIntent = requireActivity().getPackageManager().getLaunchIntentForPackage(strCustomObjectPkg);
                            if (launchIntent != null) { // null 체크 추가
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                CommonUtils.startActivitySafety(requireActivity(), launchIntent);
                            }
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                            Toast.makeText(requireActivity(), getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
                        }
                    });

                    // 아이콘 터치 리스너 설정
                    final AppUsageReportViewHolder touchHolder = holder;
                    // The touch listener darkens the icon with a translucent black filter while
                    // pressed. It clears the filter on release or cancel, or when the finger
                    // leaves the icon's bounds.
                    holder.icon.setOnTouchListener(new View.OnTouchListener() {
                        private Rect rect;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                touchHolder.icon.setColorFilter(Color.argb((int) 100, (int) 0, (int) 0, (int) 0));
                                // The rect is taken in parent coordinates, from getLeft, getTop,
                                // getRight and getBottom, and is reset on each ACTION_DOWN.
                                rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP ||
                                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                                touchHolder.icon.setColorFilter(Color.argb((int) 0, (int) 0, (int) 0, (int) 0));
                            }
                            // Event coordinates are local to the icon, so the check adds left and
                            // top to compare in parent space. For example, an icon at left 20 and
                            // top 100 that is 48 px square gives the rect 20,100 to 68,148. A move
                            // to local x 60 becomes 80, which is outside, so the filter is
                            // cleared.
                            if (event.getAction() == MotionEvent.ACTION_MOVE && !rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                touchHolder.icon.setColorFilter(Color.argb((int) 0, (int) 0, (int) 0, (int) 0));
                            }
                            // Returning false lets the event continue to the click listener, so
                            // the press effect and the launch on click both happen.
                            return false;
                        }
                    });
                }

                // 체크박스 설정
                holder.mCheck.setTag(items.get(position));
                // The checkbox only shows state. It cannot be clicked or focused, so taps reach
                // the ListView row, whose item click listener toggles isCheckedConfrim.
                holder.mCheck.setClickable(false);
                holder.mCheck.setFocusable(false);
                holder.mCheck.setChecked(position < isCheckedConfrim.length && isCheckedConfrim[position]);

                // 아이콘 설정
                if (holder.icon != null) {
                    holder.icon.setImageDrawable(item01.getIcon());
                }

                // 이름 설정
                if (holder.name != null) {
                    holder.name.setText(item01.getName());
                }

                // 폰트 크기 설정
                try {
                    // Index 0 of the returned array sizes the name, and index 1 sizes both the
                    // times and duration texts. Both come from preferenceFontsizeOutput, which
                    // defaults to "15" and is re-read in onStart.
                    Float[] arrFont = CommonUtils.getFontSize(requireActivity(), preferenceFontsizeOutput);
                    holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, arrFont[0]);
                    holder.times.setTextSize(TypedValue.COMPLEX_UNIT_PX, arrFont[1]);
                    holder.duration.setTextSize(TypedValue.COMPLEX_UNIT_PX, arrFont[1]);
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }

                // times 설정
                if (holder.times != null && !item01.getFileSize().isEmpty()) {
                    try {
                        holder.times.setText(CommonUtils.getSessionString(item01.getFileSize()));
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                }

                // duration 설정
                if (holder.duration != null && !item01.getDuration().isEmpty()) {
                    try {
                        holder.duration.setText(item01.getDuration());
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                }

                // rank 설정
                if (holder.rank != null) {
                    try {
                        // Rank is position plus one, and the first five rows are bold. Position 4
                        // gives rank 5, which is bold; position 5 gives rank 6, which is normal.
                        // The typeface is set in both branches because recycled views keep their
                        // previous style.
                        int dataRank = position + 1;
                        holder.rank.setText(String.valueOf(dataRank));
                        if (dataRank < 6) {
                            holder.rank.setTypeface(null, Typeface.BOLD);
                        } else {
                            holder.rank.setTypeface(null, Typeface.NORMAL);
                        }
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                }

                // 패키지가 없는 안내 항목 처리
                if (item01.getPkg().isEmpty()) {
                    // The placeholder row that updateUIWithData adds when the query returns
                    // nothing has an empty package name. Only its name text, which holds the
                    // no-items message, stays visible.
                    holder.icon.setVisibility(View.GONE);
                    holder.times.setVisibility(View.GONE);
                    holder.duration.setVisibility(View.GONE);
                    holder.mCheck.setVisibility(View.GONE);
                    holder.rank.setVisibility(View.GONE);
                }

                // Simple View 처리
                if (preferenceSimpleView) {
                    if (holder.times != null) {
                        holder.times.setVisibility(View.GONE);
                    }
                    if (holder.duration != null) {
                        holder.duration.setVisibility(View.GONE);
                    }
                    if (holder.name != null) {
                        // This overrides the size set from preferenceFontsizeOutput above, so the
                        // simple-view block must stay after the font block.
                        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
                    }
                }
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            return convertView;
        }

        /**
         * Flips the flag for one row. There is no bounds check; the only caller passes a ListView
         * position, which lies below getCount.
         */
        public void setChecked(int pos) {
            Logger.d(LOG_TAG1, LOG_TAG2, "setChecked()  position : " + pos);
            isCheckedConfrim[pos] = !isCheckedConfrim[pos];
        }

        /**
         * Sets every row's flag to the same value. The cancel footer button uses it with false
         * before redrawing and hiding the footer.
         */
        public void setAllChecked(boolean ischeked) {
            Logger.d(LOG_TAG1, LOG_TAG2, "setAllChecked()  ischeked : " + ischeked);
            int cnt = isCheckedConfrim.length;
            for (int i = 0; i < cnt; i++) {
                isCheckedConfrim[i] = ischeked;
            }
        }

        /**
         * Builds a new list of checked positions in ascending order on every call. Callers that
         * call it inside a loop rebuild it each time.
         */
        public ArrayList<Integer> getChecked() {
            Logger.d(LOG_TAG1, LOG_TAG2, "getChecked()  isCheckedConfrim.length : " + isCheckedConfrim.length);
            int cnt = isCheckedConfrim.length;
            ArrayList<Integer> lstChecked = new ArrayList<Integer>();
            for (int i = 0; i < cnt; i++) {
                if (isCheckedConfrim[i]) {
                    lstChecked.add(i);
                }
            }
            return lstChecked;
        }

    }

    /**
     * AppRunDuration, arrIconName and the db* arrays below are parallel arrays filled by
     * BackgroundTaskLoadPage. Index i refers to the same app as mItems.get(i) and adapter row i,
     * and all of them are swapped together under mItemsLock.
     */
    String[] AppRunDuration;

    PackageManager packageManager;
    Drawable[] arrIconName;
    /**
     * Replaced with an empty list whenever a CustomAdapter is built. updateUIWithData reads it to
     * decide whether to hide the footer panel.
     */
    ArrayList<Integer> listItem;

    /**
     * Records the row last long-pressed.
     */
    int nPosition;

    /**
     * The running icon loader. It is read and replaced only under mItemsLock, and an old one is
     * stopped by setting its cancel flag, never by waiting for it.
     */
    private AppUsageReportLoader mAppPlannerLoader;
    ArrayList<AppUsageReportCustomObject> mItems;
    /**
     * Guards the swap of mItems and the db* arrays, and the replacement of mAppPlannerLoader. The
     * swap happens on the main thread while the backup task reads the arrays on an io thread.
     */
    private final Object mItemsLock = new Object(); // 동기화를 위한 락

    /**
     * Per-row package name, version code string and APK source path, used by backup, uninstall,
     * share, market and app-info actions. When a package lookup fails the source path is null or
     * "", so a backup of that row fails to copy.
     */
    String[] dbPackageName, dbAppVersion, dbAppSourceDir;
    String[] dbAppName;
    Integer[] dbAppRunTimes, dbAppRunDuration;

    /**
     * Number of rows the last query returned. It is the numerator of the dashboard ratio and
     * decides between the real list and the placeholder row.
     */
    int getAppCount;

    SwipeRefreshLayout mSwipeRefreshLayout;
    Calendar calendar;

    /**
     * mStart01 is set in refreshList and mEnd01 when a load completes, to log the load time.
     * preferenceDataMinRegdate is the earliest collection time, shown in the dashboard title.
     */
    long mStart01 = 0, mEnd01 = 0, preferenceDataMinRegdate;

    // 스크롤 상태 저장
    int listviewPositionIndex = 0, listviewPositionTop = 0;

    // BackgroundTaskLoadPage
    Disposable BackgroundTaskLoadPage;
    // BackgroundTaskApkBackup
    Disposable backgroundTaskApkBackup;
    /**
     * error01 holds the message of an exception in the backup task and is shown by its subscriber.
     * error02 holds the message of a failed usage query.
     */
    String error01 = null, error02 = null;              // error msg

    /**
     * Runs on the main looper, so messages posted by the icon loader from another thread are
     * handled where views can be touched.
     */
    private Handler currentHandler;
    /**
     * The message code that handleMessage reacts to. Any other code sent to currentHandler is
     * ignored.
     */
    public static final int MESSAGE_ICON_CHANGED = 502;

    /**
     * Registers the permission launcher here rather than on demand, because the Activity Result
     * API rejects registration after the fragment has started. It also gets the ad consent manager
     * and only logs its state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()");
        super.onCreate(savedInstanceState);
        // 애플리케이션 컨텍스트 사용
        mContext = requireActivity().getApplicationContext();
        // 권한 요청 런처 초기화
        requestPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    // An empty result map leaves allGranted true, so the stored action runs. A
                    // single false value is enough to show the denied toast instead.
                    boolean allGranted = true;
                    for (boolean isGranted : result.values()) {
                        if (!isGranted) {
                            allGranted = false;
                            break;
                        }
                    }
                    if (allGranted && onPermissionGrantedAction != null) {
                        onPermissionGrantedAction.run();
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.text_perm_denied), Toast.LENGTH_SHORT).show();
                    }
                });

        // ADS UMP SDK init
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(requireActivity());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + googleMobileAdsConsentManager.isGDPR(requireActivity()));
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + googleMobileAdsConsentManager.canRequestAds());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + googleMobileAdsConsentManager.isPrivacyOptionsRequired());

    }

    /**
     * Loads the default preferences here because onViewCreated, which runs next, reads them at
     * once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateView()");
        // 설정 초기화
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        return inflater.inflate(R.layout.fragment_app_usage_stat, container, false);
    }

    /**
     * Reads preferences, builds the message handler, wires every button, builds the command dialog
     * adapter, counts all apps for the dashboard, schedules the first load and sets up the banner.
     * refreshList colours the tab buttons, so it must run only after they are found here.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);
        // 메뉴 설정
        setupMenu();
        // 설정 초기화
        mSwipeRefreshLayout = requireView().findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        preferenceDataMinRegdate = prefsDefault.getLong("PREFERENCE_DATA_MIN_REGDATE", 0);
        preferenceToast = prefsDefault.getBoolean("PREFERENCE_TOAST", true);
        preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        preferenceAppClickAction = prefsDefault.getString("PREFERENCE_APP_CLICK_ACTION", "0");
        // Add preferencement variable to read advisor kind
        preferencePlanKind = prefsDefault.getString("PREFERENCE_PLAN_KIND", "0");
        // Add preferencement to use simple view
        preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);

        // Add mPlanKind advisor
        mPlanKind = preferencePlanKind;

        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated() preferenceDataMinRegdate : " + preferenceDataMinRegdate);
        // 수집된 데이터가 아직 없는 경우 처리
        if (preferenceDataMinRegdate < 1) {
            // When nothing has been collected yet, the flag picks the no-data message and the
            // timestamp is replaced with the current time, so later code never works with 0.
            mIsNotRunPlanner = true;
            preferenceDataMinRegdate = System.currentTimeMillis();
        }

        // Handler 초기화
        currentHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // 메시지 처리 로직
                AppUsageReportFragment.this.handleMessage(msg);
            }
        };

        // UI 설정
        main_layout = requireView().findViewById(R.id.main_layout);
        main_layout.setBackgroundResource(R.drawable.content_bg_01);
        // Only the long-click listener is set here. The item click listener is attached in
        // updateUIWithData, after an adapter exists for setChecked to work on.
        getListView().setOnItemLongClickListener(mOnLongClickListener);

        // 메뉴 아이템 설정
        Item[] menuItems = {
                new Item(getResources().getStringArray(R.array.array_app_command_planner)[0], R.drawable.ic_directions_run_24px),
                new Item(getResources().getStringArray(R.array.array_app_command_planner)[1], R.drawable.ic_sd_card_24px),
                new Item(getResources().getStringArray(R.array.array_app_command_planner)[2], R.drawable.ic_delete_24px),
                new Item(getResources().getStringArray(R.array.array_app_command_planner)[3], R.drawable.ic_hotel_class_24px),
                new Item(getResources().getStringArray(R.array.array_app_command_planner)[4], R.drawable.ic_recommend_24px),
                new Item(getResources().getStringArray(R.array.array_app_command_planner)[5], R.drawable.ic_shop_24px),
                new Item(getResources().getStringArray(R.array.array_app_command_planner)[6], R.drawable.ic_info_24px),
                new Item(getResources().getStringArray(R.array.array_app_command_planner)[7], R.drawable.ic_disabled_visible_24px)
        };

        // Fills each dialog row by position from menuItems, using its own holder for recycled
        // views. Row index i reaches runAppCommand as which, so entry i of
        // array_app_command_planner names what case i does.
        applicationAdapterWithIcon = new ArrayAdapter<Item>(requireActivity(), R.layout.select_dialog_item_01, menuItems) {
            @Override
            @SuppressLint("InflateParams")
            @NonNull
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.select_dialog_item_01, null);
                    holder = new ViewHolder();
                    holder.icon = convertView.findViewById(R.id.icon);
                    holder.title = convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.title.setText(menuItems[position].text);
                holder.icon.setImageResource(menuItems[position].icon);
                return convertView;
            }

            class ViewHolder {
                ImageView icon;
                TextView title;
            }
        };

        // 버튼 및 TextView 설정
        textPageTitle1 = requireView().findViewById(R.id.textPageTitle1);
        textPageTitle2 = requireView().findViewById(R.id.textPageTitle2);
        // The title texts and all buttons share onClick, which tells them apart by view ID. The
        // title texts match no branch there, so clicking them does nothing.
        textPageTitle1.setOnClickListener(this);
        textPageTitle2.setOnClickListener(this);

        Button buttonB = requireView().findViewById(R.id.buttonBackup);
        Button buttonE = requireView().findViewById(R.id.buttonException);
        Button buttonC = requireView().findViewById(R.id.buttonCancel);
        buttonB.setOnClickListener(this);
        buttonE.setOnClickListener(this);
        buttonC.setOnClickListener(this);

        // Add planner tab button
        button01 = requireView().findViewById(R.id.button01);
        button02 = requireView().findViewById(R.id.button02);
        button03 = requireView().findViewById(R.id.button03);
        button04 = requireView().findViewById(R.id.button04);
        button05 = requireView().findViewById(R.id.button05);
        button01.setOnClickListener(this);
        button02.setOnClickListener(this);
        button03.setOnClickListener(this);
        button04.setOnClickListener(this);
        button05.setOnClickListener(this);

        // Plan progressbar setting
        linearLayoutDash = requireView().findViewById(R.id.linearLayoutDash);
        progressBarApp = requireView().findViewById(R.id.progressBarApp);
        textValueApp = requireView().findViewById(R.id.textValueApp);
        // Counted once per view creation and reused as the progress denominator by every later
        // load. The first load is then posted 800 ms later on the main looper, not run at once.
        totalAppCount = getTotalAppCount();

        // 800ms 후 refreshList 실행
        new android.os.Handler().postDelayed(() -> refreshList("onViewCreated()","") , 800);

        // 배너 광고 초기화 및 표시
        adContainerView = requireView().findViewById(R.id.ad_view_container);
        // Posting defers banner creation to a later main-thread message, by which time the
        // container is attached. The manager is created once per view, and onResume, onPause and
        // onDestroyView resume, pause and destroy it.
        adContainerView.post(() -> {
            if (bannerAdManager == null) {
                bannerAdManager = new AdmobBannerManager(this, adContainerView, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
            }
            bannerAdManager.showBannerIfAllowed();
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewStateRestored()");
        super.onViewStateRestored(savedInstanceState);
    }

    // 생명주기 및 기본 메소드
    @Override
    public void onStart() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");
        super.onStart();
        // Re-reads the font size each time the fragment starts, so a change made in the settings
        // screen applies to rows bound after returning.
        preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated() - preferenceFontsizeOutput:" + preferenceFontsizeOutput);
    }

    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();
        // The cast assumes the host is MainActivity. The title call is guarded, but the drawer
        // call after it is not.
        try {
            ((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_02));
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        ((MainActivity) requireActivity()).setDrawerMenuChecked(R.id.left_main_menu_02);
        FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView("APPMGR_AppUsageReportFragment", "APPMGR_AppUsageReportFragment");
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume() mPlanKind : " + mPlanKind);

        long preferenceAppUsageStatsGetDate = prefsDefault.getLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0); // 마지막 작동한 시간값을 long 으로 사용한다.
        long preferenceAppUsageStatsRunCycleV2 = Long.parseLong(prefsDefault.getString("PREFERENCE_APP_USAGE_STATS_RUN_CYCLE_V2", "1200000")); // 작동 갭 시간 : 기본 20분 = 1000 * 60 * 20
        long currentTime = System.currentTimeMillis(); // long 으로 현재 타임스탬프 값을 반환한다.
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume() preferenceAppUsageStatsGetDate : " + preferenceAppUsageStatsGetDate);
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume() preferenceAppUsageStatsGetDate 마지막작동시간변환 : " + CommonUtils.getDate(requireContext(), preferenceAppUsageStatsGetDate));
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume() preferenceAppUsageStatsRunCycleV2 작동 갭시간 : " + preferenceAppUsageStatsRunCycleV2);
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume() preferenceAppUsageStatsRunCycleV2 작동 갭시간변환(분): " + (int) preferenceAppUsageStatsRunCycleV2 / 1000 / 60);
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume() currentTime : " + currentTime);
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume() currentTime 현재시간변환 : " + CommonUtils.getDate(requireContext(), currentTime));
        // The stats service starts only once a full cycle has passed since
        // PREFERENCE_APP_USAGE_STATS_GET_DATE. With a last run at T and the default 1,200,000 ms,
        // resuming at T+1,000,000 skips it and resuming at T+1,300,000 runs it. A stored 0 makes
        // every resume pass.
        Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_APP_USAGE_STATS_GET_DATE onResume() true(구동함) or false(구동안함) ? - " + (currentTime > preferenceAppUsageStatsGetDate + preferenceAppUsageStatsRunCycleV2));
        // 갭시간 이후에만 작동한다.
        if (currentTime >  preferenceAppUsageStatsGetDate + preferenceAppUsageStatsRunCycleV2) {
            Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_APP_USAGE_STATS_GET_DATE onResume() 여기 1 - " + (currentTime > preferenceAppUsageStatsGetDate + preferenceAppUsageStatsRunCycleV2));
            Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_APP_USAGE_STATS_GET_DATE onResume() 여기 1-1");
            // 사용 정보 액세스 권한 체크
            if (!CommonUtils.checkPermissionUsageStats(requireActivity())) {
                // Without usage-access permission the service is not started. A dialog offers the
                // system usage-access settings instead, and the check repeats on the next resume
                // after the gap.
                Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_APP_USAGE_STATS_GET_DATE onResume() 여기 1-1-1");
                new AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.text_dialog_ustat_title)
                        .setMessage(R.string.text_dialog_ustat_msg)
                        .setPositiveButton(android.R.string.ok,
                                (dialog, which) -> startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)))
                        .setNegativeButton(android.R.string.cancel, null)
                        .create()
                        .show();
            } else {
                Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_APP_USAGE_STATS_GET_DATE onResume() 여기 1-1-2 AppUsageStatsService.class 호출 - preferenceAppUsageStatsGetDate:" + preferenceAppUsageStatsGetDate);

                // Passes the current time as "lastupdatetime". This method does not write
                // PREFERENCE_APP_USAGE_STATS_GET_DATE itself, so the gap check depends on that
                // value being updated elsewhere.
                Intent intent = new Intent(requireActivity(), AppUsageStatsService.class); // 호출할 서비스로 명시적 인텐트 생성
                intent.putExtra("lastupdatetime", System.currentTimeMillis()); // lastupdatetime 을 long 형으로 설정 - 현재시간
                requireActivity().startService(intent); // 서비스 구동
            }
        } else {
            Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_APP_USAGE_STATS_GET_DATE onResume() 여기 2 - " + (currentTime > preferenceAppUsageStatsGetDate + preferenceAppUsageStatsRunCycleV2));
        }
        // 배너 광고 재개
        if (bannerAdManager != null) {
            bannerAdManager.resume();
        }
    }

    @Override
    public void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");
        // 스크롤 상태 저장
        try {
            // Saves the first visible row and its pixel offset so updateUIWithData can return the
            // list there after a reload. For example, a first child at top -12 with top padding 8
            // stores -20.
            listviewPositionIndex = getListView().getFirstVisiblePosition();
            View v = getListView().getChildAt(0);
            listviewPositionTop = (v == null) ? 0 : (v.getTop() - getListView().getPaddingTop());
            Logger.d(LOG_TAG1, LOG_TAG2, "onPause() listviewPositionIndex, listviewPositionTop : " + listviewPositionIndex + ", " + listviewPositionTop);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        // 배너 광고 일시정지
        if (bannerAdManager != null) {
            bannerAdManager.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStop()");
        super.onStop();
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
    public void onDestroy() {
        // Disposes both background tasks, cancels the icon loader and destroys the banner before
        // calling super. Disposing stops their subscribers from touching views that are going
        // away.
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
        // BackgroundTaskLoadPage 정리
        if (BackgroundTaskLoadPage != null && !BackgroundTaskLoadPage.isDisposed()) {
            BackgroundTaskLoadPage.dispose();
            BackgroundTaskLoadPage = null;
        }
        // backgroundTaskApkBackup 정리
        if (backgroundTaskApkBackup != null && !backgroundTaskApkBackup.isDisposed()) {
            backgroundTaskApkBackup.dispose();
            backgroundTaskApkBackup = null;
        }
        // AppUsageLoader 정리
        synchronized (mItemsLock) {
            // Takes the lock because updateUIWithData may be replacing the loader in a posted
            // runnable at the same time.
            if (mAppPlannerLoader != null) {
                mAppPlannerLoader.cancel = true;
                mAppPlannerLoader = null;
            }
        }
        // 배너 광고 리소스 해제
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
        }
        // super.onDestroy();를 메소드 끝에 배치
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

    // 메뉴 및 탭 선택 관련 메소드
    private void setupMenu() {
        // Builds the options menu on each creation: an optional pin-widget icon, then exception
        // apps, two checkable toggles, usage access, settings and recommend. Both toggles are
        // re-synced from preferences each time.
        MenuProvider menuProvider = new MenuProvider() {

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                // Clearing first stops items added by another provider or an earlier pass from
                // appearing twice.
                menu.clear();
                try {
                    // 위젯 추가 메뉴: 홈 화면 위젯 고정을 지원할 때만 표시
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The widget item is added only on Android O and later, and only when the
                        // launcher supports pinned widgets, matching the checks in
                        // requestAddWidgetToHomeScreen.
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(requireContext());
                        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                            menu.add(Menu.NONE, MENU_WIDGET_ADD_ADVISOR, Menu.NONE, CommonUtils.stringFirstUpper(getString(R.string.text_add_widget)))
                                    .setIcon(R.drawable.ic_widgets_24px).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }
                    menu.add(Menu.NONE, MENU_APP_EXCEPTION, Menu.NONE, CommonUtils.stringFirstUpper(getString(R.string.text_excep_apps)));
                    menu.add(Menu.NONE, MENU_SHOW_PLAN_NOTIFICATION, Menu.NONE, R.string.text_preference34_title).setCheckable(true);
                    // Add simple view menu
                    menu.add(Menu.NONE, MENU_SIMPLE_VIEW, Menu.NONE, CommonUtils.stringFirstUpper(getString(R.string.text_simple_view))).setCheckable(true);
                    menu.add(Menu.NONE, MENU_USAGE_ACCESS, Menu.NONE, CommonUtils.stringFirstUpper(getString(R.string.text_usage_access)));
                    menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, CommonUtils.stringFirstUpper(getString(R.string.text_menu_settings)));
                    menu.add(Menu.NONE, MENU_RECOMMEND, Menu.NONE, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));

                    // Load preferencement value of simple view options
                    try {
                        // Re-reads the stored value, so the checkmark matches a change made in the
                        // settings screen since the menu was last built.
                        preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
                        boolean isChecked =  preferenceSimpleView;
                        MenuItem menuItem = menu.findItem(MENU_SIMPLE_VIEW);
                        menuItem.setChecked(isChecked);
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                    // Reload preferencement value of show plan notification
                    try {
                        boolean isChecked = prefsDefault.getBoolean("PREFERENCE_SHOW_PLAN_NOTIFICATION", true);
                        MenuItem menuItem = menu.findItem(MENU_SHOW_PLAN_NOTIFICATION);
                        menuItem.setChecked(isChecked);
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                int menuItemId = item.getItemId();
                if (menuItemId == MENU_USAGE_ACCESS) {
                    // 사용액세스항목 이동
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                    return true;
                }

                if (menuItemId == MENU_SIMPLE_VIEW) {
                    try {
                        // Switch simple view option
                        item.setChecked(!item.isChecked());
                        // Menu items do not toggle themselves, so the code flips the check state
                        // and saves it. refreshList then rebuilds the adapter, which shows or
                        // hides the dashboard and row details.
                        boolean isChecked = item.isChecked();
                        preferenceSimpleView = isChecked;
                        SharedPreferences.Editor editor = prefsDefault.edit();
                        editor.putBoolean("PREFERENCE_SIMPLE_VIEW", isChecked);
                        editor.apply();
                        if (preferenceSimpleView) {
                            Toast.makeText(requireActivity(), "On", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Off", Toast.LENGTH_SHORT).show();
                        }
                        refreshList("MENU_SIMPLE_VIEW","");
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                    return true;
                }
                if (menuItemId == MENU_SHOW_PLAN_NOTIFICATION) {
                    try {
                        item.setChecked(!item.isChecked());
                        boolean isChecked = item.isChecked();
                        SharedPreferences.Editor editor = prefsDefault.edit();
                        editor.putBoolean("PREFERENCE_SHOW_PLAN_NOTIFICATION", isChecked);
                        editor.apply();
                        try {
                            // Shows or removes the preview notification to match the new value. A
                            // failure there is logged and does not undo the saved preference.
                            SmartWhoNotificationManager.sendNotificationForSAMPreview(requireActivity(),isChecked);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                        Logger.d(LOG_TAG1, LOG_TAG2, "showPlanNotification : " + isChecked);
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                    return true;
                }
                if (menuItemId == MENU_APP_EXCEPTION) {
                    // Passed as an Intent array to the shared start helper. The settings item
                    // below calls startActivity directly with the application context.
                    Intent[] intents = {new Intent(requireActivity(), ExceptionAppsActivity.class)};
                    CommonUtils.startActivitySafety(requireActivity(), intents);
                    return true;
                }
                if (menuItemId == MENU_SETTINGS) {
                    Intent intent = new Intent(mContext, AppSettingsActivity.class);
                    startActivity(intent);
                    return true;
                }
                if (menuItemId == MENU_RECOMMEND) {
                    SmartAppsUtils.linkAppShare(requireActivity());
                    return true;
                }
                if (menuItemId == MENU_WIDGET_ADD_ADVISOR) {
                    // 해당 메뉴에서 위젯 추가 요청을 수행한다.
                    Logger.d(LOG_TAG1, LOG_TAG2, "위젯 설치 아이콘 클릭됨");
                    requestAddWidgetToHomeScreen();
                    return true;
                }
                return false;
            }
        };

        // Tied to the view lifecycle with RESUMED, so the items appear only while the fragment is
        // resumed and are removed when its view is destroyed.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Restarts a load. It cancels any icon loader, stamps the start time, marks the current tab
     * and sets the action bar title, then calls BackgroundTaskLoadPage. Both arguments are only
     * logged.
     */
    public void refreshList(String autoSearchMode, String autoSearchDir) {
        synchronized (mItemsLock) {
            // The loader is cancelled here so it stops working on rows that are about to be
            // replaced. updateUIWithData starts a new one after the load.
            if (mAppPlannerLoader != null) {
                Logger.d(LOG_TAG1, LOG_TAG2, "refreshList() - Cancelling existing AppUsageLoader");
                mAppPlannerLoader.cancel = true;
                mAppPlannerLoader = null;
            }
        }
        mStart01 = System.currentTimeMillis();
        Logger.d(LOG_TAG1, LOG_TAG2, "refreshList() mStart01");

        // PREFERENCE_APP_SORT is read and converted to appDbSort. The usage query below has its
        // own fixed ORDER BY.
        preferenceAppSort = prefsDefault.getString("PREFERENCE_APP_SORT", "NA");
        appDbSort = ApplicationUtils.getAppSort(preferenceAppSort);

        Logger.d(LOG_TAG1, LOG_TAG2, "refreshList() - strSearch01, strSearch02 : " + autoSearchMode + ", " + autoSearchDir);

        // Add preferencement variable to read advisor kind
        preferencePlanKind = prefsDefault.getString("PREFERENCE_PLAN_KIND", "0");
        String planTitle = "";
        // Values "0" to "4" mark tab buttons 01 to 05 and pick the matching usage-type title; "3",
        // for example, marks button04 with text_usage_type04. Any other number falls back to tab
        // 0. A non-number throws, which is caught: the buttons keep their colours and planTitle
        // stays "", so the title ends with the separator.
        try {
            if (Integer.parseInt(preferencePlanKind) == 0) {
                planTitle = getString(R.string.text_usage_type01);
                button01.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
                button02.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button03.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button04.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button05.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
            } else if (Integer.parseInt(preferencePlanKind) == 1) {
                planTitle = getString(R.string.text_usage_type02);
                button01.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button02.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
                button03.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button04.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button05.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
            } else if (Integer.parseInt(preferencePlanKind) == 2) {
                planTitle = getString(R.string.text_usage_type03);
                button01.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button02.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button03.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
                button04.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button05.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
            } else if (Integer.parseInt(preferencePlanKind) == 3) {
                planTitle = getString(R.string.text_usage_type04);
                button01.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button02.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button03.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button04.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
                button05.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
            } else if (Integer.parseInt(preferencePlanKind) == 4) {
                planTitle = getString(R.string.text_usage_type05);
                button01.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button02.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button03.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button04.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button05.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
            } else {
                planTitle = getString(R.string.text_usage_type01);
                button01.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
                button02.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button03.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button04.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                button05.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        try {
            ((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_02) + getString(R.string.text_seperator) +  planTitle.toUpperCase());
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        // The load reads mPlanKind, not preferencePlanKind, so callers that change the tab must
        // call changeAdvisor first, as onClick does.
        BackgroundTaskLoadPage();
    }


    /**
     * Footer buttons act on the checked rows and return. Tab buttons store the new plan kind, then
     * reload with it.
     */
    @Override
    public void onClick(View view) {
        int itemId = view.getId();
        if (itemId == R.id.buttonBackup) {
            // From Android 13 the backup asks for INTERNET instead of WRITE_EXTERNAL_STORAGE.
            // INTERNET is a normal permission, granted at install when declared, so the check
            // usually passes and doBackup runs at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  // Android 13 이상일 경우
                requestAppPermissions(new String[]{Manifest.permission.INTERNET}, this::doBackup);
            } else {
                // 권한 한꺼번에 수행
                requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this::doBackup);
            }
            return;
        } else if (itemId == R.id.buttonCancel) {
            // Clears every check, redraws, and then lets getCheckedBoxStatus hide the footer
            // because no rows are checked.
            m_adapter.setAllChecked(false);
            m_adapter.notifyDataSetChanged();
            getCheckedBoxStatus();
            return;
        } else if (itemId == R.id.buttonException) {
            doExceptions();
            return;
        }

        // 플래너 탭 버튼
        else if (itemId == R.id.button01) {
            changeAdvisor(0);
            refreshList("button01","");
            return;
        }else if (itemId == R.id.button02) {
            changeAdvisor(1);
            refreshList("button02","");
            return;
        }else if (itemId == R.id.button03) {
            changeAdvisor(2);
            refreshList("button03","");
            return;
        }else if (itemId == R.id.button04) {
            changeAdvisor(3);
            refreshList("button04","");
            return;
        }else if (itemId == R.id.button05) {
            changeAdvisor(4);
            refreshList("button05","");
            return;
        }

    }

    /**
     * Shows or hides the footer panel with an animation, but only when its visibility actually
     * changes. A value of 1 hides it, 2 shows it, and any other value leaves it as it is.
     */
    public void buttonPanelSelect(int s) {
        // Selection button Panel
        // 0:INIT(현상유지), 1:GONE, 2:VISIBLE
        Logger.d(LOG_TAG1, LOG_TAG2, "buttonPanelSelect(s) : " + s);
        LinearLayout footerButton;

        if (s == 1) {
            footerButton = requireView().findViewById(R.id.app_footer);
            if (footerButton.getVisibility() != View.GONE) {
                footerButton.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(requireActivity(), R.anim.footer_disappear);
                footerButton.startAnimation(anim);
            }
        } else if (s == 2) {
            footerButton = requireView().findViewById(R.id.app_footer);
            if (footerButton.getVisibility() == View.GONE) {
                footerButton.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(requireActivity(), R.anim.footer_appear);
                footerButton.startAnimation(anim);
            }
        }
    }

    /**
     * Asks for confirmation before backing up the checked rows, or shows a toast when none are
     * checked. The count read before the try block assumes m_adapter already exists.
     */
    private void doBackup() {
        int selectedCount = m_adapter.getChecked().size();
        Logger.d(LOG_TAG1, LOG_TAG1, "doBackup() sels : " + selectedCount);
        try {
            // 선택된 애플리케이션이 없는 경우 에러 처리
            if (selectedCount == 0) {
                Toast.makeText(requireActivity(), R.string.text_no_app_selected, Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.text_dialog_alert)
                        .setMessage(R.string.text_backup_question)
                        .setPositiveButton(android.R.string.ok, (dialog, whichButton) ->  BackgroundTaskApkBackup())
                        .setNegativeButton(android.R.string.cancel, null)
                        .create()
                        .show();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Adds each checked row's package to the tracking-exception table, then reloads once so the
     * excluded apps drop out of the query. A duplicate or a failed insert for one row does not
     * stop the rest.
     */
    private void doExceptions() {
        try {
            // 선택된 애플리케이션이 없는 경우 에러 처리
            if (m_adapter.getChecked().size() == 0) {
                Toast.makeText(requireActivity(), R.string.text_no_app_selected, Toast.LENGTH_SHORT).show();
            } else {
                // getChecked builds a new list on each call. The checks cannot change during the
                // loop, so every call returns the same positions.
                for (int i = 0; i < m_adapter.getChecked().size(); i++) {
                    int itemPosition = m_adapter.getChecked().get(i);
                    try {
                        // Track setup
                        insertExceptTrackItem(itemPosition);
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                }
                // 목록 갱신
                refreshList("doExceptions()","");
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    // Backup background task launch at user check
    private void BackgroundTaskApkBackup() {
        // Backs up the APKs of the checked rows. An io-thread pass picks which rows to copy, and
        // each copy is posted to the main thread through sdcardBackupProcess. The progress dialog
        // shows only if the pass runs past the delay of 600 given to DelayedProgressHelper, and it
        // is dismissed on both success and error.
        try {
            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskApkBackup onPreExecute");
            CustomProgressDialog mProgressDialog = (CustomProgressDialog) CommonUtils.CustomProgressDialog(requireActivity());
            // The show callback skips a finishing activity, and the hide callback dismisses only a
            // dialog that is showing, so either may run after the screen changed without failing.
            DelayedProgressHelper delayedProgressHelper = new DelayedProgressHelper(
                    () -> { // showProgress
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            try {
                                mProgressDialog.show();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                        }
                    },
                    () -> { // hideProgress
                        if (mProgressDialog.isShowing()) {
                            try {
                                mProgressDialog.dismiss();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                        }
                    },
                    600 // 지연 시간
            );
            delayedProgressHelper.showDelayed();
            // 백그라운드 작업 (RxJava)
            backgroundTaskApkBackup = Observable.fromCallable(() -> {
                Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskApkBackup doInBackground");
                error01 = null;
                try {
                    // 데이터 준비
                    ArrayList<Integer> selectedPositions;
                    String[] localPackageNames;
                    String[] localAppVersions;
                    String[] localSourceDirs;
                    // Takes copies of the checked positions and arrays under the lock, so a reload
                    // swapping the fields mid-loop cannot change what this pass reads.
                    synchronized (mItemsLock) {
                        selectedPositions = new ArrayList<>(m_adapter.getChecked());
                        localPackageNames = dbPackageName != null ? dbPackageName.clone() : new String[0];
                        localAppVersions = dbAppVersion != null ? dbAppVersion.clone() : new String[0];
                        localSourceDirs = dbAppSourceDir != null ? dbAppSourceDir.clone() : new String[0];
                    }

                    // Positions are handed over with their loop index i and totalNum, the last
                    // index. With three rows checked, totalNum is 2 and only the copy started at i
                    // == 2 can trigger the reload in apkFileCopy.
                    int totalNum = selectedPositions.size() - 1;
                    boolean hasActivity = false;
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        int itemPosition = selectedPositions.get(i);

                        if (itemPosition >= localPackageNames.length) {
                            Logger.e(LOG_TAG1, LOG_TAG2, "Invalid itemPosition: " + itemPosition);
                            continue;
                        }

                        String pkgName = localPackageNames[itemPosition];
                        Logger.d(LOG_TAG1, LOG_TAG1, "BackgroundTaskApkBackup package: " + pkgName);

                        Intent intentCheck = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkgName));
                        // Once any package has an activity for ACTION_DELETE, the query stops and
                        // every later row is copied. Rows before the first positive answer are
                        // skipped.
                        if (!hasActivity) {
                            hasActivity = !requireActivity().getPackageManager().queryIntentActivities(intentCheck, 0).isEmpty();
                        }

                        if (hasActivity) {
                            final int finalI = i;
                            final int finalItemPosition = itemPosition;
                            // Posted to the main thread because sdcardBackupProcess may build an
                            // AlertDialog and reads fragment state. It is skipped if the fragment
                            // is no longer added by the time it runs.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                if (isAdded() && getActivity() != null) {
                                    sdcardBackupProcess(finalItemPosition, "check", finalI, totalNum);
                                }
                            }, 0);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                    error01 = e.getMessage();
                }
                // The value is always false and the subscriber never reads it. Only error01
                // carries a result.
                return false; // 결과 반환
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // 작업 완료 후 UI 업데이트
                        try {
                            // A detached fragment still has its progress dialog dismissed, so the
                            // dialog is not left open.
                            if (!isAdded()) {
                                delayedProgressHelper.dismiss();
                                return;
                            }
                            if (error01 != null) {
                                Toast.makeText(requireActivity(), error01, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                        delayedProgressHelper.dismiss();
                        // The Disposable is already complete here; disposing it only marks it
                        // disposed, so the checks in onDestroy skip it.
                        if (backgroundTaskApkBackup != null && !backgroundTaskApkBackup.isDisposed()) {
                            backgroundTaskApkBackup.dispose();
                        }
                    }, error -> {
                        // Reached only if the stream itself fails, since exceptions inside the
                        // callable are caught there.
                        Logger.e(LOG_TAG1, LOG_TAG2, "BackgroundTaskApkBackup error: " + error.getMessage());
                        if (isAdded()) {
                            Toast.makeText(requireActivity(), getString(R.string.text_error), Toast.LENGTH_SHORT).show();
                        }
                        delayedProgressHelper.dismiss();
                        if (backgroundTaskApkBackup != null && !backgroundTaskApkBackup.isDisposed()) {
                            backgroundTaskApkBackup.dispose();
                        }
                    });

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }


    }


    /**
     * Loads the usage ranking. An io thread runs the query and resolves each package's label,
     * version and source path. The main thread then checks that the fragment is still attached,
     * swaps all arrays in one locked block and posts updateUIWithData. The progress dialog uses
     * the same delayed helper as the backup task.
     */
    private void BackgroundTaskLoadPage() {
        try {
            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage onPreExecute");
            // 로딩 프로그레스 표시
            CustomProgressDialog mProgressDialog = (CustomProgressDialog) CommonUtils.CustomProgressDialog(requireActivity());
            DelayedProgressHelper delayedProgressHelper = new DelayedProgressHelper(
                    () -> { // showProgress
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            try {
                                mProgressDialog.show();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                        }
                    },
                    () -> { // hideProgress
                        if (mProgressDialog.isShowing()) {
                            try {
                                mProgressDialog.dismiss();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                        }
                    },
                    600 // 지연 시간
            );
            delayedProgressHelper.showDelayed();
            // 백그라운드 작업
            if (BackgroundTaskLoadPage != null) {
                BackgroundTaskLoadPage.dispose();
            }
            BackgroundTaskLoadPage = Observable.fromCallable(() -> {
                        Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage doInBackground");
                        String[] local_dbPackageName = null, local_dbAppName = null, local_dbAppVersion = null, local_dbAppSourceDir = null;
                        Integer[] local_dbAppRunTimes = null, local_dbAppRunDuration = null;
                        String[] local_AppRunDuration = null;
                        Drawable[] local_arrIconName = null;
                        int local_getAppCount = 0;
                        ArrayList<AppUsageReportCustomObject> localItems = new ArrayList<>();
                        Cursor mCursor = null;

                        try {
                            // These fields are assigned from the io thread; launchApp later reads
                            // packageManager on the main thread.
                            packageManager = requireActivity().getPackageManager();
                            String whereClausePlan = null;
                            calendar = Calendar.getInstance(); // Calendar 객체 생성
                            int thisDay = calendar.get(Calendar.DAY_OF_WEEK);  // 요일정보
                            // The day of week is taken before the hour shifts, so a window that
                            // crosses midnight keeps today's day. At 23:30 on a Tuesday, thisHour
                            // is 21 and nextHour is 1, computed as 21:30 plus 4 hours. All three
                            // values go to getWhereClausePlan with mPlanKind.
                            calendar.add(Calendar.HOUR, -2);
                            int thisHour = calendar.get(Calendar.HOUR_OF_DAY);
                            calendar.add(Calendar.HOUR, 4);
                            int nextHour = calendar.get(Calendar.HOUR_OF_DAY);
                            whereClausePlan = ApplicationUtils.getWhereClausePlan(mPlanKind, thisDay, thisHour, nextHour);
                            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage whereClase: " + whereClausePlan);

                            // The query sums EXE_COUNT and DURATION per package within the plan
                            // window. The inner join keeps only packages present in tb_app_list,
                            // and packages in tb_except_track_app_list are left out. Rows sort by
                            // count and then duration, both descending, with the package name as
                            // the last tie-break, which decides the rank numbers.
                            String sql = " select a.PACKAGE_NAME, sum(EXE_COUNT) EXE_COUNT, sum(DURATION) DURATION  from tb_app_usage_fact a INNER JOIN tb_app_list b on a.PACKAGE_NAME =  b.PACKAGE_NAME where " + whereClausePlan + " and a.PACKAGE_NAME not in ( select package_name from tb_except_track_app_list )  group by a.PACKAGE_NAME order by EXE_COUNT desc, DURATION desc, a.PACKAGE_NAME asc ";
                            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage - sql : " + sql);
                            DbManager mDbManager = DbManager.getInstance(requireActivity());
                            mCursor = mDbManager.fetchRawQuery(LOG_TAG1, sql, null);

                            local_getAppCount = mCursor.getCount();
                            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage mCursor.getCount() :" + mCursor.getCount());

                            // Each array is sized to the row count, so index i of every array
                            // matches cursor row i and localItems.get(i).
                            if (local_getAppCount > 0) {
                                mCursor.moveToFirst();
                                local_dbPackageName = new String[local_getAppCount];
                                local_dbAppName = new String[local_getAppCount];
                                local_dbAppVersion = new String[local_getAppCount];
                                local_dbAppSourceDir = new String[local_getAppCount];
                                local_dbAppRunTimes = new Integer[local_getAppCount];
                                local_dbAppRunDuration = new Integer[local_getAppCount];
                                local_arrIconName = new Drawable[local_getAppCount];
                                local_AppRunDuration = new String[local_getAppCount];

                                // Every row starts with the same ic_app_loading drawable instance
                                // rather than its real icon.
                                Drawable d = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_app_loading, mContext.getTheme());
                                int i = 0;
                                while (!mCursor.isAfterLast()) {
                                    local_dbPackageName[i] = mCursor.getString(0);
                                    try {
                                        // A package missing from the package manager keeps its row
                                        // and uses the package name as the label. Its version
                                        // becomes "" and its source path "", or null when
                                        // applicationInfo is null, so backups of such rows have no
                                        // file to copy.
                                        PackageInfo packageInfoTemp = packageManager.getPackageInfo(local_dbPackageName[i], 0);
                                        if (packageInfoTemp.applicationInfo != null) {
                                            local_dbAppName[i] = (String) packageManager.getApplicationLabel(packageInfoTemp.applicationInfo);
                                            local_dbAppSourceDir[i] = packageInfoTemp.applicationInfo.sourceDir;
                                            local_dbAppVersion[i] = "" + packageInfoTemp.versionCode;
                                        } else {
                                            local_dbAppName[i] = local_dbPackageName[i];
                                            local_dbAppSourceDir[i] = null;
                                            local_dbAppVersion[i] = "";
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                                        local_dbAppName[i] = local_dbPackageName[i];
                                        local_dbAppSourceDir[i] = "";
                                        local_dbAppVersion[i] = "";
                                    } catch (Exception e) {
                                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                                        local_dbAppName[i] = local_dbPackageName[i];
                                        local_dbAppSourceDir[i] = "";
                                        local_dbAppVersion[i] = "";
                                    }
                                    // Columns 1 and 2 are the summed EXE_COUNT and DURATION from
                                    // the SELECT list. Their order must follow the query text.
                                    local_dbAppRunTimes[i] = mCursor.getInt(1);
                                    local_dbAppRunDuration[i] = mCursor.getInt(2);
                                    local_AppRunDuration[i] = CommonUtils.getDurationString(local_dbAppRunDuration[i]);
                                    local_arrIconName[i] = d;

                                    AppUsageReportCustomObject rowItem = new AppUsageReportCustomObject(local_dbPackageName[i], local_dbAppName[i], local_arrIconName[i], "" + local_dbAppRunTimes[i], local_AppRunDuration[i]);
                                    localItems.add(rowItem);

                                    mCursor.moveToNext();
                                    i++;
                                }
                            }

                            // The cursor is closed on the normal path here and in the catch on
                            // failure.
                            mCursor.close();

                        } catch (Exception e) {
                            // 오류 시에도 커서를 닫는다
                            if (mCursor != null) {
                                mCursor.close();
                            }
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                            // If an exception is thrown partway, the arrays built so far are still
                            // returned, with the entries after the failing row left null, and the
                            // count is the full cursor count.
                            error02 = e.getMessage();
                        }

                        // The subscriber reads this array by fixed index, from 0 for the item list
                        // to 9 for the count. Adding or reordering fields means changing both
                        // places.
                        return new Object[]{localItems, local_dbPackageName, local_dbAppName, local_dbAppVersion,
                                local_dbAppSourceDir, local_dbAppRunTimes, local_dbAppRunDuration,
                                local_arrIconName, local_AppRunDuration, local_getAppCount};
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(delayedProgressHelper::dismiss)
                    .subscribe(result -> {
                        try {
                            // Fragment가 여전히 attach되어 있는지 확인합니다.
                            if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
                                // Nothing is stored when the fragment is detached or the activity
                                // is finishing, so the previous data stays in the fields.
                                Logger.d(LOG_TAG1, LOG_TAG2, "Fragment not attached, skipping UI update");
                                delayedProgressHelper.dismiss();
                                if (BackgroundTaskLoadPage != null && !BackgroundTaskLoadPage.isDisposed()) {
                                    BackgroundTaskLoadPage.dispose();
                                }
                                return;
                            }

                            ArrayList<AppUsageReportCustomObject> localItems = (ArrayList<AppUsageReportCustomObject>) result[0];
                            String[] local_dbPackageName = (String[]) result[1];
                            String[] local_dbAppName = (String[]) result[2];
                            String[] local_dbAppVersion = (String[]) result[3];
                            String[] local_dbAppSourceDir = (String[]) result[4];
                            Integer[] local_dbAppRunTimes = (Integer[]) result[5];
                            Integer[] local_dbAppRunDuration = (Integer[]) result[6];
                            Drawable[] local_arrIconName = (Drawable[]) result[7];
                            String[] local_AppRunDuration = (String[]) result[8];
                            int local_getAppCount = (int) result[9];

                            // 배열을 한 번에 업데이트
                            synchronized (mItemsLock) {
                                // All parallel arrays and mItems are swapped in one locked block,
                                // so a reader holding the lock never sees a new package array next
                                // to old names or versions.
                                mItems = localItems;
                                dbPackageName = local_dbPackageName;
                                dbAppName = local_dbAppName;
                                dbAppVersion = local_dbAppVersion;
                                dbAppSourceDir = local_dbAppSourceDir;
                                dbAppRunTimes = local_dbAppRunTimes;
                                dbAppRunDuration = local_dbAppRunDuration;
                                arrIconName = local_arrIconName;
                                AppRunDuration = local_AppRunDuration;
                                getAppCount = local_getAppCount;
                            }

                            // The UI rebuild is posted as a separate message, and the runnable
                            // checks again that the fragment is still attached before touching
                            // views.
                            if (getView() != null) {
                                getView().post(() -> {
                                    try {
                                        if (!isAdded() || getActivity() == null) {
                                            return;
                                        }

                                        updateUIWithData();

                                    } catch (Exception e) {
                                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                                    }
                                });
                            }

                            mEnd01 = System.currentTimeMillis();
                            // Converted from milliseconds to seconds for the log; a 1,250 ms load
                            // logs 1.25.
                            double elapsedMs = (mEnd01 - mStart01) / 1000.0;
                            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage completed: LOADING TIME : " + elapsedMs);

                            delayedProgressHelper.dismiss();
                            if (BackgroundTaskLoadPage != null && !BackgroundTaskLoadPage.isDisposed()) {
                                BackgroundTaskLoadPage.dispose();
                            }

                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                            delayedProgressHelper.dismiss();
                        }
                    }, error -> {
                        Logger.e(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage error: " + error.getMessage());
                        if (isAdded()) {
                            Toast.makeText(requireActivity(), getString(R.string.text_error), Toast.LENGTH_SHORT).show();
                        }
                        delayedProgressHelper.dismiss();
                        if (BackgroundTaskLoadPage != null && !BackgroundTaskLoadPage.isDisposed()) {
                            BackgroundTaskLoadPage.dispose();
                        }
                    });

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Rebuilds the screen from the swapped fields: the dashboard ratio and date, a new adapter
     * with either the real rows or one placeholder row, the footer state, the item click listener
     * and the saved scroll position. It runs on the main thread after a load.
     */
    private void updateUIWithData() {
        try {
            if (preferenceSimpleView) {
                linearLayoutDash.setVisibility(View.GONE);
            } else {
                linearLayoutDash.setVisibility(View.VISIBLE);
                // The ratio is the percentage of all listed apps that appear in this window,
                // truncated. For 30 of 120 it is 25. With totalAppCount 0, the double division
                // gives NaN or Infinity, which cast to 0 or Integer.MAX_VALUE, and setProgress
                // clamps the result to the range 0 to 100.
                double doubleApp = (double) getAppCount / totalAppCount * 100.0;
                int ratioApp = (int) doubleApp;
                Logger.d(LOG_TAG1, LOG_TAG2, "updateUIWithData progress value ratioApp : " + ratioApp);
                progressBarApp.setMax(100);
                progressBarApp.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.progressbar_style3_01));
                progressBarApp.setProgress(ratioApp);
                textValueApp.setText(getAppCount + "/" + totalAppCount);

                // 최소 등록일을 가져와 타이틀에 표시한다.
                preferenceDataMinRegdate = prefsDefault.getLong("PREFERENCE_DATA_MIN_REGDATE", 0);
                // Re-read from preferences each time, so the title shows the current minimum
                // collection time instead of the value onViewCreated may have replaced with the
                // current time.
                Object[] params = { CommonUtils.getDate(requireActivity(), preferenceDataMinRegdate)};
                textPageTitle2.setText(getString(R.string.text_planner_text02, params)); // title2
            }

            // 최종 목록을 담을 변수 선언
            ArrayList<AppUsageReportCustomObject> finalItems;

            synchronized (mItemsLock) {
                // 원본을 변경하지 않기 위해 복사본을 만들어 사용
                finalItems = new ArrayList<>(mItems);
            }

            if (getAppCount > 0) {
                // Replacing the adapter drops all check flags, since the new adapter starts with
                // every row unchecked.
                m_adapter = new CustomAdapter(requireActivity(), finalItems);
                setListAdapter(m_adapter);

                if (getView() != null) {
                    // The new loader is handed mItems itself, not the copy shown in the adapter,
                    // plus currentHandler for its MESSAGE_ICON_CHANGED messages. Any earlier
                    // loader is cancelled first under the same lock that refreshList and onDestroy
                    // use.
                    getView().post(() -> {
                        try {
                            if (!isAdded()) return;
                            synchronized (mItemsLock) {
                                if (mAppPlannerLoader != null) {
                                    Logger.d(LOG_TAG1, LOG_TAG2, "updateUIWithData() - Cancelling old loader before starting new one");
                                    mAppPlannerLoader.cancel = true;
                                }
                                Logger.d(LOG_TAG1, LOG_TAG2, "updateUIWithData() - Starting new AppUsageLoader");
                                // mItems 전달 (이 리스트에서 아이콘이 변경됨)
                                mAppPlannerLoader = new AppUsageReportLoader(mItems, currentHandler, requireActivity());
                                mAppPlannerLoader.start();
                            }
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                    });
                }
            } else {
                // The placeholder has an empty package, so getView hides everything but its name.
                // Its row index does not refer to any entry in the db* arrays.
                String noItemsMsg = mIsNotRunPlanner ? getString(R.string.text_no_items4) : getString(R.string.text_no_items5);
                // noItemsMsg를 finalItems (복사본)에 추가
                finalItems.add(new AppUsageReportCustomObject("", noItemsMsg, null, "", ""));
                m_adapter = new CustomAdapter(requireActivity(), finalItems);
                setListAdapter(m_adapter);
            }

            // Building the adapter above always resets listItem to an empty list, so this branch
            // always runs and each load hides the footer, matching the cleared checks.
            if (listItem.isEmpty()) {
                buttonPanelSelect(1);
            }

            ListView listView = getListView();
            if (listView != null) {
                listView.setOnItemClickListener(mItemClickListener);
                // The saved position is applied only when it is above 0. A list that was at the
                // top keeps the default position, and the saved offset is then ignored.
                if (listviewPositionIndex > 0) {
                    listView.setSelectionFromTop(listviewPositionIndex, listviewPositionTop);
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }



    /**
     * Runs on the main looper through currentHandler. It drops messages once the fragment is
     * detached, because the loader may still send them after the screen is gone.
     */
    private void handleMessage(Message msg) {
        // Fragment가 여전히 attach되어 있는지 확인합니다.
        if (!isAdded() || getActivity() == null) {
            Logger.d(LOG_TAG1, LOG_TAG2, "handleMessage() - Fragment not attached, ignoring message");
            return;
        }

        if (msg.what == MESSAGE_ICON_CHANGED) {
            Logger.d(LOG_TAG1, LOG_TAG2, "handleMessage() - MESSAGE_ICON_CHANGED received");
            notifyIconChanged();
        }
    }

    /**
     * Posts a redraw of whatever adapter is currently set, so rows pick up changed icons. The
     * posted runnable checks again that the fragment is added and an adapter exists, because the
     * state can change between posting and running.
     */
    private void notifyIconChanged() {
        // Fragment 상태 확인
        if (!isAdded() || getActivity() == null) {
            Logger.d(LOG_TAG1, LOG_TAG2, "notifyIconChanged() - Fragment not attached");
            return;
        }
        if (getView() != null) {
            getView().post(() -> {
                try {
                    // 포스트 내에서도 상태 확인 유지
                    if (!isAdded() || getListAdapter() == null) {
                        // 어댑터가 null일 수도 있으므로 확인
                        return;
                    }
                    Logger.d(LOG_TAG1, LOG_TAG2, "notifyIconChanged() - Notifying adapter");
                    ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            });
        }
    }

    /**
     * Stores the kind as a string, "0" to "4", in both the field and PREFERENCE_PLAN_KIND.
     * refreshList marks the tab from the preference while the query uses the field, so they have
     * to be written together.
     */
    public void changeAdvisor(final int kind) {
        mPlanKind = "" + kind;
        SharedPreferences.Editor editor = prefsDefault.edit();
        editor.putString("PREFERENCE_PLAN_KIND", mPlanKind);
        editor.apply();
    }

    /**
     * 확장기능 관련 메소드
     */
    // 추적 제외 목록에 항목 추가
    private void insertExceptTrackItem(int itemPosition) {
        // Adds the package at itemPosition to tb_except_track_app_list. A package already listed
        // is rejected with the duplicate toast. Each call creates a new DbManager instead of using
        // getInstance, and the position indexes dbPackageName, so it must come from the current
        // load.
        try {
            long countExceptTrackList = 0;
            String selectPackageName = dbPackageName[itemPosition];
            ContentValues contentValuesInit;
            long resultInsert = 0;
            DbManager mDbManager = null;
            try {
                mDbManager = new DbManager(requireActivity());
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            if (mDbManager != null) {
                // The package name is placed inside a quoted SQL string literal, and a count above
                // 0 means it is already excluded.
                countExceptTrackList = mDbManager.getCountFromQueryString(LOG_TAG1, "SELECT COUNT(*) FROM tb_except_track_app_list WHERE PACKAGE_NAME = '" + selectPackageName + "'");
                Logger.d(LOG_TAG1, LOG_TAG2, "insertExceptTrackItem() countExceptTrackList : " + countExceptTrackList);
            } else {
                Logger.e(LOG_TAG1, LOG_TAG2, "mDbManager is null! Cannot query except track list count.");
            }
            if (countExceptTrackList > 0) {
                if (preferenceToast) Toast.makeText(requireActivity(), R.string.text_duplicate_date, Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // INSERT ROW
                contentValuesInit = new ContentValues();
                contentValuesInit.put("PACKAGE_NAME", selectPackageName);
                contentValuesInit.put("REG_DATE", System.currentTimeMillis());
                resultInsert = mDbManager.insertRowFromCV(LOG_TAG1, "tb_except_track_app_list", contentValuesInit);
                Logger.d(LOG_TAG1, LOG_TAG2, "insertExceptTrackItem() INSERT RETURN VALUE IS : " + resultInsert);
            } catch (SQLException e) {
                Logger.e(LOG_TAG1, LOG_TAG2, "insertExceptTrackItem() SQLException" + e.getMessage());
            } finally {
                // The finally block shows the save toast whenever the insert attempt ends,
                // including after an SQLException, as long as toasts are enabled.
                if (preferenceToast) Toast.makeText(requireActivity(), R.string.text_save_complete, Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    // 즐겨찾기 목록에 항목 추가
    private void insertFavoritesItem(int itemPosition) {
        // Works like insertExceptTrackItem but targets tb_favorite_app_list, with the same
        // duplicate check, timestamp column and toasts. It is reached from the long-press command
        // dialog.
        try {
            long countApplicationFavoriteList = 0;
            String selectPackageName = dbPackageName[itemPosition];
            ContentValues contentValuesInit;
            long resultInsert = 0;
            DbManager mDbManager = null;
            try {
                mDbManager = new DbManager(requireActivity());
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            if (mDbManager != null) {
                countApplicationFavoriteList = mDbManager.getCountFromQueryString(LOG_TAG1, "SELECT COUNT(*) FROM tb_favorite_app_list WHERE PACKAGE_NAME = '" + selectPackageName + "'");
                Logger.d(LOG_TAG1, LOG_TAG2, "insertFavoritesItem() countApplicationFavoriteList : " + countApplicationFavoriteList);
            } else {
                Logger.e(LOG_TAG1, LOG_TAG2, "mDbManager is null! Cannot query favorite count.");
            }
            if (countApplicationFavoriteList > 0) {
                if (preferenceToast) Toast.makeText(requireActivity(), R.string.text_duplicate_date, Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // INSERT ROW
                contentValuesInit = new ContentValues();
                contentValuesInit.put("PACKAGE_NAME", selectPackageName);
                contentValuesInit.put("REG_DATE", System.currentTimeMillis());
                resultInsert = mDbManager.insertRowFromCV(LOG_TAG1, "tb_favorite_app_list", contentValuesInit);
                Logger.d(LOG_TAG1, LOG_TAG2, "insertFavoritesItem() INSERT RETURN VALUE IS : " + resultInsert);
            } catch (SQLException e) {
                Logger.e(LOG_TAG1, LOG_TAG2, "insertFavoritesItem() SQLException" + e.getMessage());
            } finally {
                if (preferenceToast) Toast.makeText(requireActivity(), R.string.text_save_complete, Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Counts every row in tb_app_list through a projection of only _id, and returns 0 when the
     * query throws. The result is the denominator of the dashboard ratio.
     */
    public int getTotalAppCount() {
        int totalAppCount = 0;
        try {
            Cursor mCursor3;
            String[] sqlSelect1 = {"_id"};
            mCursor3 = DbManager.getInstance(requireActivity()).fetchRowsFromParams(LOG_TAG1, "tb_app_list",
                    sqlSelect1, null, null, null, null, null);
            totalAppCount = mCursor3.getCount();
            Logger.d(LOG_TAG1, LOG_TAG2, "getTotalAppCount() mCursor.getCount() :" + mCursor3.getCount());
            mCursor3.close();
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        return totalAppCount;
    }

    /**
     * Reloads the list and stops the swipe spinner at once; the delayed progress dialog of the
     * load shows progress instead. The colour scheme is set on each refresh, so it takes effect
     * from the second pull onward.
     */
    @Override
    public void onRefresh() {
        refreshList("onRefresh()","");
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * A row tap toggles that row's check flag, redraws the list and shows or hides the footer to
     * match the new checked count. It needs m_adapter, which is why this listener is attached in
     * updateUIWithData.
     */
    private final AdapterView.OnItemClickListener mItemClickListener = (parent, views, position, id) -> {
        m_adapter.setChecked(position);
        m_adapter.notifyDataSetChanged();
        getCheckedBoxStatus();
    };

    // 길게 누르면 설정된 동작을 수행하거나 명령 목록 대화상자를 띄운다.
    private final AdapterView.OnItemLongClickListener mOnLongClickListener = new AdapterView.OnItemLongClickListener() {
        // Runs the action stored in preferenceAppClickAction, or shows the command dialog titled
        // with the app's name and icon. It always returns onListItemLongClick's true, so the long
        // press is consumed and no item click follows it.
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            boolean result = onListItemLongClick();
            String appName = "";
            Drawable appIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_app_loading);
            try {
                // Reads the fragment's mItems, which has the same order as the adapter rows. The
                // placeholder row exists only in the adapter's copy, so pressing it throws here;
                // the name then stays "" and the icon stays the loading drawable.
                AppUsageReportCustomObject item = mItems.get(position);
                appName = item.getName();
                appIcon = item.getIcon();
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            try {
                nPosition = position;
                if (appIcon != null) {
                    try {
                        Bitmap bitmap = drawableToBitmap(appIcon);
                        // The icon is drawn into a bitmap at its intrinsic size and scaled to 72
                        // by 72 px for the dialog header. A drawable without an intrinsic size
                        // throws in createBitmap, and the unscaled icon is used.
                        appIcon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 72, 72, true));
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                }
                // 앱 클릭 동작 설정 : -1 없음, 1 삭제, 2 실행, 3 앱 정보, 그 외 명령 목록
                switch (preferenceAppClickAction) {
                    // "-1" does nothing. "1", "2" and "3" uninstall, launch or open app info
                    // directly. Any other value, including the default "0", falls through to the
                    // command dialog.
                    case "-1":
                        return result;
                    case "1":
                        try {
                            execDeletePackage(dbPackageName[position]);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                        return result;
                    case "2":
                        launchApp(position);
                        return result;
                    case "3":
                        openAppInfo(position);
                        return result;
                    default:
                        break;
                }
                // The dialog's row index goes to runAppCommand with the pressed position, so the
                // order of menuItems and the cases there must stay aligned.
                new AlertDialog.Builder(requireActivity())
                        .setTitle(appName)
                        .setIcon(appIcon)
                        .setAdapter(applicationAdapterWithIcon, (dialog, which) -> runAppCommand(position, which))
                        .setNegativeButton(R.string.text_close, null)
                        .show();
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
                Toast.makeText(requireActivity(), getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
            }
            return result;
        }
    };

    // 명령 목록 대화상자에서 선택한 항목 실행
    private void runAppCommand(int position, int which) {
        // Maps a command-dialog row to its action for the app at position. The case numbers follow
        // the entry order of menuItems in onViewCreated, and position indexes the current
        // dbPackageName and dbAppName.
        switch (which) {
            case 0:
                launchApp(position);
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Passing 9999 as both nowNum and totalNum makes them equal, so apkFileCopy
                    // reloads after a successful single copy. The empty mode lets
                    // sdcardBackupProcess show its failure toast.
                    requestAppPermissions(new String[]{Manifest.permission.INTERNET}, () -> sdcardBackupProcess(position, "", 9999, 9999));
                } else {
                    requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, () -> sdcardBackupProcess(position, "", 9999, 9999));
                }
                break;
            case 2:
                try {
                    execDeletePackage(dbPackageName[position]);
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
                break;
            case 3:
                try {
                    insertFavoritesItem(position);
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
                break;
            case 4:
                try {
                    String shareTitle = getString(R.string.text_favorite_title);
                    String shareText = getString(R.string.text_favorite_note1) + dbAppName[position] + "\n"
                            + getString(R.string.text_favorite_note2) + "market://details?id=" + dbPackageName[position];
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                    shareIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.setType("text/plain");
                    Intent[] intents = {Intent.createChooser(shareIntent, getString(R.string.text_share_title))};
                    CommonUtils.startActivitySafety(requireActivity(), intents);
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
                break;
            case 5: {
                Intent[] intents = {new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + dbPackageName[position]))};
                CommonUtils.startActivitySafety(requireActivity(), intents);
                break;
            }
            case 6:
                openAppInfo(position);
                break;
            case 7:
                try {
                    // Unlike the footer exclusion, which reloads once after all rows, this reloads
                    // right after a single insert.
                    insertExceptTrackItem(position);
                    refreshList("ADD TO EXCEPTION", "");
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
                break;
            default:
                break;
        }
    }

    // 선택한 앱 실행
    private void launchApp(int position) {
        try {
            // packageManager is the field set during the last load. getLaunchIntentForPackage
            // returns null for a package without a launcher activity, and that null goes into the
            // array passed to the helper.
            Intent[] intents = {packageManager.getLaunchIntentForPackage(dbPackageName[position])};
            CommonUtils.startActivitySafety(requireActivity(), intents);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            Toast.makeText(requireActivity(), getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
        }
    }

    // 선택한 앱의 앱 정보 화면 열기
    private void openAppInfo(int position) {
        // Builds two intents in order: the legacy InstalledAppDetails with its package extras,
        // then ACTION_APPLICATION_DETAILS_SETTINGS aimed at the newer class name. Both go to
        // startActivitySafetyForManyIntent, and when it returns false a toast reports that no
        // activity was found.
        try {
            Logger.d(LOG_TAG1, LOG_TAG2, "Common.SDK_VERSION:" + Common.SDK_VERSION);
            Intent legacyIntent = new Intent(Intent.ACTION_VIEW);
            legacyIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            legacyIntent.putExtra("com.android.settings.ApplicationPkgName", dbPackageName[position]);
            legacyIntent.putExtra("pkg", dbPackageName[position]);
            Intent detailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + dbPackageName[position]));
            detailsIntent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
            Intent[] intents = {legacyIntent, detailsIntent};
            if (!CommonUtils.startActivitySafetyForManyIntent(requireActivity(), intents)) {
                Toast.makeText(requireActivity(), "Not found Activity!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            Toast.makeText(requireActivity(), R.string.text_error, Toast.LENGTH_SHORT).show();
        }
    }

    // APK 파일을 앱 폴더로 백업 (같은 이름의 파일이 있으면 덮어쓸지 묻는다)
    private void sdcardBackupProcess(int position, String mode, int nowNum, int totalNum) {
        try {
            // Backs up one row's APK to the app directory. An existing file with the same name
            // raises an overwrite prompt; otherwise the copy starts at once. Everything reads the
            // current db* fields, so position must belong to the latest load.
            String lastApkFileName = dbPackageName[position];
            Logger.d(LOG_TAG1, LOG_TAG2, "sdcardBackupProcess() - lastApkFileName : " + lastApkFileName);
            Logger.d(LOG_TAG1, LOG_TAG2, "sdcardBackupProcess() - nowNum : " + nowNum);
            Logger.d(LOG_TAG1, LOG_TAG2, "sdcardBackupProcess() - totalNum : " + totalNum);
            // The name is the package, then "_v", the version code and ".apk". For package
            // pkg.name with version 42 this is pkg.name_v42.apk, so each version of an app gets
            // its own file.
            String apkFileName = lastApkFileName + "_v" + dbAppVersion[position] + ".apk";
            File apkFile = new File(Common.getAppDirPath(requireActivity()) + "/" + apkFileName);
            if (apkFile.exists()) {
                Logger.d(LOG_TAG1, LOG_TAG2, "sdcardBackupProcess() File duplicated!");
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage(R.string.text_file_dup_detail)
                        .setCancelable(false)
                        .setPositiveButton("Yes", (dialog, which) -> {
                            // The old file is deleted only after the user agrees. "No" leaves it
                            // alone and starts no copy, so this row cannot trigger the batch-end
                            // reload.
                            apkFile.delete();
                            apkFileCopy(dbAppSourceDir[position], Common.getAppDirPath(requireActivity()) + "/" + apkFileName, nowNum, totalNum);
                        })
                        .setNegativeButton("No", (dialog, which) -> { });
                AlertDialog alert = builder.create();
                alert.setTitle(getString(R.string.text_file_dup_title) + " - " + apkFileName);
                alert.setIcon(android.R.drawable.ic_dialog_alert);
                alert.show();
                return;
            }
            Logger.d(LOG_TAG1, LOG_TAG2, "sdcardBackupProcess() File no duplicated!");
            apkFileCopy(dbAppSourceDir[position], Common.getAppDirPath(requireActivity()) + "/" + apkFileName, nowNum, totalNum);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            // Batch backups pass "check" to suppress this toast.
            if (!mode.equals("check")) {
                Toast.makeText(requireActivity(), R.string.text_copy_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 별도 스레드에서 APK 파일 복사
    private void apkFileCopy(String sourcePath, String targetPath, int nowNum, int totalNum) {
        // Copies one APK on a new single-thread executor and reports the outcome with a toast on
        // the main thread. After a successful copy whose nowNum equals totalNum it reloads the
        // list, which is the last row of a batch or any single backup.
        Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() - nowNum:" + nowNum);
        Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() - totalNum:" + totalNum);
        ExecutorService copyExecutor = Executors.newSingleThreadExecutor();
        copyExecutor.execute(() -> {
            String sdcardState = Environment.getExternalStorageState();
            Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() sdcardState : " + sdcardState);
            // The copy is abandoned when external storage is not mounted, and the toast is posted
            // back to the main thread.
            if (!sdcardState.contentEquals(Environment.MEDIA_MOUNTED)) {
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(requireActivity(), R.string.text_sdcard_unmount, Toast.LENGTH_SHORT).show());
                Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() SD card unmount!");
                return;
            }
            File appDir = new File(Common.getAppDirPath(requireActivity()));
            // The target directory is created on first use, and the copy stops if it cannot be
            // made.
            if (!appDir.exists()) {
                boolean mkdirsResult = appDir.mkdirs();
                Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() mkdirs result: " + mkdirsResult);
                if (!mkdirsResult) {
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(requireActivity(), R.string.text_copy_fail, Toast.LENGTH_SHORT).show());
                    Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() mkdirs failed!");
                    return;
                }
            }
            boolean copied = false;
            try (FileInputStream inputStream = new FileInputStream(sourcePath);
                 FileOutputStream outputStream = new FileOutputStream(targetPath);
                 FileChannel inChannel = inputStream.getChannel();
                 FileChannel outChannel = outputStream.getChannel()) {
                // transferTo is repeated from position 0 until the source's whole size is copied
                // over file channels. The try-with-resources closes all four streams and channels
                // whether or not the copy fails.
                FileUtils.transferAll(inChannel, outChannel);
                Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() Copy Success!");
                copied = true;
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
                Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() Copy failed!");
            }
            final boolean copyResult = copied;
            // Posts back to the main thread because a toast and refreshList must run there.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(requireActivity(), copyResult ? R.string.text_copy_success : R.string.text_copy_fail, Toast.LENGTH_SHORT).show();
                Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() finally");
                if (copyResult && totalNum == nowNum) {
                    Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() totalNum == nowNum");
                    refreshList("apkFileCopy()", "");
                }
            });
        });
        copyExecutor.shutdown();
    }

    /**
     * Shows the footer when at least one row is checked and hides it otherwise; the rest only logs
     * each checked position. It needs m_adapter to exist.
     */
    public void getCheckedBoxStatus() {
        Logger.d(LOG_TAG1, LOG_TAG2, "getCheckedBoxCount()  m_adapter.getChecked().size() : " + m_adapter.getChecked().size());
        int checkedItemCount = m_adapter.getChecked().size();
        if (checkedItemCount > 0) {
            buttonPanelSelect(2);
        } else {
            buttonPanelSelect(1);
        }
        // 배열 리스트 출력
        for (int i = 0; i < checkedItemCount; i++) {
            Logger.d(LOG_TAG1, LOG_TAG1, "itemPosition : " + m_adapter.getChecked().get(i));
        }
    }

    /**
     * Always returns true. The long-press listener returns this value, so it decides whether the
     * long press is consumed.
     */
    public boolean onListItemLongClick() {
        return true;
    }

    /**
     * Draws the drawable into a new ARGB_8888 bitmap at its intrinsic width and height.
     * createBitmap throws for a size of 0 or below, which is the case for drawables with no
     * intrinsic size.
     */
    @NonNull
    public static Bitmap drawableToBitmap(Drawable drawable) {
        return getBitmapFromDrawable(drawable);
    }

    @NonNull
    private static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        final Bitmap bmp = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Starts the system uninstall for the package and does nothing for an empty name. The name is
     * first saved in PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000, so the result callback can find
     * it even if the fragment was recreated in the meantime.
     */
    public void execDeletePackage(final String package_name) {
        Logger.d(LOG_TAG1, LOG_TAG2, "execDeletePackage() package_name : " + package_name);
        try {
            if (!package_name.isEmpty()) {
                SharedPreferences.Editor editor = prefsDefault.edit();
                editor.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", package_name);
                editor.apply();

                Uri uri = Uri.parse("package:" + package_name);

                // 안드로이드 9.0 미만의 경우
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    // Before Android 9 the delete screen is started without a result callback, so
                    // the database cleanup in activityResultLauncherUninstall runs only on Android
                    // 9 and later.
                    Intent[] intents = {
                            new Intent(Intent.ACTION_DELETE, uri)
                    };
                    CommonUtils.startActivitySafety(requireActivity(), intents);
                } else {
                    try {
                        // 안드로이드 9.0 이상의 경우 UNINSTALL_PACKAGE 사용
                        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri);
                        // Launched for a result so activityResultLauncherUninstall can check
                        // afterwards whether the package is really gone.
                        activityResultLauncherUninstall.launch(intent);
                    } catch (Exception noActivity) {
                        Toast.makeText(requireActivity(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Asks the package manager for the package, with GET_ACTIVITIES in the flags. It returns false
     * only when that lookup throws NameNotFoundException.
     */
    private boolean isPackageInstalled(String packageName, @NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 권한 요청 메소드
    private void requestAppPermissions(String[] permissions, Runnable onGranted) {
        // 각 권한별로 허용 여부 체크
        for (String permission : permissions) {
            // One permission not yet granted is enough to request the whole set and leave
            // onGranted in onPermissionGrantedAction for the launcher callback. When all are
            // granted, onGranted runs at once in the caller's thread.
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // 하나라도 거부된 상태면 권한 요청
                onPermissionGrantedAction = onGranted;
                requestPermissionLauncher.launch(permissions);
                return;
            }
        }
        // 이미 모든 권한이 허용된 상태면 바로 실행
        onGranted.run();
    }

    /**
     * Registered as a field initializer, so it is in place before onCreate, as the Activity Result
     * API requires. The callback acts only on RESULT_CANCELED, checks whether the stored package
     * is still installed, and removes it from the favorite and app tables when it is gone.
     */
    final ActivityResultLauncher<Intent> activityResultLauncherUninstall = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) - result.getResultCode():" + result.getResultCode());
                    // Other result codes leave the stored package name in place. A later result
                    // runs the installed check again with it.
                    if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        try {
                            String preferenceForCallbackDeletePackage = prefsDefault.getString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
                            Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) - preferenceForCallbackDeletePackage : " + preferenceForCallbackDeletePackage);
                            if (!preferenceForCallbackDeletePackage.isEmpty()) {
                                // A package that is still installed means the uninstall did not
                                // happen, so the stored name is kept and no rows are deleted.
                                if (!isPackageInstalled(preferenceForCallbackDeletePackage,requireActivity())) {
                                    // 저장해 둔 삭제 대상 패키지 값 초기화
                                    SharedPreferences.Editor editor = prefsDefault.edit();
                                    editor.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
                                    editor.apply();
                                    // tb_favorite_app_list 에서 삭제
                                    DbManager mDbManager = DbManager.getInstance(requireActivity());
                                    String sqlDeleteCommand = " PACKAGE_NAME = '" + preferenceForCallbackDeletePackage + "' ";
                                    // The favorite-row delete is only logged. The reload depends
                                    // on the tb_app_list delete below, which also lowers the
                                    // dashboard total.
                                    boolean statusDel = mDbManager.deleteRow(LOG_TAG1, "tb_favorite_app_list", sqlDeleteCommand);
                                    Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) delete TB_FAVORITE_APP_LIST : tb_favorite_app_list - " + sqlDeleteCommand);
                                    if (statusDel) {
                                        Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) package removed : " + preferenceForCallbackDeletePackage);
                                    } else
                                        Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) package failed : " + preferenceForCallbackDeletePackage);
                                    // TABLENAME11 : tb_app_list 도 제거 작업을 함께 넣는다.
                                    sqlDeleteCommand = " PACKAGE_NAME = '" + preferenceForCallbackDeletePackage + "' ";
                                    statusDel = mDbManager.deleteRow(LOG_TAG1, "tb_app_list", sqlDeleteCommand);
                                    Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) delete TABLENAME11 : tb_app_list - " + sqlDeleteCommand);
                                    if (statusDel) {
                                        Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) ACTION_PACKAGE_REMOVED success : " + preferenceForCallbackDeletePackage + ">>" + statusDel);
                                        refreshList("onActivityResult()","");
                                    } else {
                                        Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) ACTION_PACKAGE_REMOVED failed : " + preferenceForCallbackDeletePackage + ">>" + statusDel);
                                    }
                                } else {
                                    // 패키지가 아직 설치되어 있음
                                    Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) 해당 패키지 여전히 존재 (삭제 안된걸로....) - " + preferenceForCallbackDeletePackage);
                                }
                            }
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                    }
                }
            });

    /**
     * Asks the launcher to pin a WidgetProviderAdvisor widget. It shows a toast for the request,
     * or for an unsupported launcher or an Android version before O. The menu adds this item only
     * under the same two conditions, so the failure branches are reached only when the method is
     * called from elsewhere.
     */
    private void requestAddWidgetToHomeScreen() {
        Logger.d(LOG_TAG1, LOG_TAG2, "requestAddWidgetToHomeScreen() 호출");
        // Oreo 이상에서만 요청 가능
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(requireContext());
            ComponentName widgetProvider = new ComponentName(requireContext(), WidgetProviderAdvisor.class);
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                Intent pinnedWidgetCallbackIntent = new Intent(requireContext(), MainActivity.class);
                // Android 12 and later require every PendingIntent to declare mutability, hence
                // FLAG_IMMUTABLE there. The intent opens MainActivity once the widget is pinned,
                // and request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                // requests.
                PendingIntent successCallback = PendingIntent.getActivity(
                        requireContext(), 0, pinnedWidgetCallbackIntent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
                appWidgetManager.requestPinAppWidget(widgetProvider, null, successCallback);
                // 안내 토스트 메시지를 통해 사용자에게 안내합니다.
                Toast.makeText(requireContext(), getString(R.string.text_widget_add_request_msg), Toast.LENGTH_SHORT).show();
                Logger.d(LOG_TAG1, LOG_TAG2, "requestPinAppWidget() 호출 완료");
            } else {
                Toast.makeText(requireContext(), getString(R.string.text_widget_add_not_supported), Toast.LENGTH_SHORT).show();
                Logger.d(LOG_TAG1, LOG_TAG2, "requestPinAppWidget() 미지원");
            }
        } else {
            Toast.makeText(requireContext(), getString(R.string.text_widget_add_os_version_low), Toast.LENGTH_SHORT).show();
            Logger.d(LOG_TAG1, LOG_TAG2, "requestPinAppWidget() 지원 안됨 (Android O 미만)");
        }
    }
}
