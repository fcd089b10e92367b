/*
 * Gives the app one SQLite access point: a lazily created singleton wraps an inner
 * SQLiteOpenHelper, and its public delete, query, count, insert, batch-insert, raw and update
 * methods each fetch a handle before running one statement. Handles are cached per thread in a
 * static ThreadLocal. getGoodReadDatabase and getGoodWriteDatabase reuse that cache when it is
 * open and not locked by the calling thread; otherwise they poll through waitAndGetDatabase. The
 * inner helper is also a transaction listener, and its inTransactionState flag, set only by
 * transactions begun with it as listener as in insertTA, can make those polls wait. Schema changes
 * move selected tables into _temp copies in onUpgrade and back in onCreate.
 */
package com.evlavan.SmartUninstaller.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.database.sqlite.SQLiteTransactionListener;

import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.utils.Logger;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

public class DbManager extends DbBase {

    /**
     * Set by getInstance and also by every constructor call, so constructing a DbManager directly
     * replaces the instance getInstance returns.
     */
    private static DbManager baseManager;
    private final DataBaseManager dataBaseManager;

    /**
     * Static, so one ThreadLocal serves all instances; each thread sees only the handle it stored,
     * and the entry stays until closeThreadLocalDatabase or a timeout removes it.
     */
    private static final ThreadLocal<SQLiteDatabase> threadLocalDb = new ThreadLocal<>();

    /**
     * With a 5000 ms limit and 50 ms sleeps, a wait makes roughly 100 isReady checks before
     * handleTimeout runs; the limit is tested only after a sleep.
     */
    private final int MAXIMUM_WAIT_MS = 5000;
    private final int SLEEP_INTERVAL_MS = 50;
    private int sleepCount = 0;
    private final int MAXIMUMCOUNT = 1*20;

    private static final String LOG_TAG1 = "DbManager";
    private static final String LOG_TAG2 = "SAM";

    /**
     * Uses the application context so the helper, kept by the static singleton, holds no reference
     * to an Activity or other short-lived context.
     */
    public DbManager(Context context) {
        Logger.d(LOG_TAG1, LOG_TAG2, "DbManager(Context context)");
        baseManager = this;
        this.dataBaseManager = new DataBaseManager(context.getApplicationContext()); // use application context
    }

    /**
     * Static accessor the anonymous providers below use to reach the helper of a given DbManager.
     */
    public static DataBaseManager getDataBaseManager(DbManager dbManager) {
        return dbManager.dataBaseManager;
    }

    /**
     * Returns the raw ThreadLocal, so callers cast get() to SQLiteDatabase, as the providers below
     * do.
     */
    public static ThreadLocal getThreadLocalDb() {
        return threadLocalDb;
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two helpers; once
     * an instance exists the context argument is ignored.
     */
    public static synchronized DbManager getInstance(Context context) {
        if (baseManager == null) {
            Logger.d(LOG_TAG1, LOG_TAG2, "getInstance() 1");
            baseManager = new DbManager(context);
        } else {
            Logger.d(LOG_TAG1, LOG_TAG2, "getInstance() 2");
        }
        return baseManager;
    }

    /**
     * Hooks for waitAndGetDatabase: isReady is polled, handleTimeout runs once when the wait runs
     * out, and getDatabase supplies the handle in every outcome.
     */
    public interface DatabaseProvider {
        SQLiteDatabase getDatabase();
        boolean isReady();
        void handleTimeout();
    }

    /**
     * Once isReady is true the provider's handle is cached in the thread-local and returned. If
     * more than MAXIMUM_WAIT_MS pass, handleTimeout runs first and getDatabase is still called, so
     * a handle is returned even after a timeout.
     */
    private SQLiteDatabase waitAndGetDatabase(DatabaseProvider provider, String caller) {
        long startTime = System.currentTimeMillis();
        try {
            while (!provider.isReady()) {
                Thread.sleep(SLEEP_INTERVAL_MS);
                if (System.currentTimeMillis() - startTime > MAXIMUM_WAIT_MS) {
                    Logger.e(LOG_TAG1, LOG_TAG2, "Database timeout in: " + caller);
                    provider.handleTimeout();
                    SQLiteDatabase db = provider.getDatabase();
                    threadLocalDb.set(db);
                    return db;
                }
            }
            SQLiteDatabase db = provider.getDatabase();
            threadLocalDb.set(db);
            return db;
        } catch (InterruptedException e) {
            // Restores the interrupt status that sleep cleared, so code further up can still see
            // the interruption; a handle is then returned without waiting.
            Thread.currentThread().interrupt();
            Logger.e(LOG_TAG1, LOG_TAG2, "Thread interrupted while waiting for DB: " + caller);
            return provider.getDatabase();
        }
    }

    /**
     * A missing or closed cached handle counts as ready at once; an open one is ready only when
     * this thread holds no lock on it and no listener transaction is marked active. Because this
     * thread sleeps while waiting, a lock it holds itself cannot be released, so that case runs to
     * the timeout, where the transaction is ended and the handle closed and dropped before a new
     * one is opened.
     */
    private SQLiteDatabase getGoodReadDatabase(String caller) {
        SQLiteDatabase db = (SQLiteDatabase) DbManager.getThreadLocalDb().get();
        if (db != null && db.isOpen() && !db.isDbLockedByCurrentThread()) {
            return db;
        }
        return waitAndGetDatabase(new DatabaseProvider() {
            @Override
            public SQLiteDatabase getDatabase() {
                SQLiteDatabase d = (SQLiteDatabase) DbManager.getThreadLocalDb().get();
                // Any open cached handle is reused, including a writable one; only when none is
                // cached is the helper's readable database opened and cached.
                if (d != null && d.isOpen()) return d;
                d = DbManager.getDataBaseManager(DbManager.this).getReadableDatabase();
                DbManager.getThreadLocalDb().set(d);
                return d;
            }
            @Override
            public void handleTimeout() {
                SQLiteDatabase d = (SQLiteDatabase) DbManager.getThreadLocalDb().get();
                if (d != null) {
                    try {
                        // Ending a transaction never marked successful rolls it back; the close
                        // and removal make the next getDatabase call open a new handle.
                        if (d.inTransaction()) d.endTransaction();
                        d.close();
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                    DbManager.getThreadLocalDb().remove();
                }
            }
            @Override
            public boolean isReady() {
                SQLiteDatabase d = (SQLiteDatabase) DbManager.getThreadLocalDb().get();
                // inTransactionState belongs to the one helper, so a listener transaction on any
                // thread holds back this check on every thread whose cached handle is open.
                return d == null || !d.isOpen() || (!d.isDbLockedByCurrentThread() && !DbManager.getDataBaseManager(DbManager.this).isInTransactionState());
            }
        }, caller);
    }

    /**
     * Same flow as getGoodReadDatabase, but a cached handle is reused only if it is also writable,
     * and a new one comes from getWritableDatabase.
     */
    private SQLiteDatabase getGoodWriteDatabase(String caller) {
        SQLiteDatabase db = (SQLiteDatabase) DbManager.getThreadLocalDb().get();
        if (db != null && db.isOpen() && !db.isDbLockedByCurrentThread() && !db.isReadOnly()) {
            return db;
        }
        return waitAndGetDatabase(new DatabaseProvider() {
            @Override
            public SQLiteDatabase getDatabase() {
                SQLiteDatabase d = (SQLiteDatabase) DbManager.getThreadLocalDb().get();
                // A read-only cached handle is skipped here and replaced in the thread-local by
                // the writable one.
                if (d != null && d.isOpen() && !d.isReadOnly()) return d;
                d = DbManager.getDataBaseManager(DbManager.this).getWritableDatabase();
                DbManager.getThreadLocalDb().set(d);
                return d;
            }
            @Override
            public void handleTimeout() {
                SQLiteDatabase d = (SQLiteDatabase) DbManager.getThreadLocalDb().get();
                if (d != null) {
                    try {
                        if (d.inTransaction()) d.endTransaction();
                        d.close();
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                    DbManager.getThreadLocalDb().remove();
                }
            }
            @Override
            public boolean isReady() {
                SQLiteDatabase d = (SQLiteDatabase) DbManager.getThreadLocalDb().get();
                return d == null || !d.isOpen() || (!d.isDbLockedByCurrentThread() && !DbManager.getDataBaseManager(DbManager.this).isInTransactionState());
            }
        }, caller);
    }

    /**
     * Ends any open transaction on this thread's handle, which rolls it back unless it was marked
     * successful, then closes it and clears the entry. A null or already closed handle is left as
     * is and its entry is not cleared.
     */
    public void closeThreadLocalDatabase() {
        SQLiteDatabase db = (SQLiteDatabase) DbManager.getThreadLocalDb().get();
        if (db != null && db.isOpen()) {
            try {
                if (db.inTransaction()) db.endTransaction();
                db.close();
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            DbManager.getThreadLocalDb().remove();
        }
    }

    public boolean deleteAll(String method, String tableName) {
        SQLiteDatabase db = getGoodWriteDatabase(method + " > " + tableName);
        // Returns true only when at least one row was deleted; an empty table gives false. The
        // handle stays open: the helper shares it with open cursors and other threads.
        boolean ret = (db.delete(tableName, null, null) > 0);
        Logger.d(LOG_TAG1, LOG_TAG2, "deleteAll() table : "+ tableName);
        return ret;
    }

    /**
     * Without where arguments the clause must hold its values inline; a null whereClause deletes
     * every row.
     */
    public boolean deleteRow(String method, String tableName, String whereClause) {
        return deleteRow(method, tableName, whereClause, null);
    }

    /** deleteRow with the values of the where clause as parameters. */
    public boolean deleteRow(String method, String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getGoodWriteDatabase(method + " > " + tableName);
        // Example: clause "PACKAGE_NAME = ?" with args {"a.b"} deletes the matching rows and gives
        // true; no match gives false.
        boolean ret = (db.delete(tableName, whereClause, whereArgs) > 0);
        Logger.d(LOG_TAG1, LOG_TAG2, "deleteRow() table : "+ tableName);
        return ret;
    }

    /**
     * The returned cursor belongs to the caller, who must close it.
     */
    public Cursor fetchRawQuery(String method, String sql, String[] selectionArgs) {
        Logger.d(LOG_TAG1, LOG_TAG2, "fetchRawQuery() sql : "+ sql);
        return getGoodReadDatabase(method + " > " + sql).rawQuery(sql, selectionArgs);
    }

    /**
     * Same as fetchRawQuery but built from query parts; null parts are left out of the generated
     * SQL.
     */
    public Cursor fetchRowsFromParams(String method, String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Logger.d(LOG_TAG1, LOG_TAG2, "fetchRowsFromParams() table : "+ tableName);
        return getGoodReadDatabase(method + " > " + tableName).query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * simpleQueryForLong returns the first column of the first row, so sql should yield one value,
     * such as SELECT COUNT(*) FROM tb_app_list; a query with no rows throws SQLiteDoneException,
     * which reaches the caller.
     */
    public long getCountFromQueryString(String method, String sql) throws SQLException {
        Logger.d(LOG_TAG1, LOG_TAG2, "getCountFromQueryString() sql : "+ sql);

        try {
            SQLiteDatabase db = getGoodReadDatabase(method + " > " + sql);
            try (SQLiteStatement statement = db.compileStatement(sql)) {
                return statement.simpleQueryForLong();
            }
        } catch (NullPointerException e) {
        }
        return -1L;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure instead of
     * throwing.
     */
    public long insertRowFromCV(String method, String tableName, ContentValues contentValues) {
        SQLiteDatabase db = getGoodWriteDatabase(method + " > " + tableName);
        long ret = db.insert(tableName, null, contentValues);
        Logger.d(LOG_TAG1, LOG_TAG2, "insertRowFromCV() table : "+ tableName);
        return ret;
    }

    /**
     * Inserts every element in one transaction begun with the helper as listener, so
     * inTransactionState stays true throughout. The result lists row ids in input order, -1 for a
     * rejected row; an empty list gives an empty result; any thrown exception, including from a
     * null list, gives null and a rollback.
     */
    public ArrayList<Long> insertTA(String method, String tableName, ArrayList<ContentValues> contentValuesList) {
        ArrayList<Long> arrayList = null;
        SQLiteDatabase db = null;
        try {
            db = getGoodWriteDatabase(method + " > " + tableName);
            // Passing dataBaseManager as listener is what triggers onBegin, onCommit and
            // onRollback; a plain beginTransaction would leave the flag untouched.
            db.beginTransactionWithListener(dataBaseManager);
            arrayList = new ArrayList<>();
            for (ContentValues contentValues : contentValuesList) {
                arrayList.add(db.insert(tableName, null, contentValues));
            }
            // Reached only after every insert returned, so endTransaction commits; an exception
            // before this leaves it unmarked and endTransaction rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            arrayList = null;
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        } finally {
            if (db != null) {
                try {
                    // endTransaction runs even on failure so the transaction is rolled back; its
                    // errors are ignored so the result or null is still returned.
                    db.endTransaction();
                } catch (Exception ex) { }
            }
        }
        return arrayList;
    }

    /**
     * For statements that return no rows, such as DDL or bulk updates; SQL errors reach the caller
     * as SQLException.
     */
    public void runRawQuery(String method, String sql) {
        SQLiteDatabase db = getGoodWriteDatabase(method + " > " + sql);
        db.execSQL(sql);
        Logger.d(LOG_TAG1, LOG_TAG2, "runRawQuery() sql : "+ sql);
    }

    /**
     * whereArgs is always null, so the clause must hold its values inline; a null clause updates
     * every row. Returns the number of rows changed, widened to long.
     */
    public long updateRowFromCV(String method, String tableName, ContentValues contentValues, String whereClause) {
        SQLiteDatabase db = getGoodWriteDatabase(method + " > " + tableName);
        long ret = db.update(tableName, contentValues, whereClause, null);
        Logger.d(LOG_TAG1, LOG_TAG2, "updateRowFromCV() table : "+ tableName);
        return ret;
    }

    /**
     * Non-static inner class, so each helper is tied to the DbManager that built it; it is also
     * the listener whose callbacks drive inTransactionState.
     */
    public class DataBaseManager extends SQLiteOpenHelper implements SQLiteTransactionListener {

        private final Context mContext;

        /**
         * Changed by the listener callbacks only; transactions begun without this listener, such
         * as the one SQLiteOpenHelper wraps around onCreate and onUpgrade, leave it unchanged.
         */
        @Getter
        @Setter
        private boolean inTransactionState = false;

        public DataBaseManager(Context context) {
            // Raising the version above 7 makes SQLiteOpenHelper call onUpgrade on devices holding
            // an older file.
            super(context, "SmartUninstaller.db", null, 7);
            this.mContext = context;
        }

        @Override
        public void onBegin() {
            // onCommit and onRollback clear the flag, so it is true only while a listener
            // transaction is open.
            setInTransactionState(true);
        }

        @Override
        public void onCommit() {
            setInTransactionState(false);
        }

        @Override
        public void onRollback() {
            setInTransactionState(false);
        }

        /**
         * Each step has its own try so a failure is logged and later steps still run; each create
         * must come before the copy into its table. On a first install no _temp tables exist, so
         * the copy steps throw and are caught; after onUpgrade they restore the saved rows.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            Logger.d(LOG_TAG1, LOG_TAG2, "DataBaseManager onCreate()");

            try {
                // Table and index share a try, so if the create fails the index is skipped.
                sqLiteDatabase.execSQL(DbBase.getCreateTableQuery("tb_app_list"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_app_list completed");
                String index1 = "CREATE INDEX TABLENAME1_INDEX_01 ON tb_app_list (PACKAGE_NAME);";
                sqLiteDatabase.execSQL(index1);
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE TABLENAME1_INDEX_01 completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                sqLiteDatabase.execSQL(DbBase.getCreateTableQuery("tb_app_usage_raw"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_app_usage_raw completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                sqLiteDatabase.execSQL("insert into tb_app_usage_raw ( WEEKDAY,DATETIME,PACKAGE_NAME,DURATION,REG_DATE ) select WEEKDAY,DATETIME,PACKAGE_NAME,DURATION,REG_DATE from tb_app_usage_raw_temp;");
                Logger.d(LOG_TAG1, LOG_TAG2, "insert into tb_app_usage_raw_temp select from tb_app_usage_raw");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                sqLiteDatabase.execSQL(DbBase.getCreateTableQuery("tb_app_usage_fact"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_app_usage_fact completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                sqLiteDatabase.execSQL(DbBase.getCreateTableQuery("tb_favorite_app_list"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_favorite_app_list completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                // Unlike the usage copy, failures here and in the last copy are dropped without
                // logging.
                sqLiteDatabase.execSQL("insert into tb_favorite_app_list ( PACKAGE_NAME,REG_DATE ) select PACKAGE_NAME,REG_DATE from tb_favorite_app_list_temp;");
                Logger.d(LOG_TAG1, LOG_TAG2, "insert into tb_favorite_app_list_temp select from tb_favorite_app_list");
            } catch (Exception e) {
            }

            try {
                sqLiteDatabase.execSQL(DbBase.getCreateTableQuery("tb_except_track_app_list"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_except_track_app_list completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                sqLiteDatabase.execSQL("insert into tb_except_track_app_list ( PACKAGE_NAME,REG_DATE ) select PACKAGE_NAME,REG_DATE from tb_except_track_app_list_temp;");
                Logger.d(LOG_TAG1, LOG_TAG2, "insert into tb_except_track_app_list_temp select from tb_except_track_app_list");
            } catch (Exception e) {
            }
        }

        /**
         * Saves the usage, favorite and excluded-app rows into fresh _temp tables, drops all five
         * main tables, resets the load flag and calls onCreate to rebuild them and copy rows back.
         * tb_app_list and tb_app_usage_fact are dropped without a copy. The DROP statements are
         * not caught, so a failing one aborts the upgrade, and SQLiteOpenHelper rolls back the
         * transaction it runs onUpgrade in.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            Logger.d(LOG_TAG1, LOG_TAG2, "DatabaseHelper onUpgrade() Upgrading database from version " +
                    oldVersion + " to " + newVersion + ", which will destroy all old data");

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tb_app_list");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_app_list");

            // Dropping the _temp table left by an earlier upgrade keeps its stale rows out of the
            // copy below.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tb_app_usage_raw_temp");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_app_usage_raw_temp");

            try {
                sqLiteDatabase.execSQL(DbBase.getCreateTableQuery("tb_app_usage_raw_temp"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_app_usage_raw_temp completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                sqLiteDatabase.execSQL("insert into tb_app_usage_raw_temp ( WEEKDAY,DATETIME,PACKAGE_NAME,DURATION,REG_DATE )  select WEEKDAY,DATETIME,PACKAGE_NAME,DURATION,REG_DATE from tb_app_usage_raw;");
                Logger.d(LOG_TAG1, LOG_TAG2, "insert into tb_app_usage_raw_temp select from tb_app_usage_raw");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            // Dropped only after the copy above, so the rows survive in tb_app_usage_raw_temp; a
            // failed copy is logged and the drop still runs.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tb_app_usage_raw");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_app_usage_raw");

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tb_app_usage_fact");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_app_usage_fact");

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tb_favorite_app_list_temp");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_favorite_app_list_temp");

            try {
                sqLiteDatabase.execSQL(DbBase.getCreateTableQuery("tb_favorite_app_list_temp"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_favorite_app_list_temp completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                sqLiteDatabase.execSQL("insert into tb_favorite_app_list_temp ( PACKAGE_NAME,REG_DATE )  select PACKAGE_NAME,REG_DATE from tb_favorite_app_list;");
                Logger.d(LOG_TAG1, LOG_TAG2, "insert into tb_favorite_app_list_temp select from tb_favorite_app_list");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tb_favorite_app_list");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_favorite_app_list");

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tb_except_track_app_list_temp");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_except_track_app_list_temp");

            try {
                sqLiteDatabase.execSQL(DbBase.getCreateTableQuery("tb_except_track_app_list_temp"));
                Logger.d(LOG_TAG1, LOG_TAG2, "CREATE tb_except_track_app_list_temp completed");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            try {
                sqLiteDatabase.execSQL("insert into tb_except_track_app_list_temp ( PACKAGE_NAME,REG_DATE )  select PACKAGE_NAME,REG_DATE from tb_except_track_app_list;");
                Logger.d(LOG_TAG1, LOG_TAG2, "insert into tb_except_track_app_list_temp select from tb_except_track_app_list");
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tb_except_track_app_list");
            Logger.d(LOG_TAG1, LOG_TAG2, "DROP TABLE IF EXISTS tb_except_track_app_list");

            // Shared Preference Load Flag Reset
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = pref.edit();
            // tb_app_list was dropped without a copy, and false lets code reading this flag see
            // the list as not loaded; apply writes the change asynchronously.
            editor.putBoolean("PREFERENCE_APP_LOADED_V20220821", false);
            editor.apply();

            // Rebuilds the dropped tables and copies the _temp rows back; the _temp tables stay
            // until the next upgrade drops them.
            onCreate(sqLiteDatabase);
        }

    }
}
