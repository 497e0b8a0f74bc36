/*
 * Looks up province, city and area rows in the shared DatabaseHelper database through ORMLite
 * DAOs, by code, by name or by parent code. Each synchronized query acquires the helper through
 * getDatabaseHelper, takes the matching DAO from it, runs one query and releases the helper in
 * finally. Cities and areas point upward through a parent_code column that holds the province or
 * city code. A caller therefore walks the hierarchy as getAllProvinces, then
 * getCitiesWithProvinceCode, then getAreasWithCityCode. Failures are logged and become a null
 * result.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.taobao.trip.commonservice.db.IDBDisivionCodeManager;
import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;

import java.sql.SQLException;
import java.util.List;

/**
 * 用于处理地区省市区数据。
 */
public class DivisionManager implements IDBDisivionCodeManager {

	/**
	 * Used only to acquire the helper from OpenHelperManager.
	 */
	private Context context;
	private Dao<DivisionProvince, Integer> provinceDao = null;
	private Dao<DivisionCity, Integer> cityDao = null;
	private Dao<DivisionArea, Integer> areaDao = null;
	/**
	 * Non-null only while this instance holds a reference from OpenHelperManager; release() clears
	 * it so the next getDatabaseHelper call acquires a new reference.
	 */
	private DatabaseHelper databaseHelper = null;
	
	/**
	 * Fetches all three DAOs, acquiring the shared helper through getDatabaseHelper. A
	 * SQLException is logged and leaves any DAO not yet assigned as null.
	 */
	public DivisionManager(Context context) {
		this.context = context;
		try {
        	provinceDao = getDatabaseHelper().getDivisionProvinceDao();
        	cityDao = getDatabaseHelper().getDivisionCityDao();
        	areaDao = getDatabaseHelper().getDivisionAreaDao();
        } catch (SQLException e) {
        	Log.w("", e);
        }
	}

    /**
     * Lazily acquires the helper; ORMLite's OpenHelperManager counts each getHelper against
     * releaseHelper, so every acquisition made here has to be matched by a release() call.
     */
    private DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }
    
    /**
     * Returns null, not an empty list, when the query fails. Every query method calls release() in
     * finally, so the helper is released after each call whether it succeeds or throws; the next
     * query acquires it again and takes its DAO from it.
     */
    @Override
	public synchronized List<DivisionProvince> getAllProvinces() {
    	try {
    		provinceDao = getDatabaseHelper().getDivisionProvinceDao();
    		return provinceDao.queryForAll();
        } catch (SQLException e) {
            Log.w("", e);
        } finally {
        	release();
        }
        return null;
    }
    
    @Override
	public synchronized DivisionProvince getProvinceByCode(String provinceCode) {
    	// An empty or null code returns null without touching the database or the helper count.
    	if (TextUtils.isEmpty(provinceCode)) {
    		return null;
    	}
    	try {
    		provinceDao = getDatabaseHelper().getDivisionProvinceDao();
    		// Codes are matched exactly on province_code; if several rows share a code, only the
    		// first one returned is used.
    		List<DivisionProvince> divisionProvinces = provinceDao.query(provinceDao.queryBuilder().where().eq("province_code", provinceCode).prepare());
    		if (divisionProvinces != null && divisionProvinces.size() > 0) {
    			return divisionProvinces.get(0);
    		}
        } catch (SQLException e) {
            Log.w("", e);
        } finally {
        	release();
        }
        return null;
    }
    
    @Override
	public synchronized List<DivisionCity> getCitiesWithProvinceCode(String provinceCode) {
    	try {
    		cityDao = getDatabaseHelper().getDivisionCityDao();
    		// Returns the cities whose parent_code equals the province code; unlike the single-row
    		// lookups there is no empty check, so a null or empty code still reaches the query.
    		return cityDao.query(cityDao.queryBuilder().where().eq("parent_code", provinceCode).prepare());
        } catch (SQLException e) {
            Log.w("", e);
        } finally {
        	release();
        }
        return null;
    }
    
    @Override
	public synchronized DivisionCity getCityByCode(String cityCode) {
    	if (TextUtils.isEmpty(cityCode)) {
    		return null;
    	}
    	try {
    		cityDao = getDatabaseHelper().getDivisionCityDao();
    		List<DivisionCity> divisionCitys = cityDao.query(cityDao.queryBuilder().where().eq("city_code", cityCode).prepare());
    		if (divisionCitys != null && divisionCitys.size() > 0) {
    			return divisionCitys.get(0);
    		}
        } catch (SQLException e) {
            Log.w("", e);
        } finally {
        	release();
        }
        return null;
    }
    
    @Override
	public synchronized DivisionCity getCityByName(String cityName) {
    	if (TextUtils.isEmpty(cityName)) {
    		return null;
    	}
    	try {
    		cityDao = getDatabaseHelper().getDivisionCityDao();
    		// Exact match on city_name, so a partial name finds no row and the method returns
    		// null.
    		List<DivisionCity> divisionCitys = cityDao.query(cityDao.queryBuilder().where().eq("city_name", cityName).prepare());
    		if (divisionCitys != null && divisionCitys.size() > 0) {
    			return divisionCitys.get(0);
    		}
        } catch (SQLException e) {
            Log.w("", e);
        } finally {
        	release();
        }
        return null;
    }

    @Override
	public synchronized List<DivisionArea> getAreasWithCityCode(String cityCode) {
    	try {
    		areaDao = getDatabaseHelper().getDivisionAreaDao();
    		// Uses the same parent_code column as cities, here holding a city code, so areas are
    		// the children of cities.
    		return areaDao.query(areaDao.queryBuilder().where().eq("parent_code", cityCode).prepare());
        } catch (SQLException e) {
            Log.w("", e);
        } finally {
        	release();
        }
        return null;
    }
    
    @Override
	public synchronized DivisionArea getAreaByCode(String areaCode) {
    	if (TextUtils.isEmpty(areaCode)) {
    		return null;
    	}
    	try {
    		areaDao = getDatabaseHelper().getDivisionAreaDao();
    		List<DivisionArea> divisionAreas = areaDao.query(areaDao.queryBuilder().where().eq("area_code", areaCode).prepare());
    		if (divisionAreas != null && divisionAreas.size() > 0) {
    			return divisionAreas.get(0);
    		}
    	} catch (SQLException e) {
    		Log.w("", e);
    	} finally {
    		release();
    	}
    	return null;
    }
    
    @Override
	public void release() {
        // Guarded so that a second release() with no acquisition in between does not decrement
        // OpenHelperManager's count again.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
