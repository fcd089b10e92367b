/*
 * Defines the names of the SQLite tables and columns used by the app's database, and builds the
 * CREATE TABLE statement for each table from a table name. Callers pass one of the TB_ constants
 * to getCreateTableQuery and get back a single SQL string. Each temp table has the same columns as
 * its non-temp partner. The database file name and schema version are kept alongside as instance
 * fields.
 */
package com.evlavan.SmartUninstaller.db;

import android.database.sqlite.SQLiteDatabase;

import com.evlavan.SmartUninstaller.utils.Logger;

/**
 * Holds the schema constants, the open database handle, and the static DDL builder.
 */
public class DbBase {
    /**
     * Each column constant's value equals its own name, so the constant can be written straight
     * into SQL and into content-value keys.
     */
    public static final String APP_DATA_DIR = "APP_DATA_DIR";
    public static final String APP_NAME = "APP_NAME";
    public static final String APP_SIZE = "APP_SIZE";
    public static final String APP_SOURCE_DIR = "APP_SOURCE_DIR";
    public static final String APP_VERSION = "APP_VERSION";
    public static final String DATETIME = "DATETIME";
    public static final String DURATION = "DURATION";
    public static final String EXE_COUNT = "EXE_COUNT";
    public static final String INSTALLED_DATE = "INSTALLED_DATE";
    public static final String IS_PRELOAD = "IS_PRELOAD";
    public static final String IS_PROTECT = "IS_PROTECT";
    public static final String LANG_CODE = "LANG_CODE";
    /**
     * Both tags are passed together to Logger.d for every log line from this class.
     */
    private static final String LOG_TAG1 = "DbBase";
    private static final String LOG_TAG2 = "SAM";
    public static final String MAIN_ACTIVITY = "MAIN_ACTIVITY";
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    public static final String PERMISSIONS_DANGEROUS = "PERMISSIONS_DANGEROUS";
    public static final String PERMISSIONS_NORMAL = "PERMISSIONS_NORMAL";
    public static final String PROTECT_DATE = "PROTECT_DATE";
    public static final String REG_DATE = "REG_DATE";
    /**
     * Table-name constants are the switch labels in getCreateTableQuery, so a caller must pass
     * these exact lowercase values to get a statement.
     */
    public static final String TB_APP_LIST = "tb_app_list";
    public static final String TB_APP_USAGE_FACT = "tb_app_usage_fact";
    public static final String TB_APP_USAGE_RAW = "tb_app_usage_raw";
    public static final String TB_APP_USAGE_RAW_TEMP = "tb_app_usage_raw_temp";
    public static final String TB_EXCEPT_TRACK_APP_LIST = "tb_except_track_app_list";
    public static final String TB_EXCEPT_TRACK_APP_LIST_TEMP = "tb_except_track_app_list_temp";
    public static final String TB_FAVORITE_APP_LIST = "tb_favorite_app_list";
    public static final String TB_FAVORITE_APP_LIST_TEMP = "tb_favorite_app_list_temp";
    public static final String TIME = "TIME";
    public static final String USED_DATE = "USED_DATE";
    public static final String WEEKDAY = "WEEKDAY";
    /**
     * Primary-key column name that every table here declares first.
     */
    public static final String _ID = "_id";
    /**
     * Public and not assigned in this class, so whoever opens the database must set it before use.
     */
    public SQLiteDatabase mDb;
    /**
     * Instance fields rather than static ones, so reading the name or version needs a DbBase
     * object.
     */
    public final String DATABASE_NAME = "SmartUninstaller.db";
    public final int DATABASE_VERSION = 7;

    // Builds the CREATE TABLE statement for the given table; unknown tables yield an empty string.
    public static String getCreateTableQuery(String _table) {
        // Concatenation logs a null argument as "null", but the switch below then throws
        // NullPointerException, because Java cannot switch on a null String.
        Logger.d(LOG_TAG1, LOG_TAG2, "getCreateTableQuery() _table : " + _table);
        StringBuilder query = new StringBuilder();
        // Appending an empty string leaves the builder empty, which is what makes an unmatched
        // table name return "".
        query.append("");
        // String switch matches with equals, so it is case-sensitive: "TB_APP_LIST" matches
        // nothing and returns "", while "tb_app_list" matches.
        switch (_table) {
            case TB_FAVORITE_APP_LIST_TEMP:
                query.append("CREATE TABLE ");
                // Literal has the same value as TB_FAVORITE_APP_LIST_TEMP. The two must stay in
                // step, or the case label and the created table name will differ.
                query.append("tb_favorite_app_list_temp");
                query.append("(");
                query.append("_id");
                // Plain CREATE TABLE without IF NOT EXISTS, so running the statement when the
                // table already exists makes SQLite raise an error.
                query.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
                // Literal matches the PACKAGE_NAME constant, so queries built with the constant
                // find this column.
                query.append("PACKAGE_NAME");
                query.append(" TEXT, ");
                query.append(REG_DATE);
                query.append(" INTEGER ");
                query.append(");");
                break;
            // Same three columns as the temp variant above. The result is "CREATE TABLE
            // tb_favorite_app_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,PACKAGE_NAME TEXT,
            // REG_DATE INTEGER );".
            case TB_FAVORITE_APP_LIST:
                query.append("CREATE TABLE ");
                query.append("tb_favorite_app_list");
                query.append("(");
                query.append("_id");
                query.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
                query.append("PACKAGE_NAME");
                query.append(" TEXT, ");
                query.append(REG_DATE);
                query.append(" INTEGER ");
                query.append(");");
                break;
            // Raw usage rows have a text weekday, an integer DATETIME, the package, an integer
            // DURATION and REG_DATE.
            case TB_APP_USAGE_RAW:
                query.append("CREATE TABLE ");
                query.append("tb_app_usage_raw");
                query.append("(");
                query.append("_id");
                query.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
                query.append(WEEKDAY);
                query.append(" TEXT,");
                query.append(DATETIME);
                query.append(" INTEGER,");
                query.append("PACKAGE_NAME");
                query.append(" TEXT, ");
                query.append(DURATION);
                query.append(" INTEGER, ");
                query.append(REG_DATE);
                query.append(" INTEGER ");
                query.append(");");
                break;
            // Column-for-column copy of tb_app_usage_raw, so rows can move between the two tables
            // with the same column list.
            case TB_APP_USAGE_RAW_TEMP:
                query.append("CREATE TABLE ");
                query.append("tb_app_usage_raw_temp");
                query.append("(");
                query.append("_id");
                query.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
                query.append(WEEKDAY);
                query.append(" TEXT,");
                query.append(DATETIME);
                query.append(" INTEGER,");
                query.append("PACKAGE_NAME");
                query.append(" TEXT, ");
                query.append(DURATION);
                query.append(" INTEGER, ");
                query.append(REG_DATE);
                query.append(" INTEGER ");
                query.append(");");
                break;
            // Same layout as tb_except_track_app_list and the favorite tables: _id, PACKAGE_NAME
            // and REG_DATE.
            case TB_EXCEPT_TRACK_APP_LIST_TEMP:
                query.append("CREATE TABLE ");
                query.append("tb_except_track_app_list_temp");
                query.append("(");
                query.append("_id");
                query.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
                query.append("PACKAGE_NAME");
                query.append(" TEXT, ");
                query.append(REG_DATE);
                query.append(" INTEGER ");
                query.append(");");
                break;
            // Widest table, with 17 columns. Flags such as IS_PRELOAD and IS_PROTECT are TEXT,
            // while sizes and dates are INTEGER.
            case TB_APP_LIST:
                query.append("CREATE TABLE ");
                query.append("tb_app_list");
                query.append("(");
                query.append("_id");
                query.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
                query.append(LANG_CODE);
                query.append(" TEXT, ");
                query.append("PACKAGE_NAME");
                query.append(" TEXT, ");
                query.append(MAIN_ACTIVITY);
                query.append(" TEXT, ");
                query.append(APP_NAME);
                query.append(" TEXT, ");
                query.append(APP_VERSION);
                query.append(" TEXT, ");
                query.append(APP_SOURCE_DIR);
                query.append(" TEXT, ");
                query.append(APP_DATA_DIR);
                query.append(" TEXT, ");
                query.append(APP_SIZE);
                query.append(" INTEGER, ");
                query.append(REG_DATE);
                query.append(" INTEGER, ");
                // No default is set, so a row inserted without IS_PRELOAD stores NULL here.
                query.append(IS_PRELOAD);
                query.append(" TEXT, ");
                query.append(IS_PROTECT);
                // Rows inserted without IS_PROTECT read back as 'N', so "not protected" needs no
                // explicit value.
                query.append(" TEXT DEFAULT 'N', ");
                query.append(PROTECT_DATE);
                query.append(" INTEGER, ");
                query.append(INSTALLED_DATE);
                query.append(" INTEGER, ");
                query.append(PERMISSIONS_NORMAL);
                query.append(" TEXT, ");
                query.append(PERMISSIONS_DANGEROUS);
                query.append(" TEXT, ");
                query.append(USED_DATE);
                query.append(" INTEGER ");
                query.append(");");
                break;
            // Fact rows carry EXE_COUNT and DURATION but no REG_DATE, unlike the raw usage tables.
            case TB_APP_USAGE_FACT:
                query.append("CREATE TABLE ");
                query.append("tb_app_usage_fact");
                query.append("(");
                query.append("_id");
                query.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
                query.append(WEEKDAY);
                query.append(" TEXT,");
                query.append(DATETIME);
                query.append(" INTEGER,");
                query.append("PACKAGE_NAME");
                query.append(" TEXT, ");
                query.append(EXE_COUNT);
                query.append(" INTEGER, ");
                query.append(DURATION);
                query.append(" INTEGER ");
                query.append(");");
                break;
            // Same columns as its temp partner, so the two must be changed together.
            case TB_EXCEPT_TRACK_APP_LIST:
                query.append("CREATE TABLE ");
                query.append("tb_except_track_app_list");
                query.append("(");
                query.append("_id");
                query.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
                query.append("PACKAGE_NAME");
                query.append(" TEXT, ");
                query.append(REG_DATE);
                query.append(" INTEGER ");
                query.append(");");
                break;
            // Any other name, including a valid-looking one with a typo, falls through and leaves
            // the builder empty.
            default:
                break;
        }
        // Returns either one complete CREATE TABLE statement ending in ");" or an empty string, so
        // a caller should check for "" before executing.
        return query.toString();
    }
}
