/*
 * Keeps a browsing history in the trip_browse_history table of the shared DatabaseHelper database,
 * storing each BrowseHistoryBean as JSON with a millisecond timestamp. Writes run raw SQL in one
 * transaction that replaces the entry and trims old rows. Reads parse every row back from JSON,
 * newest first, leave out entries whose expire_date has passed, and delete those by the same
 * bizType_id key the writer builds. The helper reference taken in the constructor is held until
 * release().
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripBrowseHistoryManager;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import com.taobao.trip.commonservice.db.bean.TripBrowseHistory;

import mivevan.android.common.utils.DateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 浏览通用化处理类
 */
public class TripBrowseHistoryManager implements ITripBrowseHistoryManager {
    private Context context;
    private Dao<TripBrowseHistory, String> historyDao;
    private DatabaseHelper databaseHelper = null;

    public TripBrowseHistoryManager(Context context) {
        this.context = context;
        try {
            historyDao = getDatabaseHelper().getDao(TripBrowseHistory.class);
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

    @Override
    public void release() {
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * 单条记录添加或更新 replace是新增或删除后重新添加
     *
     * @param bean 浏览记录对象
     */
    @Override
    public void addOrUpdateBrowseHistoryBean(BrowseHistoryBean bean) {
        if (bean == null) {
            Log.e(TripBrowseHistoryManager.class.getSimpleName(), "BrowseHistoryBean is null addOrUpdateBrowseHistoryBean fail");
            return;
        }

        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        db.beginTransaction();
        // history_id is bizType + "_" + id, so bizType "hotel" and id "12" give "hotel_12"; time
        // is the current epoch milliseconds as a string, which both the trim and the read order
        // sort on.
        Object[] bindArgs =
                {bean.bizType, bean.bizType + "_" + bean.id, bean.url, JSON.toJSONString(bean), String.valueOf(new Date().getTime())};
        try {
            db.execSQL("replace into trip_browse_history(biz_type, history_id, url, data, time) values(?,?,?,?,?)",
                    bindArgs);
            // Skips the 50 newest rows by time and deletes at most the next two; with 51 rows
            // after the replace, only the oldest row is removed.
            db.execSQL("delete from trip_browse_history where rowid in (select rowid from trip_browse_history order by time desc limit 50, 2)");
            // Without this mark, endTransaction in finally rolls back, so an exception in either
            // statement undoes both.
            db.setTransactionSuccessful();
        } catch (android.database.SQLException e) {
            Log.w("StackTrace", e);
            Log.e(TripBrowseHistoryManager.class.getSimpleName(), "getAllBrowseHistoryBean is fail e=" + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 查询所有浏览记录，并删除已过期的记录
     *
     * @return 未过期的浏览数据，按时间倒序
     */
    @Override
    public List<BrowseHistoryBean> getAllBrowseHistoryBean() {
        List<BrowseHistoryBean> browseHistoryBeanList = new ArrayList<BrowseHistoryBean>();

        List<String> cacheIdsList;
        List<String> deleteIdsList = new ArrayList<String>();

        // Reads only the JSON data column, newest rows first.
        cacheIdsList = queryIds("select data from trip_browse_history order by time desc");
        if (cacheIdsList == null || cacheIdsList.isEmpty()) {
            return browseHistoryBeanList;
        }

        for (String json : cacheIdsList) {
            try {
                BrowseHistoryBean bean = JSON.parseObject(json, BrowseHistoryBean.class);
                // An entry with no expire_date never expires.
                if (TextUtils.isEmpty(bean.expire_date)) {
                    browseHistoryBeanList.add(bean);
                } else {
                    String now = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
                    //已过期的记录加入待删除列表
                    if (DateUtil.compareDate("yyyy-MM-dd HH:mm:ss", now, bean.expire_date) > 0) {
                        deleteIdsList.add(bean.bizType + "_" + bean.id);
                    } else {
                        browseHistoryBeanList.add(bean);
                    }
                }
            } catch (Exception e) {
                // A row that fails to parse is skipped but not deleted, so it is read again on
                // every call.
                Log.w("StackTrace", e);
                Log.e(TripBrowseHistoryManager.class.getSimpleName(), "getAllBrowseHistoryBean is fail json=" + json);
            }

        }

        // Runs after the loop, so the expired rows go in one deleteIds call rather than one call
        // per row.
        deleteHistoryBeans(deleteIdsList);

        return browseHistoryBeanList;
    }

    private List<String> queryIds(String sql, String... param) {
        try {

            // Maps each raw row to its first column, and getResults collects them all into a list;
            // any failure returns null, which the caller treats like an empty history.
            return historyDao.queryRaw(sql, new RawRowMapper<String>() {
                @Override
                public String mapRow(String[] columnNames, String[] resultColumns)
                        throws SQLException {
                    return resultColumns[0];
                }
            }, param).getResults();

        } catch (SQLException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    /**
     * 删除指定数据
     *
     * @param historyBeanList 删除的数据集合
     */
    private void deleteHistoryBeans(List<String> historyBeanList) {
        // A null or empty list skips the database entirely.
        if (null != historyBeanList && !historyBeanList.isEmpty()) {
            int deleteSize = 0;
            try {
                deleteSize = historyDao.deleteIds(historyBeanList);
                Log.d(TripBrowseHistoryManager.class.getSimpleName(), "deleteHistoryBean deleteSize=" + deleteSize + ",deleteIds=" + historyBeanList.toString());
            } catch (SQLException e) {
                Log.w("StackTrace", e);
            }
        }
    }
}
