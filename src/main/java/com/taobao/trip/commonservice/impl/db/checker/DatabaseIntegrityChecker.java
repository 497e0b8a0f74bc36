/*
 * Decides whether an SQLite database file is usable before the app relies on it.
 * checkDatabaseIntegrity opens the file read-only and asks getImportantTables for the table names
 * that must hold data. That is a built-in pair unless a remote config supplies a JSON array. It
 * checks each table with tableHasRows and then runs SQLite's integrity check. Each failure is
 * logged and returns false, and all but a failed integrity check are also sent as a SqlException
 * tracking event through reportSqlException; true means every table had a row and the integrity
 * check passed.
 */
package com.taobao.trip.commonservice.impl.db.checker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DatabaseIntegrityChecker {

    private static final String TAG = DatabaseIntegrityChecker.class.getSimpleName();

    /**
     * Used unless the remote config provides its own list, which then replaces it entirely.
     */
    private static final String[] IMPORTANT_TABLES = {"trip_domestic_hotel_city_view", "trip_global_hotel_city_view"};

    private static boolean tableHasRows(SQLiteDatabase db, String tableName) {
        boolean hasRows = false;
        Cursor cursor = null;
        // LIMIT 1 keeps the probe cheap: the count is 0 for an empty table and 1 otherwise.
        String sql = "SELECT * FROM " + tableName + " LIMIT 1";
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                hasRows = true;
            }
        } catch (Exception e) {
            // A missing table, or any other query error, is reported as NoSuchTable and counts as
            // having no rows, so the caller also reports TableNoContent for the same table.
            UniApi.getLogger().logException(TAG, e);
            reportSqlException("NoSuchTable", tableName);
            return false;
        } finally {
            if ( cursor != null ){
                cursor.close();
            }
        }
        return hasRows;
    }

    private static String[] getImportantTables() {
        String[] ret = IMPORTANT_TABLES;
        final String group = "wctrl_alitrip_android_1";
        final String key = "android_important_db_tables_key";
        String tableCfg = UniApi.getConfigService().getConfig(group, key, null);
        // A missing or empty config keeps the defaults; a parse error is logged and also keeps
        // them, because ret is reassigned only after parseArray succeeds.
        if (!TextUtils.isEmpty(tableCfg)) {
            try {
                JSONArray cfgArray = JSON.parseArray(tableCfg);
                if (cfgArray != null) {
                    ret = new String[cfgArray.size()];
                    for (int i = 0; i < cfgArray.size(); i++) {
                        ret[i] = cfgArray.getString(i);
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().logException(TAG, e);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String r : ret) {
            sb.append(r).append(",");
        }
        // Drops the trailing comma, e.g. "a,b," becomes "a,b" for the debug log.
        sb.deleteCharAt(sb.length() - 1);
        UniApi.getLogger().d(TAG, "important tables to be checked: " + sb.toString());
        return ret;
    }

    private static void reportSqlException(String cause, String detail) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("cause", cause);
        param.put("detail", detail);
        // cause names the kind of failure and detail holds the table name or file path.
        UniApi.getTracker().trackCommitEvent("SqlException", null, param);
    }

    public static boolean checkDatabaseIntegrity(File dbFile) {
        SQLiteDatabase db = null;
        try {
            UniApi.getLogger().d(TAG, "db file path: " + dbFile.getAbsolutePath());
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            if (db == null) {
                reportSqlException("OpenDbError", dbFile.getAbsolutePath());
                return false;
            }
            // disableWriteAheadLogging exists only from API level 16, hence the version check.
            if (Build.VERSION.SDK_INT >= 16){
                db.disableWriteAheadLogging();
            }
            String[] importTables = getImportantTables();
            // The first table without rows stops the check; the remaining tables are not probed.
            for ( String table : importTables ){
                if ( !tableHasRows( db, table)){
                    UniApi.getLogger().e(TAG, table + " no data");
                    reportSqlException("TableNoContent", table);
                    return false;
                }
            }
            // Runs only after every important table has been found to hold data.
            if (!db.isDatabaseIntegrityOk()) {
                UniApi.getLogger().e(TAG, "db.isDatabaseIntegrityOk: false");
                return false;
            } else {
                UniApi.getLogger().d(TAG, "database integrity check ok!");
            }
        } catch (Exception e) {
            UniApi.getLogger().logException(TAG, e);
            // Any exception in the steps above is reported as OpenDbError with the file path, even
            // if it came after opening succeeded.
            reportSqlException("OpenDbError", dbFile.getAbsolutePath());
            return false;
        } finally {
            // Closing in finally releases the handle on every return path, including the early
            // false returns.
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

}
