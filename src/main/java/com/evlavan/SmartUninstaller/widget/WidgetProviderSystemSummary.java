package com.evlavan.SmartUninstaller.widget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.taskmanager.TaskUtils;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class WidgetProviderSystemSummary extends AppWidgetProvider {

    static String viewLevel;
    static boolean safeMode;

    static int taskViewLevel;

    static Context context;

    private static String PACKAGE_SYSTEM_NAMES;
    private static String PACKAGE_NAMES;
    static ActivityManager list;

    SharedPreferences myPrefs;

    ///////////////////////////////////////////////////////////////////////////
    // Storage
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 내장 메모리 사용 가능 사이즈 정보
     */
    public static long getInternalMemoryAvailableSize2() {
        long available = -1L;
        Logger.d("WidgetProviderSystemSummary", "SAM", "getInternalMemoryAvailableSize()");
        File path = Environment.getDataDirectory();
        if (path != null) {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are longs, so the product does not overflow int; StatFs values come
            // from the data partition.
            available = availableBlocks * blockSize;
        }
        return available;
    }

    /**
     * 내장 메모리 전체사이즈 정보
     */
    public static long getInternalMemorySize2() {
        long total = -1L;
        Logger.d("WidgetProviderSystemSummary", "SAM", "getInternalMemorySize()");
        File path = Environment.getDataDirectory();
        if (path != null) {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            total = totalBlocks * blockSize;
        }
        return total;
    }

    private static int getInternalStorageUsage() {
        Logger.d("WidgetProviderSystemSummary", "SAM", "getInternalStorageInfo()");
        int progress = 0;
        try {
            // 내부 메모리 사용 정보 구하기
            long totalMem = 0;
            long availableMem = 0;
            long usedMem = 0;
            try {
                totalMem = getInternalMemorySize2();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                availableMem = getInternalMemoryAvailableSize2();
            } catch (NumberFormatException e) {
                e.printStackTrace();

            }
            // Both sizes are -1 when the data directory is null, so usedMem is 0 and the double
            // division gives NaN, which the int cast turns into 0.
            usedMem = totalMem - availableMem;
            // The int cast truncates, so 99.9% shows as 99.
            double usedMemD = ((double) usedMem / (double) totalMem) * 100;
            progress = (int) usedMemD;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return progress;
    }

    ///////////////////////////////////////////////////////////////////////////
    // RAM
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 메모리 사용 퍼센트
     */
    private static int getRamUsagePercent(Context context) {
        Logger.d("WidgetProviderSystemSummary", "SAM", "getMemoryInfo()");
        int progress = 0;
        try {
            long infoTotalRam = 0;
            long infoRealUsedRam = 0;
            // 실제 사용되는 메모리 = TotalRam - AvailRam
            long[] item = CommonUtils.getRamInfo(context);

            infoTotalRam = item[0];

            // Used RAM is the total minus the available RAM. Example: total 4 GB, 1 GB available
            // gives 3 GB used, which is 75%.
            infoRealUsedRam = item[2];

            // If the total is 0 the double division gives NaN or infinity, and the int cast turns
            // that into 0 or Integer.MAX_VALUE; no exception is thrown.
            double infoRealUsedRamD = ((double) infoRealUsedRam / (double) infoTotalRam) * 100;
            progress = (int) infoRealUsedRamD;
            Logger.d("WidgetProviderSystemSummary", "SAM", "getMemoryInfo() infoTotalRam, infoRealUsedRam, progress : " + infoTotalRam + ":" + infoRealUsedRam + ":" + progress);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return progress;
    }

    public static long[] getRamInfo2() {
        Logger.d("WidgetProviderSystemSummary", "SAM", "getRamInfo()");
        long[] result2 = new long[5];
        try {
            BufferedReader br;
            int idx = 0;
            int i = 0;
            String readLine = "";
            String value = "";
            int nameIdx_End = 0;
            int valueIdx_End = 0;
            int len = 0;

            // The first five /proc/meminfo lines are kept, in file order, as result2[0..4]; the
            // line format assumed is "Name:   value kB", and the value is stored in bytes (kB *
            // 1024).
            br = new BufferedReader(new FileReader("/proc/meminfo"));
            while ((readLine = br.readLine()) != null) {
                i++;
                len = readLine.length();
                // 끝의 " kB" 제외
                valueIdx_End = len - 3;

                if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5) {
                    // 이름 뒤 공백이 끝나는 위치 찾기 (못 찾으면 이전 위치 사용)
                    for (int j = 1; j < len - 1; j++) {
                        if (readLine.charAt(j) == ' ') {
                            if (readLine.charAt(j + 1) != ' ') {
                                nameIdx_End = j;
                                break;
                            }
                        }
                    }
                    value = readLine.substring(nameIdx_End + 1, valueIdx_End);
                    // A non-numeric value throws NumberFormatException, which is not caught here
                    // and leaves this method; getRamUsagePercent then catches it and reports 0.
                    result2[idx++] = Integer.parseInt(value) * 1024L;
                }
            }
            br.close();
            return result2;
        } catch (FileNotFoundException err) {
            err.printStackTrace();
        } catch (IOException err) {
            err.printStackTrace();
        }
        // On a read failure the array is returned with only the entries filled so far; the rest
        // stay 0.
        return result2;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Task
    ///////////////////////////////////////////////////////////////////////////

    private static int getTaskUsagePercent(Context context) {
        Logger.d("WidgetProviderSystemSummary", "SAM", "getTaskAppInfo()");
        int progress = 0;
        int taskCount = 0;
        try {
            int totalCount = TaskUtils.getInstalledAppCount(context);
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // These preferences are read again on every widget update, independently of the static
            // copies cached in onUpdate.
            String viewLevel = settings.getString("PREFERENCE_TASK_VIEW_LEVEL", "300");
            boolean safeMode = settings.getBoolean("PREFERENCE_TASK_SAFE_MODE", true);
            taskCount = TaskUtils.getRunningTaskCount(context, viewLevel, safeMode);
            // A totalCount of 0 gives NaN or infinity here rather than an exception; the int cast
            // then gives 0 or Integer.MAX_VALUE.
            double taskCountD = ((double) taskCount / (double) totalCount) * 100;
            progress = (int) taskCountD;
            Logger.d("WidgetProviderSystemSummary", "SAM", "getTaskAppInfo() taskCount, appCount, progress : " + taskCount + ":" + totalCount + ":" + progress);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return progress;
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Logger.d("WidgetProviderSystemSummary", "SAM", "widgetDisplay()");
        try {
            // launch MainActivity
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("INTENT_KIND", "HOME_WIDGET_SYSTEM_SUMMARY");
            // From Android 12 (S) on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
            // is passed there. Older versions add FLAG_UPDATE_CURRENT so that the extras of an
            // existing intent with request code 1012 are replaced.
            PendingIntent pendingIntent =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            PendingIntent.getActivity(context, 1012, intent, PendingIntent.FLAG_IMMUTABLE) :
                            PendingIntent.getActivity(context, 1012, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_system_summary);
            // The views are pushed to every instance of this provider by component name, not only
            // to appWidgetId, so each call in onUpdate's loop redraws all instances.
            ComponentName watchWidget = new ComponentName(context, WidgetProviderSystemSummary.class);

            PreferenceManager.getDefaultSharedPreferences(context);
            remoteViews.setOnClickPendingIntent(R.id.LinearLayout01, pendingIntent);

            // display Time
            String date = "" + DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.US).format(new Date());
            remoteViews.setTextViewText(R.id.widget_textview_04, date);

            // 메모리
            int memoryUseRate = getRamUsagePercent(context);
            remoteViews.setProgressBar(R.id.progressBarWidget02, 100, memoryUseRate, false);
            remoteViews.setTextViewText(R.id.textValueWidget02, memoryUseRate + "%");

            // Each gauge has its own thresholds: RAM at 85/50, tasks at 75/30, storage at 80/30.
            // Values equal to a threshold fall into the lower band.
            if (memoryUseRate > 85) {
                remoteViews.setTextViewText(R.id.textWidget12, context.getString(R.string.text_homescreen_flag_bad));
                remoteViews.setTextColor(R.id.textWidget12, 0xfff44336);
            } else if (memoryUseRate > 50) {
                remoteViews.setTextViewText(R.id.textWidget12, context.getString(R.string.text_homescreen_flag_normal));
                remoteViews.setTextColor(R.id.textWidget12, 0xffffeb3b);
            } else {
                remoteViews.setTextViewText(R.id.textWidget12, context.getString(R.string.text_homescreen_flag_good));
                remoteViews.setTextColor(R.id.textWidget12, 0xff9fa8da);
            }

            // 태스크
            int processRate = getTaskUsagePercent(context);
            remoteViews.setProgressBar(R.id.progressBarWidget03, 100, processRate, false);
            remoteViews.setTextViewText(R.id.textValueWidget03, processRate + "%");
            if (processRate > 75) {
                remoteViews.setTextViewText(R.id.textWidget13, context.getString(R.string.text_homescreen_flag_bad));
                remoteViews.setTextColor(R.id.textWidget13, 0xfff44336);
            } else if (processRate > 30) {
                remoteViews.setTextViewText(R.id.textWidget13, context.getString(R.string.text_homescreen_flag_normal));
                remoteViews.setTextColor(R.id.textWidget13, 0xffffeb3b);
            } else {
                remoteViews.setTextViewText(R.id.textWidget13, context.getString(R.string.text_homescreen_flag_good));
                remoteViews.setTextColor(R.id.textWidget13, 0xff9fa8da);
            }

            // 내부 저장소
            int itemRate = getInternalStorageUsage();
            remoteViews.setProgressBar(R.id.progressBarWidget05, 100, itemRate, false);
            remoteViews.setTextViewText(R.id.textValueWidget05, itemRate + "%");
            if (itemRate > 80) {
                remoteViews.setTextViewText(R.id.textWidget15, context.getString(R.string.text_homescreen_flag_bad));
                remoteViews.setTextColor(R.id.textWidget15, 0xfff44336);
            } else if (itemRate > 30) {
                remoteViews.setTextViewText(R.id.textWidget15, context.getString(R.string.text_homescreen_flag_normal));
                remoteViews.setTextColor(R.id.textWidget15, 0xffffeb3b);
            } else {
                remoteViews.setTextViewText(R.id.textWidget15, context.getString(R.string.text_homescreen_flag_good));
                remoteViews.setTextColor(R.id.textWidget15, 0xff9fa8da);
            }

            // Only a NullPointerException is caught around this method; any other runtime
            // exception passes to the caller's catch.
            appWidgetManager.updateAppWidget(watchWidget, remoteViews);
        } catch (NullPointerException npe) {
            // ignore
        }
    }

    @Override
    public void onDisabled(Context context) {
        Logger.d("WidgetProviderSystemSummary", "SAM", "onDisabled()");
    }

    @Override
    public void onEnabled(Context context) {
        Logger.d("WidgetProviderSystemSummary", "SAM", "onEnabled()");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Writes the static context field through an instance reference; every provider
            // instance shares it.
            this.context = context;
            Logger.i("WidgetProviderSystemSummary", "SAM", "onReceive() - action : " + intent.getAction());
            BaseBundle extras = intent.getExtras();
            Logger.i("WidgetProviderSystemSummary", "SAM", "onReceive() - extras : " + extras);
            // Only broadcasts that carry EXTRA_APPWIDGET_IDS cause a redraw. super.onReceive is
            // not called, so onEnabled and onDisabled are never dispatched from here.
            if (extras != null) {
                int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                // The received ids only decide whether a redraw happens; onUpdate looks up the
                // current ids itself.
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    onUpdate(
                            context,
                            AppWidgetManager.getInstance(context),
                            appWidgetIds
                    );
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.d("WidgetProviderSystemSummary", "SAM", "onUpdate()");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.context = context;

        try {
            ComponentName watchWidget = new ComponentName(context, this.getClass());
            // The ids passed in are ignored; all currently bound instances of this provider are
            // redrawn.
            int[] wIds = appWidgetManager.getAppWidgetIds(watchWidget);
            for (int i = 0; i < wIds.length; ++i) {
                updateWidget(context, appWidgetManager, wIds[i]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // These static fields are set after the widgets are drawn, so they have no effect on the
        // redraw done in this call.
        list = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        myPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        viewLevel = myPrefs.getString("PREFERENCE_TASK_VIEW_LEVEL", "300");
        safeMode = myPrefs.getBoolean("PREFERENCE_TASK_SAFE_MODE", true);
        try {
            // A non-numeric view level preference falls back to 300, which matches the
            // preference's default.
            taskViewLevel = Integer.parseInt(viewLevel);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            taskViewLevel = 300;
        }

        // Safe mode uses longer "^"-separated package prefix and name lists than non-safe mode;
        // the non-safe lists are a prefix of the safe ones.
        if (safeMode) {
            PACKAGE_SYSTEM_NAMES =
                    "system^android^com.android.^com.broadcom.^com.svox.pico^com.google.^com.nhn.nni^com.htc.^com.sec.^com.samsung.^com.skt.";
            PACKAGE_NAMES =
                    "com.android.browser^com.android.vending^com.android.mms^com.google.android.voicesearch.x^com.google.android.talk^com.google.android.apps.gesturesearch^com.android.email^com.android.ahnmobilesecurity^com.htc.android.footprints^com.htc.newsreader^com.htc.calendar^com.htc.worldclock^com.htc.android.Stock^com.skt.skaf.A000Z00040";
        } else {
            PACKAGE_SYSTEM_NAMES =
                    "system^android^com.android.^com.broadcom.^com.svox.pico^com.google.^com.nhn.nni";
            PACKAGE_NAMES =
                    "com.android.browser^com.android.vending^com.android.mms^com.google.android.voicesearch.x^com.google.android.talk^com.google.android.apps.gesturesearch^com.android.email^com.android.ahnmobilesecurity";
        }
    }
}
