/*
 * Looks up airlines by IATA code through a TripAirline DAO that is taken from the shared
 * DatabaseHelper when the manager is built. The helper reference acquired in the constructor is
 * held until release() is called.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.taobao.trip.commonservice.db.ITripAirlineManager;
import com.taobao.trip.commonservice.db.bean.TripAirline;

import java.sql.SQLException;
import java.util.List;

public class TripAirlineManager implements ITripAirlineManager {

    private Context context;
    private Dao<TripAirline, Integer> airlineDao;
    private DatabaseHelper databaseHelper = null;

    public TripAirlineManager(Context context) {
        this.context = context;
        try {
            airlineDao = getDatabaseHelper().getTripAirlineDao();
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
    }

    private DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public void release() {
        // Gives back the reference only if one is held, then clears it so a second call does
        // nothing.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    @Override
    public TripAirline selectByIataCode(String iataCode) {
        // A null or empty code returns null without a query; otherwise the first row whose
        // iata_code matches is returned, or null when none matches or the query fails.
        if (null == iataCode || iataCode.length() == 0) {
            return null;
        }

        try {

            List<TripAirline> airlines = airlineDao.queryForEq("iata_code", iataCode);
            if (airlines != null && airlines.size() > 0) {
                return airlines.get(0);
            }
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

}
