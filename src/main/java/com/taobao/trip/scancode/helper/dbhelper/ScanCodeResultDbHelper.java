/*
 * Opens the SQLite file for the scan history at schema version 1 and creates the
 * ScanCodeDataSaveBean table when the database is first created. It hands out one cached DAO for
 * that table and unregisters that DAO from DaoManager on close.
 */
package com.taobao.trip.scancode.helper.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taobao.trip.scancode.model.ScanCodeDataSaveBean;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;

public class ScanCodeResultDbHelper extends OrmLiteSqliteOpenHelper {

    //数据库相关
    private static final String DATABASE_NAME = "trip_scan_history_result_cache.db";
    private static final int DATABASE_VERSION = 1;

    private Dao<ScanCodeDataSaveBean, String> mScanCodeResultsList = null;

    public ScanCodeResultDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
             // A failure is only logged, so the table can be missing and later DAO calls will fail
             // instead.
             TableUtils.createTable(connectionSource, ScanCodeDataSaveBean.class);
        } catch (Exception e) {
            UniApi.getLogger().e("scancode", e.toString());
        }
    }

    /**
     * No migration is done; raising DATABASE_VERSION alone would leave the existing table
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * getDao is called only on first use, and later calls return the same DAO instance.
     */
    public Dao<ScanCodeDataSaveBean, String> getmScanCodeResultsListListDao() throws SQLException {
        if (mScanCodeResultsList == null) {
            mScanCodeResultsList = getDao(ScanCodeDataSaveBean.class);
        }

        return mScanCodeResultsList;
    }

    @Override
    public void close() {
        // After closing, the DAO is unregistered so DaoManager's cache no longer holds it for this
        // connection source.
        super.close();

        if (mScanCodeResultsList != null) {
            DaoManager.unregisterDao(connectionSource, mScanCodeResultsList);
        }
    }
}
