/*
 * Opens the local SQLite file that caches cities and hands out the ORMLite DAO for CityModel.
 * getHelper returns one shared instance bound to the application context. getmCitylist creates the
 * DAO on first use and then reuses it. close shuts the helper and removes that DAO from
 * DaoManager's registry. The table is created only when the database file is first created.
 */
package com.taobao.trip.commonbusiness.model.poiCitySelection.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class CityDBHelper extends OrmLiteSqliteOpenHelper {
	private Dao<CityModel, Integer> mCitylist = null;
	private static final String DATABASE_NAME = "trip_journey_city.db";

	private static final int DATABASE_VERSION = 1;
	private static CityDBHelper instance;

	public CityDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized CityDBHelper getHelper(Context context) {
		// The application context is used so the shared helper does not keep a caller's activity
		// alive.
		context = context.getApplicationContext();
		// The first call builds the helper; every later call returns the same object, whatever
		// context it passes.
		if (instance == null) {
			synchronized (CityDBHelper.class) {
				if (instance == null)
					instance = new CityDBHelper(context);
			}
		}

		return instance;
	}

	@Override
	public void close() {
		// The super close runs first; after that, the DAO cached in mCitylist is unregistered, if
		// one was ever created.
		super.close();
		if (mCitylist != null) {
			DaoManager.unregisterDao(connectionSource, mCitylist);
		}
	}

	@Override
	public synchronized Dao getDao(Class clazz) throws SQLException {
		return super.getDao(clazz);
	}

	public Dao<CityModel, Integer> getmCitylist() throws SQLException {
		// Asks ORMLite for the CityModel DAO only once; later calls return the cached object.
		if (mCitylist == null) {
			mCitylist = getDao(CityModel.class);
		}
		return mCitylist;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, CityModel.class);
		} catch (SQLException e) {
			// A failure to create the table is only logged, so the database still opens and the
			// error shows up only when the table is used.
			Log.w("StackTrace", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
