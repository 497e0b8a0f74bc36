/*
 * Answers hotel-city lookups through one ORMLite DAO for TripGlobalHotelCity, fetched in the
 * constructor from a lazily obtained DatabaseHelper. List queries go through querySelectionCities,
 * which maps result columns by position into TripSelectionCity. The single-city lookups return the
 * first row matching a code or a name. Errors are logged with Log.w, and the query methods return
 * null instead of throwing.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripGlobalHotelCityManager;
import com.taobao.trip.commonservice.db.bean.TripGlobalHotelCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import java.sql.SQLException;
import java.util.List;

public class TripGlobalHotelCityManager implements ITripGlobalHotelCityManager {

    private Dao<TripGlobalHotelCity, Integer> hotelCityDao;
    private DatabaseHelper databaseHelper = null;

    private Context context;

    public TripGlobalHotelCityManager(Context ctx) {
        this.context = ctx;
        try {
            // If this throws, the error is only logged and hotelCityDao stays null.
            hotelCityDao = getDatabaseHelper().getDao(TripGlobalHotelCity.class);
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

    /**
     * Indexes 0 and 1 are read unconditionally as name and pinyin, so every query must select at
     * least two columns. The optional columns 2 to 5 fill hot, full English name, country and city
     * code.
     */
    private List<TripSelectionCity> querySelectionCities(String query, String... args) {
        try {
            GenericRawResults<TripSelectionCity> results = hotelCityDao.queryRaw(query,
                    new RawRowMapper<TripSelectionCity>() {
                        @Override
                        public TripSelectionCity mapRow(String[] colNames, String[] resultCols) throws SQLException {
                            TripSelectionCity city = new TripSelectionCity();
                            city.setName(resultCols[0]);
                            city.setPinyin(resultCols[1]);
                            if (resultCols.length > 2) {
                                city.setHot(resultCols[2]);
                            }
                            if (resultCols.length > 3) {
                                city.setFullCityEnglishName(resultCols[3]);
                            }
                            if (resultCols.length > 4) {
                                city.setCountryName(resultCols[4]);
                            }
                            if (resultCols.length > 5) {
                                city.setCityCode(resultCols[5]);
                            }
                            return city;
                        }

                    }, args);
            return results.getResults();
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        // Rows with a blank simple name are excluded, and the rest are sorted by pinyin ignoring
        // case.
        String query = "SELECT city_simple_name,city_pinyin,hot,city_en_name_long,country_cn_name,city_code FROM trip_global_hotel_city_new " +
                " WHERE city_simple_name !=''" +
                " ORDER BY city_pinyin COLLATE NOCASE";
        return querySelectionCities(query);
    }

    @Override
    public TripGlobalHotelCity selectCityByCityCode(String cityCode) {
        if (null == cityCode || cityCode.length() == 0) {
            return null;
        }
        try {
            List<TripGlobalHotelCity> list = hotelCityDao.queryForEq("city_code", cityCode);
            if (null != list && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    @Override
    public TripGlobalHotelCity selectCityByCityName(String cityName) {
        if (null == cityName || cityName.length() == 0) {
            return null;
        }
        try {
            List<TripGlobalHotelCity> list = hotelCityDao.queryForEq("city_simple_name", cityName);
            if (null != list && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    @Override
    public List<TripSelectionCity> selectHotSelectionCity() {
        // Returns at most fifteen cities with hot above zero, hottest first.
        String query = "SELECT city_simple_name,city_pinyin,hot,city_en_name_long,country_cn_name,city_code FROM trip_global_hotel_city_new " +
                "WHERE hot>0 ORDER BY hot DESC limit 15";
        return querySelectionCities(query);

    }

    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey) {
        // Returns null for an empty key or one that DatabaseHelper.checkSqlInject flags.
        if (TextUtils.isEmpty(searchKey) || DatabaseHelper.checkSqlInject(searchKey)) {
            return null;
        }
        String searchStr = Utils.StringFilter(searchKey).toLowerCase();
        StringBuffer sb = new StringBuffer();
        // Reads a different view than the other queries. Its fourth column, city_synonym, lands in
        // the full English name field, country_name lands in country, and no city code is set.
        // Pinyin and name match by prefix, and synonyms match after a comma.
        sb.append("SELECT city_name,city_pinyin,hot,city_synonym,country_name FROM trip_global_hotel_city_view ");
        sb.append("WHERE city_pinyin LIKE ?");
        sb.append(" OR city_synonym LIKE ?");
        sb.append(" OR city_name LIKE ?");
        sb.append(" ORDER BY city_level DESC, city_pinyin COLLATE NOCASE ASC ");
        return querySelectionCities(sb.toString(),
                searchStr + "%",
                "%," + searchStr + "%",
                searchStr + "%");
    }
}
