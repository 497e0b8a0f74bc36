/*
 * Looks up domestic hotel cities through one DAO that DatabaseHelper supplies in the constructor.
 * Entity lookups use query builders on the hotel city table. Selection lists use raw SQL on
 * trip_domestic_hotel_city_view, mapped by position in querySelectionCities. Two thresholds define
 * "hot": selectHotCityList keeps hot above 100, while selectHotSelectionCity keeps any positive
 * hot and caps the list at 15. Failures are logged and give null.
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
import com.taobao.trip.commonservice.db.ITripDomesticHotelCityManager;
import com.taobao.trip.commonservice.db.bean.TripDomesticHotelCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.List;

public class TripDomesticHotelCityManager implements ITripDomesticHotelCityManager{
	
	private Context context;
	private DatabaseHelper databaseHelper = null;
	private Dao<TripDomesticHotelCity, Integer> hotelCityDao;

	public TripDomesticHotelCityManager(Context context) 
	{
		this.context = context;
		try {			
			hotelCityDao = getDatabaseHelper().getDao(TripDomesticHotelCity.class);
			
		} catch (Exception e) {
			UniApi.getLogger().error(TripDomesticHotelCityManager.class.getSimpleName(), e);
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
	 * Maps column 0 to name, 1 to pinyin, 2 to hot, and 3 to city_code through setIataCode.
	 * Columns 0 and 1 are read without a length check, so every query passed here must select at
	 * least two columns. The two-column search leaves hot and code unset.
	 */
	private List<TripSelectionCity> querySelectionCities(String sql, String...selectionArgs) {
		try {
			return this.hotelCityDao.queryRaw(sql, new RawRowMapper<TripSelectionCity>() {				
				@Override
				public TripSelectionCity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
					TripSelectionCity city = new TripSelectionCity();
					city.setName(resultColumns[0]);
					city.setPinyin(resultColumns[1]);
					if (resultColumns.length > 2) city.setHot(resultColumns[2]);
					if (resultColumns.length > 3) city.setIataCode(resultColumns[3]);
					return city;
				}
			}, selectionArgs).getResults();
		} catch (Exception e) {
			UniApi.getLogger().error(TripDomesticHotelCityManager.class.getSimpleName(), e);
		}
		return null;
	}
	
	/**
	 * Only rows with a non-null city_id are returned, sorted case-insensitively by pinyin.
	 */
	public List<TripDomesticHotelCity> selectAll() {

		try {
			QueryBuilder<TripDomesticHotelCity, Integer> qb = hotelCityDao.queryBuilder();
			qb.where().isNotNull("city_id");
			qb.orderBy("city_pinyin COLLATE NOCASE", true);
			PreparedQuery<TripDomesticHotelCity> pq = qb.prepare();
			return hotelCityDao.query(pq);
		} catch (Exception e) {
			UniApi.getLogger().error(TripDomesticHotelCityManager.class.getSimpleName(), e);
		}
		return null;
	
	}
	
	/**
	 * Rows with an empty city_name are left out.
	 */
	public List<TripSelectionCity> selectAllSelectionCity() {
		return querySelectionCities("SELECT city_name,city_pinyin,hot,city_code FROM trip_domestic_hotel_city_view " +
									" WHERE city_name !=''" +
									" ORDER BY city_pinyin COLLATE NOCASE");
	}
	
	/**
	 * Returns the first row whose city_code equals code, or null for an empty code, no match or a
	 * failure.
	 */
	public TripDomesticHotelCity selectCityByCityCode(String code) 
	{
		if (code == null || code.length() == 0) return null;
		
		try {
			List<TripDomesticHotelCity> list = hotelCityDao.queryForEq("city_code", code);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
			
		} catch (Exception e) {
			UniApi.getLogger().error(TripDomesticHotelCityManager.class.getSimpleName(), e);
		}
		return null;
	
	}
	
	public TripDomesticHotelCity selectCityByCityName(String name) {
		
		if(name == null || name.length() == 0)
			return null;
		
		try {
			List<TripDomesticHotelCity> data = hotelCityDao.queryForEq("city_name", name);
			if(data!=null&&data.size()>0){
				return data.get(0);
			}
		} catch (Exception e) {
			UniApi.getLogger().error(TripDomesticHotelCityManager.class.getSimpleName(), e);
		}
		return null;
	
	}
	
	/**
	 * The key is only lower-cased here, then matched as a prefix of pinyin or name, or as a term
	 * after a comma in city_synonym. For "hz" the patterns are "hz%", "%,hz%" and "hz%". Results
	 * are sorted by city_level descending, then by pinyin.
	 */
	public List<TripDomesticHotelCity> selectCityBySearchKey(String searchkey) {
		
		if (searchkey == null || searchkey.length() == 0) return null;
		List<TripDomesticHotelCity> data = null;
		QueryBuilder<TripDomesticHotelCity, Integer> qb = hotelCityDao.queryBuilder();
		Where<TripDomesticHotelCity, Integer> where = qb.where();

		try {
			searchkey = searchkey.toLowerCase();
			String subfixKeyword = "";
			String tag1 = searchkey + subfixKeyword + "%";
			String tag2 = "%," + searchkey + subfixKeyword + "%";
			String tag3 = searchkey + subfixKeyword + "%";
			where.like("city_pinyin", tag1).or().like("city_synonym", tag2).or().like("city_name", tag3);

			qb.orderBy("city_level", false).orderBy("city_pinyin COLLATE NOCASE", true);
			PreparedQuery<TripDomesticHotelCity> pq = qb.prepare();
			data = hotelCityDao.query(pq);
		} catch (Exception e) {
			UniApi.getLogger().error(TripDomesticHotelCityManager.class.getSimpleName(), e);
		}
		return data;
	
	}
	
	/**
	 * Keeps cities with hot above 100, highest hot first.
	 */
	public List<TripDomesticHotelCity> selectHotCityList(){
		
		List<TripDomesticHotelCity> data = null;
		QueryBuilder<TripDomesticHotelCity, Integer> qb = hotelCityDao.queryBuilder();
		Where<TripDomesticHotelCity, Integer> where = qb.where();
		try {
			where.gt("hot", 100);
			qb.orderBy("hot", false);
			PreparedQuery<TripDomesticHotelCity> pq = qb.prepare();
			data = hotelCityDao.query(pq);
		} catch (Exception e) {
			UniApi.getLogger().error(TripDomesticHotelCityManager.class.getSimpleName(), e);
		}
		return data;
	
	}

	@Override
	public void release() {
		
	}
	
	/**
	 * Any positive hot qualifies, and only the 15 highest are returned.
	 */
	public List<TripSelectionCity> selectHotSelectionCity(){
		return querySelectionCities("SELECT city_name,city_pinyin,hot,city_code" +
									" FROM trip_domestic_hotel_city_view" +
									" WHERE hot>0" +
									" ORDER BY hot DESC limit 15");
	}

	/**
	 * After the empty and checkSqlInject checks, the key is bound as given, without lower-casing.
	 * Only name and pinyin are selected.
	 */
	@Override
	public List<TripSelectionCity> selectSelectionCityBySearchKey(String searchkey) {
		if (TextUtils.isEmpty(searchkey) || DatabaseHelper.checkSqlInject(searchkey)) return null;
		return querySelectionCities("SELECT city_name,city_pinyin" +
				" FROM trip_domestic_hotel_city_view" +
				" WHERE city_pinyin LIKE ?" +
				" OR city_synonym LIKE ?" +
				" OR city_name LIKE ?" +
				" ORDER BY city_level DESC, city_pinyin COLLATE NOCASE ASC ",
				searchkey + "%", "%," + searchkey + "%", searchkey + "%");
	}
}
