/*
 * Holds the per-business settings for the city-selection page. Subclasses supply the business
 * type, page names and tracking codes, and the shared code reads the launching Intent and keeps
 * the current selection. parseIntent has to run before the selection getters return useful values.
 * It fills the selected text, the single/double mode, the multi-select set, the extra-from map and
 * the demotion key. List items then call setSelectState or setSuggestSelectState to decide whether
 * to show as selected, and addSelectedCitys toggles entries in the same set those checks read.
 * Clicks on plain cities are recorded through a history manager that is created lazily for the
 * business type.
 */
package com.taobao.trip.commonbusiness.cityselect.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSCityListNet;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class BaseCSProxy {

    /**
     * Intent extra keys read by parseIntent. Flight reads its current selection from
     * selected_city, and every other business reads it from bundle_current_city.
     */
    private static final String BUNDLE_CURRENT_CITY = "bundle_current_city";
    private static final String BUNDLE_IS_NEARBY = "isnearby";
    private static final String INTENT_KEY_SELECTED_CITY = "selected_city";
    private static final String INTENT_KEY_SELECTED_CITYS = "selected_citys";
    /**
     * 单选/双选
     */
    public static final String MUL_CITY_KEY_TYPE = "city_multiple_type";

    public static final String BUNDLE_EXTRA_DATA_FROM = "exta_data_from";

    public static final String BUNDLE_EXTRA_DATA_TO = "exta_data_to";

    public static final String NEW_VERSION_CITY_DEMOTION_KEY = "city_demotion_key";

    @NonNull
    private final Activity activity;
    @NonNull
    private final UIHelper mUiHelper;
    /**
     * Index of the tab opened first. It starts at the first tab and can be changed with
     * setInitTabSelectIndex.
     */
    protected int mInitTabSelectIndex = 0;
    protected Intent intent;
    private boolean isSecondCity;
    private String mCityDemotionKey;
    public static final String INTENT_KEY_AD_CITY_TYPE = "ad_city_type";
    public enum CitySelectType {
        SINGLE,
        DOUBLE;
    }

    /**
     * Titles or city names picked in multi-select mode. The set is null until the first toggle or
     * until an Intent carries one, so every reader must handle null.
     */
    private HashSet<String> mSelectCitys;

    private Map<String, Object> mExtaDataFrom;

    /**
     * Created on the first addRefreshUIListener call, so it stays null while no listener has been
     * added.
     */
    public List<OnRefreshUIListener> onRefreshUIListeners;

    public void addRefreshUIListener(OnRefreshUIListener onRefreshUIListener) {
        if (onRefreshUIListeners == null) {
            onRefreshUIListeners = new ArrayList<>();
        }
        onRefreshUIListeners.add(onRefreshUIListener);
    }
    public interface OnRefreshUIListener{
        void onRefreshChange();
    }

    /**
     * Toggles membership rather than only adding. Calling twice with the same title leaves the set
     * as it was: add "A", then add "A" again, and "A" is removed.
     */
    public void addSelectedCitys(String title){
        if (mSelectCitys == null) {
            mSelectCitys = new HashSet<>();
        }
        if(mSelectCitys.contains(title)){
            mSelectCitys.remove(title);
        } else{
            mSelectCitys.add(title);
        }
    }
    /**
     * Takes Object so callers can pass values straight from extra-data maps. Returns false while
     * no set exists yet.
     */
    public boolean isSelectedCitys(Object title){
        return mSelectCitys!=null && mSelectCitys.contains(title);
    }
    public CitySelectType mCitySelectType = CitySelectType.SINGLE;

    public BaseCSProxy(@NonNull Activity activity) {
        this.activity = activity;
        this.mUiHelper = new UIHelper(activity);
    }

    private String selectCityText = "";
    private boolean isNearBy;

    /**
     * Creates the manager on first use from getBizType(), so the subclass's business type must be
     * available by the first call. Later calls reuse the same instance.
     */
    public CSHistoryManager getHistoryManager() {
        if (historyManager == null) {
            historyManager = CSHistoryManager.getInstance(getBizType());
        }
        return historyManager;
    }

    protected String getSelectedText() {
        return selectCityText;
    }

    protected CSHistoryManager historyManager;

    public abstract String getBizType();

    public String getPageTitleName() {
        return "目的地选择";
    }



    public Intent getIntent() {
        return intent;
    }

    public CitySelectType getCitySelectType() {
        return mCitySelectType;
    }

    /**
     * The defaults in this group return null, -1 or true. Subclasses override them to supply tabs
     * and request settings.
     */
    public List<CSTabData> getTabList() {
        return null;
    }

    public String getSearchBarText() {
        return "搜索城市/国家中英文或名称";
    }

    public abstract String getPageName();

    public abstract String getPageSpmCnt();

    public abstract String getBizListSpmC(boolean inLand);

    public abstract String getBizSuggestSpmC();

    public String getListRequestApiName() {
        return null;
    }

    public Map<String, Object> getListRequestExtParam() {
        return null;
    }

    public int getInitTabSelectIndex() {
        return mInitTabSelectIndex;
    }

    public void setInitTabSelectIndex(int select) {
        mInitTabSelectIndex = select;
    }

    public String getCityDemotionKey() {
        return mCityDemotionKey;
    }

    public boolean getSecondCity() {
        return isSecondCity;
    }

    public void setSecondCitySelect(boolean secondCity) {
        this.isSecondCity = secondCity;
    }

    public Map<String, Object> getExtaDataFrom() {
        return mExtaDataFrom;
    }

    public String getSuggestRequestApiName() {
        return null;
    }

    public Map<String, Object> getSuggestRequestExtParam() {
        return null;
    }

    public int getSuggestRegion() {
        return -1;
    }

    public boolean isListDataUseCache() {
        return true;
    }

    /**
     * Keeps the Intent for getIntent and picks the current city by business: flight reads
     * selected_city, the others read bundle_current_city. For hotel with isnearby set to true, the
     * text is cleared, so in single mode no list item matches it as selected.
     */
    public void parseIntent(Intent intent) {
        this.intent = intent;
        if (TextUtils.equals(getBizType(), "flight")) {
            selectCityText = intent.getStringExtra(INTENT_KEY_SELECTED_CITY);
        } else {
            selectCityText = intent.getStringExtra(BUNDLE_CURRENT_CITY);
            if(TextUtils.equals(getBizType(), "hotel")){
                isNearBy = intent.getBooleanExtra(BUNDLE_IS_NEARBY, false);
                if(isNearBy){
                    selectCityText = null;
                }
            }
        }

        // The extras shared by all businesses are read after the per-business selected text.
        parseIntentExtras(intent);
    }

    private void parseIntentExtras(Intent intent) {
        // A missing type extra falls back to SINGLE, so isSingleSeclectCity is true unless the
        // caller asked for DOUBLE.
        mCitySelectType = (CitySelectType) intent.getSerializableExtra(MUL_CITY_KEY_TYPE);

        if (mCitySelectType == null) {
            mCitySelectType = CitySelectType.SINGLE;
        }

        // Replaces any set built earlier by addSelectedCitys. When the extra is absent, the set
        // becomes null.
        mSelectCitys = (HashSet<String>) intent.getSerializableExtra(INTENT_KEY_SELECTED_CITYS);

        // A parse failure is only logged and leaves mExtaDataFrom unchanged. The demotion key
        // below is still read afterwards.
        try {
            String extaDataFrom = intent.getStringExtra(BUNDLE_EXTRA_DATA_FROM);
            mExtaDataFrom = JSON.parseObject(extaDataFrom, Map.class);
        } catch (Throwable throwable) {
            UniApi.getLogger().error("BaseCSProxy parseIntent", throwable);
        }

        mCityDemotionKey = intent.getStringExtra(NEW_VERSION_CITY_DEMOTION_KEY);
    }


    public boolean isNearBy() {
        return isNearBy;
    }

    /**
     * The base version only stamps the business type. Overrides can set further request fields
     * according to requestType.
     */
    public void processRequest(int requestType, CSCityListNet.CityListRequest request) {
        request.bizType = getBizType();
    }

    public boolean isSingleSeclectCity() {
        return mCitySelectType == CitySelectType.SINGLE;
    }

    /**
     * Only clickable entries that have a title and no jump URL go into history, so entries that
     * lead to another page are not recorded.
     */
    public void onCityClick(CityEntryData cityData) {
        if (cityData != null
            && cityData.isEnableClick()
            && TextUtils.isEmpty(cityData.getJumpUrl())
            && !TextUtils.isEmpty(cityData.getTitle())) {
            getHistoryManager().addHistoryItem(cityData);
        }
    }

    public void setCitySelectType(CitySelectType citySelectType) {
        this.mCitySelectType = citySelectType;
    }

    /**
     * In single mode the entry is compared with the text from parseIntent. Flight entries that
     * carry extra data are compared by IATA code, and all others by title. In multi mode the set
     * is checked, using the cityName value from extra data in preference to the title.
     */
    public void setSelectState(@NonNull View targetView, @NonNull CityEntryData cityData) {
        if(isSingleSeclectCity()){
            if(cityData.getExtraData()!=null && getBizType().equals("flight")){
                targetView.setSelected(TextUtils.equals(cityData.getIataCode(), getSelectedText()));
            }else{
                targetView.setSelected(TextUtils.equals(cityData.getTitle(), getSelectedText()));
            }
        }else{
            if(cityData.getExtraData()!=null && cityData.getExtraData().containsKey("cityName")){
                targetView.setSelected(isSelectedCitys(cityData.getExtraData().get("cityName")));
            }else{
                targetView.setSelected(isSelectedCitys(cityData.getTitle()));
            }
        }
    }
    /**
     * Only multi mode changes the box. cityName is checked before shortName, and when neither key
     * is present the box keeps its current state. Single mode leaves the box untouched.
     */
    public void setSuggestSelectState(@NonNull CheckBox targetView, @NonNull Map<String, Object> cityData) {
        if (!isSingleSeclectCity()) {
            if(cityData!=null && cityData.containsKey("cityName")){
                targetView.setChecked(isSelectedCitys(cityData.get("cityName")));
            }else if(cityData!=null && cityData.containsKey("shortName")){
                targetView.setChecked(isSelectedCitys(cityData.get("shortName")));
            }

        }
    }

    @NonNull
    public Activity getActivity() {
        return activity;
    }

    @NonNull
    public UIHelper getUiHelper() {
        return mUiHelper;
    }

    public HashSet<String> getSelectCitys() {
        return mSelectCitys;
    }

}
