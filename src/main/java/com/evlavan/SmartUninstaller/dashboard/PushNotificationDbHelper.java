package com.evlavan.SmartUninstaller.dashboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evlavan.SmartUninstaller.utils.Logger;

/**
 * 푸시 알림 수신 횟수를 저장하는 SQLite 데이터베이스 헬퍼 클래스
 * - 날짜별, 앱별 푸시 수신 수를 집계할 수 있도록 테이블 정의
 */
public class PushNotificationDbHelper extends SQLiteOpenHelper {
    private static final String LOG_TAG1 = "PushNotificationDbHelper";
    private static final String LOG_TAG2 = "SAM";

    public static final String DB_NAME = "push_notify.db";   // 데이터베이스 이름
    /**
     * Raising this number runs onUpgrade(), which wipes all stored counts.
     */
    public static final int DB_VERSION = 2;      // 데이터베이스 버전 (변경 시 onUpgrade() 호출됨)

    public static final String TABLE = "push_daily_counts";   // 테이블 이름
    public static final String COL_ID = "_id";    // 기본 키 (자동 증가 ID)
    public static final String COL_PACKAGE = "package_name";    // 패키지 이름
    /**
     * Days are stored as yyyyMMdd text, so string comparison with < and >= orders them the same as
     * calendar dates.
     */
    public static final String COL_DAY = "day";    // 'yyyyMMdd' 형식의 날짜 문자열
    public static final String COL_COUNT = "count";    // 알림 수신 횟수

    public PushNotificationDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    // DB 오픈 시 테이블 자동 생성
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()");

        // 테이블 생성 (package_name + day는 유일 키로 설정)
        final String CREATE_SQL = "CREATE TABLE " + TABLE + " (" +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_PACKAGE + " TEXT NOT NULL, " +
                COL_DAY + " TEXT NOT NULL, " +
                COL_COUNT + " INTEGER NOT NULL, " +
                "UNIQUE (" + COL_PACKAGE + ", " + COL_DAY + ")" +
                ")";
        db.execSQL(CREATE_SQL);
    }

    // 버전이 바뀌면 기존 테이블 삭제 후 재생성 -> 확장 필요시 이 부분 수정
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every recorded count is lost. No data is
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
