/*
 * Looks up domestic flight cities in a local ORMLite SQLite database through two DAOs that
 * DatabaseHelper supplies when the manager is built. Full entities come from query builders on the
 * city and near-city tables. Lightweight TripSelectionCity rows come from raw SQL on
 * trip_domestic_flight_city_view and are mapped by column position in querySelectionCities. Most
 * key searches build LIKE patterns that match a prefix of pinyin or name, or a term after a comma
 * in city_synonym. Most lookups log failures and return null, but the batch lookups by IATA code
 * and by name rethrow them as RuntimeException.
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
import com.taobao.trip.commonservice.db.ITripDomesticFlightCityManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightNearCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.utils.Utils;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TripDomesticFlightCityManager implements ITripDomesticFlightCityManager{
	
	private static final String TAG = "TripDomesticFlightCityManager";

	private Context context;
	private DatabaseHelper databaseHelper = null;
	private Dao<TripDomesticFlightCity, Integer> flightCityDao;
	private Dao<TripDomesticFlightNearCity, Integer> nearFlightCityDao;

	/**
	 * Both DAOs come from the same cached helper. If either lookup throws, the error is only
	 * logged and that DAO field stays null.
	 */
	public TripDomesticFlightCityManager(Context context) 
	{
		this.context = context;
		try {
			this.flightCityDao = getDatabaseHelper().getFlightCityDao();
			this.nearFlightCityDao = getDatabaseHelper().getNearFlightCityDao();
			
		} catch (Exception e) {
			UniApi.getLogger().error(TAG, e);
		}
	}

	/**
	 * Fetches the helper from OpenHelperManager on first use and caches it, so this manager takes
	 * at most one helper reference.
	 */
	private DatabaseHelper getDatabaseHelper() 
	{
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context,DatabaseHelper.class);
		}
		return databaseHelper;
	}
	
	/**
	 * Binds selectionArgs to the ? placeholders in order and maps each row by position: column 0
	 * to name, 1 to pinyin, 2 to IATA code. Columns a query does not select stay unset, so a
	 * two-column query yields cities without an IATA code. Returns null on any exception.
	 */
	private List<TripSelectionCity> querySelectionCities(String sql, String...selectionArgs) {
		try {
			return this.flightCityDao.queryRaw(sql, new RawRowMapper<TripSelectionCity>() {				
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
			UniApi.getLogger().error(TAG, e);
		}
		return null;
	}
	
	public List<TripDomesticFlightCity> selectAll() {
		try {
			QueryBuilder<TripDomesticFlightCity, Integer> qb = flightCityDao.queryBuilder();
			qb.orderBy("city_pinyin COLLATE NOCASE", true);
			PreparedQuery<TripDomesticFlightCity> pq = qb.prepare();
			return flightCityDao.query(pq);
		} catch (Exception e) {
			UniApi.getLogger().error(TAG,e);
		}
		return null;
	}
	
	public List<TripSelectionCity> selectAllSelectionCity() {
		return querySelectionCities(
				"SELECT city_name,city_pinyin,iata_code" +
				" FROM trip_domestic_flight_city_view" +
				" ORDER BY city_pinyin COLLATE NOCASE ASC");
	}
	
	/**
	 * Matches cities whose city_synonym starts with the lower-cased character; for 'B' the pattern
	 * is "b%". No ordering is applied, and null is returned on failure.
	 */
	public List<TripDomesticFlightCity> selectCityByChar(char SearchChar) {
		QueryBuilder<TripDomesticFlightCity, Integer> qb = flightCityDao.queryBuilder();
		Where<TripDomesticFlightCity, Integer> where = qb.where();
		List<TripDomesticFlightCity> data = null;
		String keyword;
		try {
			keyword = new String(SearchChar + "");
			keyword = keyword.toLowerCase();
			String subfixKeyword = "%";
			String tag = keyword + subfixKeyword;
			where.like("city_synonym", tag);
			PreparedQuery<TripDomesticFlightCity> pq = qb.prepare();
			data = flightCityDao.query(pq);
		} catch (Exception e) {
			UniApi.getLogger().error(TAG,e);
		}
		return data;
	}
	
	/**
	 * Empty keys, and keys flagged by DatabaseHelper.checkSqlInject, return null before any query
	 * runs. For "bei" the patterns are pinyin LIKE "bei%", synonym LIKE "%,bei%" and name LIKE
	 * "bei%". The synonym pattern needs a comma before the term, so it only hits a term that
	 * follows a comma. Results are sorted by city_level descending, then by pinyin.
	 */
	public List<TripDomesticFlightCity> selectCityBySearchKey(String searchkey)
	{
		if (TextUtils.isEmpty(searchkey) || DatabaseHelper.checkSqlInject(searchkey)) return null;
		
		List<TripDomesticFlightCity> data = null;
		QueryBuilder<TripDomesticFlightCity, Integer> qb = flightCityDao.queryBuilder();
		Where<TripDomesticFlightCity, Integer> where = qb.where();

		try {
			searchkey = Utils.StringFilter(searchkey);
			searchkey = searchkey.toLowerCase();
			String subfixKeyword = "";
			String tag1 = searchkey + subfixKeyword + "%";
			String tag2 = "%," + searchkey + subfixKeyword + "%";
			String tag3 = searchkey + subfixKeyword + "%";
			where.like("city_pinyin", tag1).or().like("city_synonym", tag2).or().like("city_name", tag3);

			qb.orderBy("city_level", false).orderBy("city_pinyin COLLATE NOCASE", true);
			PreparedQuery<TripDomesticFlightCity> pq = qb.prepare();
			data = flightCityDao.query(pq);
		} catch (Exception e) {
			UniApi.getLogger().error(TAG,e);
		}
		return data;
	}
	
	
	/**
	 * Fetches all codes with one IN query, then rebuilds the list in request order. With codes
	 * {"SHA","PEK"} and rows returned as [PEK, SHA], the result is [SHA, PEK]. Codes with no row
	 * are dropped, null codes are skipped, and a code given twice adds its city twice.
	 */
	public List<TripDomesticFlightCity> selectFlightCityByIataCodes(String[] iataCodes) {
		if(iataCodes==null || iataCodes.length==0) return null;
		List<TripDomesticFlightCity> flightCityList = null;
		QueryBuilder<TripDomesticFlightCity, Integer> qb = flightCityDao.queryBuilder();
		Where<TripDomesticFlightCity, Integer> where = qb.where();
		try {
			where.in("iata_code",iataCodes);	
			PreparedQuery<TripDomesticFlightCity> pq = qb.prepare();
			List<TripDomesticFlightCity> list = flightCityDao.query(pq);
			flightCityList = new ArrayList<TripDomesticFlightCity>(list.size());
			// Keep the order of the requested codes
			for(String code : iataCodes) {
				for(TripDomesticFlightCity city : list) {
					if(code!=null && code.equals(city.getIataCode())) {
						flightCityList.add(city);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
		return flightCityList;
	}
	
	/**
	 * Matches pinyin and IATA code as prefixes, name anywhere, and synonym after a comma. Unless
	 * nearFlightCity is TRUE, cities at distance 0 are fetched first. Cities with distance above 0
	 * are then appended, so exact matches come before near ones and each group is sorted by
	 * pinyin. On failure, whatever rows were already gathered are returned.
	 */
	@Override
	public List<TripDomesticFlightNearCity> selectCityWithNearFlightCityBySearchKey(String searchkey, Boolean nearFlightCity)
	{
		if (searchkey == null || searchkey.length() == 0) return null;
		
		List<TripDomesticFlightNearCity> list = new ArrayList<TripDomesticFlightNearCity>();
		QueryBuilder<TripDomesticFlightNearCity, Integer> qb = nearFlightCityDao.queryBuilder();
		Where<TripDomesticFlightNearCity, Integer> where = qb.where();
		
		try {
			searchkey = Utils.StringFilter(searchkey);
			searchkey = searchkey.toLowerCase();
			String tag1 = searchkey + "%";
			String tag2 = "%," + searchkey + "%";
			String tag3 = "%" + searchkey + "%";
			
			// Matching cities with distance 0, skipped when only near cities are wanted
			if(nearFlightCity==null || !nearFlightCity){
				where.and(where.like("city_pinyin", tag1).or()
						.like("city_synonym", tag2).or()
						.like("city_name", tag3).or()
						.like("iata_code", tag1), where.eq("distance", 0));
				qb.orderBy("city_pinyin COLLATE NOCASE", true);
				PreparedQuery<TripDomesticFlightNearCity> pq = qb.prepare();
				list.addAll(nearFlightCityDao.query(pq));
			}

			// Matching near cities
			qb = nearFlightCityDao.queryBuilder();
			where = qb.where();
			where.and(where.like("city_pinyin", tag1).or()
					.like("city_synonym", tag2).or()
					.like("city_name", tag3).or()
					.like("iata_code", tag1), where.gt("distance", 0));
			qb.orderBy("city_pinyin COLLATE NOCASE", true);
			PreparedQuery<TripDomesticFlightNearCity> pq = qb.prepare();
			list.addAll(nearFlightCityDao.query(pq));
			
		} catch (Exception e) {
			UniApi.getLogger().error(TAG,e);
		}
		return list;
	}

	/**
	 * Returns the first row whose city_name equals the name exactly, or null for an empty name, no
	 * match or a failure.
	 */
	@Override
	public TripDomesticFlightCity selectCityByCityName(String cityName) 
	{
		if (cityName == null || cityName.length() == 0) return null;
		
		try {
			List<TripDomesticFlightCity> list = flightCityDao.queryForEq("city_name", cityName);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
			
		} catch (Exception e) {
			UniApi.getLogger().error(TAG,e);
		}
		return null;
	}

	/**
	 * Runs one query that ORs the name equalities and returns an array aligned with the arguments:
	 * slot j holds the city named cityName[j], or null if none matched. When several rows share a
	 * name, the last one fills the slot, and a name given twice fills both slots.
	 */
	public TripDomesticFlightCity[] selectCityListByCityName(String... cityName) {
		if (cityName == null)
			return null;
		List<TripDomesticFlightCity> flightCityList = null;
		TripDomesticFlightCity[] cityArray = new TripDomesticFlightCity[cityName.length];
		QueryBuilder<TripDomesticFlightCity, Integer> qb = flightCityDao.queryBuilder();
		Where<TripDomesticFlightCity, Integer> where = qb.where();
		try {
			for (int i = 0; i < cityName.length; i++) {
				if (i == 0)
					where.eq("city_name", cityName[i]);
				else
					where.or().eq("city_name", cityName[i]);
			}
			PreparedQuery<TripDomesticFlightCity> pq = qb.prepare();
			flightCityList = flightCityDao.query(pq);
			for(int i=0;i<flightCityList.size();i++){
				TripDomesticFlightCity city = flightCityList.get(i);
				for (int j = 0; j < cityName.length; j++) {
					if (city.getCityName().equals(cityName[j])) {
						cityArray[j] = city;
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return cityArray;
	}
	
	public void release()
	{
		
	}
	
	/**
	 * Hot means hot 1 or 3, ordered by city_level descending, then by pinyin.
	 */
	public List<TripSelectionCity> selectHotSelectionCity(){
		return querySelectionCities(
				"SELECT city_name,city_pinyin,iata_code" +
			    " FROM trip_domestic_flight_city_view" +
				"  WHERE hot =1 OR hot =3  " +
				" ORDER BY  city_level DESC, city_pinyin COLLATE NOCASE ASC");
	}
	
	/**
	 * The three LIKE patterns are bound as parameters. Only name and pinyin are selected, so the
	 * returned cities carry no IATA code.
	 */
	@Override
	public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchkey) {
		if (TextUtils.isEmpty(searchkey) || DatabaseHelper.checkSqlInject(searchkey)) return null;
		searchkey = Utils.StringFilter(searchkey);
		return querySelectionCities(
				"SELECT city_name,city_pinyin" +
				" FROM trip_domestic_flight_city_view" +
				" WHERE city_pinyin LIKE ?" +
				" OR city_synonym LIKE ?" +
				" OR city_name LIKE ?" +
				" ORDER BY  city_level DESC, city_pinyin COLLATE NOCASE ASC",
				searchkey + "%", "%," + searchkey + "%", searchkey + "%");
	}

	/**
	 * hotNum 1 keeps hot 1 or 3 and hotNum 2 keeps hot 2 or 3, so a city with hot 3 belongs to
	 * both lists. Any other value adds no hot condition.
	 */
	@Override
	public List<TripDomesticFlightCity> selectSpecialCity(int hotNum) {
		QueryBuilder<TripDomesticFlightCity, Integer> qb = flightCityDao.queryBuilder();
		Where<TripDomesticFlightCity, Integer> where = qb.where();
		List<TripDomesticFlightCity> data = null;
		try {
			if (hotNum > 0){
				if (hotNum == 1){
					where.eq("hot",1);
					where.or().eq("hot",3);
				}else if (hotNum == 2){
					where.eq("hot",2);
					where.or().eq("hot",3);
				}
			}
			qb.orderBy("city_level", false).orderBy("city_pinyin COLLATE NOCASE", true);
			PreparedQuery<TripDomesticFlightCity> pq = qb.prepare();
			data = flightCityDao.query(pq);
		} catch (Exception e) {
			UniApi.getLogger().error(TAG,e);
		}
		return data;
	}
}
