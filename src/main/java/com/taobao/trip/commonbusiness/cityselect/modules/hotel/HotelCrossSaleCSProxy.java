/*
 * Hotel city selection for cross-sale entry points. It reuses HotelCSProxy's tap and history
 * handling but reads tabs from its own config key, defaults to one domestic tab, pins the suggest
 * region to 0, caches list data and marks suggest requests so that keywords are not extended.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelCrossSaleCSProxy extends HotelCSProxy {
    private static final String TAG = "HotelCrossSaleCSProxy";

    public HotelCrossSaleCSProxy(Activity activity) {
        super(activity);
    }

    /**
     * Fixed page name, not read from config.
     */
    public static String getNavPageName() {
        return "common_city_select";
    }

    final List<CSTabData> getDefTabList() {
        List<CSTabData> arrayList = new ArrayList();
        CSTabData cSTabData = new CSTabData();
        cSTabData.title = "国内(含港澳台)";
        cSTabData.request.region = 0;
        cSTabData.request.bizType = getBizType();
        arrayList.add(cSTabData);
        return arrayList;
    }

    /**
     * Parse errors are logged and return null, so loadTabList then falls back to the single
     * domestic default tab.
     */
    final List<CSTabData> getOrangeTabList() {
        List<CSTabData> list = null;
        String c = UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "hotel_cross_sale_tab_list", null);
        if (!TextUtils.isEmpty(c)) {
            try {
                list = JSON.parseArray(c, CSTabData.class);
            } catch (Throwable th) {
                UniApi.getLogger().error(TAG, th);
            }
        }
        return list;
    }

    /**
     * Starts from the parent's parameters, or an empty map, and adds hotelClientParam with
     * extKeywords set to false.
     */
    public Map<String, Object> getSuggestRequestExtParam() {
        Map<String, Object> suggestRequestExtParam = super.getSuggestRequestExtParam();
        if (suggestRequestExtParam == null) {
            suggestRequestExtParam = new HashMap();
        }
        suggestRequestExtParam.put("hotelClientParam", "{\"extKeywords\":false}");
        return suggestRequestExtParam;
    }

    public String getBizType() {
        return "hotel";
    }

    public String getSearchBarText() {
        return "搜索城市中英文或名称";
    }

    /**
     * Suggest is always domestic here, whichever tab is showing.
     */
    public int getSuggestRegion() {
        return 0;
    }

    public boolean isListDataUseCache() {
        return true;
    }
}
