/*
 * Lists the APK files of the backup folder (Common.getAppDirPath) with icon, name, file name,
 * size, date and whether the app is installed. Checked files can be restored through the system
 * installer or deleted; the header button deletes every listed file after a confirmation. A long press
 * offers restore, export (PutFileActivity) and delete for one file; the menu opens the import
 * screen (GetFileActivity) and the backup guide. The list is reloaded on every resume, so a file
 * imported on another screen appears on return.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.activities.BackupGuideDialogActivity;
import com.evlavan.SmartUninstaller.activities.GetFileActivity;
import com.evlavan.SmartUninstaller.activities.PutFileActivity;
import com.evlavan.SmartUninstaller.classes.AppBackupCustomObject;
import com.evlavan.SmartUninstaller.classes.AppBackupLoader;
import com.evlavan.SmartUninstaller.classes.AppBackupViewHolder;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppBackupFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG1 = "AppBackupFragment";
    private static final String LOG_TAG2 = "SAM";

    // AppBackupLoader 가 항목마다 보내는 아이콘/이름 갱신 메시지
    public static final int MESSAGE_ICON_CHANGED = 502;

    private static final int MENU_GET_FILE = Menu.FIRST + 10031;
    private static final int MENU_BACKUP_GUIDE = Menu.FIRST + 10032;
    private static final int MENU_SIMPLE_VIEW = Menu.FIRST + 10004;
    private static final int MENU_SETTINGS = Menu.FIRST + 1006;
    private static final int MENU_RECOMMEND = Menu.FIRST + 1007;

    SharedPreferences prefsDefault;
    String preferenceFontsizeOutput;
    boolean preferenceSimpleView;

    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout main_layout;
    ListView listView;
    CustomAdapter m_adapter = new CustomAdapter(new ArrayList<>());  // 첫 조회 전에는 빈 목록

    private FrameLayout adContainerView;
    private AdmobBannerManager bannerAdManager;

    // 목록 조회 (io 스레드) 와 아이콘 로딩 스레드
    Disposable BackgroundTaskLoadPage;
    private AppBackupLoader mAppBackupLoader;

    // 메인 루퍼에서 502 메시지를 받아 목록을 다시 그린다
    private final Handler currentHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MESSAGE_ICON_CHANGED && isAdded()) {
                m_adapter.notifyDataSetChanged();
            }
        }
    };

    public AppBackupFragment() {
        // Empty constructor is required for Fragment
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateView()");
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        return inflater.inflate(R.layout.fragment_app_backup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        setupMenu();

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        main_layout = view.findViewById(R.id.main_layout);
        main_layout.setBackgroundResource(R.drawable.content_bg_01);

        // 백업 폴더 경로 표시
        ((TextView) view.findViewById(R.id.textFilePath)).setText(Common.getAppDirPath(requireActivity()));

        listView = view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(R.id.txtEmpty));  // 목록이 비었을 때의 안내 문구
        listView.setOnItemClickListener((parent, v, position, id) -> {
            m_adapter.setChecked(position);
            m_adapter.notifyDataSetChanged();
            getCheckedBoxStatus();
        });
        listView.setOnItemLongClickListener((parent, v, position, id) -> {
            showCommandDialog(m_adapter.items.get(position));
            return true;
        });

        view.findViewById(R.id.buttonRestore).setOnClickListener(this);
        view.findViewById(R.id.buttonDeleteItem).setOnClickListener(this);
        view.findViewById(R.id.buttonRemoveAll).setOnClickListener(this);

        adContainerView = view.findViewById(R.id.ad_view_container);
        adContainerView.post(() -> {
            if (bannerAdManager == null) {
                bannerAdManager = new AdmobBannerManager(this, adContainerView, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
            }
            bannerAdManager.showBannerIfAllowed();
        });
    }

    /**
     * Sets title and drawer check, then reloads the list, so a file imported or deleted on another
     * screen shows on return.
     */
    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();

        try {
            ((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_04));  // App Backup 앱 백업
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        ((MainActivity) requireActivity()).setDrawerMenuChecked(R.id.left_main_menu_04);

        FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView("APPMGR_AppBackupFragment", "APPMGR_AppBackupFragment");

        preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
        refreshList();

        if (bannerAdManager != null) {
            bannerAdManager.resume();
        }
    }

    @Override
    public void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");
        if (bannerAdManager != null) {
            bannerAdManager.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
        if (BackgroundTaskLoadPage != null) {
            BackgroundTaskLoadPage.dispose();
        }
        if (mAppBackupLoader != null) {
            mAppBackupLoader.cancel = true;
        }
        super.onDestroy();
    }

    /** The banner belongs to this view's container, so it is released with the view. */
    @Override
    public void onDestroyView() {
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
            bannerAdManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        refreshList();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonRestore) {
            for (int position : m_adapter.getChecked()) {
                installApk(m_adapter.items.get(position));
            }
        } else if (id == R.id.buttonDeleteItem) {
            List<AppBackupCustomObject> checked = new ArrayList<>();
            for (int position : m_adapter.getChecked()) {
                checked.add(m_adapter.items.get(position));
            }
            deleteFiles(checked);
        } else if (id == R.id.buttonRemoveAll) {
            deleteAllDialog();
        }
    }

    // 백업 폴더의 APK 목록을 다시 읽는다 (io 스레드), 이전 아이콘 로딩은 중지
    public void refreshList() {
        if (mAppBackupLoader != null) {
            mAppBackupLoader.cancel = true;
        }
        if (BackgroundTaskLoadPage != null) {
            BackgroundTaskLoadPage.dispose();
        }
        BackgroundTaskLoadPage = Observable.fromCallable(this::loadPageInBackground)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadPageComplete, throwable -> Logger.e(LOG_TAG1, LOG_TAG2, throwable.toString()));
    }

    /**
     * One entry per *.apk file, newest first. The name starts as the file name and the icon as the
     * loading drawable until AppBackupLoader replaces them; installed is decided here from the
     * package name read out of the APK.
     */
    private ArrayList<AppBackupCustomObject> loadPageInBackground() {
        Context context = requireActivity().getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        ArrayList<AppBackupCustomObject> items = new ArrayList<>();

        File[] files = new File(Common.getAppDirPath(context)).listFiles((dir, name) -> name.endsWith(".apk"));
        if (files == null) {
            return items;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        for (File file : files) {
            String status;
            try {
                packageManager.getPackageInfo(CommonUtils.findPackageNameFromAPK(file.getPath()), 0);
                status = getString(R.string.text_installed);
            } catch (Exception e) {
                status = getString(R.string.text_not_installed);
            }
            items.add(new AppBackupCustomObject(file.getName(), file.getName(), file.getPath(),
                    ContextCompat.getDrawable(context, R.drawable.ic_app_loading),
                    CommonUtils.getDate(context, file.lastModified()), status,
                    Formatter.formatFileSize(context, ApplicationUtils.getApkFileSize(file.getPath()))));
        }
        return items;
    }

    private void onLoadPageComplete(ArrayList<AppBackupCustomObject> items) {
        if (!isAdded()) {
            return;
        }
        m_adapter = new CustomAdapter(items);
        listView.setAdapter(m_adapter);
        getCheckedBoxStatus();

        mAppBackupLoader = new AppBackupLoader(items, currentHandler, requireActivity());
        mAppBackupLoader.start();
    }

    // 선택한 APK 를 시스템 설치 화면으로 넘긴다
    private void installApk(AppBackupCustomObject item) {
        File file = new File(item.getData03());
        // Below Android N the package installer reads only file:// URIs.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(requireActivity(), "com.evlavan.SmartUninstaller.provider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        CommonUtils.startActivitySafety(requireActivity(), intent);
    }

    private void exportFile(AppBackupCustomObject item) {
        Intent intent = new Intent(requireActivity(), PutFileActivity.class);
        intent.putExtra("INTENT_FILE_NAME", item.getData02());
        startActivity(intent);
    }

    private void deleteFiles(List<AppBackupCustomObject> items) {
        boolean result = true;
        for (AppBackupCustomObject item : items) {
            result &= new File(item.getData03()).delete();
        }
        Toast.makeText(requireActivity(), result ? R.string.text_del_complete : R.string.text_del_fail, Toast.LENGTH_SHORT).show();
        refreshList();
    }

    private void deleteAllDialog() {
        AlertDialog alert = new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.text_del_all_dtl)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> deleteFiles(m_adapter.items))
                .setNegativeButton(android.R.string.cancel, null).create();
        alert.setTitle(R.string.text_del_title);
        alert.setIcon(R.drawable.ic_warning_48px);
        alert.show();
    }

    /**
     * Long-press list: array_app_command_sdcard holds, in this order, restore, export and delete.
     */
    private void showCommandDialog(AppBackupCustomObject item) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(item.getData01())
                .setIcon(item.getData05())
                .setItems(R.array.array_app_command_sdcard, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            installApk(item);
                            break;
                        case 1:
                            exportFile(item);
                            break;
                        case 2:
                            deleteFiles(Arrays.asList(item));
                            break;
                    }
                })
                .setNegativeButton(R.string.text_close, null).show();
    }

    // 체크된 항목이 있으면 하단 버튼 영역 표시, 없으면 숨김
    public void getCheckedBoxStatus() {
        LinearLayout footer = requireView().findViewById(R.id.app_footer);
        int visibility = m_adapter.getChecked().isEmpty() ? View.GONE : View.VISIBLE;
        if (footer.getVisibility() != visibility) {
            footer.setVisibility(visibility);
            footer.startAnimation(AnimationUtils.loadAnimation(requireActivity(),
                    visibility == View.VISIBLE ? R.anim.footer_appear : R.anim.footer_disappear));
        }
    }

    // 백업 파일 목록 화면 처리
    public class CustomAdapter extends BaseAdapter {
        final ArrayList<AppBackupCustomObject> items;
        private final boolean[] isCheckedConfirm;  // True = checked

        public CustomAdapter(ArrayList<AppBackupCustomObject> items) {
            this.items = items;
            isCheckedConfirm = new boolean[items.size()];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppBackupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_app_backup_item, parent, false);
                holder = new AppBackupViewHolder();
                holder.data05 = convertView.findViewById(R.id.application_icon);
                holder.data01 = convertView.findViewById(R.id.text11);
                holder.data02 = convertView.findViewById(R.id.text12);
                holder.data03 = convertView.findViewById(R.id.text13);
                holder.data04 = convertView.findViewById(R.id.text14);
                holder.data06 = convertView.findViewById(R.id.text15);
                holder.appCheck = convertView.findViewById(R.id.check01);
                convertView.setTag(holder);
            } else {
                holder = (AppBackupViewHolder) convertView.getTag();
            }

            AppBackupCustomObject item = items.get(position);
            holder.appCheck.setChecked(isCheckedConfirm[position]);
            holder.data05.setImageDrawable(item.getData05());
            holder.data01.setText(item.getData01());
            holder.data02.setText(item.getData02());
            holder.data03.setText(getString(R.string.text_size) + item.getData07());
            holder.data04.setText(item.getData04());
            holder.data06.setText(item.getData06());

            // 폰트크기 결정 처리: 0 은 이름, 1 은 상세 줄
            Float[] fs = CommonUtils.getFontSize(requireActivity(), preferenceFontsizeOutput);
            holder.data01.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs[0]);
            for (TextView textView : new TextView[]{holder.data02, holder.data03, holder.data04, holder.data06}) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs[1]);
                // 간단하게 보기: 이름만 표시
                textView.setVisibility(preferenceSimpleView ? View.GONE : View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public void setChecked(int position) {
            isCheckedConfirm[position] = !isCheckedConfirm[position];
        }

        // 체크된 항목의 위치 목록 반환 (오름차순)
        public ArrayList<Integer> getChecked() {
            ArrayList<Integer> checkedPositions = new ArrayList<>();
            for (int i = 0; i < isCheckedConfirm.length; i++) {
                if (isCheckedConfirm[i]) {
                    checkedPositions.add(i);
                }
            }
            return checkedPositions;
        }
    }

    private void setupMenu() {
        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
                menu.clear();
                menu.add(0, MENU_GET_FILE, 0, CommonUtils.stringFirstUpper(getString(R.string.text_get_file)));
                menu.add(0, MENU_BACKUP_GUIDE, 0, CommonUtils.stringFirstUpper(getString(R.string.text_data_guide)));
                menu.add(0, MENU_SIMPLE_VIEW, 0, CommonUtils.stringFirstUpper(getString(R.string.text_simple_view))).setCheckable(true)
                        .setChecked(prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false));
                menu.add(0, MENU_SETTINGS, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_settings)));
                menu.add(0, MENU_RECOMMEND, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == MENU_GET_FILE) {
                    // 가져온 APK 는 돌아올 때 onResume 의 refreshList 로 목록에 나타난다
                    startActivity(new Intent(requireActivity(), GetFileActivity.class));
                } else if (itemId == MENU_BACKUP_GUIDE) {
                    startActivity(new Intent(requireActivity(), BackupGuideDialogActivity.class));
                } else if (itemId == MENU_SIMPLE_VIEW) {
                    preferenceSimpleView = !item.isChecked();
                    item.setChecked(preferenceSimpleView);
                    prefsDefault.edit().putBoolean("PREFERENCE_SIMPLE_VIEW", preferenceSimpleView).apply();
                    Toast.makeText(requireActivity(), preferenceSimpleView ? "On" : "Off", Toast.LENGTH_SHORT).show();
                    m_adapter.notifyDataSetChanged();
                } else if (itemId == MENU_SETTINGS) {
                    startActivity(new Intent(requireActivity(), AppSettingsActivity.class));
                } else if (itemId == MENU_RECOMMEND) {
                    SmartAppsUtils.linkAppShare(requireActivity());
                } else {
                    return false;
                }
                return true;
            }
        };
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }
}
