/*
 * Answers flight-city and country lookups against a local SQLite database through ORMLite DAOs.
 * The constructor fetches the DAOs once from a DatabaseHelper that is obtained lazily. Raw SQL
 * against trip_global_flight_city_view and global_country is mapped row by row, by column
 * position, into TripSelectionCity or TripGlobalFlightCity beans. Many list queries share
 * querySelectionCities. The two single-city lookups try the global table first and fall back to
 * the domestic table. The query methods log database errors and return null instead of throwing,
 * so callers must handle null as well as empty lists.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.taobao.trip.commonservice.db.ITripGlobalFlightCityManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightSuggestCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripGlobalFlightCityManager implements ITripGlobalFlightCityManager {

    private static final String TAG = TripGlobalFlightCityManager.class.getSimpleName();

    /**
     * DAO for the global city table; because queryRaw runs any SQL, it also serves the queries
     * against the view and global_country.
     */
    private Dao<TripGlobalFlightCity, Integer> globalFlightCityDao;

    /**
     * DAO for suggestion rows, read only by selectCityByCityName.
     */
    private Dao<TripGlobalFlightSuggestCity, Integer> globalFlightSuggestCityDao;

    /**
     * DAO for the domestic city table, used only as the fallback in the two single-city lookups.
     */
    private Dao<TripDomesticFlightCity, Integer> flightCityDao;

    private DatabaseHelper databaseHelper = null;

    private Context context;
    /**
     * Counts rows mapped by querySelectionCities over the whole life of this instance and is never
     * reset, so detailed logging stops after the third row parsed by any call, not per query.
     */
    private int parsedRowCount = 0;

    public TripGlobalFlightCityManager(Context ctx) {
        this.context = ctx;
        // All three DAOs come from one helper. If one lookup throws, that field and the ones after
        // it stay null and the error is only logged.
        try {
            globalFlightCityDao = getDatabaseHelper().getGlobalFlightCityDao();
            flightCityDao = getDatabaseHelper().getFlightCityDao();
            globalFlightSuggestCityDao = getDatabaseHelper().getGlobalFlightSuggestCityDao();
        } catch (SQLException e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
    }

    /**
     * Caches the helper from OpenHelperManager on first use, so the three DAO lookups share one
     * instance.
     */
    private DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }


    /**
     * Writes debug lines for one mapped row: the bean's six parsed fields, then name:value pairs
     * for the raw columns. The pair count is the shorter of the two arrays, and a null array
     * yields none. For example, 4 column names and 6 values log 4 pairs. Pairs are appended with
     * no separator between them.
     */
    private void logRawResult(String[] columnNames, String[] resultColumns, TripSelectionCity city) {
        int columnCount = 0;
        int resultColumnCount = 0;
        if (null == columnNames) {
            UniApi.getLogger().d(TAG, "queryRaw columnNames null");
        } else {
            columnCount = columnNames.length;
        }

        if (null == resultColumns) {
            UniApi.getLogger().d(TAG, "queryRaw resultColumns null");
        } else {
            resultColumnCount = Math.min(resultColumns.length, columnCount);
        }
        if (null == city) {
            UniApi.getLogger().d(TAG, "queryRaw result city null");
        } else {
            String cityName = city.getName();
            String pinyin = city.getPinyin();
            String iataCode = city.getIataCode();
            String countryName = city.getCountryName();
            String airportName = city.getAirportName();
            String provinceName = city.getProvinceName();
            UniApi.getLogger().d(TAG, "parsed result is: cityName:" + cityName + "pinyin:" + pinyin + "iataCode:" + iataCode + "countryName:" + countryName + "airportName:" + airportName + "provinceName:" + provinceName);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < resultColumnCount; i++) {
            String columnName = columnNames[i];
            String resultColumn = resultColumns[i];
            sb.append(columnName);
            sb.append(":");
            sb.append(resultColumn);
        }
        UniApi.getLogger().d(TAG, "raw result is: " + sb.toString());
    }

    /**
     * Runs raw SQL with positional ? arguments and maps each row by index into name, pinyin, IATA
     * code, country, airport and province. A query that selects fewer columns leaves the later
     * fields unset; for example, the three columns of selectHotSelectionCity fill only name,
     * pinyin and IATA code. Any exception gives null rather than an empty list.
     */
    private List<TripSelectionCity> querySelectionCities(String query, String... args) {
        try {
            GenericRawResults<TripSelectionCity> results = globalFlightCityDao.queryRaw(query,
                    new RawRowMapper<TripSelectionCity>() {
                        @Override
                        public TripSelectionCity mapRow(String[] colNames, String[] resultCols) throws SQLException {
                            TripSelectionCity city = new TripSelectionCity();
                            if (resultCols.length > 0 ) {
                                city.setName(resultCols[0]);
                            }
                            if (resultCols.length > 1) {
                                city.setPinyin(resultCols[1]);
                            }
                            if (resultCols.length > 2) {
                                city.setIataCode(resultCols[2]);
                            }
                            if (resultCols.length > 3) {
                                city.setCountryName(resultCols[3]);
                            }
                            if (resultCols.length > 4) {
                                city.setAirportName(resultCols[4]);
                            }
                            if (resultCols.length > 5) {
                                city.setProvinceName(resultCols[5]);
                            }
                            // only the first three parsed rows are logged in detail
                            if (parsedRowCount < 3) {
                                logRawResult(colNames, resultCols, city);
                            }
                            parsedRowCount ++;
                            return city;
                        }

                    }, args);
            // Collects every mapped row into a list before returning.
            return results.getResults();
        } catch (SQLException e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }


    @Override
    public void release() {

    }

    @Override
    public List<TripSelectionCity> selectAllSelectionCity() {
        UniApi.getLogger().d(TAG, "selectAllSelectionCity");
        // Only four columns are selected, so the cities carry no airport or province name; the
        // pinyin sort ignores case.
        String query = "SELECT city_name,city_pinyin,iata_code,country_name FROM trip_global_flight_city_view ORDER BY city_pinyin COLLATE NOCASE ASC";
        return querySelectionCities(query);
    }


    /**
     * Matches the argument against the lf_iata_code column and returns the suggestion rows ordered
     * by lf_seq ascending. It returns null, never an empty list, for a null or empty argument, no
     * match, or a SQL error.
     */
    public List<TripGlobalFlightSuggestCity> selectCityByCityName(String cityName) {
        UniApi.getLogger().d(TAG, "selectCityByCityName: " + cityName);
        if (null == cityName || cityName.length() == 0) {
            return null;
        }
        try {
            QueryBuilder<TripGlobalFlightSuggestCity, Integer> queryBuilder = globalFlightSuggestCityDao.queryBuilder();
            queryBuilder.where().eq("lf_iata_code", cityName);
            queryBuilder.orderBy("lf_seq", true);
            PreparedQuery<TripGlobalFlightSuggestCity> query = queryBuilder.prepare();
            List<TripGlobalFlightSuggestCity> list = globalFlightSuggestCityDao.query(query);
            if (null != list && list.size() > 0) {
                return list;
            }
        } catch (SQLException e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public List<TripSelectionCity> selectGlobalCityListBySearchKey(String searchKey) {
        UniApi.getLogger().d(TAG, "selectGlobalCityListBySearchKey: " + searchKey);
        if (TextUtils.isEmpty(searchKey)) {
            return null;
        }
        // The key is passed through Utils.StringFilter and lowercased, then wrapped in % wildcards
        // so it matches anywhere inside each tested column.
        String searchStr = Utils.StringFilter(searchKey).toLowerCase();
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT DISTINCT city_name,city_pinyin,iata_code,country_name,airport_name,province_name FROM trip_global_flight_city_view ");
        // The WHERE clause tests only country columns, so the result is up to ten cities from
        // countries whose code, name, pinyin or synonym contains the key, lowest priority first.
        sb.append(" WHERE country_code LIKE ? OR country_name LIKE ? OR country_pinyin LIKE ? OR country_synonym LIKE ? ORDER BY priority ASC limit 10");
        String arg = "%" + searchStr + "%";
        String[] args = {arg, arg, arg, arg};
        try {
            // This mapper fills the same six fields as querySelectionCities but neither logs rows
            // nor touches parsedRowCount.
            GenericRawResults<TripSelectionCity> results = globalFlightCityDao.queryRaw(sb.toString(),
                    new RawRowMapper<TripSelectionCity>() {
                        @Override
                        public TripSelectionCity mapRow(String[] colNames, String[] resultCols) throws SQLException {
                            TripSelectionCity city = new TripSelectionCity();
                            if (resultCols.length > 0 ) {
                                city.setName(resultCols[0]);
                            }
                            if (resultCols.length > 1) {
                                city.setPinyin(resultCols[1]);
                            }
                            if (resultCols.length > 2) {
                                city.setIataCode(resultCols[2]);
                            }
                            if (resultCols.length > 3) {
                                city.setCountryName(resultCols[3]);
                            }
                            if (resultCols.length > 4) {
                                city.setAirportName(resultCols[4]);
                            }
                            if (resultCols.length > 5) {
                                city.setProvinceName(resultCols[5]);
                            }
                            return city;
                        }

                    }, args);
            return results.getResults();
        } catch (SQLException e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public List<TripGlobalFlightCity> selectGlobalCountryListByContinentName(String continentName) {
        UniApi.getLogger().d(TAG, "selectGlobalCountryListByContinentName: " + continentName);
        StringBuffer sb;
        try {

            // Reads only the first column into the country name; the bean's other fields stay
            // unset.
            RawRowMapper<TripGlobalFlightCity> mapper = new RawRowMapper<TripGlobalFlightCity>() {
                @Override
                public TripGlobalFlightCity mapRow(String[] colNames, String[] resultCols) throws SQLException {
                    TripGlobalFlightCity city = new TripGlobalFlightCity();
                    city.setCountryName(resultCols[0]);
                    return city;
                }
            };
            GenericRawResults<TripGlobalFlightCity> results;
            // When the argument equals this fixed label, countries come from global_country where
            // country_hot is nonzero, ordered by country_hot ascending. Any other value is bound
            // to continent_name in the view and sorted by country name descending. GROUP BY yields
            // one row per country on both paths.
            if ("热门国家".equals(continentName)) {
                sb = new StringBuffer();
                sb.append("SELECT country_name FROM global_country");
                sb.append(" WHERE country_hot <>0 ");
                sb.append(" GROUP BY country_name  ORDER BY country_hot ");
                results = globalFlightCityDao.queryRaw(sb.toString(), mapper);
            } else {
                sb = new StringBuffer();
                sb.append("SELECT country_name FROM trip_global_flight_city_view ");
                sb.append(" WHERE continent_name =? ");
                sb.append(" GROUP BY country_name  ORDER BY country_name desc ");
                results = globalFlightCityDao.queryRaw(sb.toString(), mapper, continentName);

            }

            return results.getResults();
        } catch (SQLException e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public List<TripGlobalFlightCity> selectGlobalCountryListBySearchKey(String searchKey) {
        UniApi.getLogger().d(TAG, "selectGlobalCountryListBySearchKey: " + searchKey);
        // Same country-column filter as selectGlobalCityListBySearchKey, but it returns distinct
        // country names with no row limit.
        if (TextUtils.isEmpty(searchKey)) {
            return null;
        }
        String searchStr = Utils.StringFilter(searchKey).toLowerCase();
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT DISTINCT country_name FROM trip_global_flight_city_view ");
        sb.append(" WHERE country_code LIKE ? OR country_name LIKE ? OR country_pinyin LIKE ? OR country_synonym LIKE ? ORDER BY priority ASC");
        String arg = "%" + searchStr + "%";
        String[] args = {arg, arg, arg, arg};
        try {
            GenericRawResults<TripGlobalFlightCity> results = globalFlightCityDao.queryRaw(sb.toString(),
                    new RawRowMapper<TripGlobalFlightCity>() {
                        @Override
                        public TripGlobalFlightCity mapRow(String[] colNames, String[] resultCols) throws SQLException {
                            TripGlobalFlightCity city = new TripGlobalFlightCity();
                            city.setCountryName(resultCols[0]);
                            return city;
                        }

                    }, args);
            return results.getResults();
        } catch (SQLException e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Looks up an exact city_name in the global table and returns the first match. Otherwise it
     * converts the first domestic row, copying id, name, IATA code, pinyin, synonym, level and
     * hot. Only SQLException is caught here.
     */
    @Override
    public TripGlobalFlightCity selectGlobalFlightCityByCityName(String cityName) {
        UniApi.getLogger().d(TAG, "selectGlobalFlightCityByCityName: " + cityName);
        if (null == cityName || cityName.length() == 0) {
            return null;
        }
        try {
            List<TripGlobalFlightCity> list = globalFlightCityDao.queryForEq("city_name", cityName);
            if (null != list && list.size() > 0) {
                return list.get(0);
            }
            List<TripDomesticFlightCity> list1 = flightCityDao.queryForEq("city_name", cityName);
            if (null != list1 && list1.size() > 0) {
                TripDomesticFlightCity trip = list1.get(0);
                TripGlobalFlightCity tripCity = new TripGlobalFlightCity();
                tripCity.setCityId(trip.getCityId());
                tripCity.setCityName(trip.getCityName());
                // The country name is not copied from the domestic row but set to this constant.
                tripCity.setCountryName("China");
                tripCity.setIataCode(trip.getIataCode());
                tripCity.setCityPinyin(trip.getCityPinyin());
                tripCity.setCitySynonym(trip.getCitySynonym());
                tripCity.setCityLevel(trip.getCityLevel());
                tripCity.setHot(trip.getHot());
                return tripCity;
            }
        } catch (SQLException e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Same two-table fallback as the city-name lookup, keyed on iata_code; when several rows share
     * a code, the first one returned wins.
     */
    @Override
    public TripGlobalFlightCity selectGlobalFlightCityByIataCode(String iataCode) {
        UniApi.getLogger().d(TAG, "selectGlobalFlightCityByIataCode: " + iataCode);
        if (null == iataCode || iataCode.length() == 0) {
            return null;
        }
        try {
            List<TripGlobalFlightCity> list = globalFlightCityDao.queryForEq("iata_code", iataCode);
            if (null != list && list.size() > 0) {
                return list.get(0);
            }
            List<TripDomesticFlightCity> list1 = flightCityDao.queryForEq("iata_code", iataCode);
            if (null != list1 && list1.size() > 0) {
                TripDomesticFlightCity trip = list1.get(0);
                TripGlobalFlightCity tripCity = new TripGlobalFlightCity();
                tripCity.setCityId(trip.getCityId());
                tripCity.setCityName(trip.getCityName());
                tripCity.setCountryName("China");
                tripCity.setIataCode(trip.getIataCode());
                tripCity.setCityPinyin(trip.getCityPinyin());
                tripCity.setCitySynonym(trip.getCitySynonym());
                tripCity.setCityLevel(trip.getCityLevel());
                tripCity.setHot(trip.getHot());
                return tripCity;
            }
        } catch (SQLException e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public List<TripGlobalFlightCity> selectGlobalFlightCityListByContinentName(String continentName) {
        UniApi.getLogger().d(TAG, "selectGlobalFlightCityListByContinentName: " + continentName);
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT city_name,iata_code FROM trip_global_flight_city_view ");
        // A null continent drops the WHERE clause and binds an empty argument array, keeping the
        // placeholder count equal to the bound arguments. Ordering by continent first groups the
        // rows when all continents are returned; within each, hotter cities come first, then
        // pinyin ignoring case.
        if (null != continentName) {
            sb.append(" WHERE continent_name =? ");
        }
        sb.append(" ORDER BY continent_name ASC, hot DESC, city_pinyin COLLATE NOCASE ASC ");
        try {
            GenericRawResults<TripGlobalFlightCity> results = globalFlightCityDao.queryRaw(sb.toString(),
                    new RawRowMapper<TripGlobalFlightCity>() {
                        @Override
                        public TripGlobalFlightCity mapRow(String[] colNames, String[] resultCols) throws SQLException {
                            TripGlobalFlightCity city = new TripGlobalFlightCity();
                            // The query selects exactly two columns, read here as city name and
                            // IATA code.
                            city.setCityName(resultCols[0]);
                            city.setIataCode(resultCols[1]);
                            return city;
                        }

                    }, null != continentName ? new String[]{continentName} : new String[0]);
            return results.getResults();
        } catch (SQLException e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString() + e.getMessage() + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * For each input city, fetches suggestion rows by its IATA code and appends them as name and
     * IATA pairs. A pair is skipped when its code matches, ignoring case, one already collected.
     * For example, inputs A and B with suggestions [X,Y] and [Y,Z] give X, Y, Z. The input list
     * must be non-null. The result is never null, and it is empty when nothing matches.
     */
    @Override
    public List<TripSelectionCity> selectGlobalSuggestCity(List<TripSelectionCity> citys) {
        UniApi.getLogger().d(TAG, "selectGlobalSuggestCity");
        List<TripSelectionCity> suggests = new ArrayList<TripSelectionCity>();
        List<TripSelectionCity> tempSuggests = new ArrayList<TripSelectionCity>();
        for (TripSelectionCity city : citys) {
            List<TripGlobalFlightSuggestCity> list = selectCityByCityName(city.getIataCode());
            if (null != list && list.size() > 0) {
                for (TripGlobalFlightSuggestCity suggest : list) {
                    // tempSuggests is flushed into suggests after each suggestion, so it holds at
                    // most one entry. Only the very first suggestion skips the duplicate check,
                    // since suggests is empty at that point.
                    if (suggests.isEmpty()) {
                        TripSelectionCity temp = new TripSelectionCity();
                        temp.setName(suggest.getCityName());
                        temp.setIataCode(suggest.getIataCode());
                        tempSuggests.add(temp);
                    } else {
                        boolean exists = false;
                        for (TripSelectionCity temp : suggests) {
                            if (suggest.getIataCode().equalsIgnoreCase(temp.getIataCode())) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            TripSelectionCity temp = new TripSelectionCity();
                            temp.setName(suggest.getCityName());
                            temp.setIataCode(suggest.getIataCode());
                            tempSuggests.add(temp);
                        }

                    }
                    if (!tempSuggests.isEmpty()) {
                        suggests.addAll(tempSuggests);
                        tempSuggests.clear();
                    }
                }
            }
        }

        return suggests;
    }

    @Override
    public List<TripSelectionCity> selectHotSelectionCity() {
        UniApi.getLogger().d(TAG, "selectHotSelectionCity");
        // Only cities with hot above zero, hottest first, with ties broken by pinyin ignoring
        // case.
        String query = "SELECT city_name,city_pinyin,iata_code FROM trip_global_flight_city_view " +
                " WHERE hot >0 " +
                "  ORDER BY hot DESC, city_pinyin COLLATE NOCASE ASC";
        return querySelectionCities(query);
    }

    @Override
    public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchKey) {
        UniApi.getLogger().d(TAG, "selectSelectionCityBySearchKey: " + searchKey);
        // Returns null for an empty key or one that DatabaseHelper.checkSqlInject flags.
        if (TextUtils.isEmpty(searchKey) || DatabaseHelper.checkSqlInject(searchKey)) {
            return null;
        }
        String searchStr = Utils.StringFilter(searchKey).toLowerCase();
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT city_name,city_pinyin,iata_code,country_name,airport_name,province_name FROM trip_global_flight_city_view ");
        sb.append("WHERE city_pinyin LIKE ?");
        sb.append(" OR city_synonym LIKE ?");
        sb.append("  OR city_synonym LIKE ?");
        sb.append("  OR airport_name LIKE ?");
        sb.append("  OR airport_name LIKE ?");
        sb.append("  OR alias LIKE ?");
        sb.append("  OR alias LIKE ?");
        sb.append("  OR city_name LIKE ?");
        sb.append(" OR country_name LIKE ?");
        sb.append(" OR country_pinyin LIKE ?");
        sb.append(" OR country_synonym LIKE ?");
        sb.append(" OR iata_code LIKE ?");
        sb.append(" ORDER BY priority ASC, city_pinyin COLLATE NOCASE ASC limit 10");
        // The twelve placeholders are bound in order. "key%" matches a value starting with the
        // key, and "%,key%" matches text just after any comma. "%%key%" behaves like "%key%",
        // because consecutive % wildcards match as one. For example, key "sh" matches pinyin
        // "shanghai" by prefix and synonym "ab,shen" by the comma pattern. Results are capped at
        // ten, by priority, then pinyin.
        String prefix = searchStr + "%";
        return querySelectionCities(sb.toString(),
                prefix,
                prefix,
                "%," + searchStr + "%",
                "%%" + searchStr + "%",
                "%%," + searchStr + "%",
                prefix,
                "%," + searchStr + "%",
                "%" + searchStr + "%",
                prefix,
                prefix,
                prefix,
                prefix);
    }

}
