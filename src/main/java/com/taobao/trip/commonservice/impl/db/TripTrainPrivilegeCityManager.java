/*
 * Lists cities from train_privilege_city through an ORMLite DAO taken from a shared
 * DatabaseHelper, returning only each city's name. Both public selects send raw SQL through
 * queryCities, which maps the single selected column and returns null on any failure; the callers
 * turn that null into a list. The helper is acquired once in the constructor and given back by
 * release.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripTrainPrivilegeCityManager;
import com.taobao.trip.commonservice.db.bean.TripTrainPrivilegeCity;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripTrainPrivilegeCityManager implements ITripTrainPrivilegeCityManager {

    private Context context;
    private DatabaseHelper databaseHelper = null;
    private Dao<TripTrainPrivilegeCity, Integer> cityDao;

    public TripTrainPrivilegeCityManager(Context context) {
        this.context = context;
        try {
            // If getDao throws, cityDao stays null and every later query fails inside queryCities,
            // giving empty results.
            cityDao = getDatabaseHelper().getDao(TripTrainPrivilegeCity.class);
        } catch (SQLException e) {
            UniApi.getLogger().logException(TripTrainPrivilegeCityManager.class.getSimpleName(), e);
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
        // Guarded and reset so repeated release calls give back the OpenHelperManager count only
        // once.
        if (null != databaseHelper) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    @Override
    public List<TripTrainPrivilegeCity> selectAllTrainPrivilegeCityList() {
        // Two queries keep hot cities first, sorted by ascending hot value, followed by all
        // non-hot cities; e.g. hot values 2, 0, 1 come back in the order 1, 2, then 0.
        String hotSql = "select city_name from train_privilege_city where hot != 0 order by hot";
        List<TripTrainPrivilegeCity> hotResult = queryCities(hotSql);
        String noneHotSql = "select city_name from train_privilege_city where hot == 0";
        List<TripTrainPrivilegeCity> noneHotResult = queryCities(noneHotSql);
        // A failed hot query still yields the non-hot cities; if both queries fail the result is
        // an empty list.
        if (hotResult == null) {
            hotResult = new ArrayList<TripTrainPrivilegeCity>(3000);
        }
        if (noneHotResult != null) {
            hotResult.addAll(noneHotResult);
        }
        return hotResult;
    }

    @Override
    public List<TripTrainPrivilegeCity> selectTrainPrivilegeCityListBySearchKey(String searchKey) {
        // searchKey must be non-null; it is lowercased and used as a prefix on both the short
        // pinyin and the city name, e.g. "sh" becomes "sh%".
        searchKey = searchKey.toLowerCase();
        String sql = "select city_name from train_privilege_city where simple_pin like ? or city_name like ?";
        List<TripTrainPrivilegeCity> result = queryCities(sql, searchKey + '%', searchKey + '%');
        return result == null ? new ArrayList<TripTrainPrivilegeCity>() : result;
    }

    private List<TripTrainPrivilegeCity> queryCities(String sql, String... arguments) {
        try {
            // Only city_name is selected, so index 0 of the row values is the name.
            List<TripTrainPrivilegeCity> query = cityDao.queryRaw(sql, new RawRowMapper<TripTrainPrivilegeCity>() {
                @Override
                public TripTrainPrivilegeCity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    TripTrainPrivilegeCity item = new TripTrainPrivilegeCity();
                    item.cityName = resultColumns[0];
                    return item;
                }
            }, arguments).getResults();
            return query;
        } catch (Exception e) {
            UniApi.getLogger().logException(TripTrainPrivilegeCityManager.class.getSimpleName(), e);
        }
        return null;
    }
}
