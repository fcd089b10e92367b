/*
 * Collects foreground app-launch events from UsageStatsManager over a configurable number of past
 * days and turns them first into per-launch rows, then into weekday, hour and package totals in
 * the local database. onStartCommand queues a message on a background HandlerThread, and
 * ServiceHandler then runs getUsedPackageName. That method filters the events and hands them to
 * insertUsageRawDataBulk, which replaces tb_app_usage_raw, rebuilds tb_app_usage_fact through
 * processPlannerFact, posts a preview notification, stores a completion time in preferences and
 * broadcasts ref_time back. ref_time is shared between the main thread, where the start intent and
 * the registered receiver set it, and the handler thread, which sends it.
 */
package com.evlavan.SmartUninstaller.appmanager;

import android.annotation.SuppressLint;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartWhoNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class AppUsageStatsService extends Service {
    private static final String LOG_TAG1 = "AppUsageStatsService";
    private static final String LOG_TAG2 = "SAM";

    private ServiceHandler serviceHandler;
    /**
     * Volatile because onStartCommand and Broadcast_Receiver write it on the main thread while
     * sendSettingToActivity reads it on the handler thread.
     */
    private volatile long ref_time; // 최종 데이터가 들어온 시간 받음
    /**
     * Static; set in onCreate from the default home activity and read by getUsedPackageName to
     * drop launcher events. It stays null when no home activity resolves, and then no package
     * matches it.
     */
    private static String currentLauncher;

    /**
     * Stays null until the first onStartCommand registers it, and onDestroy unregisters it.
     */
    private Broadcast_Receiver broadcast_Receiver;

    public AppUsageStatsService() {
        ref_time = 0;
    }

    /**
     * Formats epoch milliseconds in the device's default time zone as year/month/day and 24-hour
     * time, building a new formatter on every call.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate(long milis) {
        Date dateFormat = new Date(milis);
        SimpleDateFormat dateFormatNew = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return dateFormatNew.format(dateFormat);
    }

    /**
     * Expects keys to be event timestamps in epoch milliseconds and values to be package names, as
     * getUsedPackageName builds them. An empty array still goes through the delete and every later
     * step.
     */
    private void insertUsageRawDataBulk(@NonNull Context mContext, LongSparseArray mDbTimeStampArrays) {
        // 구동 시간 측정 시작 -----------------------------
        long beginTimeToRun = System.currentTimeMillis();
        DbManager db = DbManager.getInstance(mContext);
        ArrayList<ContentValues> cv = new ArrayList<>();

        for(int i = 0;i < mDbTimeStampArrays.size();i++) {
            ContentValues contentValues = new ContentValues();
            String packageName  = mDbTimeStampArrays.valueAt(i).toString();
            long regDate  = mDbTimeStampArrays.keyAt(i);
            Date date = new Date(mDbTimeStampArrays.keyAt(i));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and HOUR_OF_DAY from 0 to 23,
            // both in the default time zone, so an event at 14:30 local time on a Wednesday gives
            // WEEKDAY 4 and DATETIME 14.
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

            double tempTimeStampDiff = ((Math.random() * 10.0) + 1.0) / 10.0;
            tempTimeStampDiff = Double.parseDouble(String.format(Locale.ROOT, "%.1f", tempTimeStampDiff));
            long duration = (long)(((6 + tempTimeStampDiff) * 10000) / 1000);

            /* 1.WEEKDAY 요일 */
            /* 2.DATETIME 시간 */
            /* 3.PACKAGE_NAME 디비입력대상패키지명 */
            /* 4.DURATION 사용 시간 */
            Logger.d(LOG_TAG1, LOG_TAG2,"insertUsageRawData()  - weekday, datetime, _package, _count, duration : [" + i + "] - " + weekDay + ", " + hourOfDay + ", " + mDbTimeStampArrays.valueAt(i) + ", " + 1 + ", " + duration );

            try {
                contentValues.put("WEEKDAY", weekDay);
                contentValues.put("DATETIME", hourOfDay);
                contentValues.put("PACKAGE_NAME", packageName);
                contentValues.put("DURATION", duration);
                contentValues.put("REG_DATE", regDate);

                cv.add(contentValues);
            }catch(Exception e1) {
                Logger.e(LOG_TAG1, LOG_TAG2, e1);
            }
        }

        // The delete, the insert and the three later steps share this outer try, so a failed
        // delete or insert skips the fact rebuild, the notification and the timestamp update. Each
        // inner try only keeps one later failure from stopping the next.
        try {
            // DB의 행을 삭제후 입력한다 -----------
            db.deleteAll(LOG_TAG1, "tb_app_usage_raw");
            // Because the table was emptied just before, the raw table holds only the window from
            // the latest run, never rows piled up across runs.
            db.insertTA(LOG_TAG1, "tb_app_usage_raw", cv);
            Logger.d(LOG_TAG1, LOG_TAG2, "insertUsageRawDataBulk()  - 디비 인서트 시간 : " + (System.currentTimeMillis() - beginTimeToRun) / 1000.0);

            try {
                // Must run after the new raw rows are in, since it aggregates tb_app_usage_raw.
                processPlannerFact(mContext);
            }catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                // SAM 수행에 대한 프리뷰 노티 전송
                boolean showNotification = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("PREFERENCE_SHOW_PLAN_NOTIFICATION", true);
                // The preference defaults to true when it was never saved, and its value is passed
                // along rather than used to skip the call.
                SmartWhoNotificationManager.sendNotificationForSAMPreview(mContext, showNotification);
            }catch(Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                // Preference/PREFERENCE_APP_USAGE_STATS_GET_DATE에 SAM 수행 완료 시간을 업데이트합니다.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                long currentMilis = System.currentTimeMillis();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", currentMilis);
                editor.apply();

            }catch(Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

        }catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            Logger.d(LOG_TAG1, LOG_TAG2, "insertUsageRawDataBulk()  - 에러 확인 ");
        }

        // Sits outside the database try, so the broadcast goes out at the end of every call
        // whatever the database steps did.
        try {
            sendSettingToActivity();
        }catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Runs on the HandlerThread made in onCreate, which keeps the usage query and the database
     * work off the main thread.
     */
    public final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override public void handleMessage(@NonNull Message msg) {
            try {
                // Any exception from the whole collection, including a non-numeric period
                // preference, is caught here so that stopSelf still runs.
                getUsedPackageName(getApplicationContext());
            }catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            // stopSelf with this message's start id stops the service only if no later start
            // request has arrived, so a newer queued run is not cut off.
            stopSelf(msg.arg1);
        }
    }

    /**
     * ACTIVITY_RESUMED exists from Q on and MOVE_TO_FOREGROUND before it, and the version check
     * picks the one for the running platform. The annotation silences the lint warning about the
     * newer constant.
     */
    @SuppressLint("InlinedApi")
    private static boolean isForeGroundEvent(UsageEvents.Event event) {
        if (event == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED);
        } else {
                return event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND;
        }
    }

    /**
     * Reads tb_app_usage_raw grouped by weekday, hour and package, leaving out any package listed
     * in tb_except_track_app_list, and writes one tb_app_usage_fact row per group with its row
     * count and summed duration. For example, three raw rows for one package at WEEKDAY 2 and
     * DATETIME 9 with durations 6, 6 and 7 give one fact row with EXE_COUNT 3 and DURATION 19.
     * Exceptions are logged, not rethrown.
     */
    public static void processPlannerFact(Context mContext) {
        Logger.d(LOG_TAG1, LOG_TAG2, "processPlannerFact() ");
        // 구동 시간 측정 시작 -----------------------------
        long beginTimeToRun = System.currentTimeMillis();
        try {
            String strSql;
            String[] mCursorUsageFactVarWeekday;
            Integer[] mCursorUsageFactVarTimeStamp;
            String[] mCursorUsageFactVarPackage;
            Integer[] mCursorUsageFactVarCount;
            Long[] mCursorUsageFactVarDuration;

            DbManager db = DbManager.getInstance(mContext);

            // TB_APP_USAGE_FACT 삭제
            db.deleteAll(LOG_TAG1, "tb_app_usage_fact");
            db.runRawQuery(LOG_TAG1, "DELETE from tb_app_usage_fact");
            Logger.d(LOG_TAG1, LOG_TAG2, "DELETE from tb_app_usage_fact");

            strSql = " select WEEKDAY"
                    + ",DATETIME"
                    + ",PACKAGE_NAME"
                    + ", count(*) exe_count"
                    + ", sum(DURATION) duration "
                    + " from tb_app_usage_raw where PACKAGE_NAME"
                    + " not in (  select PACKAGE_NAME from tb_except_track_app_list group by PACKAGE_NAME )"
                    + "  group by WEEKDAY,DATETIME,PACKAGE_NAME order by exe_count desc, duration desc " ;

            Logger.d(LOG_TAG1, LOG_TAG2, "processPlannerFact() sql : " + strSql);
            // Groups come back sorted by count and then by duration, both descending, and are
            // inserted in that order.
            Cursor mCursorUsageRaw = db.fetchRawQuery(LOG_TAG1, strSql, null);

            int getCount = mCursorUsageRaw.getCount();
            Logger.d(LOG_TAG1, LOG_TAG2, "processPlannerFact() getCount : " + getCount);
            mCursorUsageRaw.moveToFirst();

            // Each array is sized to the cursor's row count, and idxVarCnt advances once per row,
            // so it stays in bounds. With zero rows moveToFirst fails, isAfterLast is true at once
            // and the loop never runs.
            mCursorUsageFactVarWeekday = new String[getCount];
            mCursorUsageFactVarTimeStamp = new Integer[getCount];
            mCursorUsageFactVarPackage = new String[getCount];
            mCursorUsageFactVarCount = new Integer[getCount];
            mCursorUsageFactVarDuration = new Long[getCount];

            int idxVarCnt = 0;

            ArrayList<ContentValues> cv = new ArrayList<>();
            while (!mCursorUsageRaw.isAfterLast()) {
                mCursorUsageFactVarWeekday[idxVarCnt] = mCursorUsageRaw.getString(0);
                mCursorUsageFactVarTimeStamp[idxVarCnt] = mCursorUsageRaw.getInt(1);
                mCursorUsageFactVarPackage[idxVarCnt] = mCursorUsageRaw.getString(2);
                mCursorUsageFactVarCount[idxVarCnt] = mCursorUsageRaw.getInt(3);
                mCursorUsageFactVarDuration[idxVarCnt] = mCursorUsageRaw.getLong(4);

                Logger.d(LOG_TAG1, LOG_TAG2,
                        "processPlannerFact() mCursorUsageRaw[" + idxVarCnt + "] week, time, package, count, dt :"
                                + mCursorUsageFactVarWeekday[idxVarCnt] + "|"
                                + mCursorUsageFactVarTimeStamp[idxVarCnt] + "|"
                                + mCursorUsageFactVarPackage[idxVarCnt] + "|"
                                + mCursorUsageFactVarCount[idxVarCnt] + "|"
                                + mCursorUsageFactVarDuration[idxVarCnt]);

                ContentValues contentValues = new ContentValues();
                contentValues.put("WEEKDAY", mCursorUsageFactVarWeekday[idxVarCnt]);
                contentValues.put("DATETIME", mCursorUsageFactVarTimeStamp[idxVarCnt]);
                contentValues.put("PACKAGE_NAME", mCursorUsageFactVarPackage[idxVarCnt]);
                contentValues.put("EXE_COUNT", mCursorUsageFactVarCount[idxVarCnt]);
                contentValues.put("DURATION", mCursorUsageFactVarDuration[idxVarCnt]);

                cv.add(contentValues);

                idxVarCnt++;
                mCursorUsageRaw.moveToNext();
            }
            db.insertTA(LOG_TAG1, "tb_app_usage_fact", cv);

            if (!mCursorUsageRaw.isClosed()) {
                mCursorUsageRaw.close();
            }
        } catch (Exception ex) {
            Logger.e(LOG_TAG1, LOG_TAG2, ex);
        } finally {
            //-- 최종 작업 시간 계산
            Logger.d(LOG_TAG1, LOG_TAG2, "insertUsageRawDataBulk()  - TB_APP_USAGE_FACT 가공 & 인서트 총시간 : " + (System.currentTimeMillis() - beginTimeToRun) / 1000.0);
        }
    }

    /**
     * Also stores the start of the queried window in PREFERENCE_DATA_MIN_REGDATE before querying.
     */
    public void getUsedPackageName(@NonNull Context mContext) {
        // UsageStatsManager --------------
        UsageStatsManager mUsageStatsManager;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        // 데이터 가져오기 FROM ~ TO 설정
        long beginTimeToRun = System.currentTimeMillis() ;

        Logger.d(LOG_TAG1, LOG_TAG2, "getUsedPackageName()");
        mUsageStatsManager = (UsageStatsManager)mContext.getSystemService(Context.USAGE_STATS_SERVICE);

        String beginPeriodString =  prefs.getString("PREFERENCE_FACT_DATA_MAKE_PERIOD", "21");
        // The period is stored as a string of days, and Long.parseLong throws on anything
        // non-numeric; that exception reaches ServiceHandler.
        long beginPeriod = Long.parseLong(beginPeriodString);

        Logger.d(LOG_TAG1, LOG_TAG2, "getUsedPackageName() - preferenceFactDataMakePeriod:" + beginPeriod);

        long end = System.currentTimeMillis();
        // One day is 86,400,000 ms, so the default of 21 days puts begin 1,814,400,000 ms before
        // end.
        long begin = end - (beginPeriod * 86400000L);
        Logger.d(LOG_TAG1, LOG_TAG2, "getUsedPackageName() - begin:" + getSimpleDate(begin));
        Logger.d(LOG_TAG1, LOG_TAG2, "getUsedPackageName() - end:" + getSimpleDate(end));

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("PREFERENCE_DATA_MIN_REGDATE", begin);
        editor.apply();

        LongSparseArray<String> mDbTimeStampArrays = null;
        long evtTimeStamp = 0L;
        String packageName = null;
        int cnt = 0;

        UsageEvents usageEvents = mUsageStatsManager.queryEvents(begin, end);

        mDbTimeStampArrays = new LongSparseArray<String>();

        while(usageEvents.hasNextEvent()) {
            // A fresh Event is filled on each pass because getNextEvent writes into the object it
            // is given.
            UsageEvents.Event e = new UsageEvents.Event();
            usageEvents.getNextEvent(e);

            if(isForeGroundEvent(e)) {
                packageName = e.getPackageName();
                evtTimeStamp = e.getTimeStamp();
                Logger.d(LOG_TAG1, LOG_TAG2, "getUsedPackageName() - event.getPackageName() = 디비입력대상: [" + cnt + "] " + packageName + " ||| " + e.getEventType() + " ||| " + evtTimeStamp);

                // System processes, the resolved launcher and this app itself are counted in cnt
                // but never stored.
                if (ApplicationUtils.isSysProcess(packageName)) {
                    // 시스템 프로세스인 경우 무시
                } else if (packageName.equals(currentLauncher)) {
                    // 런처 처리
                } else if (packageName.equals("com.evlavan.SmartUninstaller")) {
                    // 내 앱 처리
                } else {
                    // Keyed by timestamp, so two foreground events in the same millisecond keep
                    // only the one put last. LongSparseArray keeps its keys sorted, so the rows
                    // are later built in time order.
                    mDbTimeStampArrays.put(evtTimeStamp, packageName);
                }
                cnt++;
            }
        }

        // 가져온 값을 디비에 전송한다
        insertUsageRawDataBulk(mContext.getApplicationContext(), mDbTimeStampArrays);

        Logger.d(LOG_TAG1, LOG_TAG2, "getUsedPackageName() - 전체 구동 시간 :" + (System.currentTimeMillis() - beginTimeToRun) / 1000.0);
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override public IBinder onBind(Intent intent) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()");
        super.onCreate();
        try {
            Intent intentLauncher = new Intent(Intent.ACTION_MAIN);
            intentLauncher.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = getPackageManager().resolveActivity(intentLauncher, PackageManager.MATCH_DEFAULT_ONLY);
            if(resolveInfo != null && resolveInfo.activityInfo != null) {
                currentLauncher = resolveInfo.activityInfo.packageName;
            } else {
                currentLauncher = null;
                Logger.d(LOG_TAG1, LOG_TAG2, "resolveInfo or activityInfo is null!");
            }
        }catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        Logger.d(LOG_TAG1, LOG_TAG2," - currentLauncher : " + currentLauncher);

        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.
        HandlerThread thread = new HandlerThread("ServiceStartArguments");
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        Looper serviceLooper = thread.getLooper();
        // Must exist before onStartCommand posts to it, and Android always calls onCreate first.
        serviceHandler = new ServiceHandler(serviceLooper);

    }

    @Override
    public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
        super.onDestroy();
        // quitSafely lets messages that are already due finish before the looper stops and the
        // thread ends.
        serviceHandler.getLooper().quitSafely();
        try {
            // Throws when the receiver was never registered, for example when the service is
            // destroyed before any onStartCommand, and the catch logs it.
            unregisterReceiver(broadcast_Receiver);
            Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy() - unregisterReceiver(broadcast_Receiver)");
        }catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStartCommand()");

        try {
            // The null check registers the receiver only on the first start of this service
            // instance.
            if (broadcast_Receiver == null) {
                IntentFilter filter = new IntentFilter("com.evlavan.SmartUninstaller.action.CC_A_TO_S_BROADCAST");
                broadcast_Receiver = new Broadcast_Receiver();
                // 브로드캐스트 수신자를 등록한다.
                if(Build.VERSION.SDK_INT >= 33) {
                    // Not exported, so broadcasts from other apps do not reach it.
                    registerReceiver(broadcast_Receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                }else{
                    registerReceiver(broadcast_Receiver, filter);
                }
                Logger.d(LOG_TAG1, LOG_TAG2, "onStartCommand() - registerReceiver(broadcast_Receiver, filter);");
            }
        }catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Defaults to 0 when the extra is absent.
                ref_time = bundle.getLong("lastupdatetime", 0);
            } else {
                ref_time = 0L;
                Logger.d(LOG_TAG1, LOG_TAG2, "intent extras is null!");
            }
            Logger.d(LOG_TAG1, LOG_TAG2, "onStartCommand() - ref_time:" + ref_time);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        // 서비스가 시작 될 때 실행
        Message msg = serviceHandler.obtainMessage();
        // The start id travels in arg1 so that handleMessage can pass it to stopSelf.
        msg.arg1 = startId;
        serviceHandler.sendMessage(msg);

        // The system does not recreate the service after killing it unless new start intents are
        // pending.
        return START_NOT_STICKY;
    }

    public void sendSettingToActivity(){
        Logger.d(LOG_TAG1, LOG_TAG2, "Broadcast sendSettingToActivity() send data to activity >>>>>");

        // 데이터 송신부
        final Intent cc_activity_to_service = new Intent("com.evlavan.SmartUninstaller.action.CC_S_TO_A_BROADCAST");
        // Carries whatever ref_time holds when the run ends, which a broadcast received during the
        // run may have replaced.
        cc_activity_to_service.putExtra("lastupdatetime", ref_time);
        // 인텐트를 전송한다.
        Logger.d(LOG_TAG1, LOG_TAG2, "Broadcast sendSettingToActivity() - ref_time:" + ref_time);
        sendBroadcast(cc_activity_to_service);
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and only overwrites
     * ref_time.
     */
    public class Broadcast_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(LOG_TAG1, LOG_TAG2, "Broadcast_Receiver onReceive() data from activity >>>>>");
            // 기설정값 업데이트
            try {
                // requireNonNull throws when the intent has no extras, which leaves ref_time
                // unchanged. When extras exist but the key is missing, it reads as 0.
                ref_time = Objects.requireNonNull(intent.getExtras()).getLong("lastupdatetime");
                Logger.d(LOG_TAG1, LOG_TAG2, "Broadcast_Receiver onReceive() - ref_time:" + ref_time);
            } catch(Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
        }
    }
}
