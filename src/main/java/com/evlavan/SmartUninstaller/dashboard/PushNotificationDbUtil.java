/*
 * Stores a per-app count of pushes for each day in the table defined by PushNotificationDbHelper
 * and reads those counts back as a ranking. insertOrUpdatePushCount adds one to today's row for a
 * package, cleanupOldDays deletes rows older than a cutoff, and getTopPushApps sums each package's
 * rows since a cutoff into PushAppCount results. Days are stored as yyyyMMdd text, so SQL string
 * comparison follows date order. Each method opens its own database and closes it before
 * returning.
 */
package com.evlavan.SmartUninstaller.dashboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import com.evlavan.SmartUninstaller.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 푸시 알림 로그 저장/조회를 위한 SQLite 도우미 클래스
 * - 패키지별로 날짜별 푸시 수신 횟수를 누적 저장
 * - 상위 푸시 앱 리스트 생성, 오래된 기록 삭제 등의 기능 제공
 */
public class PushNotificationDbUtil {
    private static final String LOG_TAG1 = "PushNotificationDbUtil";
    private static final String LOG_TAG2 = "SAM";

    // 푸시 로그를 표현하는 단순 구조
    public static class PushAppCount {
        public String packageName;
        public int count;

        public PushAppCount(String packageName, int count) {
            this.packageName = packageName;
            this.count = count;
        }
    }

    // 오늘 날짜를 yyyyMMdd 포맷 문자열로 반환
    public static String getTodayString() {
        // Zero-padded yyyyMMdd strings sort as text in calendar order, which the < and >= day
        // comparisons below rely on.
        return DateFormat.format("yyyyMMdd", Calendar.getInstance()).toString();
    }

    // 푸시 발생 시 DB에 해당 패키지의 오늘 날짜 count 갱신
    public static void insertOrUpdatePushCount(Context context, String pkg) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateView()");
        String today = getTodayString();
        SQLiteDatabase db = new PushNotificationDbHelper(context).getWritableDatabase();
        // The read and the write share one transaction so they commit together; if
        // setTransactionSuccessful is not reached, endTransaction rolls the changes back.
        db.beginTransaction();
        try {
            String where = PushNotificationDbHelper.COL_PACKAGE + "=? AND " + PushNotificationDbHelper.COL_DAY + "=?";
            Cursor cursor = db.query(PushNotificationDbHelper.TABLE,
                    new String[]{PushNotificationDbHelper.COL_COUNT},
                    where, new String[]{pkg, today}, null, null, null);
            long count = 0;
            // The UNIQUE (package, day) key allows at most one row, so only the first is read;
            // when no row exists, count stays 0.
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            cursor.close();
            ContentValues values = new ContentValues();
            values.put(PushNotificationDbHelper.COL_PACKAGE, pkg);
            values.put(PushNotificationDbHelper.COL_DAY, today);

            // 기존 레코드가 있으면 +1, 없으면 새로 삽입
            if (count > 0) {
                values.put(PushNotificationDbHelper.COL_COUNT, count + 1);
                db.update(PushNotificationDbHelper.TABLE, values, where, new String[]{pkg, today});
            } else {
                values.put(PushNotificationDbHelper.COL_COUNT, 1);
                db.insert(PushNotificationDbHelper.TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    // days일치 이전의 날짜 데이터를 삭제
    public static void cleanupOldDays(Context context, int days) {
        Logger.d(LOG_TAG1, LOG_TAG2, "cleanupOldDays()");
        Calendar cal = Calendar.getInstance();
        // Only rows with a day strictly before the cutoff are deleted, so days=30 keeps today and
        // the 30 days before it.
        cal.add(Calendar.DATE, -days);  // 기준 날짜 계산
        String daysAgo = DateFormat.format("yyyyMMdd", cal).toString();
        SQLiteDatabase db = new PushNotificationDbHelper(context).getWritableDatabase();
        db.delete(PushNotificationDbHelper.TABLE,
                PushNotificationDbHelper.COL_DAY + " < ?",
                new String[]{daysAgo});

        db.close();
    }

    // 최근 days일간 푸시 수신 상위 N개 앱의 리스트 반환
    public static List<PushAppCount> getTopPushApps(Context context, int days, int topN) {
        Logger.d(LOG_TAG1, LOG_TAG2, "getTopPushApps()");
        List<PushAppCount> result = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);   // 기준 날짜 계산
        // The cutoff is inclusive (>=), so days=7 sums today and the seven days before it, eight
        // days in all.
        String fromDay = DateFormat.format("yyyyMMdd", cal).toString();
        SQLiteDatabase db = new PushNotificationDbHelper(context).getReadableDatabase();
        String sql = "SELECT " + PushNotificationDbHelper.COL_PACKAGE + ", SUM(" + PushNotificationDbHelper.COL_COUNT + ") AS cnt " +
                "FROM " + PushNotificationDbHelper.TABLE + " WHERE " + PushNotificationDbHelper.COL_DAY + " >= ? " +
                "GROUP BY " + PushNotificationDbHelper.COL_PACKAGE + " ORDER BY cnt DESC LIMIT ?";
        // topN is bound as text into LIMIT, and rows come back ordered by their summed count,
        // highest first.
        Cursor cursor = db.rawQuery(sql, new String[]{fromDay, String.valueOf(topN)});
        while (cursor.moveToNext()) {
            result.add(new PushAppCount(cursor.getString(0), cursor.getInt(1)));
        }
        cursor.close();
        db.close();
        return result;
    }
}
