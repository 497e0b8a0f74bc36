/*
 * Looks up domestic journey route cities through one DAO that DatabaseHelper supplies in the
 * constructor. Selection lists use raw SQL on trip_domestic_journey_city_view, and single-name
 * lookups go through the DAO. Unlike the flight and hotel managers, release returns the cached
 * helper to OpenHelperManager.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripDomesticJourneyRouteCityManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticJourneyRouteCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.List;

public class TripDomesticJourneyRouteCityManager implements ITripDomesticJourneyRouteCityManager{
	
	private Context context;
	private DatabaseHelper databaseHelper = null;
	private Dao<TripDomesticJourneyRouteCity, Integer> journeyRouteCityDao;

	public TripDomesticJourneyRouteCityManager(Context context) 
	{
		super();
		
		this.context = context;
		try {			
			journeyRouteCityDao = getDatabaseHelper().getDao(TripDomesticJourneyRouteCity.class);
		} catch (Exception e) {
			UniApi.getLogger().error(TripDomesticJourneyRouteCityManager.class.getSimpleName(), e);
		}
	}

	private DatabaseHelper getDatabaseHelper() 
	{
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context,DatabaseHelper.class);
		}
		return databaseHelper;
	}
	
	/**
	 * Maps columns by position: 0 to name, 1 to pinyin, 2 to IATA code. Any column the query does
	 * not select stays unset. Returns null on failure.
	 */
	private List<TripSelectionCity> querySelectionCities(String sql, String...selectionArgs) {
		try {
			return this.journeyRouteCityDao.queryRaw(sql, new RawRowMapper<TripSelectionCity>() {				
				@Override
				public TripSelectionCity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
					TripSelectionCity city = new TripSelectionCity();
					if (resultColumns.length > 0) city.setName(resultColumns[0]);
					if (resultColumns.length > 1) city.setPinyin(resultColumns[1]);
					if (resultColumns.length > 2) city.setIataCode(resultColumns[2]);
					return city;
				}
			}, selectionArgs).getResults();
		} catch (Exception e) {
			UniApi.getLogger().error(TripDomesticJourneyRouteCityManager.class.getSimpleName(), e);
		}
		return null;
	}

	/**
	 * Releases once, matching the single getHelper call that getDatabaseHelper caches. It then
	 * clears the field so a later getDatabaseHelper call acquires a new reference. The DAO field
	 * is kept.
	 */
	@Override
	public void release() {
		if(databaseHelper!=null)
		{
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
	
	public List<TripSelectionCity> selectAllSelectionCity() {
		return querySelectionCities(
				"SELECT city_name,city_pinyin,iata_code" +
				" FROM trip_domestic_journey_city_view" +
				" ORDER BY city_pinyin COLLATE NOCASE ASC");
	}
	
	/**
	 * Returns the first exact city_name match, or null for an empty name, no match or a failure.
	 */
	public TripDomesticJourneyRouteCity selectCityByCityName(String cityName) {
		
		if (cityName == null || cityName.length() == 0)
			return null;

		try {
			List<TripDomesticJourneyRouteCity> list = journeyRouteCityDao.queryForEq("city_name", cityName);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}

		} catch (Exception e) {
			UniApi.getLogger().error(TripDomesticJourneyRouteCityManager.class.getSimpleName(), e);
		}
		return null;
	}
	
	/**
	 * Keeps cities with positive hot, ordered by city_level descending, then by pinyin, capped at
	 * 9.
	 */
	public List<TripSelectionCity> selectHotSelectionCity(){
		return querySelectionCities(
				"SELECT city_name,city_pinyin,iata_code" +
				" FROM trip_domestic_journey_city_view " +
				" WHERE hot >0  " +
				" ORDER BY city_level DESC, city_pinyin COLLATE NOCASE ASC limit 9");
	}

	/**
	 * After the empty and checkSqlInject checks, the key is filtered and lower-cased. For "sh" the
	 * bound patterns are "sh%" for pinyin, "%,sh%" for synonym and "sh%" for name.
	 */
	public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchkey) {
		if (TextUtils.isEmpty(searchkey) || DatabaseHelper.checkSqlInject(searchkey)) return null;
		searchkey = Utils.StringFilter(searchkey).toLowerCase();
		return querySelectionCities(
		"SELECT city_name,city_pinyin,iata_code" +
				" FROM trip_domestic_journey_city_view" +
				" WHERE city_pinyin LIKE ?" +
				" OR city_synonym LIKE ?" +
				" OR city_name LIKE ?" +
				" ORDER BY city_level DESC, city_pinyin COLLATE NOCASE ASC",
				searchkey + "%", "%," + searchkey + "%", searchkey + "%");
	}

}
