/*
 * Keeps a recent-selection list per key, with one instance per key from getInstance. The list is
 * loaded from SharedPreferences in the constructor and rewritten as JSON after each change.
 * addHistoryItem drops a matching entry, puts a copy at the front and trims the list to ten.
 * cleanHistory empties the list and notifies listeners. Listeners receive the live list on
 * registration and on clean, but not on add.
 */
package com.taobao.trip.commonbusiness.cityselect.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSHistoryManager {
    private static final String SP_FILE_NAME = "CS_HISTORY";
    /**
     * Stripped from titles before they are stored, so "仍要搜索: X" is saved as "X".
     */
    public static final String FORCE_SEARCH_PREFIX = "仍要搜索: ";

    public interface HistoryChangeListener {
        void onHistoryChange(List<CityEntryData> historyList);
    }

    /**
     * Stays null until a stored value parses or the first add, so getHistoryList may return null.
     */
    private List<CityEntryData> dataList = null;
    private List<HistoryChangeListener> listenerList = new ArrayList<>();
    /**
     * The registry is guarded by synchronizing on itself. Instance methods take no lock.
     */
    private static final Map<String, CSHistoryManager> sManagerList = new HashMap<>();

    private final static int CACHE_MAX_SIZE = 10;

    private final String mBizType;

    private CSHistoryManager(String bizType) {
        this.mBizType = bizType;

        // A parse failure leaves dataList null, which behaves like empty history.
        String value = SharedPreferencesUtils.getSharedPreferences(StaticContext.getContext(), SP_FILE_NAME).getString(bizType, null);
        if (!TextUtils.isEmpty(value)) {
            try {
                dataList = JSON.parseArray(value, CityEntryData.class);
            } catch (Throwable throwable) {
                UniApi.getLogger().warn("CitySelect", throwable);
            }
        }
    }

    /**
     * Two empty values do not count as a match, so entries without codes are compared by title
     * only.
     */
    private boolean isSameItem(String str1, String str2) {
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            return false;
        }
        return TextUtils.equals(str1, str2);
    }

    private void notifyHistoryChange() {
        for (HistoryChangeListener listener : listenerList) {
            listener.onHistoryChange(dataList);
        }
    }

    /**
     * A null list is stored as an empty string, which the constructor reads back as no history.
     */
    private void saveHistory() {
        String value = "";
        if (dataList != null) {
            value = JSON.toJSONString(dataList);
        }

        SharedPreferencesUtils.getSharedPreferences(StaticContext.getContext(), SP_FILE_NAME).edit().putString(mBizType, value).apply();
    }

    public static CSHistoryManager getInstance(String bizType) {
        synchronized (sManagerList) {
            if (sManagerList.containsKey(bizType)) {
                return sManagerList.get(bizType);
            } else {
                CSHistoryManager manager = new CSHistoryManager(bizType);
                sManagerList.put(bizType, manager);
                return manager;
            }
        }
    }

    public void addHistoryItem(@NonNull CityEntryData item) {
        if (null == dataList) {
            dataList = new ArrayList<>(CACHE_MAX_SIZE);
        } else if (dataList.size() > 0) {
            //列表存在的话，就删除同名元素
            CityEntryData itemEqual = null;
            // Only the first entry whose code or title matches is removed.
            for (CityEntryData data : dataList) {
                if(isSameItem(data.getCode(), item.getCode()) ||
                        isSameItem(data.getTitle(), item.getTitle())){
                    itemEqual = data;
                    break;
                }
            }
            if (null != itemEqual) {
                dataList.remove(itemEqual);
            }
        }

        // Stores a clone rather than the caller's object. If the clone is null or has no title,
        // nothing is added, but the removal above and the save below still happen.
        CityEntryData addItem = item.clone();
        if (addItem != null && !TextUtils.isEmpty(addItem.getTitle())) {
            addItem.setTitle(addItem.getTitle().replace(FORCE_SEARCH_PREFIX, ""));

            dataList.add(0, addItem);
        }

        // At most one item is added per call, so dropping the last one keeps the size at ten: ten
        // plus one new gives eleven, and the oldest is removed.
        if (dataList.size() > CACHE_MAX_SIZE) {
            dataList.remove(dataList.size() - 1);
        }

        // Listeners are not notified after an add.
        saveHistory();
    }

    public void cleanHistory() {
        if (dataList != null) {
            dataList.clear();
        }
        saveHistory();

        notifyHistoryChange();
    }

    public List<CityEntryData> getHistoryList() {
        return dataList;
    }

    public void registerListener(HistoryChangeListener listener) {
        // Registering the same listener twice is ignored and triggers no callback.
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
            //注册的时候马上回调一次，刷新已有的历史
            listener.onHistoryChange(dataList);
        }
    }

    public void unregisterListener(HistoryChangeListener listener) {
        listenerList.remove(listener);
    }

}
