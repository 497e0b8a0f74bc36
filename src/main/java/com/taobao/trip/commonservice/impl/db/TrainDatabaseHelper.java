/*
 * Opens the trip_train.db SQLite database through ORMLite and serves DAOs for its single
 * TripTrainStation table. getHelper returns one process-wide instance built from the application
 * context. getDao stores each DAO by class name, so repeated lookups reuse one object. A version
 * change drops the station table and recreates it empty.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taobao.trip.commonservice.db.bean.TripTrainStation;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class TrainDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * 数据库名
     */
    private static final String DATABASE_NAME = "trip_train.db";

    /**
     * 数据库版本号
     */
    private static final int DATABASE_VERSION = 4;

    private Map<String, Dao> daoCache = new HashMap<String, Dao>();

    private Dao<TripTrainStation, Integer> trainStationDao = null;

    /**
     * Private, so instances come only from getHelper.
     */
    private TrainDatabaseHelper(Context applicationContext) {
        super(applicationContext, DATABASE_NAME, null,
            DATABASE_VERSION);
    }

    private static TrainDatabaseHelper instance;

    public static synchronized TrainDatabaseHelper getHelper(Context context) {
        // Switching to the application context keeps the long-lived singleton from holding
        // whatever context the caller passed in.
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (TrainDatabaseHelper.class) {
                if (instance == null)
                    instance = new TrainDatabaseHelper(context);
            }
        }

        return instance;
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        // The cache is keyed by getSimpleName(); a miss or a stored null falls through to ORMLite,
        // and the result is stored.
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    public Dao<TripTrainStation, Integer> getTrainStationDao() throws SQLException {
        if (null == trainStationDao) {
            // Goes through the caching getDao, so this field and daoCache hold the same DAO.
            trainStationDao = getDao(TripTrainStation.class);
        }
        return trainStationDao;
    }


    /**
     * This is called when the database is first created. Usually you should call createTable
     * statements here to create the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TripTrainStation.class);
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
        try {

            // The drop ignores errors, so a missing table does not stop the upgrade; onCreate then
            // rebuilds the table, and stored stations are lost whatever oldVersion was.
            TableUtils.dropTable(connectionSource, TripTrainStation.class, true);
            onCreate(db, connectionSource);

        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
    }

}
