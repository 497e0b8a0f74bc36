/*
 * Reads BasicDataVersion rows through a DAO that is taken from the shared DatabaseHelper when the
 * manager is built. Errors go to the UniApi logger rather than to android.util.Log.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.taobao.trip.commonservice.db.ITripDbBasicDataVersionManager;
import com.taobao.trip.commonservice.db.bean.BasicDataVersion;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.List;

public class TripDbBasicDataVersionManager implements ITripDbBasicDataVersionManager {

    private Context context;
    private Dao<BasicDataVersion, Integer> basicDataVersionDao;


    @Override
    public List<BasicDataVersion> selectAllBizType() {
        try {
            // A query builder with no where clause, so every row is returned; a SQLException gives
            // null instead.
            PreparedQuery<BasicDataVersion> preparedQuery = basicDataVersionDao.queryBuilder()
                    .prepare();
            return basicDataVersionDao.query(preparedQuery);
        } catch (SQLException e) {
            UniApi.getLogger().error(TripDbBasicDataVersionManager.class.getSimpleName(), e);
        }
        return null;
    }

    @Override
    public String selectDbVersion() {
        return null;
    }

    public TripDbBasicDataVersionManager(Context context) {
        this.context = context;
        try {
            // Any exception, including a failure to get the helper, is logged and leaves
            // basicDataVersionDao null.
            basicDataVersionDao = getDatabaseHelper().getDao(BasicDataVersion.class);
        } catch (Exception e) {
            UniApi.getLogger().error(TripDbBasicDataVersionManager.class.getSimpleName(), e);
        }
    }

    /**
     * Non-null once the constructor has acquired the helper through OpenHelperManager.
     */
    private DatabaseHelper databaseHelper = null;

    private DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }
}
