/*
 * Reads train stations and train cities from the local database through two ORMLite DAOs, taken
 * from a DatabaseHelper that is fetched lazily and cached. The constructor must create both DAOs
 * before any query runs; if that fails, the error is logged and the DAO fields stay null. Some
 * methods build typed queries with QueryBuilder and return entity lists, while others run raw SQL
 * through querySelectionCities and return TripSelectionCity lists. Most methods log SQL errors and
 * return null, but selectSelectionCityBySearchKey passes query exceptions on to its caller.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.taobao.trip.commonservice.db.ITripDomesticTrainStationManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.List;

public class TripDomesticTrainStationManager implements ITripDomesticTrainStationManager {
    private static final String TAG = TripDomesticTrainStationManager.class.getSimpleName();
    private DatabaseHelper databaseHelper = null;
    private Dao<TripDomesticTrainStation, Integer> stationDao;
    private Dao<TripDomesticTrainCity, Integer> cityDao;
    private Context context;
    public TripDomesticTrainStationManager(Context context) {
        this.context = context;
        try {
            // Both DAOs come from the same helper, so the first call here fetches the helper and
            // the second reuses it.
            stationDao = getDatabaseHelper().getTrainStationDao();
            cityDao= getDatabaseHelper().getDao(TripDomesticTrainCity.class);
        } catch (Exception e) {
            UniApi.getLogger().error(TAG, e);
        }
    }
    /**
     * The first call asks OpenHelperManager for the shared helper bound to context, and later
     * calls return the cached instance.
     */
    private DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }

        return databaseHelper;
    }

    // Maps each raw row (name, optional pinyin, optional nearby stations) to a selection city.
    private List<TripSelectionCity> querySelectionCities(String query, String... args) throws Exception {
        return this.stationDao.queryRaw(query, new RawRowMapper<TripSelectionCity>() {
            @Override
            public TripSelectionCity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                TripSelectionCity city = new TripSelectionCity();
                city.setName(resultColumns[0]);
                // The raw queries select either two or three columns, so these length checks let
                // one mapper serve all of them; absent columns leave pinyin or nearStation unset.
                if(resultColumns.length>1)
                    city.setPinyin(resultColumns[1]);
                if(resultColumns.length>2)
                    city.setNearStation(resultColumns[2]);
                return city;
            }
        }, args).getResults();
    }

    @Override
    public List<TripDomesticTrainStation> selectAll() {
        try {
            QueryBuilder<TripDomesticTrainStation, Integer> qb = this.stationDao.queryBuilder();
            // COLLATE NOCASE makes the pinyin sort ignore case, so "Beijing" and "beijing" sort
            // together.
            qb.orderBy("station_pinyin COLLATE NOCASE", true);
            PreparedQuery<TripDomesticTrainStation> pq = qb.prepare();
            return this.stationDao.query(pq);
        } catch (SQLException e) {
            UniApi.getLogger().error(TAG, e);
            return null;
        }
    }

    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        try{
            // Rows with an empty station name are filtered out here, so blank entries never reach
            // the selection list.
            String query = "SELECT station_name,station_pinyin FROM trip_domestic_station  WHERE station_name !='' ORDER BY station_pinyin COLLATE NOCASE ASC";
            return this.querySelectionCities(query);
        }catch (Exception e){
            UniApi.getLogger().error(TAG,e);
            return null;
        }
    }


    @Override
    public List<TripDomesticTrainCity> selectHotCity() {
        List<TripDomesticTrainCity> stations = null;
        QueryBuilder<TripDomesticTrainCity, Integer> qb = cityDao.queryBuilder();
        Where<TripDomesticTrainCity, Integer> where = qb.where();
        try {
            where.eq("hot", 1);
            qb.orderBy("city_pinyin COLLATE NOCASE", true);
            PreparedQuery<TripDomesticTrainCity> pq = qb.prepare();
            stations = cityDao.query(pq);
        } catch (SQLException e) {
            UniApi.getLogger().error(TAG, e);
        }
        return stations;
    }

    @Override
    public List<TripSelectionCity> selectHotSelectionCity(){
        try{
            // Reads from a view rather than the city table; higher city_level rows come first, and
            // ties are sorted by pinyin.
            String query = "SELECT city_name,city_pinyin FROM trip_domestic_train_city_view  WHERE hot=1  ORDER BY city_level DESC,city_pinyin COLLATE NOCASE ASC";
            return this.querySelectionCities(query);
        }catch (Exception e){
            UniApi.getLogger().error(TAG,e);
            return null;
        }
    }

    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey) throws Exception {
        // An empty key, or one that checkSqlInject flags, returns null without touching the
        // database.
        if (TextUtils.isEmpty(searchKey) || DatabaseHelper.checkSqlInject(searchKey)) {
            return null;
        } else {
            String query = "SELECT station_name,station_pinyin,nearby_stations FROM trip_domestic_station  WHERE station_synonym LIKE ? OR station_synonym LIKE ? OR station_name LIKE ?  ORDER BY hot DESC , station_pinyin COLLATE NOCASE ASC";
            // The three bound patterns for key "bj" are "bj%" (synonym starts with bj), "%,bj%" (a
            // later comma-separated synonym starts with bj) and "bj%" on the name. Unlike
            // selectStationBySearchKey, the key is not lowercased here.
            return this.querySelectionCities(query, searchKey + "%", "%," + searchKey + "%", searchKey + "%");
        }
    }
    @Override
    public List<TripDomesticTrainStation> selectStationByChar(char sCode) {
        List<TripDomesticTrainStation> stations = null;
        QueryBuilder<TripDomesticTrainStation, Integer> qb = stationDao.queryBuilder();
        Where<TripDomesticTrainStation, Integer> where = qb.where();
        try {
            // The char is turned into a one-letter string and lowercased, so 'B' becomes the
            // prefix pattern "b%". No ordering is applied to the result.
            String s = sCode + "";
            s = s.toLowerCase();
            where.like("station_synonym", new String(s) + "%");
            PreparedQuery<TripDomesticTrainStation> pq = qb.prepare();
            stations = stationDao.query(pq);
        } catch (SQLException e) {
            UniApi.getLogger().error(TAG, e);
        }
        return stations;
    }

    @Override
    public List<TripDomesticTrainStation> selectStationBySearchKey(String searchKey) {
        List<TripDomesticTrainStation> stations = null;
        if (searchKey == null || searchKey.length() == 0) {
            return stations;
        }
        QueryBuilder<TripDomesticTrainStation, Integer> qb = stationDao.queryBuilder();
        Where<TripDomesticTrainStation, Integer> where = qb.where();
        try {
            // Lowercased before matching; the same three prefix patterns as the raw-SQL search are
            // then combined with OR.
            searchKey = searchKey.toLowerCase();
            where.like("station_synonym", searchKey + "%").or().like("station_synonym", "%," + searchKey + "%").or().like("station_name", searchKey + "%");
            // Passing false sorts hot descending, so hot stations lead; rows with equal hot have
            // no defined order.
            qb.orderBy("hot", false);
            PreparedQuery<TripDomesticTrainStation> pq = qb.prepare();
            stations = stationDao.query(pq);
        } catch (SQLException e) {
            UniApi.getLogger().error(TAG, e);
        }
        return stations;
    }
    
    /**
     * Matches the exact name and returns only the first row if several match; it returns null on
     * an empty name, when nothing matches, or on any exception.
     */
    public TripDomesticTrainStation selectStationByStation(String stationName) {
        if (stationName == null || stationName.length() == 0) {
            return null;
        }
        QueryBuilder<TripDomesticTrainStation, Integer> qb = stationDao.queryBuilder();
        Where<TripDomesticTrainStation, Integer> where = qb.where();
        try {
            where.eq("station_name", stationName);
            PreparedQuery<TripDomesticTrainStation> pq = qb.prepare();
            List<TripDomesticTrainStation> stations = stationDao.query(pq);
            if(stations!=null&&!stations.isEmpty()){
                return stations.get(0);
            }
        } catch (Exception e) {
            UniApi.getLogger().error(TAG, e);
        }
        return null;
    }

    /**
     * The body is empty, so calling this has no effect on the DAOs or the cached helper.
     */
    @Override
    public void release() {

    }
    
}
