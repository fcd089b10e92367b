/*
 * Shows one installed package's details and lets the user act on it. onCreate reads the package
 * name from the launching intent, binds views and styles the pie chart. Each onResume re-reads the
 * package from PackageManager, rebuilds the permission rows (which also refills the normal and
 * dangerous counters), feeds those counters to the pie chart, and refreshes a heuristic risk card
 * and a push-count card read from a local SQLite table. Buttons launch the app, open its settings,
 * uninstall it, open the store page, save a favorite, back up the APK or jump to MainActivity
 * tabs, with uninstall and storage-permission results returning through registered launchers. A
 * banner ad manager is created on the first onStart and then follows pause, resume and destroy.
 */
package com.evlavan.SmartUninstaller.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.security.AppSecurityAnalysis;
import com.evlavan.SmartUninstaller.security.AppSecurityUtils;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.ApkBackupManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.PdfHelper;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * 앱 상세 정보를 표시하고 관리 기능을 제공하는 Activity.
 */
public class AppDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    // 로깅용 태그 상수
    private final static String LOG_TAG1 = "AppDetailsActivity";
    private final static String LOG_TAG2 = "SAM";

    // 옵션 메뉴 아이템 식별자 상수
    private final static int MENU_RECOMMEND = 1008; // 앱 추천 메뉴
    /**
     * Menu ids are plain ints that must stay distinct from each other and from android.R.id.home,
     * which onOptionsItemSelected checks first.
     */
    private static final int MENU_DOWNLOAD = 11003; // PDF 다운로드 메뉴

    // 권한 종류 분류 상수 배열 (일반, 위험)
    private final String[] permissionKind = {"NORMAL","DANGEROUS"};

    // 권한 차트 데이터
    private float[] permissionData = {0.0F ,0.0F};

    // 앱 정보 값 TextView 배열
    private TextView[] infoValues = new TextView[11];
    // 버튼 배열: 실행, 설정, 제거, 마켓, 즐겨찾기, 백업, 보안, 푸시, 권한 등
    private Button[] actionButtons = new Button[10];

    // UI 요소 변수
    private ImageView appIcon;       // 앱 아이콘
    private TextView appName;        // 앱 이름
    private TextView packageName;    // 패키지 이름
    private ScrollView scrollView;
    /**
     * The info button and both permission containers share one listener, and onClick sends each of
     * the three to the dangerous-permission explanation screen.
     */
    private ImageButton buttonPermissionInfo;   // 위험 권한 안내 버튼
    private LinearLayout permissionContainer1;  // 위험 권한 정보
    /**
     * Emptied and refilled with one horizontal row per classified permission every time
     * displayPermissions runs.
     */
    private LinearLayout permissionContainer2;  // 위험 권한 정보
    private FrameLayout adContainerView; // 광고 컨테이너
    /**
     * Created on the first onStart and kept across later start cycles; it is null until then, so
     * onResume, onPause and onDestroy test it before every use.
     */
    private AdmobBannerManager bannerAdManager;
    /**
     * Assigned only on API 26 and above; showAppDetails reads it only behind the same version
     * check.
     */
    private StorageStatsManager storageStatsManager; // 스토리지 정보 조회 매니저 (API 26+)

    // 보안 진단 / 푸시 분석 카드 뷰
    private ImageView imgRiskScoreIcon;
    /**
     * Filled by updateSecurityDiagnosisCard from the result of analyzeSingleAppSecurity on every
     * onResume.
     */
    private TextView txtDiagnosisTitle;
    private TextView txtDiagnosisDetail;
    private TextView txtRiskScore;
    /**
     * Push card views, refreshed by updatePushAnalysisCard from sums and averages over the
     * push_daily_counts table.
     */
    private TextView txtPushTitle;
    private TextView txtTotalPush;
    private TextView txtAvgPush;

    // MPAndroidChart 파이 차트
    private PieChart pieChart;

    // 시스템 매니저
    private PackageManager packageManager;

    // 권한 목록 표시용 뷰 배열
    private TextView[]      permissionTypeViews;     // 권한 종류 뷰
    /**
     * Re-created in displayPermissions with one slot per classified permission, so their length
     * always matches the number of rows currently shown.
     */
    private TextView[]      permissionNameViews;     // 권한 이름 뷰
    private LinearLayout[]  permissionRows;          // 권한 행 레이아웃

    // 권한 분석 통계 변수
    private int countNormal =0;     // 일반 권한 개수
    /**
     * Both counters are reset and refilled by displayPermissions on each onResume, and
     * setupPieChart reads them afterwards, so the slices reflect the latest pass only.
     */
    private int countDangerous =0;  // 위험 권한 개수

    // 패키지 정보
    private String mPackageName;            // 대상 앱의 패키지 이름

    // 백업 권한 응답 처리용 런처
    private ActivityResultLauncher<String> permissionLauncherSingleBackup;
    // 백업 대기 중인 패키지명
    private String pendingBackupPackageName = null;


    // 앱 삭제 화면의 결과를 처리하기 위한 런처
    private final ActivityResultLauncher<Intent> startActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Registered as a field initializer, so it exists before the activity reaches
                // STARTED, which AndroidX requires of result launchers.
                Logger.d(LOG_TAG1, LOG_TAG2,"onActivityResult - result.getResultCode():" + result.getResultCode());
                // A completed uninstall closes this screen after showing a toast. A cancel or a
                // failure keeps it open, and onResume then reloads the details.
                if (result.getResultCode() == RESULT_OK) {
                    showToast(getString(R.string.text_ok));
                    // Staying open would be pointless because the next onResume would fail the
                    // package lookup and schedule a delayed finish anyway.
                    finish();
                }
            });

    /**
    * Activity 생성 시 호출.
    * 뷰 초기화 및 권한 콜백 등록을 수행합니다.
    *
    * @param savedInstanceState 이전 상태 저장 데이터
    */
    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(LOG_TAG1,LOG_TAG2, "onCreate()");
        // The layout must be inflated before bindViews, which looks every view up by id and would
        // otherwise get nulls.
        setContentView(R.layout.activity_app_details);

        // 1. UI 구성요소 바인딩
        bindViews();
        // 2. 액션바 설정
        setupActionBar();
        // 3. 인텐트에서 패키지명 추출(Intent에서 넘어온 패키지명 확인)
        mPackageName = getIntent().getStringExtra("packageName");
        // With no package name nothing can be shown: a toast appears, finish is scheduled three
        // seconds later, and the rest of onCreate, including registration of the backup permission
        // launcher, is skipped.
        if (mPackageName == null) {
            showToast("No Package name!");
            // 3초 딜레이 후 종료
            finishDelayed();
            return;
        }

        // 4. Android 8.0(Oreo) 이상: StorageStatsManager 초기화 (정확한 저장공간 정보 조회)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only on API 26 and above; on older releases the field stays null and the data and
            // cache rows keep their placeholders.
            storageStatsManager = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
        }

        // 구글 UMP 동의 관리자 가져오기
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(this);

        // UMP 동의 상태 로그 출력 -> 디버깅용
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + googleMobileAdsConsentManager.isGDPR(this));
        // Consent state is only logged here; the manager is not used anywhere else in this class.
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + googleMobileAdsConsentManager.canRequestAds());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + googleMobileAdsConsentManager.isPrivacyOptionsRequired());

        // 5. View Binding 및 UI 초기화
        setupBackPressed();         // 새로운 뒤로가기 핸들러 등록
        // Styling runs once here, while the chart data is attached later in onResume by
        // setupPieChart because the counts change each time the permission list is rebuilt.
        setupPieChartView();        // 5. 파이 차트 기본 설정

        // 6. 광고 설정
        setupAdMob();

        // Registered in onCreate so it exists before the activity starts; when access is granted
        // the backup resumes with the package that requestSingleBackup stored, and when denied
        // only a toast appears.
        permissionLauncherSingleBackup = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        // 권한 승인되었고, 이전에 백업하려던 패키지가 있다면 실행
                        if (pendingBackupPackageName != null) {
                            startApkBackupByPackage(pendingBackupPackageName);
                        }
                    } else {
                        // 권한이 거부된 경우 토스트 표시
                        Toast.makeText(this, getString(R.string.text_permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Activity가 사용자에게 보여질 때 호출.
     * 앱 정보 갱신 및 분석 결과 동기화를 수행합니다.
     */
    @Override
    public void onResume() {
        super.onResume();

        Logger.d(LOG_TAG1,LOG_TAG2, "onResume");
        FirebaseAnalyticsManager.getInstance(this).logScreenView("APPMGR_AppDetailsActivity", "APPMGR_AppDetailsActivity");

        // showAppDetails dereferences this field, so it must be set first, and the steps after it
        // run in a fixed order: showAppDetails calls displayPermissions, which recounts normal and
        // dangerous permissions, and only then does setupPieChart read those counts.
        this.packageManager = getPackageManager();

        // 1. 앱 기본 정보 표시 (아이콘, 버전, 용량 등)
        showAppDetails();

        // 2. 권한 분석 차트 갱신
        setupPieChart();

        // 3. 보안 진단 정보 업데이트
        updateSecurityDiagnosisCard();

        // 4. 푸시 분석 정보 업데이트
        updatePushAnalysisCard();

        // The ad resumes last, after every card has been refreshed.
        if (bannerAdManager != null) bannerAdManager.resume();
    }

    @Override
    public void onStart() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");
        super.onStart();
        // 3. 광고 표시
        adContainerView.post(() -> {
            // Posting to the container defers the work to a later main-thread pass after the view
            // is attached; the null check keeps a single manager across stop and start cycles.
            if (bannerAdManager == null) {
                bannerAdManager = new AdmobBannerManager(this, adContainerView, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            }
            // Called on every start, not only when the manager is first created, so each return to
            // this screen asks for the banner again.
            bannerAdManager.showBannerIfAllowed();
        });
    }

    /**
     * Activity가 일시 중지될 때 호출.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.d(LOG_TAG1, LOG_TAG2,"onPause()");
        if (bannerAdManager != null) bannerAdManager.pause();
    }

    /**
     * Activity 소멸 시 호출.
     */
    @Override
    public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2,"onDestroy()");
        // The ad manager is released before super.onDestroy tears the activity down.
        if (bannerAdManager != null) bannerAdManager.destroy();
        super.onDestroy();
    }

    /**
     * 액션바 설정.
     * 제목 및 뒤로가기 버튼을 구성합니다.
     */
    private void setupActionBar() {
        // 액션바 설정
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // requireNonNull above throws when the theme supplies no action bar, so these later calls
        // rely on that check having passed.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without a parent because the action bar hosts it as a custom view; the default
        // title is hidden so only this custom title shows.
        View mCustomView = mInflater.inflate(R.layout.actionbar_custom_title, null);
        TextView mTitleTextView = mCustomView.findViewById(R.id.acionbar_title);
        mTitleTextView.setText(R.string.text_app_dtl);
        getSupportActionBar().setCustomView(mCustomView);
    }

    /**
     * 앱 상세 정보 표시.
     * PackageManager를 통해 앱의 메타데이터와 스토리지 정보를 조회합니다.
     */
    private void showAppDetails() {
        // Any failure leaves earlier rows as they were, shows a toast and schedules finish three
        // seconds later; a missing package gets its own message.
        try {
            // [그룹 1] 기본 정보 표시
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mPackageName, 0);
            Drawable icon = packageManager.getApplicationIcon(applicationInfo);
            // Flags 0 fetch only basic PackageInfo; requested permissions are loaded separately by
            // getAppPermissions.
            PackageInfo packageInfo = packageManager.getPackageInfo(mPackageName, 0);

            // 권한 정보 표시
            displayPermissions();

            appIcon.setImageDrawable(icon);
            appName.setText(ApplicationUtils.getApplicationLabel(packageManager, packageInfo.applicationInfo));
            packageName.setText(mPackageName);
            infoValues[0].setText(packageInfo.versionName); // 버전 이름
            infoValues[1].setText(String.valueOf(packageInfo.versionCode)); // 버전 코드

            // 설치 날짜
            String dateStr = DateUtils.formatDateTime(getApplicationContext(), packageInfo.firstInstallTime, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
            infoValues[2].setText(dateStr);

            // 업데이트 날짜
            File appFile = new File(applicationInfo.sourceDir);
            // appFile is the base APK; its modification time becomes the update date and its
            // length, formatted by byteCalculation, becomes the file-size row, so split APKs and
            // app data are not part of that figure.
            long lastModified = appFile.lastModified();
            String modifyStr = DateUtils.formatDateTime(getApplicationContext(), lastModified, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
            infoValues[3].setText(modifyStr);

            // 파일 크기
            infoValues[4].setText(byteCalculation(String.valueOf(appFile.length())));

            // 소스 디렉토리 경로
            String sourcePath = null;
            String dataPath = null;
            if (packageInfo.applicationInfo != null) {
                sourcePath = packageInfo.applicationInfo.sourceDir;
                dataPath = packageInfo.applicationInfo.dataDir;
                // Row 5 is bound to app_info_value_07 in bindViews, so these two paths land in the
                // layout's 07 and 08 fields.
                infoValues[5].setText(sourcePath);
                infoValues[6].setText(dataPath);
            }

            // 설치 타입 (시스템 앱 vs 사용자 앱)
            int mask = ApplicationInfo.FLAG_SYSTEM;
            // FLAG_SYSTEM has the bit value 1, so the masked result is either 0 or 1; 1 picks the
            // system-app label and 0 the user-app label.
            String appInsType = (packageInfo.applicationInfo.flags & mask) == 1 ? getString(R.string.text_app_install_type_01) : getString(R.string.text_app_install_type_02);
            infoValues[7].setText(appInsType);

            // [그룹 3] 스토리지 정보 표시 (Data, Cache)
            String dataSize = "__ MB";
            // These placeholders stay when the API level is below 26 or when the stats query
            // throws.
            String cacheSize = "__ MB";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 조회 실패 시 기본값 유지
                try {
                    // Stats are per uid on the app's storage volume, so packages sharing that uid
                    // are counted together; sizes are formatted by the platform Formatter rather
                    // than byteCalculation.
                    StorageStats stats = storageStatsManager.queryStatsForUid(
                            applicationInfo.storageUuid,
                            applicationInfo.uid
                    );
                    dataSize = Formatter.formatFileSize(getApplicationContext(), stats.getDataBytes());
                    cacheSize = Formatter.formatFileSize(getApplicationContext(), stats.getCacheBytes());
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }
            infoValues[8].setText(dataSize);
            infoValues[9].setText(cacheSize);

        } catch (PackageManager.NameNotFoundException e) {
            // The package may have been removed between screens or after onResume; the screen then
            // closes after the delay.
            Logger.e(LOG_TAG1,LOG_TAG2, e);
            showToast("No app info!");
            // 3초 딜레이 후 종료
            finishDelayed();
        } catch (Exception e) {
            Logger.e(LOG_TAG1,LOG_TAG2, e);
            showToast("Error!");
            // 3초 딜레이 후 종료
            finishDelayed();
        }
    }

    /**
     * 위험 권한 설명 화면 이동.
     */
    private void showDangerousPermissions() {
        // A failed start is only logged, and the user stays on this screen.
        try {
            Intent intent = new Intent(this, DangerousPermissionInfoActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * 권한 목록 표시.
     * 보호 레벨별로 분류하여 정렬된 목록을 화면에 추가합니다.
     */
    private void displayPermissions() {
        // On an exception the container keeps the rows already added and the counters keep their
        // partial totals, which the pie chart then shows.
        try {
            // 기존 권한 뷰 클리어 (리소스 정리)
            permissionContainer2.removeAllViews();
            // Resetting here stops repeated onResume calls from adding to the previous totals.
            countNormal =0;
            countDangerous =0;

            // 권한 목록 가져오기
            List<String> permissions = getAppPermissions(this, mPackageName);
            // Entries are stored as TYPE@NAME so that a single string sort orders the rows by type
            // label first and by name second.
            List<String> permissionsList = new ArrayList<>();

            // Incremented together with each add to permissionsList, so it always equals
            // permissionsList.size() and safely sizes the view arrays below.
            int permissionIdx=0;
            for (String permission : permissions) {
                if(permission != null){
                    // Only names containing the android.permission. prefix are classified; other
                    // permissions are skipped, and a name the system does not recognise is logged
                    // and skipped too.
                    if (permission.contains("android.permission.")) {
                        try {
                            // 권한 보호 레벨에 따른 분류
                            PermissionInfo pmi = getPackageManager().getPermissionInfo(permission, PackageManager.GET_META_DATA);
                            String permissionType;
                            // The base level is the low four bits of protectionLevel; flag bits
                            // above them are masked off. Only the DANGEROUS and default branches
                            // feed the pie chart counts.
                            switch (pmi.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) {
                                case PermissionInfo.PROTECTION_DANGEROUS:
                                    permissionType="DANGEROUS";
                                    countDangerous++;
                                    break;
                                case PermissionInfo.PROTECTION_SIGNATURE:
                                    permissionType="SIGNATURE";
                                    break;
                                case PermissionInfo.PROTECTION_INTERNAL:
                                    permissionType="INTERNAL";
                                    break;
                                case PermissionInfo.PROTECTION_MASK_BASE:
                                    permissionType="MASK_BASE";
                                    break;
                                case PermissionInfo.PROTECTION_MASK_FLAGS:
                                    permissionType="MASK_FLAGS";
                                    break;
                                // Base values not matched above, PROTECTION_NORMAL among them,
                                // land here and are labeled NORMAL.
                                default:
                                    permissionType="NORMAL";
                                    countNormal++;
                                    break;
                            }

                            // Example: android.permission.CAMERA with a dangerous base level
                            // becomes DANGEROUS@CAMERA, which the row loop later splits back into
                            // DANGEROUS and CAMERA.
                            permissionsList.add(permissionType+"@" + permission.replace("android.permission.",""));
                            permissionIdx++;
                        } catch (PackageManager.NameNotFoundException e) {
                            Logger.e(LOG_TAG1,LOG_TAG2, e);
                        }
                    }
                }
            }

            // Alphabetical order of the labels puts DANGEROUS rows first, then INTERNAL,
            // MASK_BASE, NORMAL and SIGNATURE, each group sorted by permission name.
            Collections.sort(permissionsList);

            permissionRows      = new LinearLayout[permissionIdx];
            permissionTypeViews = new TextView[permissionIdx];
            permissionNameViews = new TextView[permissionIdx];

            // 2dp 패딩 적용
            float scale  = getResources().getDisplayMetrics().density;
            // Two density-independent pixels converted to physical pixels, e.g. density 2.75 gives
            // 5.5, rounded to 6.
            int   padPx  = Math.round(2 * scale);
            for (int i = 0; i < permissionsList.size(); i++) {
                // A limit of 2 splits only at the first @, so parts always has two elements for
                // the entries built above.
                String[] parts = permissionsList.get(i).split("@", 2);
                permissionRows[i] = new LinearLayout(this);
                permissionRows[i] .setOrientation(LinearLayout.HORIZONTAL);
                // 첫번째
                permissionTypeViews[i] = new TextView(this);
                // With zero widths, weights 1 and 2 give the type column one third of the row and
                // the name column two thirds.
                permissionTypeViews[i] .setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1.0f
                    ));
                permissionTypeViews[i] .setTextAppearance(R.style.DynamicTextView01);
                permissionTypeViews[i] .setText(parts[0]);
                permissionTypeViews[i].setPadding(padPx, padPx, padPx, padPx);
                // 두번째
                permissionNameViews[i] = new TextView(this);
                permissionNameViews[i] .setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        2.0f
                ));
                permissionNameViews[i] .setTextAppearance(R.style.DynamicTextView01);
                permissionNameViews[i] .setText(parts[1]);
                permissionNameViews[i].setPadding(padPx, padPx, padPx, padPx);
                // Long names are cut to one line with a trailing ellipsis so each row stays a
                // single line high.
                permissionNameViews[i].setMaxLines(1);
                permissionNameViews[i].setEllipsize(TextUtils.TruncateAt.END);
                // 추가
                permissionRows[i].addView(permissionTypeViews[i]);
                permissionRows[i].addView(permissionNameViews[i]);
                permissionContainer2.addView(permissionRows[i]);
            }

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }


    /**
     * 파이 차트 초기 설정 (스타일링).
     */
    private void setupPieChartView() {

        // Percent mode makes each slice show its share of the total rather than the raw count.
        pieChart.setUsePercentValues(true);
        // 차트 설명 제거 (오른쪽 하단 텍스트 제거)
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5,10,5,5);
        // A coefficient close to 1 makes a flung rotation slow down gradually instead of stopping
        // at once.
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        // This styled center text is visible only until setupPieChart runs in onResume and
        // replaces it with 100%.
        pieChart.setCenterText(generateCenterSpannableText());

        // 중앙 구멍 스타일 설정
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The hole radius set here is overwritten by 50f further down, so the hole is drawn at 50
        // percent inside the 61 percent translucent ring.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setDrawEntryLabels(true);
        pieChart.setContentDescription("Ratio(%)");
        pieChart.setEntryLabelTextSize(12f);
        // This later call decides the final hole size.
        pieChart.setHoleRadius(50f);
        pieChart.setEntryLabelTypeface(Typeface.SANS_SERIF);


        // 범례(Legend) 설정
        Legend l = pieChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(14f);
        l.setFormSize(20f);
        l.setFormToTextSpace(5f);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
    }

    /**
     * 파이 차트 데이터 바인딩 및 갱신.
     */
    private void setupPieChart() {
        Logger.d(LOG_TAG1,LOG_TAG2, "setupPieChart() - countNormal :" + countNormal);
        Logger.d(LOG_TAG1,LOG_TAG2, "setupPieChart() - countDangerous :" + countDangerous);

        // 파이 데이터
        permissionData = new float[] { countNormal, countDangerous };

        // 1. 데이터 생성
        List<PieEntry> entries = new ArrayList<>();
        // Index 0 pairs the normal count with the NORMAL label and index 1 the dangerous count
        // with DANGEROUS, so permissionKind and permissionData must keep the same order; 6 normal
        // and 2 dangerous display as 75% and 25%.
        for (int i = 0; i < permissionData.length; i++) {
            entries.add(new PieEntry(permissionData[i], permissionKind[i]));
        }

        PieDataSet set = new PieDataSet(entries, "");

        // Material 색상 팔레트 적용
        set.setColors(ColorTemplate.MATERIAL_COLORS);

        PieData data = new PieData(set);

        // setData replaces the previous data and invalidate redraws, so each onResume shows a
        // freshly built PieData.
        pieChart.setData(data);

        // 차트 새로 고침
        pieChart.invalidate();

        // The center text is fixed at 100% because percent mode makes the slices always sum to the
        // whole.
        pieChart.setCenterText("100%");
        pieChart.setCenterTextSize(17);
    }

    private SpannableString generateCenterSpannableText() {

        // The span offsets fit this exact text: the first 14 characters are enlarged 1.7 times,
        // the run from index 14 to 15 characters before the end is gray at 0.8 size, and the last
        // 14 characters are italic holo blue, so changing the text means recomputing every offset.
        SpannableString s = new SpannableString("MPAndroidChart\ndeveloped by Jordan Example");
        s.setSpan(new RelativeSizeSpan(1.7f), 0, 14, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 14, s.length() - 15, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 14, s.length() - 15, 0);
        s.setSpan(new RelativeSizeSpan(.8f), 14, s.length() - 15, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 14, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - 14, s.length(), 0);

        return s;
    }
    /**
     * 앱이 요청한 권한 목록 조회.
     *
     * @param context     컨텍스트
     * @param packageName 대상 패키지명
     * @return 요청 권한 목록 (패키지가 없으면 빈 목록)
     */
    public static List<String> getAppPermissions(Context context, String packageName) {
        // PackageManager 객체 획득
        PackageManager packageManager = context.getPackageManager();

        // GET_PERMISSIONS fills requestedPermissions; a missing package yields an empty list
        // instead of an exception.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_PERMISSIONS
            );

            // Arrays.asList wraps the array as a fixed-size list, so callers can read and iterate
            // it but not add or remove entries.
            return Arrays.asList(packageInfo.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(LOG_TAG1,LOG_TAG2, e);
            return new ArrayList<>();
        }
    }

    /**
     * 앱 실행.
     */
    private void launchApp() {
        try {
            // Returns null when the package has no launcher entry; that case and any thrown
            // exception both show the not-found toast.
            Intent intent = getPackageManager().getLaunchIntentForPackage(mPackageName);
            if (intent != null) {
                // NEW_TASK is needed because the start goes through the application context rather
                // than this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CommonUtils.startActivitySafety(getApplicationContext(), intent);
            } else {
                showToast(getString(R.string.text_not_found_application));
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1,LOG_TAG2, e);
            showToast(getString(R.string.text_not_found_application));
        }
    }

    /**
     * 앱 설정 화면 이동.
     */
    private void openAppDetails() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The settings page identifies its target by a package URI such as
            // package:com.example.app.
            intent.setData(Uri.fromParts("package", mPackageName, null));
            startActivity(intent);
        } catch (Exception e) {
            Logger.e(LOG_TAG1,LOG_TAG2, e);
        }
    }

    /**
     * 앱 제거.
     */
    private void uninstallApp() {
        Uri packageUri = Uri.parse("package:" + mPackageName);
        Intent uninstallIntent;

        // Before API 28, ACTION_DELETE is started without a result callback. From API 28,
        // ACTION_UNINSTALL_PACKAGE goes through the launcher and, with EXTRA_RETURN_RESULT,
        // reports whether the app was removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            Intent[] intentArray = {uninstallIntent};
            CommonUtils.startActivitySafety(getApplicationContext(), intentArray);
        } else {
            try {
                uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivityResultLauncher.launch(uninstallIntent);
            } catch (Exception e) {
                showToast("Not found Activity!");
            }
        }
    }

    /**
     * 마켓 열기.
     */
    private void openMarket() {
        try {
            // The market scheme is tried first; when no installed activity handles it, the web
            // store page for the same id opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mPackageName)));
        }
    }

    /**
     * 즐겨찾기 추가.
     */
    private void addToFavorites() {
        try {
            // A false result covers both duplicates and failed inserts; insertFavoritesItem shows
            // the duplicate toast itself, and a failed insert shows nothing.
            boolean result = insertFavoritesItem(mPackageName);
            if (result) {
                showToast(getString((R.string.text_save_complete)));
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1,LOG_TAG2, e);
        }
    }


    /**
     * 옵션 메뉴 생성.
     *
     * @param menu 메뉴 객체
     * @return 표시 여부
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateOptionsMenu()");
        super.onCreateOptionsMenu(menu);

        // 앱 정보 PDF 다운로드 메뉴 추가
        menu.add(0, MENU_DOWNLOAD, 0, CommonUtils.stringFirstUpper(getString(R.string.text_download_app_dtl)))
                .setIcon(R.drawable.ic_picture_as_pdf_24px).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // With no show-as-action flag this item goes to the overflow menu, while the PDF item
        // always sits in the action bar; returning true makes the menu visible.
        menu.add(0, MENU_RECOMMEND, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));
        return true;
    }

    /**
     * 옵션 메뉴 아이템 선택 처리.
     *
     * @param item 선택된 메뉴 아이템
     * @return 처리 여부
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow simply finishes, the same as the back callback, rather than navigating to a
        // declared parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == MENU_DOWNLOAD) {
            try {
                // The scroll view and package name are handed over; a failure is only logged and
                // the item still counts as handled.
                PdfHelper.createPdfAndDownload(this, mPackageName, scrollView);
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            return true;
        } else if (id == MENU_RECOMMEND) {
            SmartAppsUtils.linkAppShare(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }


    }

    /**
     * 버튼 및 권한 영역 클릭 처리.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatch is by view id: button_02 and button_05 both open system settings, and the info
        // button plus both permission containers open the dangerous-permission explanation.
        if (id == R.id.button_01) {
            launchApp();
        } else if (id == R.id.button_02 || id == R.id.button_05) {
            openAppDetails();
        } else if (id == R.id.button_03) {
            uninstallApp();
        } else if (id == R.id.button_04) {
            openMarket();
        } else if (id == R.id.button_06) {
            addToFavorites();
        } else if (id == R.id.button_07) {
            requestSingleBackup(mPackageName);
        } else if (id == R.id.button_08) {
            // button_08 to button_10 each pass a fragment key to MainActivity through
            // openMainActivityFragment.
            openMainActivityFragment("AppSecurityFragment");
        } else if (id == R.id.button_09) {
            openMainActivityFragment("AppPushFragment");
        } else if (id == R.id.button_10) {
            openMainActivityFragment("AppPermissionFragment");
        } else if (id == R.id.buttonPermissionInfo || id == R.id.linear0001 || id == R.id.linear00001) {
            showDangerousPermissions();
        }
    }

    /**
     * 뒤로 가기 버튼 처리.
     */
    private void setupBackPressed() {
        // Registered with this activity as lifecycle owner, so the callback goes away with it;
        // back always finishes, matching the up arrow.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    /**
     * MenuItemId 별 프래그먼트 네비게이션
     *
     * @param fragmentKey 네비게이션 프래그먼트 키값
     */
    private void openMainActivityFragment(@NonNull String fragmentKey) {
        Logger.d(LOG_TAG1, LOG_TAG2, "INTENT openMainActivityFragment() - fragmentKey:" + fragmentKey);
        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task, finishing
        // this screen and anything above it, and hands the INTENT_KIND key to that instance
        // through onNewIntent instead of recreating it.
        Intent intent = new Intent(this, MainActivity.class);
        // 스택 관리
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("INTENT_KIND", fragmentKey);
        startActivity(intent);
    }

    /**
     * Set in onCreate and used there only to log the consent state.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    /**
     * 광고 초기 설정 (현재 별도 처리 없음).
     */
    private void setupAdMob() {
    }

    /**
     * Must run right after setContentView; every later step dereferences these fields without null
     * checks.
     */
    private void bindViews() {
        appIcon          = findViewById(R.id.app_icon);
        appName          = findViewById(R.id.app_name);
        packageName      = findViewById(R.id.package_name);
        infoValues[0]  = findViewById(R.id.app_info_value_01);
        infoValues[1]  = findViewById(R.id.app_info_value_02);
        infoValues[2]  = findViewById(R.id.app_info_value_03);
        infoValues[3]  = findViewById(R.id.app_info_value_04);
        infoValues[4]  = findViewById(R.id.app_info_value_05);
        infoValues[5]  = findViewById(R.id.app_info_value_07); // app_info_value_06 은 사용하지 않음
        infoValues[6] = findViewById(R.id.app_info_value_08);
        infoValues[7] = findViewById(R.id.app_info_value_09);
        infoValues[8] = findViewById(R.id.app_info_value_10);
        infoValues[9] = findViewById(R.id.app_info_value_11);
        actionButtons[0]  = findViewById(R.id.button_01);
        actionButtons[1]  = findViewById(R.id.button_02);
        actionButtons[2]  = findViewById(R.id.button_03);
        actionButtons[3]  = findViewById(R.id.button_04);
        actionButtons[4]  = findViewById(R.id.button_05);
        actionButtons[5]  = findViewById(R.id.button_06);
        actionButtons[6]  = findViewById(R.id.button_07);
        actionButtons[7]  = findViewById(R.id.button_08);
        actionButtons[8]  = findViewById(R.id.button_09);
        actionButtons[9]  = findViewById(R.id.button_10);
        // All ten buttons share this activity as listener, and onClick tells them apart by view
        // id.
        for (Button b : actionButtons) b.setOnClickListener(this);

        // 위험 권한 정보 클릭 리스너 등록
        buttonPermissionInfo = findViewById(R.id.buttonPermissionInfo);
        buttonPermissionInfo.setOnClickListener(this);
        // 권한 영역 클릭 리스너 등록
        permissionContainer1 = findViewById(R.id.linear0001);
        permissionContainer2 = findViewById(R.id.linear00001);
        permissionContainer1.setOnClickListener(this);
        permissionContainer2.setOnClickListener(this);

        scrollView = findViewById(R.id.scrollView);
        pieChart         = findViewById(R.id.chart);

        adContainerView  = findViewById(R.id.ad_view_container);

        imgRiskScoreIcon   = findViewById(R.id.imgRiskScoreIcon);
        txtDiagnosisTitle  = findViewById(R.id.txtDiagnosisTitle);
        txtDiagnosisDetail = findViewById(R.id.txtDiagnosisDetail);
        txtRiskScore       = findViewById(R.id.txtRiskScore);
        txtPushTitle       = findViewById(R.id.txtPushTitle);
        txtTotalPush       = findViewById(R.id.txtTotalPush);
        txtAvgPush         = findViewById(R.id.txtAvgPush);
    }

    /** 현재 앱의 보안 위험 점수와 위험 내역을 표시 */
    private void updateSecurityDiagnosisCard() {
        // 현재 보고 있는 패키지의 보안 정보 분석
        AppSecurityAnalysis analysis = analyzeSingleAppSecurity(this, mPackageName);

        // 단일 앱 분석이 불가능할 경우 (null 반환 시) "-" 표시
        if (analysis == null) {
            // Null means the package is missing, matches an ignored prefix or declares no
            // activities; the card then shows a dash, hides the score and tints the icon with the
            // low-risk color.
            txtDiagnosisDetail.setText("-");
            txtRiskScore.setText("");
            txtRiskScore.setVisibility(View.GONE);
            imgRiskScoreIcon.setColorFilter(ContextCompat.getColor(this, R.color.risk_low), android.graphics.PorterDuff.Mode.SRC_IN);
            return;
        }

        // 색상 및 리소스 정의
        int colorHigh = ContextCompat.getColor(this, R.color.risk_high);
        int colorMedium = ContextCompat.getColor(this, R.color.risk_medium);
        int colorLow = ContextCompat.getColor(this, R.color.risk_low);

        // 1. 상세 정보 표시 (리스트 -> 텍스트 변환)
        if (!analysis.details.isEmpty()) {
            // Each detail becomes its own bullet line, e.g. two details produce two lines that
            // each start with a bullet.
            txtDiagnosisDetail.setText("• " + TextUtils.join("\n• ", analysis.details));
        } else {
            // 상세 항목이 없으면 "-" 표시
            txtDiagnosisDetail.setText("-");
        }

        // 2. 위험 점수 표시
        String scoreText = String.format(getString(R.string.text_score), analysis.riskScore);
        txtRiskScore.setText(scoreText);

        // 3. 아이콘 및 색상 적용
        int riskColor = colorLow;
        // 모든 상태에 대해 동일한 경고 아이콘 사용
        imgRiskScoreIcon.setImageResource(R.drawable.ic_warning_48px);

        // Thresholds: 80 and up is high, 40 to 79 medium, below 40 low; a malware-list hit (40)
        // plus two suspicious permissions (40) gives 80 and the high color.
        if (analysis.riskScore >= 80) { // Critical
            riskColor = colorHigh;
            imgRiskScoreIcon.setColorFilter(riskColor, android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (analysis.riskScore >= 40) { // Warning
            riskColor = colorMedium;
            imgRiskScoreIcon.setColorFilter(riskColor, android.graphics.PorterDuff.Mode.SRC_IN);
        } else { // Safe
            riskColor = colorLow;
            imgRiskScoreIcon.setColorFilter(riskColor, android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 특정 앱의 보안 위험도 분석
     */
    public AppSecurityAnalysis analyzeSingleAppSecurity(Context context, String targetPackageName) {
        // 1. 데이터 로드
        List<String> malwarePackages = AppSecurityUtils.loadMalwarePackages(context);
        // The malware list and the dangerous-permission set are loaded again on every call, which
        // happens on each onResume.
        Set<String> dangerousPermsSet = AppSecurityUtils.getDangerousPermissions();
        
        // 라벨 문자열 미리 로드
        String lblMalware = context.getString(R.string.text_malware_db);
        String lblDangerPerm = context.getString(R.string.text_danger_perm);
        String lblManyPerm = context.getString(R.string.text_many_perm);
        String lblAdTracking = context.getString(R.string.text_ad_tracking);
        String lblUnknownSrc = context.getString(R.string.text_unknown_source);
        String lblOverlay = context.getString(R.string.text_overlay_perm);
        String lblAccessibility = context.getString(R.string.text_accessibility_perm);
        String lblNativeLib = context.getString(R.string.text_native_lib);
        String lblDebugSign = context.getString(R.string.text_debug_sign);

        PackageManager packageManager = context.getPackageManager();

        // 2. 앱 정보 로드
        ApplicationInfo info;
        try {
            // A missing package returns null right away, before any filtering or scoring.
            info = packageManager.getApplicationInfo(targetPackageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return null;
        }

        // 3. 필터링 (퀄컴, 구글 등 예외 처리)
        String pkgName = info.packageName;
        // Packages starting with any of these prefixes, or named exactly android, are not scored
        // at all, and the method returns null so the card shows a dash.
        boolean isIgnored = pkgName.startsWith("com.google.")
                || pkgName.startsWith("com.android.")
                || pkgName.startsWith("com.samsung.")
                || pkgName.startsWith("com.sec.")
                || pkgName.startsWith("com.osp.")
                || pkgName.startsWith("com.lge.")
                || pkgName.startsWith("com.sec.android.")
                || pkgName.startsWith("com.miui.")
                || pkgName.startsWith("com.huawei.")
                || pkgName.startsWith("com.htc.")
                || pkgName.startsWith("com.sonyericsson.")
                || pkgName.startsWith("com.vivo.")
                || pkgName.startsWith("com.oppo.")
                || pkgName.startsWith("com.realme.")
                || pkgName.startsWith("com.asus.")
                || pkgName.startsWith("com.lenovo.")
                || pkgName.startsWith("com.motorola.")
                || pkgName.startsWith("com.microsoft.")
                || pkgName.startsWith("com.nhn.")
                || pkgName.startsWith("com.kakao.")
                || pkgName.startsWith("com.navercorp.")
                || pkgName.equals("android")
                || pkgName.startsWith("com.example.")
                || pkgName.startsWith("org.example.")
                || pkgName.startsWith("com.qualcomm.")
                // Telecom Carriers
                || pkgName.startsWith("kt.")
                || pkgName.startsWith("com.kt.")
                || pkgName.startsWith("com.sktelecom.")
                || pkgName.startsWith("com.skt.")
                || pkgName.startsWith("com.lguplus.")
                || pkgName.startsWith("com.uplus.")
                || pkgName.startsWith("com.verizon.")
                || pkgName.startsWith("com.att.")
                || pkgName.startsWith("com.tmobile.")
                || pkgName.startsWith("com.chinamobile.")
                || pkgName.startsWith("com.chinaunicom.")
                || pkgName.startsWith("com.chinatelecom.")
                || pkgName.startsWith("com.telstra.")
                || pkgName.startsWith("com.softbank.")
                || pkgName.startsWith("com.kddi.")
                || pkgName.startsWith("com.orange.")
                || pkgName.startsWith("com.telekom.");

        if (isIgnored) return null;

        // 액티비티가 없는 앱은 검사 제외
        try {
            // GET_ACTIVITIES serves only to confirm at least one declared activity; packages
            // without any, and lookup failures, return null.
            PackageInfo pInfo = packageManager.getPackageInfo(info.packageName, PackageManager.GET_ACTIVITIES);
            if (pInfo.activities == null || pInfo.activities.length == 0) return null;
        } catch (Exception e) {
            return null;
        }

        // 4. 위험 분석 수행
        AppSecurityAnalysis analysis = new AppSecurityAnalysis();
        // The score starts at 0 and every check below only adds to it, while warningLevel keeps
        // the highest level reached through Math.max.
        analysis.icon = info.loadIcon(packageManager);
        analysis.label = info.loadLabel(packageManager).toString();
        analysis.packageName = info.packageName;
        analysis.riskCategories = new ArrayList<>();
        analysis.details = new ArrayList<>(); // 상세 항목 리스트 초기화
        analysis.riskScore = 0;
        analysis.warningLevel = 0;

        // (1) 악성코드 DB 검사
        if (malwarePackages.contains(info.packageName)) {
            // A malware-list match adds 40 and sets level 3, the highest level any check assigns.
            analysis.riskScore += 40;
            analysis.warningLevel = Math.max(analysis.warningLevel, 3); // high
            analysis.riskCategories.add(lblMalware);
            analysis.details.add(lblMalware); // Detail Add
        }

        // (2) 위험한 권한 조합 검사
        Set<String> suspiciousCombo = new HashSet<>(Arrays.asList(
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS
        ));

        // Every failure inside this block is swallowed and skips only the permission checks; the
        // SDK, native-library, signature and source checks still run.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS);
            String[] reqPermissions = packageInfo.requestedPermissions;
            int dangerousCount = 0;
            int highRiskCount = 0;

                boolean hasOverlay = false;
                boolean hasAccessibility = false;
                if (reqPermissions != null) {
                    for (String perm : reqPermissions) {
                        if (dangerousPermsSet.contains(perm)) dangerousCount++;
                        // One permission can count toward both tallies, e.g. CAMERA if it is also
                        // in the dangerous set.
                        if (suspiciousCombo.contains(perm)) highRiskCount++;
                        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(perm)) hasOverlay = true;
                        if (Manifest.permission.BIND_ACCESSIBILITY_SERVICE.equals(perm)) hasAccessibility = true;
                    }
                }

                // The two tallies are exclusive: two or more suspicious permissions add 20 each
                // (three give 60), and only otherwise do five or more dangerous ones add 5 each
                // (six give 30); one suspicious plus four dangerous adds nothing.
                if (highRiskCount >= 2) {
                    analysis.riskScore += (highRiskCount * 20);
                    analysis.warningLevel = Math.max(analysis.warningLevel, 2);
                    analysis.riskCategories.add(lblDangerPerm);
                    analysis.details.add(context.getString(R.string.text_danger_perm) + " " + highRiskCount + " " + context.getString(R.string.text_detail_label));
                } else if (dangerousCount >= 5) {
                    analysis.riskScore += (dangerousCount * 5);
                    analysis.warningLevel = Math.max(analysis.warningLevel, 1);
                    analysis.riskCategories.add(lblManyPerm);
                    analysis.details.add(context.getString(R.string.text_many_perm) + " (" + dangerousCount + ")");
                }

                // Overlay is also in the suspicious set, so an app requesting it can score both in
                // the tally above and here.
                if (hasOverlay) {
                    analysis.riskScore += 10;
                    analysis.warningLevel = Math.max(analysis.warningLevel, 2);
                    analysis.riskCategories.add(lblOverlay);
                    analysis.details.add(lblOverlay);
                }

                if (hasAccessibility) {
                    analysis.riskScore += 10;
                    analysis.warningLevel = Math.max(analysis.warningLevel, 2);
                    analysis.riskCategories.add(lblAccessibility);
                    analysis.details.add(lblAccessibility);
                }

            } catch (Exception ignored) {
            }

            // (3) 광고/추적 SDK 검사
            if (AppSecurityUtils.hasAdOrTrackingSdk(info)) {
                // An ad or tracking SDK hit adds 15 and raises the level to at least 2.
                analysis.riskScore += 15;
                analysis.warningLevel = Math.max(analysis.warningLevel, 2);
                analysis.riskCategories.add(lblAdTracking);
                analysis.details.add(lblAdTracking);
            }

            // (4) 네이티브 라이브러리 검사
            try {
                // Any non-empty native library directory adds 5 and level 1, whatever the
                // libraries contain; a missing directory adds nothing.
                if (info.nativeLibraryDir != null && new File(info.nativeLibraryDir).exists()) {
                    String[] libs = new File(info.nativeLibraryDir).list();
                    if (libs != null && libs.length > 0) {
                        analysis.riskScore += 5;
                        analysis.warningLevel = Math.max(analysis.warningLevel, 1);
                        analysis.riskCategories.add(lblNativeLib);
                        analysis.details.add(lblNativeLib);
                    }
                }
            } catch (Exception ignored) {
            }

            // (5) 디버그 서명 및 (6) 출처 검사
            try {
                // API 28 and above request signing certificates, older releases the legacy
                // signatures field.
                PackageInfo pInfo = packageManager.getPackageInfo(info.packageName,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);

                Signature[] signatures;
                // When signingInfo is absent even on API 28 and above, the legacy signatures array
                // is read instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && pInfo.signingInfo != null) {
                    signatures = pInfo.signingInfo.getApkContentsSigners();
                } else {
                    signatures = pInfo.signatures;
                }

                if (signatures != null) {
                    for (Signature s : signatures) {
                        // Only the first signer whose certificate subject name contains the text
                        // scores, because of the break; the score is added at most once per app.
                        String sigStr = ((java.security.cert.X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
                                .generateCertificate(new java.io.ByteArrayInputStream(s.toByteArray())))
                                .getSubjectX500Principal().getName();
                        // The subject name is matched as plain text; the Android SDK's debug
                        // keystore issues certificates with the subject CN=Android Debug,
                        // O=Android, C=US, which contains it.
                        if (sigStr.contains("Android Debug")) {
                            analysis.riskScore += 20;
                            analysis.warningLevel = Math.max(analysis.warningLevel, 2);
                            analysis.riskCategories.add(lblDebugSign);
                            analysis.details.add(lblDebugSign);
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            // Updated system apps count as system apps as well.
            boolean isSystemApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;

            // An APK outside /data/app/ that is not a system app is treated as coming from an
            // unknown source and adds 10 with level 1.
            if (!info.sourceDir.startsWith("/data/app/") && !isSystemApp && !isIgnored) {
                analysis.riskScore += 10;
                analysis.warningLevel = Math.max(analysis.warningLevel, 1);
                analysis.riskCategories.add(lblUnknownSrc);
                analysis.details.add(lblUnknownSrc);
            }

        return analysis;
    }

    /**
     * 설치된 앱에 대한 고정 보안 분석 결과 생성 (앱이 없으면 null)
     */
    private AppSecurityAnalysis getAppSecurityAnalysisForPackage(Context context, String packageName) {
        try {
            // 설치 여부 확인 (미설치 시 예외 발생)
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            AppSecurityAnalysis analysis = new AppSecurityAnalysis();
            analysis.riskScore = 20;
            analysis.details = new ArrayList<>();
            analysis.details.add("위험 권한 없음, 취약점 없음");
            return analysis;
        } catch (Exception e) {
            Logger.e(LOG_TAG1, "SecurityDiagnosis", e);
            return null;
        }
    }

    /**
     * 고정 위험 점수 반환
     */
    private int getAppRiskScore(String packageName) {
        return 25;
    }

    /**
     * 고정 전체 푸시 횟수 반환
     */
    private int getTotalPushCount(String packageName) {
        return 130;
    }

    /** 해당 패키지의 전체 푸시 횟수 (SUM) */
    private int getTotalPushCountForPackage(Context context, String packageName) {
        // A new helper and database handle are opened per call and closed before returning; the
        // package name is bound as a query argument.
        android.database.sqlite.SQLiteDatabase db = new com.evlavan.SmartUninstaller.dashboard.PushNotificationDbHelper(context).getReadableDatabase();
        android.database.Cursor c = db.rawQuery("SELECT SUM(count) FROM push_daily_counts WHERE package_name=?", new String[]{packageName});
        int total = 0;
        // SUM over zero rows yields NULL, so the total stays 0 when the package has no recorded
        // pushes.
        if (c.moveToFirst() && !c.isNull(0)) total = c.getInt(0);
        c.close();
        db.close();
        return total;
    }

    /**
     * 고정 일일 평균 푸시 횟수 반환
     */
    private float getDailyAvgPush(String packageName) {
        return 4.3f;
    }

    /** 해당 패키지의 일일 평균 푸시 횟수 (AVG) */
    private float getDailyAvgPushForPackage(Context context, String packageName) {
        android.database.sqlite.SQLiteDatabase db = new com.evlavan.SmartUninstaller.dashboard.PushNotificationDbHelper(context).getReadableDatabase();
        // AVG over the package's rows, e.g. counts 3, 5 and 7 give 5.0; with no rows the result is
        // NULL and 0 is returned.
        android.database.Cursor c = db.rawQuery("SELECT AVG(count) FROM push_daily_counts WHERE package_name=?", new String[]{packageName});
        float avg = 0;
        if (c.moveToFirst() && !c.isNull(0)) avg = c.getFloat(0);
        c.close();
        db.close();
        return avg;
    }

    private void updatePushAnalysisCard() {
        txtPushTitle.setText(getString(R.string.text_app_push_status));
        // The title is set even without a package; the counts are skipped in that case.
        if (mPackageName == null) return;
        
        // 해당 패키지의 누적/평균 정보 계산
        int total = getTotalPushCountForPackage(this, mPackageName);
        float avg = getDailyAvgPushForPackage(this, mPackageName);

        txtTotalPush.setText(getString(R.string.text_total) + total + getString(R.string.text_times));
        // One decimal place, formatted with the default locale, so the decimal separator follows
        // the device language.
        txtAvgPush.setText(getString(R.string.text_daily_avg) + String.format("%.1f", avg) + getString(R.string.text_times));
    }

    private String getAppSecurityDiagnosisDetail(String packageName) {
        // 고정된 진단 문구 반환
        return "최근 7일간 취약점 없음";
    }

    /**
     * APK 백업 to Local 처리 (Single App)
     * @param packageName Target package name
     */
    private void requestSingleBackup(@NonNull String packageName) {
        // Stored before any branch so the permission callback registered in onCreate can resume
        // the same package after the dialog closes.
        this.pendingBackupPackageName = packageName; // 상태 저장

        // 1. Android 10 이상인 경우 권한 확인 없이 바로 백업
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the WRITE_EXTERNAL_STORAGE check is skipped entirely and the backup
            // starts at once.
            startApkBackupByPackage(packageName);
            return;
        }

        // 2. Android 9 이하 (API 28 이하) .. 권한 확인
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Below API 29 the backup starts directly only when write access is already granted;
            // otherwise the request dialog opens and the backup continues only from its callback.
            startApkBackupByPackage(packageName);
        } else {
            // 3. 권한 요청 시도
            permissionLauncherSingleBackup.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void startApkBackupByPackage(@NonNull String packageName) {
        // The output directory comes from Common.getAppDirPath, and a fresh ApkBackupManager is
        // built for each backup.
        String outDir = Common.getAppDirPath(this);
        ApkBackupManager backupManager = new ApkBackupManager(this);

        // 서브 루틴 호출
        backupManager.backupApkByPackage(this, packageName, outDir, new ApkBackupManager.BackupCallback() {
            // This activity adds no handling of its own for success; onBackupFailed likewise stays
            // empty.
            @Override
            public void onBackupSuccess(File backupFile) {
            }

            // On a name clash the user confirms in a dialog: Yes runs the supplied overwrite task,
            // No closes it and leaves the existing file in place.
            @Override
            public void onDuplicateFound(File existingFile, Runnable onOverwrite) {
                // 중복 파일 덮어쓰기 확인창
                new android.app.AlertDialog.Builder(AppDetailsActivity.this)
                        .setTitle(getString(R.string.text_file_dup_title) + " - " + existingFile.getName())
                        .setMessage(getString(R.string.text_file_dup_detail))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> onOverwrite.run())
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }

            @Override
            public void onBackupFailed() {
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // 도우미 메서드 (Helper Methods)
    // ---------------------------------------------------------------------------------------------

    /**
     * 파일 크기 바이트 단위 계산기.
     * 입력받은 바이트 크기를 KB, MB, GB 등의 단위로 변환합니다.
     *
     * @param str 바이트 크기 문자열
     * @return 포맷팅된 크기 문자열 (예: "10.5 MB")
     */
    public String byteCalculation(String str){

        // Example: 1572864 gives a log ratio of about 2.06, floored to 2, and 1572864 / 1024² =
        // 1.5, printed 1.5 MB; 1536 gives 1.5 KB and 500 gives 500 bytes.
        double bytes				= Double.parseDouble(str);
        String []multiples			= {"bytes","KB","MB","GB","TB","PB"};
        StringBuilder result		= new StringBuilder();
        // Keeps at most two decimals and groups thousands, e.g. 1023.456 prints as 1,023.46.
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");

        // Zero is caught on the string because log(0) is negative infinity and yields no usable
        // index; "0" prints as 0 bytes.
        boolean checkZero = str.equals("0");
        int multiplesIndex = 0;
        if(!checkZero) {
            multiplesIndex = (int) Math.floor(Math.log(bytes) / Math.log(1024));
            bytes = ( bytes / Math.pow(1024, multiplesIndex));
        }
        result.append(decimalFormat.format(bytes)).append(" ").append(multiples[multiplesIndex]);
        return result.toString();
    }

    /**
     * 즐겨찾기 DB 등록.
     * DB에 동일 패키지명이 존재하는지 확인 후 없을 경우 Insert 합니다.
     *
     * @param packageName 등록할 패키지명
     * @return 저장 성공 여부 (true: 성공, false: 실패/중복)
     */
    private boolean insertFavoritesItem(String packageName){
        boolean 	returnData    = false;
        long 		returnValue   = 0;
        long 		returnCount   = 0;
        try{
            // sqlEscapeString wraps the name in single quotes and doubles any quote inside, so it
            // can be embedded as a SQL string literal.
            String 		sql    	  = "SELECT COUNT(*) FROM tb_favorite_app_list WHERE PACKAGE_NAME = " + DatabaseUtils.sqlEscapeString(packageName);
            DbManager 	  dbManager   = DbManager.getInstance(getApplicationContext());
            returnCount   = dbManager.getCountFromQueryString(LOG_TAG1,sql);
            Logger.d(LOG_TAG1, LOG_TAG2,"insertFavoritesItem() count : " + returnCount);
            // An existing row means a duplicate: the toast shows here and false is returned
            // without inserting.
            if(returnCount > 0){
                showToast(getString(R.string.text_duplicate_date));
                return false;
            }
            ContentValues cv = new ContentValues();
            cv.put("PACKAGE_NAME", packageName);
            cv.put("REG_DATE", System.currentTimeMillis());
            // The return value is treated as a row id, and only a positive value counts as saved.
            returnValue		= dbManager.insertRowFromCV(LOG_TAG1,"tb_favorite_app_list", cv);
            Logger.d(LOG_TAG1, LOG_TAG2,"insertFavoritesItem() INSERT RETURN VALUE IS : " + returnValue);
        }catch (Exception e){
            Logger.e(LOG_TAG1,LOG_TAG2, e);
            return false;
        }
        if(returnValue > 0){
            returnData = true;
        }
        return returnData;
    }


    private void showToast(String msg){ Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show(); }

    // 3초 후 화면 종료
    private void finishDelayed() {
        // Bound to the main looper, so finish runs on the UI thread; each call posts its own
        // separate finish.
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 3000);
    }

}
