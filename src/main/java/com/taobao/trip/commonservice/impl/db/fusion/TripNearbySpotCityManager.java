/*
 * Reads nearby-spot destination cities from the trip_domestic_around_rec_city table through an
 * ORMLite DAO that comes from a lazily acquired DatabaseHelper. The three list queries share
 * querySelectionCities, which maps the first three columns of each raw row onto a
 * TripSelectionCity. The name lookup instead returns the DAO's own entity type. Calling release
 * gives the helper reference taken in the constructor back to OpenHelperManager.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripNearbySpotCityManager;
import com.taobao.trip.commonservice.db.bean.TripNearbySpotCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.impl.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class TripNearbySpotCityManager implements ITripNearbySpotCityManager {
    private DatabaseHelper databaseHelper = null;
    private Context context;
    private Dao<TripNearbySpotCity, Integer> nearbySpotCityDao;

    public TripNearbySpotCityManager(Context context) {
        this.context = context;
        try {
            // Getting the DAO also takes a helper reference, so each constructed manager holds one
            // until release is called.
            nearbySpotCityDao = getDatabaseHelper().getDao(TripNearbySpotCity.class);
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * 获取帮助对象
     */
    private DatabaseHelper getDatabaseHelper() {
        // Caches the helper so that repeated calls take only one reference from OpenHelperManager,
        // which release later returns.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Runs raw SQL with positional ? arguments and maps each row by column position: index 0 to
     * city code, 1 to name and 2 to pinyin. Shorter rows leave the missing fields unset. Any
     * exception is logged and yields null rather than an empty list, so callers must check for
     * null.
     */
    private List<TripSelectionCity> querySelectionCities(final String sql, final String ... argList) {
        try {
            GenericRawResults<TripSelectionCity> iterator = nearbySpotCityDao.queryRaw(sql,
                new RawRowMapper<TripSelectionCity>() {

                    @Override
                    public TripSelectionCity mapRow(String[] columnNames,
                                                    String[] resultColumns) throws SQLException {
                        TripSelectionCity city = new TripSelectionCity();
                        if (resultColumns.length > 0) {
                            city.setCityCode(resultColumns[0]);
                        }
                        if (resultColumns.length > 1) {
                            city.setName(resultColumns[1]);
                        }
                        if (resultColumns.length > 2) {
                            city.setPinyin(resultColumns[2]);
                        }
                        return city;
                    }
                }, argList);
            return iterator.getResults();
        } catch (SQLException  e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    @Override
    public void release() {
        if (databaseHelper != null) {
            // The field is cleared so that a second release call does not release the helper
            // again.
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     *	查询热门城市列表
     */
    @Override
    public List<TripSelectionCity> selectHotSelectionCity(){
        // Lists only rows with a positive hot value, highest first, with pinyin breaking ties,
        // capped at nine cities.
        String sql = "SELECT dest_id,dest_name,pinyin FROM trip_domestic_around_rec_city  WHERE hot >0   ORDER BY hot DESC, pinyin ASC limit 9";
        return querySelectionCities(sql);
    }

    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        // COLLATE NOCASE makes the alphabetical order ignore letter case in pinyin.
        String sql = "SELECT dest_id,dest_name,pinyin FROM trip_domestic_around_rec_city ORDER BY pinyin COLLATE NOCASE ASC";
        return querySelectionCities(sql);
    }

    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey) {
        // A null or empty key returns null instead of matching the whole table.
        if(searchKey == null || searchKey.length() == 0){
            return null;
        }
        String sql = "SELECT dest_id,dest_name,pinyin FROM trip_domestic_around_rec_city WHERE dest_name LIKE ? OR pinyin LIKE ? OR short_pinyin LIKE ? ORDER BY hot DESC, pinyin COLLATE NOCASE ASC";
        // The trailing % makes each LIKE a prefix match, so the key "bei" matches "beijing" in
        // dest_name, pinyin or short_pinyin. The same pattern fills all three placeholders.
        String pattern = searchKey + "%";
        return querySelectionCities(sql, pattern, pattern, pattern);
    }

    @Override
    public TripNearbySpotCity selectCityByCityName(String cityName) {
        if(cityName == null || cityName.length() == 0){
            return null;
        }
        try{
            // Exact match on dest_name. If several rows share the name, only the first returned is
            // used, and any query error falls through to null.
            List<TripNearbySpotCity> cityList = nearbySpotCityDao.queryForEq("dest_name", cityName);
            if(cityList != null && cityList.size() > 0){
                return cityList.get(0);
            }
        }catch (Exception e){

        }
        return null;
    }


}
