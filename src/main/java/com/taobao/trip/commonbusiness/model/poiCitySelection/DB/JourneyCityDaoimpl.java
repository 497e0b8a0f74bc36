/*
 * Saves and loads the cached city lists. saveCity turns a CitysVO into CityModel rows in one
 * batch. getCity reads the rows back, split by the hot column and sorted by pinyin, into a new
 * CitysVO. Every instance uses the shared CityDBHelper and keeps the DAO obtained in the
 * constructor. If that DAO is null, getCity returns empty lists and saveCity returns false.
 */
package com.taobao.trip.commonbusiness.model.poiCitySelection.DB;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.taobao.trip.commonbusiness.model.poiCitySelection.CityInfoVO;
import com.taobao.trip.commonbusiness.model.poiCitySelection.CitysVO;

import mivevan.android.context.StaticContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class JourneyCityDaoimpl {
	private final static String TAG = "journey_city_dao_impl";
	private Context mContext;
	private static JourneyCityDaoimpl cityDaoimpl;
	private CityDBHelper mJourneyRouteDBHelper;

	private Dao<CityModel, Integer> mCitylistDao;

	public JourneyCityDaoimpl(Context context) {
		this.mContext = context;
		mJourneyRouteDBHelper = CityDBHelper.getHelper(mContext);
		try {
			// An SQLException here is logged, not thrown, and mCitylistDao is left null.
			this.mCitylistDao = mJourneyRouteDBHelper.getmCitylist();
		} catch (SQLException e) {
			Log.w(TAG, e);
		}
	}

	public static JourneyCityDaoimpl getInsance() {
		if (cityDaoimpl == null) {
			Context c = StaticContext.getContext();
			cityDaoimpl = new JourneyCityDaoimpl(c.getApplicationContext());
		}
		return cityDaoimpl;
	}

	public void close() {
		if (mJourneyRouteDBHelper != null) {
			mJourneyRouteDBHelper.close();
		}
	}

	/**
	 * Copies name, code and pinyin and sets the hot marker. The id is left unset so the database
	 * generates it. A null input gives null.
	 */
	public CityModel convertCityInfoVOToCityModel(CityInfoVO vo, int hot) {
		if (vo != null) {
			CityModel model = new CityModel();
			model.setCityName(vo.getCityName());
			model.setCity_code(vo.getCityCode());
			model.setCity_pinyin(vo.getPinyin());
			model.setHot(hot);
			return model;
		}
		return null;
	}

	/**
	 * Copies only name, code and pinyin; the row id and the hot marker are dropped.
	 */
	public CityInfoVO convertCityModelToCityInfoVO(CityModel model) {
		if (model != null) {
			CityInfoVO vo = new CityInfoVO();
			vo.setCityName(model.getCityName());
			vo.setCityCode(model.getCity_code());
			vo.setPinyin(model.getCity_pinyin());
			return vo;
		}
		return null;
	}

	public CitysVO getCity() {
		CitysVO vo = new CitysVO();
		// The guard is needed because the query methods use mCitylistDao unchecked. Null results,
		// whether from a missing DAO or a failed query, become empty lists below, so the returned
		// lists are never null.
		List<CityModel> hotCityList = mCitylistDao == null ? null : getHotCityList();
		List<CityModel> commonCityList = mCitylistDao == null ? null : getCommonCityList();
		List<CityInfoVO> hot = new ArrayList<CityInfoVO>();
		List<CityInfoVO> common = new ArrayList<CityInfoVO>();
		for (CityModel model : hotCityList != null ? hotCityList : new ArrayList<CityModel>()) {
			hot.add(convertCityModelToCityInfoVO(model));
		}
		for (CityModel model : commonCityList != null ? commonCityList : new ArrayList<CityModel>()) {
			common.add(convertCityModelToCityInfoVO(model));
		}
		vo.setHotCityList(hot);
		vo.setCommonCityList(common);
		return vo;
	}

	/**
	 * Returns the rows with hot = 0, sorted by pinyin ascending, or null after logging an
	 * SQLException. mCitylistDao must be non-null.
	 */
	public List<CityModel> getCommonCityList() {
		try {
			QueryBuilder<CityModel, Integer> queryBuilder = mCitylistDao.queryBuilder();
			queryBuilder.where()
					.eq(CityModel.CITYHOT, 0);
			queryBuilder.orderBy(
					CityModel.CITYPINYIN, true);
			PreparedQuery<CityModel> preparedQuery = queryBuilder
					.prepare();
			return mCitylistDao.query(preparedQuery);
		} catch (SQLException e) {
			Log.w(TAG, e);
			return null;
		}
	}

	/**
	 * Same query as getCommonCityList, but for hot = 1.
	 */
	public List<CityModel> getHotCityList() {
		try {
			QueryBuilder<CityModel, Integer> queryBuilder = mCitylistDao.queryBuilder();
			queryBuilder.where()
					.eq(CityModel.CITYHOT, 1);
			queryBuilder.orderBy(
					CityModel.CITYPINYIN, true);
			PreparedQuery<CityModel> preparedQuery = queryBuilder
					.prepare();
			return mCitylistDao.query(preparedQuery);
		} catch (SQLException e) {
			Log.w(TAG, e);
			return null;
		}
	}

	public boolean saveCity(CitysVO vo) {
		if (vo == null)
			return false;
		final List<CityInfoVO> hotCityList = vo.getHotCityList();
		final List<CityInfoVO> cityList = vo.getCommonCityList();
		try {
			// The constructor already sets the helper, so the drop-and-recreate branch normally
			// runs. The first branch only fetches a helper and inserts on top of any existing
			// rows.
			if (mJourneyRouteDBHelper == null) {
				mJourneyRouteDBHelper = CityDBHelper.getHelper(mContext);
			} else {
				// recreate the table so the saved list replaces the old one
				TableUtils.dropTable(
						mJourneyRouteDBHelper.getConnectionSource(),
						CityModel.class, true);
				TableUtils.createTableIfNotExists(
						mJourneyRouteDBHelper.getConnectionSource(),
						CityModel.class);
			}
			// Runs all inserts as one batch, hot rows first. For example, 3 hot and 20 common
			// cities give 23 create calls. A null list or a null DAO throws out of this call, so
			// saveCity returns false, possibly after the table was already emptied.
			mCitylistDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					for (CityInfoVO city : hotCityList) {
						CityModel model = convertCityInfoVOToCityModel(city, 1);
						// A failed insert is logged and skipped, so saveCity can return true with
						// fewer rows than it was given.
						try {
							mCitylistDao.create(model);
						} catch (SQLException e) {
							Log.w(TAG, e);
						}
					}
					for (CityInfoVO city : cityList) {
						CityModel model = convertCityInfoVOToCityModel(city, 0);
						try {
							mCitylistDao.create(model);
						} catch (SQLException e) {
							Log.w(TAG, e);
						}
					}
					return null;
				}

			});

			return true;
		} catch (Exception ex) {
			Log.w(TAG, ex);
			return false;
		}
	}

}
