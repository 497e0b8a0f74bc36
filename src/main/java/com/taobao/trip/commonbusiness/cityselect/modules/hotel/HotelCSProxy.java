/*
 * Configures the city-select page for hotels: which tabs to show, how history is keyed by region,
 * and what a tap returns. parseIntent must run first: it loads the tabs, picks the starting tab,
 * and stores the abInfo, new-suggest flag and clientParam that later calls read. onCityClick
 * branches on where the entry came from, either returning a city or a HotelLocation to the caller
 * or opening a web page. Subclasses reuse this flow and replace the tab sources, biz type and
 * suggest region.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.bean.HotelLocation;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.DestinationSuggestData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.component.CSHotelLocationComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.component.CSHotelSuggestGeneralComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.component.CSHotelSuggestComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.ZenvelixCitySelectActivity;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSGridComponent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class HotelCSProxy extends BaseCSProxy {
    /**
     * Intent key used both for the incoming region and for the region sent back in the result.
     */
    private static final String INTENT_KEY_CITY_TYPE = "city_type";
    /**
     * Region codes: 0 domestic, 1 oversea, 2 country; an incoming 1 or 2 both open on the second
     * tab.
     */
    private static final int REGION_COUNTRY = 2;
    static final int REGION_DOMESTIC = 0;
    private static final int REGION_OVERSEA = 1;

    static {
        CSComponentFactory.registerCSComponent("hotel", "recommend", CSHotelSuggestGeneralComponent.class);
        CSComponentFactory.registerCSComponent("hotel", "hotCity", CSGridComponent.class);
        CSComponentFactory.registerCSComponent("hotel", "hotelSuggest", CSHotelSuggestComponent.class);
    }

    /**
     * Parsed from the "clientParam" extra; non-null only when that extra held valid JSON, and then
     * used by setHotelSelectState for coordinate matching.
     */
    private JSONObject clientParam;
    private String isJumpNewCitySug;
    /**
     * Forwarded as "abInfo" when a hotel detail page opens.
     */
    private String mAbInfo;
    private List<CSTabData> tabDataList;

    /**
     * Tabs stay empty until parseIntent calls loadTabList.
     */
    public HotelCSProxy(Activity activity) {
        super(activity);
        this.tabDataList = new ArrayList(2);
    }

    /**
     * An entry with a jump URL opens that URL in a web view and leaves this page open with no
     * result. Otherwise a copy titled with cityName goes into history (only when cityName is
     * non-empty), and the page finishes with the entry as passed in, so the "city" JSON keeps its
     * own title while city_name carries cityName.
     */
    private void finishWithCity(CityEntryData cityEntryData, String cityName) {
        if (TextUtils.isEmpty(cityEntryData.getJumpUrl())) {
            CityEntryData clone;
            if (!TextUtils.isEmpty(cityName)) {
                clone = cityEntryData.clone();
                clone.setTitle(cityName);
                getHistoryManager(clone.getRegion()).addHistoryItem(clone);
            }
            Intent intent = new Intent();
            intent.putExtra("city", JSON.toJSONString(cityEntryData));
            clone = cityEntryData;
            intent.putExtra("city_name", cityName);
            intent.putExtra("city_code", clone.getCode());
            intent.putExtra(INTENT_KEY_CITY_TYPE, clone.getRegion());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", cityEntryData.getJumpUrl());
        UniApi.getNavigator().openPageDefault(getActivity(), "page://act_webview", bundle);
    }

    /**
     * Tabs come from the intent's "tabList" if it is non-empty, otherwise from config, otherwise
     * from getDefTabList. A config failure is logged and falls through to the defaults; e.g. no
     * extra and no config string leaves zero tabs, so both default tabs are added.
     */
    private void loadTabList(Intent intent) {
        this.tabDataList.clear();
        List<CSTabData> list = (List) intent.getSerializableExtra("tabList");
        if (list == null || list.size() <= 0) {
            try {
                list = getOrangeTabList();
                if (list != null && list.size() > 0) {
                    this.tabDataList.addAll(list);
                }
            } catch (Throwable th) {
                UniApi.getLogger().error("CitySelect", th);
            }
        } else {
            this.tabDataList.addAll(list);
        }
        if (this.tabDataList.size() == 0) {
            this.tabDataList.addAll(getDefTabList());
        }
    }

    public static String getNavPageName() {
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "hotel", "common_city_select");
    }

    /**
     * Tab order matters: position 0 is domestic and position 1 oversea, matching getSuggestRegion
     * and the history keys.
     */
    List<CSTabData> getDefTabList() {
        List<CSTabData> tabs = new ArrayList();
        CSTabData domesticTab = new CSTabData();
        domesticTab.title = "国内(含港澳台)";
        domesticTab.request.region = 0;
        domesticTab.request.bizType = getBizType();
        tabs.add(domesticTab);
        CSTabData overseaTab = new CSTabData();
        overseaTab.title = "海外";
        overseaTab.request.region = 1;
        overseaTab.request.bizType = getBizType();
        tabs.add(overseaTab);
        return tabs;
    }

    /**
     * Keyed by biz type plus the starting tab index, e.g. "hotel1" when opened on the oversea tab,
     * so it matches getHistoryManager(region) only when index equals region.
     */
    public CSHistoryManager getHistoryManager() {
        return CSHistoryManager.getInstance(getBizType() + getInitTabSelectIndex());
    }

    /**
     * Returns null when the config string is missing or empty; a malformed string throws, and
     * loadTabList catches that.
     */
    List<CSTabData> getOrangeTabList() {
        String c = UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "hotel_tab_list", null);
        if (TextUtils.isEmpty(c)) {
            return null;
        }
        return JSON.parseArray(c, CSTabData.class);
    }

    /**
     * The current tab index is used as the region, so it lines up with region only for tabs
     * ordered like the defaults. Outside ZenvelixCitySelectActivity it is always REGION_DOMESTIC.
     */
    public int getSuggestRegion() {
        if (getActivity() instanceof ZenvelixCitySelectActivity) {
            return ((ZenvelixCitySelectActivity) getActivity()).getCurrentTabIndex();
        }
        return REGION_DOMESTIC;
    }

    public List<CSTabData> getTabList() {
        return this.tabDataList;
    }

    /**
     * Only the exact string "true" enables it; null or "TRUE" gives false.
     */
    public boolean isJumpNewCitySug() {
        return TextUtils.equals("true", this.isJumpNewCitySug);
    }

    /**
     * Null entries and fromPage values other than 1, 2 and 3 do nothing, so the page stays open.
     */
    public void onCityClick(CityEntryData cityEntryData) {
        if (cityEntryData != null) {
            switch (cityEntryData.getFromPage()) {
                case 2:
                    // Plain cities finish with their own title; address locations instead return a
                    // HotelLocation under "location".
                    if (!cityEntryData.isAddressLocation()) {
                        finishWithCity(cityEntryData, cityEntryData.getTitle());
                        return;
                    }
                    HotelLocation hotelLocation = new HotelLocation();
                    hotelLocation.isDomestic = cityEntryData.getRegion() == REGION_DOMESTIC;
                    // Address is "title,poiName" when both are present, e.g. "A,B"; otherwise the
                    // entry's info text.
                    if (TextUtils.isEmpty(cityEntryData.getTitle()) || TextUtils.isEmpty(cityEntryData.getPoiName())) {
                        hotelLocation.address = cityEntryData.getInfo();
                    } else {
                        hotelLocation.address = cityEntryData.getTitle() + "," + cityEntryData.getPoiName();
                    }
                    hotelLocation.latitude = cityEntryData.getLatitude();
                    hotelLocation.longitude = cityEntryData.getLongitude();
                    hotelLocation.cityName = cityEntryData.getTitle();
                    try {
                        // A code that is not an integer leaves cityCode at its default.
                        hotelLocation.cityCode = Integer.parseInt(cityEntryData.getCode());
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent();
                    intent.putExtra("location", hotelLocation);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    return;
                case 3:
                    // Suggest results without a hotel detail URL finish like a city but also
                    // return "keywords"; with a URL, the detail page opens in a web view and this
                    // page stays open.
                    if (cityEntryData instanceof DestinationSuggestData) {
                        DestinationSuggestData destinationSuggestData = (DestinationSuggestData) cityEntryData;
                        if (TextUtils.isEmpty(destinationSuggestData.getHotelDetailUrl())) {
                            if (!TextUtils.isEmpty(destinationSuggestData.getDisplayName())) {
                                CityEntryData clone = destinationSuggestData.clone();
                                clone.setTitle(destinationSuggestData.getDisplayName());
                                getHistoryManager(clone.getRegion()).addHistoryItem(clone);
                            }
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("city", JSON.toJSONString(cityEntryData));
                            resultIntent.putExtra("keywords", destinationSuggestData.getKeyDisplayName());
                            resultIntent.putExtra("city_name", destinationSuggestData.getDisplayName());
                            resultIntent.putExtra("city_code", cityEntryData.getCode());
                            resultIntent.putExtra(INTENT_KEY_CITY_TYPE, destinationSuggestData.getRegion());
                            getActivity().setResult(Activity.RESULT_OK, resultIntent);
                            getActivity().finish();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", destinationSuggestData.getHotelDetailUrl());
                        bundle.putInt("right_btn_type", 2);
                        if (!TextUtils.isEmpty(this.mAbInfo)) {
                            bundle.putString("abInfo", this.mAbInfo);
                        }
                        UniApi.getNavigator().openPageDefault(getActivity(), "page://act_webview", bundle);
                        return;
                    }
                    // Other suggest entries are named by their display name rather than their
                    // title.
                    finishWithCity(cityEntryData, cityEntryData.getDisplayName());
                    return;
                case 1:
                    finishWithCity(cityEntryData, cityEntryData.getTitle());
                    return;
            }
        }
    }

    /**
     * Order matters: super first, then tabs, then the starting tab; only region 1 or 2 moves the
     * start to index 1, and any other value keeps the inherited index.
     */
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        loadTabList(intent);
        int intExtra = intent.getIntExtra(INTENT_KEY_CITY_TYPE, 0);
        if (intExtra == REGION_OVERSEA || intExtra == REGION_COUNTRY) {
            setInitTabSelectIndex(1);
        }
        this.mAbInfo = intent.getStringExtra("abInfo");
        this.isJumpNewCitySug = intent.getStringExtra("isJumpNewCitySug");
        String stringExtra = intent.getStringExtra("clientParam");
        if (!TextUtils.isEmpty(stringExtra)) {
            try {
                // On a parse failure the warning is logged and clientParam keeps its earlier
                // value.
                this.clientParam = JSON.parseObject(stringExtra);
            } catch (Throwable th) {
                UniApi.getLogger().warn("CitySelect", th);
            }
        }
        // Registered on every parseIntent, after the class-load registrations.
        CSComponentFactory.registerCSComponent("hotel", "location", CSHotelLocationComponent.class);
    }

    /**
     * In nearby mode with client coordinates, an item is selected when both its latitude and
     * longitude match clientParam. Otherwise isAddressRow forces it unselected, and the rest are
     * selected when the title equals the selected text.
     */
    public void setHotelSelectState(@NonNull View view, @NonNull CityEntryData cityEntryData, boolean isAddressRow) {
        if (isNearBy() && this.clientParam != null) {
            if (HotelLocationManager.isSameDouble(String.valueOf(cityEntryData.getLatitude()), this.clientParam.getString("latitude")) && HotelLocationManager.isSameDouble(String.valueOf(cityEntryData.getLongitude()), this.clientParam.getString("longitude"))) {
                view.setSelected(true);
                return;
            } else {
                view.setSelected(false);
                return;
            }
        } else if (isAddressRow) {
            view.setSelected(false);
            return;
        } else {
            view.setSelected(TextUtils.equals(cityEntryData.getTitle(), getSelectedText()));
            return;
        }
    }

    /**
     * One history store per biz type and region, e.g. region 0 uses "hotel0".
     */
    public CSHistoryManager getHistoryManager(int region) {
        return CSHistoryManager.getInstance(getBizType() + region);
    }

    public String getBizListSpmC(boolean isOversea) {
        return isOversea ? "list_oversea" : "list_domestic";
    }

    public String getBizSuggestSpmC() {
        return "suggest";
    }

    public String getBizType() {
        return "hotel";
    }

    public String getPageName() {
        return "Hotel_CityList";
    }

    public String getPageSpmCnt() {
        return "181.9103324.0.0";
    }
}
