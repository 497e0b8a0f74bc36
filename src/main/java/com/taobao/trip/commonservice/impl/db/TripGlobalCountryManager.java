/*
 * Reads country codes and names from the global_country table through one ORMLite DAO, and
 * queryCountries maps every raw SQL result. The full-list methods run two queries: countries with
 * a usercenter_hot other than '0', sorted ascending, and then the '0' rows appended after them.
 * The train variants drop three named regions, and the search methods match on name, pinyin,
 * synonym and code. Failed queries are logged, and the public list methods then return an empty
 * list rather than null.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripGlobalCountryManager;
import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripGlobalCountryManager implements ITripGlobalCountryManager {
    private DatabaseHelper databaseHelper = null;
    private Dao<TripGlobalCountry, Integer> countryDao;
    private Context context;

    public TripGlobalCountryManager(Context context) {
        this.context = context;
        try {
            // Only SQLException is caught, leaving countryDao null on that path.
            countryDao = getDatabaseHelper().getGlobalCountryDao();
        } catch (SQLException e) {
            UniApi.getLogger().error(TripGlobalCountryManager.class.getSimpleName(), e);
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
        if (databaseHelper != null) {
            // The shared helper goes back to OpenHelperManager, and the field is cleared so that a
            // later getDatabaseHelper call would fetch it again.
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }


    /**
     * The mapper reads column 0 as the code and column 1 as the name, so every query passed here
     * must select them in that order. Any failure yields null, which each caller replaces with an
     * empty list.
     */
    private List<TripGlobalCountry> queryCountries(String query, String... args) {
        try {
            return countryDao.queryRaw(query, new RawRowMapper<TripGlobalCountry>() {
                @Override
                public TripGlobalCountry mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    TripGlobalCountry country = new TripGlobalCountry();
                    country.setCountryCode(resultColumns[0]);
                    country.setCountryName(resultColumns[1]);
                    return country;
                }
            }, args).getResults();
        } catch (Exception e) {
            UniApi.getLogger().error(TripGlobalCountryManager.class.getSimpleName(), e);
            return null;
        }
    }

    @Override
    public List<TripGlobalCountry> selectAllTripGlobalCountryList() {
        // usercenter_hot is compared to the string '0', so ranked countries come first in
        // ascending usercenter_hot order.
        List<TripGlobalCountry> countryList = queryCountries("select country_code,country_name from global_country where usercenter_hot != '0' order by usercenter_hot asc");
        if (countryList == null) {
            countryList = new ArrayList<>();
        }
        // This second query has no ORDER BY, so the unranked countries follow in whatever order
        // the database returns them.
        List<TripGlobalCountry> globalCountry2s = queryCountries("select country_code,country_name from global_country where usercenter_hot == '0'");
        if (globalCountry2s != null) {
            countryList.addAll(globalCountry2s);
        }
        return countryList;
    }


    @Override
    public List<TripGlobalCountry> selectTrainTripGlobalCountryList() {
        // Uses the same ranked-then-unranked split as selectAllTripGlobalCountryList, with the
        // three region names excluded from both queries.
        List<TripGlobalCountry> countryList = queryCountries("select country_code,country_name from global_country where usercenter_hot != '0' and country_name != '中国台湾' and country_name != '中国香港' and country_name != '中国澳门' order by usercenter_hot asc");
        if (countryList == null) {
            countryList = new ArrayList<>();
        }
        List<TripGlobalCountry> globalCountry2s = queryCountries("select country_code,country_name from global_country where usercenter_hot == '0' and country_name != '中国台湾' and country_name != '中国香港' and country_name != '中国澳门'");
        if (globalCountry2s != null) {
            countryList.addAll(globalCountry2s);
        }
        return countryList;
    }

    @Override
    public List<TripGlobalCountry> selectTrainTripGlobalCouontryBySearchKey(String searchKey) {
        // 转小写的查找
        String lowKey = searchKey.toLowerCase();
        // 转大写的查找
        String upkey = searchKey.toUpperCase();
        // For key "Ch", name and pinyin must contain "ch", the synonym must start with "ch", and
        // the code must start with "CH". The parentheses keep the region exclusions applied to
        // every OR branch.
        List<TripGlobalCountry> countryList = queryCountries("select country_code,country_name from global_country where country_name != '中国台湾' and country_name != '中国香港' and country_name != '中国澳门' and (country_name like ? or country_pinyin like ? or country_synonym like ? or country_code like ?) order by usercenter_hot desc", "%" + lowKey + "%",
                "%" + lowKey + "%", lowKey + "%", upkey + "%");
        if (countryList == null) {
            countryList = new ArrayList<>();
        }
        return countryList;
    }


    @Override
    public List<TripGlobalCountry> selectTripGlobalCountryListBySearchKey(String searchKey) {
        // 转小写的查找
        String lowKey = searchKey.toLowerCase();
        // 转大写的查找
        String upkey = searchKey.toUpperCase();
        // Uses the same four patterns without the region exclusion; results are sorted by
        // usercenter_hot in descending order.
        List<TripGlobalCountry> countryList = queryCountries("select country_code,country_name from global_country where country_name like ? or country_pinyin like ? or country_synonym like ? or country_code like ? order by usercenter_hot desc", "%" + lowKey + "%",
                "%" + lowKey + "%", lowKey + "%", upkey + "%");
        if (countryList == null) {
            countryList = new ArrayList<>();
        }
        return countryList;
    }
}
