package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taobao.trip.commonservice.db.bean.KeyValue;
import com.taobao.trip.commonservice.db.bean.TripMessage;

import java.sql.SQLException;

/**
 * 数据库帮助类，用于创建与升级数据库表。
 */
public class TripDatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "trip_biz.db";
    private static final int DATABASE_VERSION = 3;

    private Dao<KeyValue, String> keyValueDao = null;

    private Dao<TripMessage,Integer> tripMessageDao = null;

    /**
     * A public constructor taking only a Context matches what KeyValueManager.createHelper
     * requires.
     */
    public TripDatabaseHelper(Context applicationContext) {
        super(applicationContext, DATABASE_NAME, null,
                DATABASE_VERSION);
    }

    /**
     * DAOs are created on first use and kept for the life of this helper instance.
     */
    public Dao<TripMessage, Integer> geTripMessageDao() throws SQLException {
        if(this.tripMessageDao == null)
            this.tripMessageDao = getDao(TripMessage.class);
        return this.tripMessageDao;
    }

    public Dao<KeyValue, String> getKeyValueDao() throws SQLException {
        if (this.keyValueDao == null)
            this.keyValueDao = getDao(KeyValue.class);

        return this.keyValueDao;
    }

    /**
     * This is called when the database is first created. Usually you should call createTable
     * statements here to create the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // createTableIfNotExists lets this run on a database that already has the tables. If the
        // first call throws, the second table is skipped and the error is only logged.
        try {
            TableUtils.createTableIfNotExists(this.connectionSource, KeyValue.class);
            TableUtils.createTableIfNotExists(this.connectionSource,TripMessage.class);
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }

    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This
     * allows you to adjust the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        // An upgrade only adds missing tables. Existing tables and rows are kept, so column
        // changes in KeyValue or TripMessage are not applied to an existing database.
        try {
            TableUtils.createTableIfNotExists(this.connectionSource, KeyValue.class);
            TableUtils.createTableIfNotExists(this.connectionSource,TripMessage.class);
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }

    }
}
