/*
 * Hotel city selection for the fast-book flow, limited to one seller. The "sellerId" intent extra
 * becomes the extra parameter on both list and suggest requests. Tabs come from a separate config
 * key with one domestic tab as the default, the suggest region is fixed at 0, list data is never
 * cached, and the "hotel_fast" biz type keeps history apart from plain hotel history.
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

public class HotelFastBookCSProxy extends HotelCSProxy {
    public HotelFastBookCSProxy(Activity activity) {
        super(activity);
    }

    /**
     * Builds a fresh one-entry map from the proxy's intent on each call; returns null when
     * sellerId is missing or empty, so requests then carry no extra parameter.
     */
    private Map<String, Object> buildSellerIdParam() {
        String stringExtra = intent.getStringExtra("sellerId");
        if (TextUtils.isEmpty(stringExtra)) {
            return null;
        }
        Map<String, Object> hashMap = new HashMap(1);
        hashMap.put("sellerId", stringExtra);
        return hashMap;
    }

    public static String getNavPageName() {
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "hotel_fast", "common_city_select");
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
     * List and suggest requests share the same seller filter.
     */
    public Map<String, Object> getListRequestExtParam() {
        return buildSellerIdParam();
    }

    /**
     * A malformed config string throws here; loadTabList catches it and falls back to the
     * defaults.
     */
    final List<CSTabData> getOrangeTabList() {
        String c = UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "hotel_fast_tab_list", null);
        if (TextUtils.isEmpty(c)) {
            return null;
        }
        return JSON.parseArray(c, CSTabData.class);
    }

    public Map<String, Object> getSuggestRequestExtParam() {
        return buildSellerIdParam();
    }

    /**
     * Also keys history: region 0 uses "hotel_fast0" instead of "hotel0".
     */
    public String getBizType() {
        return "hotel_fast";
    }

    public int getSuggestRegion() {
        return 0;
    }

    /**
     * List data is always fetched again rather than taken from cache.
     */
    public boolean isListDataUseCache() {
        return false;
    }
}
