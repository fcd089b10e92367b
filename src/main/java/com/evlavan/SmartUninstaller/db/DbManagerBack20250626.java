/*
 * Provides the app's single SQLite access object: a lazily created singleton that runs deletes,
 * queries, counts, inserts and updates against SmartUninstaller.db through a nested
 * SQLiteOpenHelper. Every operation first gets a handle from getGoodReadDatabase or
 * getGoodWriteDatabase, which store it in the shared mDb field and, while the previous handle is
 * still open, poll in 10 ms steps before reopening. The helper creates the tables on first open.
 * On a version change it saves usage, favorite and excluded-app rows into _temp tables, drops the
 * originals and rebuilds them through onCreate, which copies the saved rows back. The caller's
 * where string only labels debug log lines.
 */
package com.evlavan.SmartUninstaller.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.database.sqlite.SQLiteTransactionListener;

import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.utils.Logger;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

public class DbManagerBack20250626 extends DbBase {
    private static final String LOG_TAG1 = "DbManager";
    private static final String LOG_TAG2 = "SAM";

    /**
     * Polling limit for the getGood*Database loops: a forced close happens once sleepCount passes
     * 20, so an uninterrupted wait lasts 21 sleeps of 10 ms, about 210 ms.
     */
    private final int MAXIMUMCOUNT = 20;
    private final DataBaseManager dataBaseManager;
    /**
     * Singleton slot, filled by the constructor itself rather than by getInstance, so any direct
     * constructor call also replaces the shared instance.
     */
    private static DbManagerBack20250626 baseManager;
    /**
     * Shared poll counter for both getGood*Database methods; every return path resets it to 0 so
     * the next wait starts its count fresh.
     */
    private int sleepCount = 0;

    public DbManagerBack20250626(Context context) {
        Logger.d(LOG_TAG1, LOG_TAG2, "DbManager(Context context)");
        // Registers this object as the singleton before the helper exists, which is why
        // getInstance can simply return baseManager after calling new.
        baseManager = DbManagerBack20250626.this;

        dataBaseManager = new DataBaseManager(context);
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two helpers on
     * the same database file.
     */
    public static synchronized DbManagerBack20250626 getInstance(Context context) {
        if (null == baseManager){
            Logger.d(LOG_TAG1, LOG_TAG2, "getInstance() 1");
            new DbManagerBack20250626(context);
            return baseManager;
        } else {
            Logger.d(LOG_TAG1, LOG_TAG2, "getInstance() 2");
            return baseManager;
        }
    }

    /**
     * Passing a null where clause to delete removes every row; the result is true only if at least
     * one row was removed, so an already empty table gives false.
     */
    @Override
    public boolean deleteAll(String where, String tableName) {
        Logger.d(LOG_TAG1, LOG_TAG2, "deleteAll() table : " + tableName);
        return getGoodWriteDatabase(where + " > " + tableName).delete(tableName, null, null) > 0;
    }

    /**
     * wherePhrase is used as given with no bind arguments, so its values must already be written
     * into the text; a null wherePhrase deletes every row, as deleteAll does.
     */
    @Override
    public boolean deleteRow(String where, String tableName, String wherePhrase) {
        Logger.d(LOG_TAG1, LOG_TAG2, "deleteRow() table : " + tableName);
        return getGoodWriteDatabase(where + " > " + tableName).delete(tableName, wherePhrase, null) > 0;
    }

    /**
     * The caller owns the returned Cursor and must close it; the label passed on is the caller's
     * where plus the SQL, for example "Main > select ...".
     */
    @Override
    public Cursor fetchRawQuery(String where, String sql, String[] selectionArgs) {
        Logger.d(LOG_TAG1, LOG_TAG2, "fetchRawQuery() sql : " + sql);
        return getGoodReadDatabase(where + " > " + sql).rawQuery(sql, selectionArgs);
    }

    /**
     * Thin wrapper over SQLiteDatabase.query with no limit argument; any null part (columns,
     * selection, groupBy, having, orderBy) is simply left out of the generated SQL.
     */
    @Override
    public Cursor fetchRowsFromParams(String where, String tableName, String[] tableColumns, String whereColumn, String[] whereArgs, String groupBy, String having, String orderByColumn) {
        Logger.d(LOG_TAG1, LOG_TAG2, "fetchRowsFromParams1() table : " + tableName);
        return getGoodReadDatabase(where + " > " + tableName).query(tableName, tableColumns, whereColumn, whereArgs, groupBy, having, orderByColumn);
    }

    /**
     * simpleQueryForLong reads the first column of the first row, so the SQL should select a
     * single value such as count(*); try-with-resources closes the compiled statement.
     */
    @Override
    public long getCountFromQueryString(String where, String sql) {
        Logger.d(LOG_TAG1, LOG_TAG2, "getCountFromQueryString() sql : " + sql);
        try (SQLiteStatement statement = getGoodReadDatabase(where + " > " + sql).compileStatement(sql)) {
            return statement.simpleQueryForLong();
        } catch (NullPointerException e) {
            return -1L;
        }
    }

    /**
     * Returns the new row ID, or -1 when SQLite reports an insert error.
     */
    @SuppressWarnings("unused")
    @Override
    public long insertRowFromCV(String where, String tableName, ContentValues initialValues) {
        Logger.d(LOG_TAG1, LOG_TAG2, "insertRowFromCV() table : " + tableName);

        return getGoodWriteDatabase(where + " > " + tableName).insert(tableName, null, initialValues);
    }

    /**
     * Inserts all rows in one transaction on the handle stored in mDb, then commits and closes it;
     * the next getGood*Database call sees a closed handle and reopens it. Any exception is logged
     * and null is returned.
     */
    @Override
    public ArrayList<Long> insertTA(String where, String tableName, ArrayList<ContentValues> cvList) {
        try {
            getGoodWriteDatabase(where + " > " + tableName).beginTransaction();
            ArrayList<Long> al = new ArrayList<>();

            // Each element is the row ID from insert, or -1 for a row SQLite rejected, so the list
            // keeps the order and size of cvList; an empty cvList commits nothing and returns an
            // empty list.
            for(int i=0; i < cvList.size(); i++) {
                al.add(mDb.insert(tableName, null, cvList.get(i)));
            }

            // Marking the transaction successful before endTransaction is what makes it commit;
            // endTransaction alone would roll the inserts back.
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            mDb.close();
            return al;
        } catch(Exception e){
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            return null;
        }
    }

    /**
     * execSQL runs exactly one statement and returns no rows, so it suits DDL or writes whose
     * results are not needed.
     */
    @Override
    public void runRawQuery(String where, String sql) {
        Logger.d(LOG_TAG1, LOG_TAG2, "runRawQuery() sql : " + sql);
        getGoodWriteDatabase(where + " > " + sql).execSQL(sql);
    }

    /**
     * Returns the number of rows changed; as in deleteRow, wherePhrase takes no bind arguments and
     * null updates every row.
     */
    @Override
    public long updateRowFromCV(String where, String tableName, ContentValues initialValues, String wherePhrase) {
        Logger.d(LOG_TAG1, LOG_TAG2, "updateRowFromCV() table : " + tableName);
        return getGoodWriteDatabase(where + " > " + tableName).update(tableName, initialValues, wherePhrase, null);
    }

    /**
     * Open helper for SmartUninstaller.db at schema version 7; changing that number triggers
     * onUpgrade. It also implements the transaction listener callbacks, which drive the
     * inTransactionState flag.
     */
    private class DataBaseManager extends SQLiteOpenHelper implements SQLiteTransactionListener {
        /**
         * Lombok generates isInTransactionState and setInTransactionState; the getGood*Database
         * loops poll this flag while it is true.
         */
        @Getter
        @Setter
        private boolean inTransactionState = false;
        private final Context mContext;

        public DataBaseManager(Context context) {
            super(context, "SmartUninstaller.db", null, 7);
            mContext = context;
        }

        /**
         * Sets the flag on begin; commit and rollback clear it, so it stays true only for the
         * duration of a listened transaction.
         */
        @Override
        public void onBegin() {
            setInTransactionState(true);
        }

        @Override
        public void onCommit() {
            setInTransactionState(false);
        }

        /**
         * Each step has its own try block, so a failed statement is logged and the remaining
         * tables are still created.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.d(LOG_TAG1, LOG_TAG2, "DataBaseManager onCreate()");
            try {
                db.execSQL(DbBase.getCreateTableQuery("tb_app_list"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_app_list completed");

                // Index on PACKAGE_NAME so lookups of tb_app_list by package avoid a full table
                // scan.
                db.execSQL("CREATE INDEX TABLENAME1_INDEX_01 ON tb_app_list (PACKAGE_NAME);");
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE TABLENAME1_INDEX_01 completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                db.execSQL(DbBase.getCreateTableQuery("tb_app_usage_raw"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_app_usage_raw completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            // tb_app_usage_raw_temp 의 데이터를 복사해 온다
            try {
                // On a first install tb_app_usage_raw_temp does not exist, so this insert throws
                // and is caught. After onUpgrade the temp table holds the saved rows, and they are
                // copied back here.
                db.execSQL("insert into tb_app_usage_raw ( WEEKDAY,DATETIME,PACKAGE_NAME,DURATION,REG_DATE ) "
                        + " select WEEKDAY,DATETIME,PACKAGE_NAME,DURATION,REG_DATE from tb_app_usage_raw_temp;");
                Logger.d(LOG_TAG1, LOG_TAG2, "insert into tb_app_usage_raw_temp select from tb_app_usage_raw");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                db.execSQL(DbBase.getCreateTableQuery("tb_app_usage_fact"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_app_usage_fact completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                db.execSQL(DbBase.getCreateTableQuery("tb_favorite_app_list"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_favorite_app_list completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            // tb_favorite_app_list_temp 의 데이터를 복사해 온다
            try {
                // Same copy-back as for usage rows; when the temp table is absent the exception is
                // swallowed without logging.
                db.execSQL("insert into tb_favorite_app_list ( PACKAGE_NAME,REG_DATE ) "
                        + " select PACKAGE_NAME,REG_DATE from tb_favorite_app_list_temp;");
                Logger.d(LOG_TAG1, LOG_TAG2, "insert into tb_favorite_app_list_temp select from tb_favorite_app_list");
            } catch (Exception e) {
            }

            try {
                db.execSQL(DbBase.getCreateTableQuery("tb_except_track_app_list"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_except_track_app_list completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            // tb_except_track_app_list_temp 의 데이터를 복사해 온다
            try {
                // Copy-back for excluded-app rows; a missing temp table is swallowed silently, as
                // for favorites.
                db.execSQL("insert into tb_except_track_app_list ( PACKAGE_NAME,REG_DATE ) "
                        + " select PACKAGE_NAME,REG_DATE from tb_except_track_app_list_temp;");
                Logger.d(LOG_TAG1, LOG_TAG2, "insert into tb_except_track_app_list_temp select from tb_except_track_app_list");
            } catch (Exception e) {
            }
        }

        @Override
        public void onRollback() {
            setInTransactionState(false);
        }

        /**
         * Runs the same path for any version pair, since oldVersion and newVersion are only
         * logged. The DROP statements are outside try blocks, so a failure there leaves onUpgrade
         * with an exception.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.d(LOG_TAG1, LOG_TAG2, "DatabaseHelper onUpgrade() Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // tb_app_list is dropped without a backup, so after an upgrade it starts empty and
            // onCreate recreates it.
            db.execSQL("DROP TABLE IF EXISTS tb_app_list");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_app_list");

            // tb_app_usage_raw_temp 으로 데이터를 복사해 준다
            db.execSQL("DROP TABLE IF EXISTS tb_app_usage_raw_temp");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_app_usage_raw_temp");

            // A temp table must be created and filled before its source table is dropped;
            // reversing that order would lose the saved rows.
            try {
                db.execSQL(DbBase.getCreateTableQuery("tb_app_usage_raw_temp"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_app_usage_raw_temp completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                db.execSQL("insert into tb_app_usage_raw_temp ( WEEKDAY,DATETIME,PACKAGE_NAME,DURATION,REG_DATE ) "
                        + " select WEEKDAY,DATETIME,PACKAGE_NAME,DURATION,REG_DATE from tb_app_usage_raw;");
                Logger.d(LOG_TAG1, LOG_TAG2, "insert into tb_app_usage_raw_temp select from tb_app_usage_raw");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            // Dropped only after its rows are copied into tb_app_usage_raw_temp.
            db.execSQL("DROP TABLE IF EXISTS tb_app_usage_raw");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_app_usage_raw");

            // Usage fact rows have no temp copy, so onCreate recreates this table empty.
            db.execSQL("DROP TABLE IF EXISTS tb_app_usage_fact");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_app_usage_fact");

            // tb_favorite_app_list_temp 으로 데이터를 복사해 준다
            db.execSQL("DROP TABLE IF EXISTS tb_favorite_app_list_temp");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_favorite_app_list_temp");

            try {
                db.execSQL(DbBase.getCreateTableQuery("tb_favorite_app_list_temp"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_favorite_app_list_temp completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                db.execSQL("insert into tb_favorite_app_list_temp ( PACKAGE_NAME,REG_DATE ) "
                        + " select PACKAGE_NAME,REG_DATE from tb_favorite_app_list;");
                Logger.d(LOG_TAG1, LOG_TAG2, "insert into tb_favorite_app_list_temp select from tb_favorite_app_list");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            db.execSQL("DROP TABLE IF EXISTS tb_favorite_app_list");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_favorite_app_list");

            // tb_except_track_app_list_temp 으로 데이터를 복사해 준다
            db.execSQL("DROP TABLE IF EXISTS tb_except_track_app_list_temp");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_except_track_app_list_temp");

            try {
                db.execSQL(DbBase.getCreateTableQuery("tb_except_track_app_list_temp"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_except_track_app_list_temp completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                db.execSQL("insert into tb_except_track_app_list_temp ( PACKAGE_NAME,REG_DATE ) "
                        + " select PACKAGE_NAME,REG_DATE from tb_except_track_app_list;");
                Logger.d(LOG_TAG1, LOG_TAG2, "insert into tb_except_track_app_list_temp select from tb_except_track_app_list");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            db.execSQL("DROP TABLE IF EXISTS tb_except_track_app_list");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_except_track_app_list");

            // Clearing this flag after a schema change lets code that checks it know the app list
            // must be loaded again.
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("PREFERENCE_APP_LOADED_V20220821", false); // <- 버전이 업그레이드 되면 쉐어드 프리퍼런스 리셋하도록
            editor.apply();

            // Rebuilds every table and copies the _temp rows back; onCreate leaves the _temp
            // tables in place.
            onCreate(db);
        }
    }

    // 사용 중인 DB 가 풀릴 때까지 잠시 기다렸다가 (최대 MAXIMUMCOUNT 회) 새로 연다
    private SQLiteDatabase getGoodReadDatabase(String where) {
        // Checks run in order: no handle yet, open and flagged in a transaction, open and locked
        // by this thread, open, then closed. The first match decides how long to wait before
        // handing out a readable database.
        if (null == mDb){
            Logger.d(LOG_TAG1, LOG_TAG2, "getGoodReadDatabase() 2 : " + where);
            // A fresh handle needs no waiting, so the counter is cleared here too.
            sleepCount = 0;
            return mDb = dataBaseManager.getReadableDatabase();

        } else if (mDb.isOpen() && dataBaseManager.isInTransactionState()){
            // Polls every 10 ms while the flag is set. Example: uninterrupted sleeps raise
            // sleepCount once per pass in finally, so on the 21st pass it reaches 21 and the
            // handle is committed, closed and reopened.
            while (dataBaseManager.isInTransactionState()){
                try {
                    Thread.sleep(10);
                } catch (Exception e1){
                    // An interrupted sleep raises the counter here and again in finally, so
                    // interruptions reach the limit twice as fast.
                    if(MAXIMUMCOUNT < ++sleepCount) {
                        // setTransactionSuccessful and endTransaction act on a transaction held by
                        // the calling thread, committing its work before close.
                        mDb.setTransactionSuccessful();
                        mDb.endTransaction();
                        mDb.close();
                        sleepCount = 0;

                        Logger.d(LOG_TAG1, LOG_TAG2, "getGoodReadDatabase() 4-1 : " + where);
                        return mDb = dataBaseManager.getReadableDatabase();
                    }
                } finally {
                    if(MAXIMUMCOUNT < ++sleepCount) {
                        mDb.setTransactionSuccessful();
                        mDb.endTransaction();
                        mDb.close();
                        sleepCount = 0;
                        Logger.d(LOG_TAG1, LOG_TAG2, "getGoodReadDatabase() 4-1 : " + where);
                        return mDb = dataBaseManager.getReadableDatabase();
                    }
                }
            }

            sleepCount = 0;
            Logger.d(LOG_TAG1, LOG_TAG2, "getGoodReadDatabase() 4-2 : " + where);
            return mDb = dataBaseManager.getReadableDatabase();
        } else if (mDb.isOpen() && mDb.isDbLockedByCurrentThread()){
            // Waits while this thread holds the database lock, with the same 21-pass limit; on
            // timeout it only closes and reopens, with no transaction calls.
            while (mDb.isDbLockedByCurrentThread()){
                try {
                    Thread.sleep(10);
                }catch (Exception e){
                    if(MAXIMUMCOUNT < ++sleepCount) {
                        mDb.close();
                        sleepCount = 0;
                        Logger.d(LOG_TAG1, LOG_TAG2, "getGoodReadDatabase() 5-1 : " + where);
                        return mDb = dataBaseManager.getReadableDatabase();
                    }
                } finally {
                    if(MAXIMUMCOUNT < ++sleepCount) {
                        mDb.close();
                        sleepCount = 0;
                        Logger.d(LOG_TAG1, LOG_TAG2, "getGoodReadDatabase() 5-1 : " + where);
                        return mDb = dataBaseManager.getReadableDatabase();
                    }
                }
            }

            sleepCount = 0;
            Logger.d(LOG_TAG1, LOG_TAG2, "getGoodReadDatabase() 5-2 : " + where);
            return mDb = dataBaseManager.getReadableDatabase();
        } else if (mDb.isOpen()){
            // An open handle with no transaction or lock is waited on until something closes it.
            // If nothing does, the 21st pass closes it and a new one is opened.
            while (mDb.isOpen()){
                try {
                    Thread.sleep(10);
                }catch (Exception e){
                    if(MAXIMUMCOUNT < ++sleepCount) {
                        mDb.close();
                        sleepCount = 0;
                        Logger.d(LOG_TAG1, LOG_TAG2, "getGoodReadDatabase() 6-1 : " + where);
                        return mDb = dataBaseManager.getReadableDatabase();
                    }
                } finally {
                    if(MAXIMUMCOUNT < ++sleepCount) {
                        mDb.close();
                        sleepCount = 0;
                        Logger.d(LOG_TAG1, LOG_TAG2, "getGoodReadDatabase() 6-1 : " + where);
                        return mDb = dataBaseManager.getReadableDatabase();
                    }
                }
            }

            sleepCount = 0;
            Logger.d(LOG_TAG1, LOG_TAG2, "getGoodReadDatabase() 6-2 : " + where);
            return mDb = dataBaseManager.getReadableDatabase();
        } else {
            // A closed handle, such as the one insertTA leaves behind, is replaced at once.
            Logger.d(LOG_TAG1, LOG_TAG2, "getGoodReadDatabase() 7 : " + where);
            sleepCount = 0;
            return mDb = dataBaseManager.getReadableDatabase();
        }
    }

    /**
     * Write-side twin of getGoodReadDatabase, with the same branch order, 10 ms polling, 21-pass
     * limit and counter resets, but every path ends in getWritableDatabase.
     */
    private SQLiteDatabase getGoodWriteDatabase(String where) {
        if (null == mDb){
            Logger.d(LOG_TAG1, LOG_TAG2, "getGoodWriteDatabase() 2 : " + where);
            sleepCount = 0;
            return mDb = dataBaseManager.getWritableDatabase();

        } else if (mDb.isOpen() && dataBaseManager.isInTransactionState()){
            // Same flag wait as the read side; on timeout it commits the current thread's
            // transaction, closes the handle and opens a writable one.
            while (dataBaseManager.isInTransactionState()){
                try {
                    Thread.sleep(10);
                } catch (Exception e1){
                    if(MAXIMUMCOUNT < ++sleepCount) {
                        mDb.setTransactionSuccessful();
                        mDb.endTransaction();
                        mDb.close();
                        sleepCount = 0;
                        Logger.d(LOG_TAG1, LOG_TAG2, "getGoodWriteDatabase() 4-1 : " + where);
                        return mDb = dataBaseManager.getWritableDatabase();
                    }
                } finally {
                    if(MAXIMUMCOUNT < ++sleepCount) {
                        mDb.setTransactionSuccessful();
                        mDb.endTransaction();
                        mDb.close();
                        sleepCount = 0;
                        Logger.d(LOG_TAG1, LOG_TAG2, "getGoodWriteDatabase() 4-1 : " + where);
                        return mDb = dataBaseManager.getWritableDatabase();
                    }
                }
            }

            sleepCount = 0;
            Logger.d(LOG_TAG1, LOG_TAG2, "getGoodWriteDatabase() 4-2 : " + where);
            return mDb = dataBaseManager.getWritableDatabase();
        } else if (mDb.isOpen() && mDb.isDbLockedByCurrentThread()){
            // Waits while this thread holds the lock; the forced path closes and reopens without
            // touching any transaction.
            while (mDb.isDbLockedByCurrentThread()){
                try {
                    Thread.sleep(10);
                }catch (Exception e){
                    if(MAXIMUMCOUNT < ++sleepCount) {
                        mDb.close();
                        sleepCount = 0;
                        Logger.d(LOG_TAG1, LOG_TAG2, "getGoodWriteDatabase() 5-1 : " + where);
                        return mDb = dataBaseManager.getWritableDatabase();
                    }
                } finally {
                    if(MAXIMUMCOUNT < ++sleepCount) {
                        mDb.close();
                        sleepCount = 0;
                        Logger.d(LOG_TAG1, LOG_TAG2, "getGoodWriteDatabase() 5-1 : " + where);
                        return mDb = dataBaseManager.getWritableDatabase();
                    }
                }
            }

            sleepCount = 0;
            Logger.d(LOG_TAG1, LOG_TAG2, "getGoodWriteDatabase() 5-2 : " + where);
            return mDb = dataBaseManager.getWritableDatabase();
        } else if (mDb.isOpen()){
            // Waits for the open handle to close, forcing a close and writable reopen on the 21st
            // pass if nothing closes it sooner.
            while (mDb.isOpen()){
                try {
                    Thread.sleep(10);
                }catch (Exception e){
                    if(MAXIMUMCOUNT < ++sleepCount) {
                        mDb.close();
                        sleepCount = 0;
                        Logger.d(LOG_TAG1, LOG_TAG2, "getGoodWriteDatabase() 6-1 : " + where);
                        return mDb = dataBaseManager.getWritableDatabase();
                    }
                } finally {
                    if(MAXIMUMCOUNT < ++sleepCount) {
                        mDb.close();
                        sleepCount = 0;
                        Logger.d(LOG_TAG1, LOG_TAG2, "getGoodWriteDatabase() 6-1 : " + where);
                        return mDb = dataBaseManager.getWritableDatabase();
                    }
                }
            }

            sleepCount = 0;
            Logger.d(LOG_TAG1, LOG_TAG2, "getGoodWriteDatabase() 6-2 : " + where);
            return mDb = dataBaseManager.getWritableDatabase();
        } else {
            // The handle is closed, so a writable one is opened without waiting.
            Logger.d(LOG_TAG1, LOG_TAG2, "getGoodWriteDatabase() 7 : " + where);
            sleepCount = 0;
            return mDb = dataBaseManager.getWritableDatabase();
        }
    }
}
