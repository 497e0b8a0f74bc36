/*
 * Runs a city picker screen for several travel businesses (flight, hotel, train, route, nearby
 * spot), with a domestic tab and a global tab, an A–Z side index and a search box with
 * suggestions. initData sends one combined local-database query for all cities, hot cities and the
 * saved history; its callback runs initDbDate, which builds ordered section titles plus a
 * title-to-city map, caches them per tab and binds them to a new section adapter. A tap, on the
 * list or on a suggestion, goes through handleOnItemClick, which may fill in missing codes from
 * the database (fullCityInfo) or fall back to the fields at hand (popToBackWithDefaultCityInfo).
 * It then records the city in a five-entry history (saveCity), sets the fragment result and pops
 * back. mBizName, mCityType and currentState are read by almost every method, so they must be set
 * in onViewCreated before initData runs.
 */
package com.taobao.trip.commonbusiness.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import mivevan.android.navbar.components.IZenvelixSearchComponent;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;
import com.zenvelix.rseller2.R;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.adapter.BaseCitySectionAdapter;
import com.taobao.trip.commonbusiness.adapter.BaseCitySuggestionAdapter;
import com.taobao.trip.commonbusiness.bean.HotelLocation;
import com.taobao.trip.commonbusiness.cityselectbizimpl.FlightCitySearchImpl;
import com.taobao.trip.commonbusiness.config.Preferences;
import com.taobao.trip.commonbusiness.helper.BizCitySelectSearchImplHelper;
import com.taobao.trip.commonbusiness.netrequest.FlightGetHotCityNet;
import com.taobao.trip.commonbusiness.netrequest.HotelGetHotCityNet;
import com.taobao.trip.commonbusiness.netrequest.TrainDynamicUpdateNet;
import com.taobao.trip.commonbusiness.widget.SlideBar;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticHotelCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalHotelCity;
import com.taobao.trip.commonservice.db.bean.TripNearbySpotCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.db.bean.TripTrainStation;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonservice.impl.db.DatabaseHelper;
import com.taobao.trip.commonservice.impl.db.TrainDatabaseHelper;
import com.taobao.trip.commonservice.impl.db.TripDomesticHotelCityManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalHotelCityManager;
import com.taobao.trip.commonservice.netrequest.CitySuggestNet;
import mivevan.android.uikit.OnSingleClickListener;
import com.taobao.trip.commonui.refreshview.RefreshListView;
import com.taobao.trip.commonui.util.UIUtils;
import mivevan.android.navbar.NavgationbarView;
import com.taobao.trip.commonui.widget.SlideTabbarView;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationErrorHandler;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Picker fragment that also listens to the navigation bar's search component, receiving text
 * changes, editor actions and edit-focus changes.
 */
public class CitySelectionFragment extends TripBaseFragment implements ZenvelixSearchBar.SearchBarDataChangedListener {
    /**
     * Argument key for the city the caller already has selected; its trimmed value is handed to
     * each adapter it builds through setCurrentCity.
     */
    private static final String BUNDLE_CURRENT_CITY = "bundle_current_city";
    private final String BIZ_HOTEL = "hotel";
    private final String BIZ_TRAIN = "train";
    private final String BIZ_JOURNEY_ROUTE = "journey_route";
    private final String BIZ_NEARBYSPOT = "nearbySpot";
    public static final String BIZ_FLIGHT = "flight";
    /**
     * Created lazily by handlePopupWindow the first time the side index is touched, then reused
     * for every later letter.
     */
    private PopupWindow mPopupWindow = null;
    /**
     * Business key that picks the branch taken in tracking, item clicks, history keys and tab
     * texts; the "biz_name" argument replaces this default.
     */
    private String mBizName = "flight";
    /**
     * 0 for the domestic tab and 1 for the global tab; it is also the suffix of the history
     * storage key and the default "city_type" in results.
     */
    private int mCityType = 0;
    private boolean mShowTitleBar = false;
    private NavgationbarView mNavgationbarView;
    private SlideTabbarView mSlideTabbarView;
    private View dividerView;
    private TextView mPopupIndexView;
    /**
     * Section titles in display order for the tab being built; initDbDate fills it, and it is then
     * copied into the domestic or global list below.
     */
    protected List<String> mSectionList = new ArrayList<String>();
    protected List<String> mDomesticSectionList = new ArrayList<String>();
    protected List<String> mGlobalSectionList = new ArrayList<String>();
    /**
     * Maps each title in mSectionList to its cities. The titles in the list and the keys in the
     * map must match, since the adapter receives both.
     */
    protected Map<String, List<TripSelectionCity>> mCityListMap = new HashMap<String, List<TripSelectionCity>>();
    protected Map<String, List<TripSelectionCity>> mDomesticCityListMap = new HashMap<String, List<TripSelectionCity>>();
    protected Map<String, List<TripSelectionCity>> mGlobalCityListMap = new HashMap<String, List<TripSelectionCity>>();
    private View mPopupRootView;
    private RefreshListView mCityListView;
    private SlideBar mCitySelectionIdxLayout;
    private RefreshListView mSuggesttionCityListView;
    private BaseCitySectionAdapter mAdapter;
    private BaseCitySuggestionAdapter mSuggestionAdapter;
    private View mSuggestionView;
    private View mNoResultView;
    private DBManager mDBManager;
    private LocationManager lbsService;
    /**
     * All selectable cities for the tab, read from request code 1 of the combined query and
     * grouped by first pinyin letter in initDbDate.
     */
    private List<TripSelectionCity> list;
    private TripSelectionCity locateCity;
    /**
     * Hot cities from request code 2; when this is null or empty the "热门城市" section is left out
     * and gridSectionCount drops by one.
     */
    private List<TripSelectionCity> hotList;
    /**
     * History list as stored, a JSON array of TripSelectionCity under the key
     * history_cityList_<biz>_<cityType>; it is parsed in initDbDate and requestHotelHotCity.
     */
    private String strHistorCityList;
    private List<TripSelectionCity> cityNameList = null;
    private List<TripSelectionCity> demosticLikeCityList;
    private List<FlightGetHotCityNet.HotCity> flightHotCityList;
    private String busDepCity = "";
    private boolean hasDomesticHistory;
    private boolean hasGlobalHistory;
    private boolean hasLikeCity;
    private Dao<TripTrainStation, Integer> mTrainStationDao;
    /**
     * Null unless the "current_state" argument asks for one of the two special leading sections.
     */
    private CURRENT_STATE currentState;
    private String currentStateBundle;
    private Map<String, String> busDepCityMap;
    /**
     * Number of leading sections the adapter treats specially; initDbDate and initData work it out
     * from which optional sections exist (see the worked example in initDbDate).
     */
    private int gridSectionCount;
    private SharedPreferences mPre;
    private String currentHotelCountry;
    /**
     * Hotel global-tab cities related to the most recent history entry; filled by
     * requestHotelHotCity and shown as the "相关" section.
     */
    private List<TripSelectionCity> hotelHotCityList = new ArrayList<TripSelectionCity>();
    private boolean isHasDomesticFlightLike;
    private String currentSelectedCity;
    private String mSearchHint;
    private String mTabLeft = "";
    private String mTabRight = "";
    private IZenvelixSearchComponent mSearchComponent;
    private String clientParam;
    protected BaseCitySectionAdapter.OnDataLoadedListener mOnDataLoadedListener;
    /**
     * When true, search taps and history saving go through BizCitySelectSearchImplHelper.mImpl.
     * initParams turns it on for the flight business.
     */
    private boolean mUseBizSearchImp = false;

    /**
     * SPM c-segments for the back button, list taps and suggestion taps; getSpmValue joins each
     * one to the per-business prefix.
     */
    public static final String SPMC_BACK = "8888881";
    public static final String SPMC_CITY_CLICK = "8888882";
    public static final String SPMC_SUGGEST_CITY_CLICK = "8888883";

    /**
     * Read from the biz_mode argument; the filtering mode makes initParams build the flight search
     * implementation with its filter flag set.
     */
    public static final int BIZ_MODE_INCLUDE_COUNTRY = 0;//国际，地区未过滤 for 机票
    public static final int BIZ_MODE_FILTER_COUNTRY = 1;//国际，地区过滤掉 for 机票

    /**
     * Argument keys read by initParams; an empty hint or tab text falls back to per-business
     * defaults in checkSearchHint and checkTabText.
     */
    public final static String PARAMS_SEARCH_HINT = "search_hint";//搜索框hint
    public final static String PARAMS_TAB_LEFT = "tab_left";//切换tab左，国内
    public final static String PARAMS_TAB_RIGHT = "tab_right";//切换tab右，国际
    public final static String PARAMS_USE_BIZ_SEARCH_IMP = "use_biz_search_imp";//是否使用业务方自己的搜索实现
    public final static String PARAMS_BIZ_MODE = "biz_mode";

    /**
     * 特殊页面状态：
     * FLIGHT_SPECIAL 在“默认”分组下增加“智能推荐”；
     * DISCOVER_SPECIAL 在“筛选范围”分组下增加“不限”。
     */
    private enum CURRENT_STATE {
        FLIGHT_SPECIAL, DISCOVER_SPECIAL
    }

    /**
     * 城市点击埋点
     *
     * @param v
     * @param position
     * @param item
     */
    public void doTrack(final View v, final int position, final TripSelectionCity item) {
        // Gives the "like" section its own event: when the global flight list showed guesses,
        // position 1 is sent as citylikeclick. A null view means the tap came from the adapter's
        // callback, so the event is committed without view click props.
        if (hasLikeCity && position == 1) {
            if (v == null) {
                UniApi.getUserTracker().trackCommitEvent("citylikeclick", null, new HashMap<>());
            } else {
                UniApi.getUserTracker().uploadClickProps(v, "citylikeclick", null, getSpmValue(SPMC_CITY_CLICK, "100"));
            }
            return;
        }

        // On the domestic flight tab, position 2 belongs to the inspiration section when that list
        // is non-empty, so it is tracked as cityideaclick and not by section.
        if (position == 2 && mCityType == 0 && mBizName.equalsIgnoreCase(BIZ_FLIGHT)) {
            if (demosticLikeCityList != null && !demosticLikeCityList.isEmpty()) {
                if (v == null) {
                    UniApi.getUserTracker().trackCommitEvent("cityideaclick", null, new HashMap<>());
                } else {
                    UniApi.getUserTracker().uploadClickProps(v, "cityideaclick", null, getSpmValue(SPMC_CITY_CLICK, "100"));
                }
                return;
            }
        }

        // The section of the tapped row names the event. For example, section 0 gives GPSCity and
        // section 1 gives HotCity; sections from 2 upward give HistoryCity when they equal
        // historySectionId and OtherCity otherwise.
        int sectionId = mAdapter.getSectionId(position);
        String name;
        int historySectionId = hasDomesticHistory ? 1 : 2;
        if (sectionId == 0) {//当前位置
            name = "GPSCity";
        } else if (sectionId == 1) {//热门城市
            name = "HotCity";
        } else if (sectionId == historySectionId) {//历史浏览
            name = "HistoryCity";
        } else {//其它
            name = "OtherCity";
        }
        // Flight events also carry list_name, "internal" for the domestic tab and "international"
        // for the global tab; other businesses send only city_name.
        if (BIZ_FLIGHT.equals(mBizName)) {
            Map<String, String> props = new HashMap<>();
            props.put("city_name", item.getName());
            props.put("list_name", mCityType == 0 ? "internal" : "international");// 内外标志
            if (v == null) {
                UniApi.getUserTracker().trackCommitEvent(name, null, props);
            } else {
                UniApi.getUserTracker().uploadClickProps(v, name, props, getSpmValue(SPMC_CITY_CLICK, "100"));
            }
        } else {
            Map<String, String> props = new HashMap<>();
            props.put("city_name", item.getName());
            if (v == null) {
                UniApi.getUserTracker().trackCommitEvent(name, null, props);
            } else {
                UniApi.getUserTracker().uploadClickProps(v, name, props, getSpmValue(SPMC_CITY_CLICK, "100"));
            }
        }
    }

    @SuppressLint("InflateParams")
    private void handlePopupWindow(String strLetter) {
        // Does nothing while the fragment is not resumed or its activity is finishing, so no popup
        // is attached to a window that is going away.
        if (!isResumed() || getActivity().isFinishing()) {
            return;
        }
        if (mPopupWindow == null) {
            mPopupRootView = LayoutInflater.from(getActivity()).inflate(R.layout.commbiz_city_selection_popup_hint_view,
                                                                        null);
            mPopupIndexView = (TextView) mPopupRootView.findViewById(R.id.trip_popup_hint);
            mPopupWindow = new PopupWindow(mPopupRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A non-empty letter updates the centered hint and shows it once; an empty or null letter
        // hides it.
        if (!TextUtils.isEmpty(strLetter)) {
            mPopupIndexView.setText(strLetter);
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(mCityListView, Gravity.CENTER, 0, 0);
            }
        } else {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected String getPageName() {
        // Upper-cases the first byte by ASCII arithmetic, which works for a lowercase first
        // letter. For example "hotel" gives 'h' - 'a' + 'A' = 'H', so the page name is
        // "Hotel_CityList".
        String pageName = null;
        if (mBizName != null) {
            byte firstByte[] = mBizName.getBytes();
            firstByte[0] = (byte) (firstByte[0] - 'a' + 'A');
            pageName = new String(firstByte) + "_CityList";
        }
        return pageName;
    }

    /**
     * Reads the optional display and search arguments; onViewCreated calls this after mBizName is
     * set, because the flight check below depends on it.
     */
    private void initParams(Bundle bundle) {
        mSearchHint = bundle.getString(PARAMS_SEARCH_HINT, "");
        mTabLeft = bundle.getString(PARAMS_TAB_LEFT, "");
        mTabRight = bundle.getString(PARAMS_TAB_RIGHT, "");
        mBizMode = bundle.getInt(PARAMS_BIZ_MODE, mBizMode);
        mUseBizSearchImp = bundle.getBoolean(PARAMS_USE_BIZ_SEARCH_IMP, false);
        // Flight always uses a business search implementation; the mode flag is set when biz_mode
        // is BIZ_MODE_FILTER_COUNTRY. The helper field is static, so onDestroy sets it back to
        // null.
        if (!mUseBizSearchImp && BIZ_FLIGHT.equals(mBizName)) {
            mUseBizSearchImp = true;
            BizCitySelectSearchImplHelper.mImpl = new FlightCitySearchImpl(mBizMode == BIZ_MODE_FILTER_COUNTRY);
        }
    }

    @Override
    protected String getPageSpmCnt() {
        // Fixed page SPM per known business; an empty or unknown business gets the general value.
        if (!TextUtils.isEmpty(mBizName)) {
            if (BIZ_FLIGHT.equals(mBizName)) {
                return "181.9103300.0.0";
            }
            if (BIZ_HOTEL.equals(mBizName)) {
                return "181.9103324.0.0";
            }
            if (BIZ_JOURNEY_ROUTE.equals(mBizName)) {
                return "181.9103395.0.0";
            }
            if (BIZ_NEARBYSPOT.equals(mBizName)) {
                return "181.9103452.0.0";
            }
            if (BIZ_TRAIN.equals(mBizName)) {
                return "181.9103336.0.0";
            }
        }
        return "181.8972892.0.0";
    }

    /**
     * Builds "<prefix><c>.<d>", with the same per-business prefixes as getPageSpmCnt. For example,
     * flight with SPMC_CITY_CLICK and "100" gives "181.9103300.8888882.100".
     */
    private String getSpmValue(String spmcCode, String spmdCode) {
        StringBuilder spmValue = new StringBuilder();

        if (!TextUtils.isEmpty(mBizName)) {
            if (BIZ_FLIGHT.equals(mBizName)) {
                spmValue.append("181.9103300.");
            } else if (BIZ_HOTEL.equals(mBizName)) {
                spmValue.append("181.9103324.");
            } else if (BIZ_JOURNEY_ROUTE.equals(mBizName)) {
                spmValue.append("181.9103395.");
            } else if (BIZ_NEARBYSPOT.equals(mBizName)) {
                spmValue.append("181.9103452.");
            } else if (BIZ_TRAIN.equals(mBizName)) {
                spmValue.append("181.9103336.");
            } else {
                spmValue.append("181.8972892.");
            }
        } else {
            spmValue.append("181.8972892.");
        }

        spmValue.append(spmcCode);
        spmValue.append(".");
        spmValue.append(spmdCode);

        return spmValue.toString();
    }

    /**
     * @param position
     * @param cityEntity
     */
    private void handleOnItemClick(final int position, final TripSelectionCity cityEntity) {
        // Province rows and rows whose isClickable flag is 1 do nothing.
        if ("true".equalsIgnoreCase(cityEntity.getIsProvince()) || cityEntity.getIsClickable() == 1) {
            return;
        }
        // The branches below are checked in order, and the first match returns a result or starts
        // an async step. Located-city flight, then first-row hotel, then "我的位置", then train, the
        // special rows, route, nearby spot; anything else goes to fullCityInfo.
        final LocationVO locationVO = lbsService.getLocation();

        // The country name from the location service decides the domestic flag; only "CHINA" or
        // "中国" count as domestic.
        boolean isDomestic = true;
        if (lbsService.getCountryName().equals("CHINA") || lbsService.getCountryName().equals("中国")) {
            isDomestic = true;
        } else {
            isDomestic = false;
        }
        final Intent intent = new Intent();
        // For flight, the location row is returned directly only when the last fix has both a city
        // code and an IATA code; otherwise it falls through to the later branches.
        if (cityEntity.getIsLbsCity() == 1 && (null != locationVO && !TextUtils.isEmpty(locationVO.getCityCode()) && !TextUtils.isEmpty(locationVO.getIataCode())
                && "flight".equals(mBizName))) {//定位
            intent.putExtra("city_name", lbsService.getCityName());
            intent.putExtra("city_code", locationVO.getCityCode());
            intent.putExtra("iata_code", locationVO.getIataCode());
            intent.putExtra("city_type", isDomestic ? 0 : 1);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if (position == 0 && !TextUtils.isEmpty(cityEntity.getCityCode()) && !TextUtils.isEmpty(cityEntity.getIataCode()) && "hotel".equals(mBizName)) {
            intent.putExtra("city_name", cityEntity.getName());
            intent.putExtra("city_code", cityEntity.getCityCode());
            intent.putExtra("iata_code", cityEntity.getIataCode());
            intent.putExtra("address", cityEntity.getAddress());
            intent.putExtra("city_type", mCityType);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if ("我的位置".equalsIgnoreCase(cityEntity.getName())) {
            final HotelLocation hotelLocation = new HotelLocation();
            if (lbsService.getCountryName().equals("CHINA") || lbsService.getCountryName().equals("中国")) {
                hotelLocation.isDomestic = true;
            } else {
                hotelLocation.isDomestic = false;
            }
            // With a known city name the lookup runs at once. Any exception, for example a null
            // row from the lookup, falls back to popToBackWithDefaultCityInfo using the fix's city
            // name and code.
            if (!TextUtils.isEmpty(lbsService.getCityName())) {
                try {
                    if (hotelLocation.isDomestic) {
                        hotelLocation.cityCode = getCityByCityName(lbsService.getCityName()).getCityCode();
                    } else {
                        hotelLocation.cityCode = getGlobalCityByCityName(lbsService.getCityName()).getCityCode();
                    }
                    hotelLocation.cityName = lbsService.getCityName();
                    if (locationVO != null) {
                        hotelLocation.latitude = locationVO.getLatitude();
                        hotelLocation.longitude = locationVO.getLongtitude();
                        hotelLocation.address = locationVO.getAddress();
                    }
                    intent.putExtra("location", hotelLocation);
                    setFragmentResult(Activity.RESULT_OK, intent);
                    popToBack();
                } catch (Exception e) {
                    TripSelectionCity selectionCity = new TripSelectionCity();
                    selectionCity.setRegion(hotelLocation.isDomestic ? "0" : "1");
                    if (locationVO != null) {
                        selectionCity.setName(locationVO.getCity());
                        selectionCity.setCityCode(locationVO.getCityCode());
                    }
                    popToBackWithDefaultCityInfo(selectionCity);
                    UniApi.getLogger().e(this.getClass()
                            .getSimpleName(), e.toString());
                }
            } else {
                // With no city name, fine location permission is requested and then a fresh fix.
                // If the permission is already granted, nothing is requested and only the retry
                // toast is shown.
                if (!PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionsHelper.requestPermissions(mAct, "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            // The lookup is the same as above, repeated once the new fix arrives;
                            // the intent and hotelLocation captured from the outer scope are
                            // filled in here.
                            lbsService.requestLocation(new LocationChangeListener() {
                                @Override
                                public void onLocationChanged(LocationVO vo) {
                                    if (vo != null) {
                                        try {
                                            if (hotelLocation.isDomestic) {
                                                hotelLocation.cityCode = getCityByCityName(lbsService.getCityName()).getCityCode();
                                            } else {
                                                hotelLocation.cityCode = getGlobalCityByCityName(lbsService.getCityName()).getCityCode();
                                            }
                                            hotelLocation.cityName = lbsService.getCityName();
                                            if (vo != null) {
                                                hotelLocation.latitude = vo.getLatitude();
                                                hotelLocation.longitude = vo.getLongtitude();
                                                hotelLocation.address = vo.getAddress();
                                            }
                                            intent.putExtra("location", hotelLocation);
                                            setFragmentResult(Activity.RESULT_OK, intent);
                                            popToBack();
                                        } catch (Exception e) {
                                            UniApi.getLogger().e(this.getClass()
                                                    .getSimpleName(), e.toString());
                                        }
                                    } else {
                                        toast("定位失败，请重试", Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorInfo) {
                                    // Location errors that LocationErrorHandler recognizes are
                                    // passed to it with the activity; the rest give a retry toast.
                                    if (LocationErrorHandler.canHandle(errorCode, errorInfo)) {
                                        LocationErrorHandler.handle(getActivity());
                                    } else {
                                        toast("定位失败，请重试", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    toast("定位失败，请重试", Toast.LENGTH_SHORT);
                }
            }
        } else if (BIZ_TRAIN.equals(mBizName)) {
            saveCity(mBizName, cityEntity, 0);
            intent.putExtra("station_name", cityEntity.getName());
            saveCity(mBizName, cityEntity, 0);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if (currentState == CURRENT_STATE.FLIGHT_SPECIAL && cityEntity.getName().equalsIgnoreCase("智能推荐")) {
            intent.putExtra("city_type", 2);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if (currentState == CURRENT_STATE.DISCOVER_SPECIAL && cityEntity.getName().equalsIgnoreCase("不限")) {
            intent.putExtra("city_type", 2);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if (BIZ_JOURNEY_ROUTE.equals(mBizName)) {
            intent.putExtra("city_name", cityEntity.getName());
            intent.putExtra("iata_code", cityEntity.getIataCode());
            saveCity(BIZ_JOURNEY_ROUTE, cityEntity, 0);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if (BIZ_NEARBYSPOT.equals(mBizName)) {
            if (position == 0) {
                //当前位置
                fullCityInfo(mBizName, cityEntity, intent);
            } else {
                intent.putExtra("dest_id", cityEntity.getCityCode());
                intent.putExtra("dest_name", cityEntity.getName());
                saveCity(BIZ_NEARBYSPOT, cityEntity, 0);
                setFragmentResult(Activity.RESULT_OK, intent);
                popToBack();
            }
        } else {
            // Flight, hotel and any other business go to fullCityInfo, which returns directly when
            // the region is known and queries the database otherwise.
            fullCityInfo(mBizName, cityEntity, intent);
        }

    }

    /**
     * 无法补全城市信息时，用已有的城市信息返回上一页
     *
     * @param cityEntity
     */
    private void popToBackWithDefaultCityInfo(TripSelectionCity cityEntity) {
        // Builds a result from the tapped city alone, for when the database lookup fails or finds
        // nothing; it toasts and stays on the page when the needed fields are empty.
        Intent intent = new Intent();
        String cityName = null;
        String cityCode = null;
        // Flight needs both name and IATA code. city_type comes from the region: "1" gives 1, any
        // other non-empty region gives 0, and an empty region uses the current tab.
        if (TextUtils.equals(mBizName, BIZ_FLIGHT)) {
            cityName = cityEntity.getName();
            cityCode = cityEntity.getIataCode();
            if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)) {
                intent.putExtra("city_name", cityEntity.getName());
                intent.putExtra("iata_code", cityEntity.getIataCode());
                String region = cityEntity.region;
                int cityType = 0;
                if (!TextUtils.isEmpty(region)) {
                    if (TextUtils.equals(region, "1")) {
                        cityType = 1;
                    }
                } else {
                    cityType = mCityType;
                }
                intent.putExtra("city_type", cityType);
            } else {
                toast("哎呀出错了~在搜索框里试试吧", Toast.LENGTH_SHORT);
                return;
            }
        } else if (TextUtils.equals(mBizName, BIZ_HOTEL)) {

            cityName = cityEntity.getName();
            cityCode = cityEntity.getIataCode();
            // Hotel goes ahead when at least one of name and IATA code is present; the IATA code
            // is sent as city_code and region "1" maps to city_type 1.
            if (!(TextUtils.isEmpty(cityName) && TextUtils.isEmpty(cityCode))) {
                intent = new Intent();
                intent.putExtra("city_name", cityEntity.getName());
                intent.putExtra("city_code", cityEntity.getIataCode());
                intent.putExtra("city_type", TextUtils.equals(cityEntity.region, "1") ? 1 : 0);
            } else {
                toast("哎呀出错了~在搜索框里试试吧", Toast.LENGTH_SHORT);
                return;
            }
        } else if (TextUtils.equals(mBizName, BIZ_TRAIN)) {
            // Train prefers the station name and falls back to the city name.
            intent = new Intent();
            String stationName = cityEntity.getStationName();
            if (TextUtils.isEmpty(stationName)) {
                stationName = cityEntity.getName();
            }
            if (TextUtils.isEmpty(stationName)) {
                toast("哎呀出错了~在搜索框里试试吧", Toast.LENGTH_SHORT);
                return;
            } else {
                intent.putExtra("station_name", stationName);
            }
        } else {
            // Businesses other than flight, hotel and train cannot be returned without database
            // data.
            toast("哎呀出错了~在搜索框里试试吧", Toast.LENGTH_SHORT);
            return;
        }
        setFragmentResult(Activity.RESULT_OK, intent);
        popToBack();
        UniApi.getLogger().d("CitySelectionnFragment", "popToBackWithDefaultCityInfo in " + mBizName + ". selectionCity: " + cityEntity.getName());
    }

    /**
     * 从本地库补全所选城市信息后返回上一页
     *
     * @param cityEntity
     */
    private void fullCityInfo(final String bizName, final TripSelectionCity cityEntity, final Intent intent) {
        // The callback is set up before the branches below so that each database query started
        // there can finish the page; branches that already know the region return at once and
        // never use it.
        FusionMessage selectionMessage = new FusionMessage();
        selectionMessage.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                // A flight lookup may return a domestic or a global row; a null response uses the
                // tapped city's own fields.
                if (BIZ_FLIGHT.equals(bizName)) {
                    Object responseData = message.getResponseData();
                    if (responseData != null) {
                        if (responseData instanceof TripDomesticFlightCity) {
                            TripDomesticFlightCity domesticFlightCity = (TripDomesticFlightCity) responseData;
                            intent.putExtra("city_name", domesticFlightCity.getCityName());
                            intent.putExtra("iata_code", domesticFlightCity.getIataCode());
                            intent.putExtra("city_type", 0);
                            saveCity(mBizName, cityEntity, 0);
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        } else if (responseData instanceof TripGlobalFlightCity) {
                            TripGlobalFlightCity globalFlightCity = (TripGlobalFlightCity) responseData;
                            intent.putExtra("city_name", globalFlightCity.getCityName());
                            intent.putExtra("iata_code", globalFlightCity.getIataCode());
                            // A global flight row whose country is "China" is still returned and
                            // saved as domestic (city_type 0).
                            if ("China".equals(globalFlightCity.getCountryName())) {
                                intent.putExtra("city_type", 0);
                                saveCity(mBizName, cityEntity, 0);
                            } else {
                                intent.putExtra("city_type", 1);
                                saveCity(mBizName, cityEntity, 1);
                            }
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        } else {
                            toast("亲！客户端系统错误", Toast.LENGTH_SHORT);
                        }
                    } else {
                        popToBackWithDefaultCityInfo(cityEntity);
                    }
                } else if (BIZ_HOTEL.equals(bizName)) {
                    Object responseData = message.getResponseData();
                    if (responseData instanceof TripDomesticHotelCity) {
                        TripDomesticHotelCity domesticHotelCity = (TripDomesticHotelCity) message.getResponseData();
                        if (domesticHotelCity != null) {
                            intent.putExtra("city_name", domesticHotelCity.getCityName());
                            intent.putExtra("city_code", String.valueOf(domesticHotelCity.getCityCode()));
                            intent.putExtra("city_type", 0);
                            cityEntity.setIataCode(String.valueOf(domesticHotelCity.getCityCode()));
                            cityEntity.setCityCode(String.valueOf(domesticHotelCity.getCityCode()));
                            saveCity(mBizName, cityEntity, 0);
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        } else {
                            popToBackWithDefaultCityInfo(cityEntity);
                        }
                    } else if (responseData instanceof TripGlobalHotelCity) {
                        TripGlobalHotelCity globalHotelCity = (TripGlobalHotelCity) message.getResponseData();
                        if (globalHotelCity != null) {
                            intent.putExtra("city_name", globalHotelCity.getCityName());
                            intent.putExtra("city_code", String.valueOf(globalHotelCity.getCityCode()));
                            intent.putExtra("city_type", 1);
                            cityEntity.setIataCode(String.valueOf(globalHotelCity.getCityCode()));
                            cityEntity.setCityCode(String.valueOf(globalHotelCity.getCityCode()));
                            saveCity(mBizName, cityEntity, 1);
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        } else {
                            popToBackWithDefaultCityInfo(cityEntity);
                        }
                    }
                } else if (BIZ_TRAIN.equals(bizName)) {
                    TripDomesticTrainStation station = (TripDomesticTrainStation) message.getResponseData();
                    if (station != null) {
                        intent.putExtra("station_name", station.getStationName());
                        intent.putExtra("station_code", station.getStationCode());
                        cityEntity.setStationName(station.getStationName());
                        cityEntity.setStationCode(station.getStationCode());
                        saveCity(mBizName, cityEntity, 0);
                        setFragmentResult(Activity.RESULT_OK, intent);
                        popToBack();
                    } else {
                        toast("亲！当前城市无火车站信息", Toast.LENGTH_SHORT);
                    }
                } else if (BIZ_NEARBYSPOT.equals(bizName)) {
                    Object responseData = message.getResponseData();
                    if (responseData != null && responseData instanceof TripNearbySpotCity) {
                        final TripNearbySpotCity nearbySpotCity = (TripNearbySpotCity) message.getResponseData();
                        intent.putExtra("dest_name", nearbySpotCity.getDestName());
                        intent.putExtra("dest_id", nearbySpotCity.getDestId());
                        saveCity(mBizName, cityEntity, 0);
                        setFragmentResult(Activity.RESULT_OK, intent);
                        popToBack();
                    }
                }
            }

            // A failed query falls back to the tapped city's own fields.
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                popToBackWithDefaultCityInfo(cityEntity);
            }
        });
        // A non-empty region must be "0" or "1" in text form, because it is parsed straight into
        // city_type and the history suffix.
        if (BIZ_FLIGHT.equals(bizName)) {
            if (!TextUtils.isEmpty(cityEntity.getRegion())) {
                intent.putExtra("city_name", cityEntity.getName());
                intent.putExtra("iata_code", cityEntity.getIataCode());
                // For example, region "1" returns city_type 1 and saves under
                // history_cityList_flight_1.
                intent.putExtra("city_type", Integer.parseInt(cityEntity.getRegion()));
                saveCity(mBizName, cityEntity, Integer.parseInt(cityEntity.getRegion()));
                setFragmentResult(Activity.RESULT_OK, intent);
                popToBack();
            } else {
                if (!TextUtils.isEmpty(cityEntity.getIataCode())) {
                    selectionMessage.setParam("iataCode", cityEntity.getIataCode());
                }
                if (!TextUtils.isEmpty(cityEntity.getName())) {
                    selectionMessage.setParam("city_name", cityEntity.getName());
                }
                mDBManager.selectGlobalFlightCityByIataCode(selectionMessage);
            }
        } else if (BIZ_HOTEL.equals(bizName)) {
            if (!TextUtils.isEmpty(cityEntity.getRegion())) {
                if (!TextUtils.isEmpty(cityEntity.getDisplayName())) {
                    intent.putExtra("city_name", cityEntity.getDisplayName());
                } else {
                    intent.putExtra("city_name", cityEntity.getName());
                }
                intent.putExtra("city_code", cityEntity.getCityCode());
                intent.putExtra("city_type", Integer.parseInt(cityEntity.getRegion()));
                saveCity(mBizName, cityEntity, Integer.parseInt(cityEntity.getRegion()));
                setFragmentResult(Activity.RESULT_OK, intent);
                popToBack();
            } else {
                selectionMessage.setParam("cityName", cityEntity.getName());
                if (!TextUtils.isEmpty(cityEntity.getCountryName())) {
                    selectionMessage.setParam("cityType", "1");
                } else {
                    selectionMessage.setParam("cityType", "0");
                }
                mDBManager.selectHotelCityByCityName(selectionMessage);
            }
        } else if (BIZ_TRAIN.equals(bizName)) {
            selectionMessage.setParam("stationName", cityEntity.getName());
            mDBManager.selectTrainStationByStationName(selectionMessage);
        } else if (BIZ_NEARBYSPOT.equals(bizName)) {
            selectionMessage.setParam("destName", cityEntity.getName());
            mDBManager.selectNearbySpotCityByCityName(selectionMessage);
        }
    }

    private static final String DEFAULT_TAB_LEFT = "国内";
    private static final String DEFAULT_TAB_RIGHT = "国际/地区";

    private static final String FLIGHT_TAB_LEFT = "国内城市";
    private static final String FLIGHT_TAB_RIGHT = "国际城市/中国港澳台";

    private static final String HOTEL_TAB_LEFT = "国内(含港澳台)";
    private static final String HOTEL_TAB_RIGHT = "海外";

    private static final String HOTEL_SEARCH_HINT = "全球城市/区域/位置/酒店名";
    private static final String FLIGHT_SEARCH_HINT = "搜索国家/城市/地区";

    /**
     * Fills in only the tab labels the caller left empty, choosing hotel, flight or general
     * defaults; it must run before the tabs are added in onViewCreated.
     */
    private void checkTabText() {

        if (TextUtils.isEmpty(mTabLeft)) {
            if (mBizName.equals(BIZ_HOTEL)) {
                mTabLeft = HOTEL_TAB_LEFT;
            } else if (mBizName.equals(BIZ_FLIGHT)) {
                mTabLeft = FLIGHT_TAB_LEFT;
            } else {
                mTabLeft = DEFAULT_TAB_LEFT;
            }
        }

        if (TextUtils.isEmpty(mTabRight)) {
            if (mBizName.equals(BIZ_FLIGHT)) {
                mTabRight = FLIGHT_TAB_RIGHT;
            } else if (mBizName.equals(BIZ_HOTEL)) {
                mTabRight = HOTEL_TAB_RIGHT;
            } else {
                mTabRight = DEFAULT_TAB_RIGHT;
            }
        }
    }

    /**
     * Called again whenever search is cancelled or cleared, so the hint goes back from the user's
     * query to the business default.
     */
    private void checkSearchHint() {
        if (TextUtils.isEmpty(mSearchHint)) {
            if (BIZ_HOTEL.equals(mBizName)) {
                mSearchHint = HOTEL_SEARCH_HINT;
            } else if (BIZ_FLIGHT.equals(mBizName)) {
                mSearchHint = FLIGHT_SEARCH_HINT;
            }
        }

        // Businesses other than hotel and flight, with no hint argument, get the generic
        // Chinese/pinyin/initials hint.
        if (!TextUtils.isEmpty(mSearchHint)) {
            mSearchComponent.setSearchHintText(mSearchHint);
        } else {
            mSearchComponent.setSearchHintText("中文/拼音/首字母");
        }
    }

    /**
     * Starts at 0 (BIZ_MODE_INCLUDE_COUNTRY), and initParams keeps that value unless biz_mode is
     * given.
     */
    private int mBizMode;

    /**
     * Adds a city to the front of the history stored under history_cityList_<biz>_<cityType>. It
     * reads the stored JSON, drops duplicates, inserts and truncates in the read callback, then
     * writes the result back.
     */
    private void saveCity(final String bizName, final TripSelectionCity selectionCity, final int cityType) {
        if (mUseBizSearchImp && BizCitySelectSearchImplHelper.mImpl != null) {
            BizCitySelectSearchImplHelper.mImpl.bizConvertBeforeSave(selectionCity);
        }
        // The region is written before the list is serialized, so a history entry later opened
        // from the list carries its region and fullCityInfo can return it without a lookup.
        selectionCity.setRegion(cityType + "");
        final FusionMessage message = new FusionMessage();
        message.setParam("key", "history_cityList_" + bizName + "_" + cityType);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage message) {
                // A missing or unparsable stored value starts a new empty list; a parse failure is
                // only logged.
                String strResponse = (String) message.getResponseData();
                List<TripSelectionCity> list = null;
                if (!TextUtils.isEmpty(strResponse)) {
                    try {
                        list = JSON.parseArray(strResponse, TripSelectionCity.class);
                    } catch (Exception e) {
                        Log.w("StackTrace",e);
                    }
                }
                if(list ==null){
                    list = new ArrayList<TripSelectionCity>();
                }
                // For hotel, older entries match by city code when both have one and by IATA code
                // otherwise; every match is removed before the new entry is added.
                if(bizName.equals(BIZ_HOTEL)){
                    List<TripSelectionCity> needRemove = new ArrayList<TripSelectionCity>();
                    for(TripSelectionCity entry : list){
                        if(entry!=null && selectionCity!= null && !TextUtils.isEmpty(entry.getCityCode()) && !TextUtils.isEmpty(selectionCity.getCityCode())){
                            if(entry.getCityCode().equalsIgnoreCase(selectionCity.getCityCode())){
                                needRemove.add(entry);
                            }
                        }else if(entry!=null && selectionCity!= null && !TextUtils.isEmpty(entry.getIataCode()) && !TextUtils.isEmpty(selectionCity.getIataCode())){
                            if(entry.getIataCode().equalsIgnoreCase(selectionCity.getIataCode())){
                                needRemove.add(entry);
                            }
                        }
                    }
                    list.removeAll(needRemove);
                    // A hotel city is left out of the history when its code (IATA first, then city
                    // code) equals the code of the current location fix. For example, a located
                    // code "HGH" and a selected "HGH" add nothing.
                    LocationManager lbsService = LocationManager.getInstance();
                    LocationVO locationVO = lbsService.getLocation();
                    String locCityCode = null;
                    String selectCityCode = null;
                    if(locationVO!=null) {
                        locCityCode = locationVO.getCityCode();
                    }
                    if(selectionCity !=null){
                        if(!TextUtils.isEmpty(selectionCity.getIataCode())) {
                            selectCityCode = selectionCity.getIataCode();
                        } else if(!TextUtils.isEmpty(selectionCity.getCityCode())){
                            selectCityCode = selectionCity.getCityCode();
                        }
                    }
                    if(selectCityCode == null ||locCityCode==null||  !android.text.TextUtils.equals(selectCityCode,locCityCode)) {
                        list.add(0,selectionCity);
                    }
                }

                // For other businesses an equal entry is removed, per TripSelectionCity.equals,
                // before the city goes back in at the front.
                if(!BIZ_HOTEL.equals(bizName)) {
                    if (list.contains(selectionCity)) {
                        list.remove(selectionCity);
                    }
                }
                // Other businesses skip adding the city when its name matches the located city in
                // locateCity, which initData sets; when the located name is empty nothing is added
                // either.
                if(!BIZ_HOTEL.equals(bizName)) {
                    if (!android.text.TextUtils.isEmpty(locateCity.getName()) )
                        if(!locateCity.getName().equalsIgnoreCase(selectionCity.getName())){
                            if(!android.text.TextUtils.isEmpty(selectionCity.getName())) {
                                list.add(0, selectionCity);
                            }
                        }
                }
                // Keeps at most five entries. For example, six entries after the insert keep
                // indexes 0 to 4 and drop the oldest.
                if (list.size() > 5) {
                    list = list.subList(0, 5);
                }
                String jsonString = JSON.toJSONString(list);
                FusionMessage saveMessage = new FusionMessage();
                saveMessage.setParam("key", "history_cityList_" + bizName + "_" + cityType);
                saveMessage.setParam("value", jsonString);
                mDBManager.addorUpdateValue(saveMessage);
            }
        });
        mDBManager.getValue(message);
    }

    /**
     * Copies the section titles into the side index, swapping the two long Chinese titles for
     * two-character labels so they fit; list positions still follow mSectionList.
     */
    public void setLetterList() {
        List<String> letters = new ArrayList<String>(mSectionList.size());
        for (int i = 0; i < mSectionList.size(); i++) {
            letters.add(i, mSectionList.get(i));
            if (letters.get(i).equalsIgnoreCase("猜你想去")) {
                letters.set(i, "想去");
            }
            if (letters.get(i).equalsIgnoreCase("旅行灵感")) {
                letters.set(i, "灵感");
            }
        }
        mCitySelectionIdxLayout.setLetterList(letters);
        // A letter shows the centered hint. A non-negative index scrolls the list to the first row
        // of that section, and a negative index scrolls nothing.
        mCitySelectionIdxLayout.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(MotionEvent event, int position, String letter) {
                handlePopupWindow(letter);
                if (position >= 0) {
                    mCityListView.setSelection(mAdapter.getPosition(position));
                }
            }
        });
    }

    /**
     * Rebuilds the whole tab from the fields the query callbacks fill (list, hotList,
     * strHistorCityList, hotel related cities, flight inspiration). It can run more than once per
     * load, since several callbacks call it, and each run rebuilds every section.
     */
    public void initDbDate(String bizName, LocationManager locService) {
        List<TripSelectionCity> historyCityList = new ArrayList<TripSelectionCity>();
        List<TripSelectionCity> locationCityList = new ArrayList<TripSelectionCity>();
        if (mSectionList != null) {
            mSectionList.clear();
        }
        if (mCityListMap != null) {
            mCityListMap.clear();
        }
        // The special leading section, if any, is added first so it sits above the location row.
        if (currentState != null && currentState == CURRENT_STATE.FLIGHT_SPECIAL) {
            List tmpDefaultList = new ArrayList();
            TripSelectionCity defaultTripSelectionCity = new TripSelectionCity();
            defaultTripSelectionCity.setName("智能推荐");
            tmpDefaultList.add(defaultTripSelectionCity);
            mCityListMap.put("默认", tmpDefaultList);
            mSectionList.add("默认");
        }
        if (currentState != null && currentState == CURRENT_STATE.DISCOVER_SPECIAL) {
            List tmpSpecialList = new ArrayList();
            TripSelectionCity defaultTripSelectionCity = new TripSelectionCity();
            defaultTripSelectionCity.setName("不限");
            tmpSpecialList.add(defaultTripSelectionCity);
            mCityListMap.put("筛选范围", tmpSpecialList);
            mSectionList.add("筛选范围");
        }
        // A parse failure keeps the empty history list but still sets the has-history flag for the
        // current tab.
        if (!TextUtils.isEmpty(strHistorCityList)) {
            try {
                historyCityList = JSON.parseArray(strHistorCityList, TripSelectionCity.class);
                if (mCityType == 0) {
                    hasDomesticHistory = true;
                } else if (mCityType == 1) {
                    hasGlobalHistory = true;
                }
            } catch (Exception e) {
                Log.w("StackTrace",e);
            }

        } else {
            if (mCityType == 0) {
                hasDomesticHistory = false;
            } else if (mCityType == 1) {
                hasGlobalHistory = false;
            }
        }
        // The location row is built from the last fix. Without a fix its name becomes "定位失败", or
        // "重新定位" on the hotel global tab, and an empty country name sets the same name again.
        TripSelectionCity tmpLocCity = new TripSelectionCity();
        tmpLocCity.setIsLbsCity(1);
        if (locService.getLocation() != null) {
            tmpLocCity.setName(locService.getCityName());
            tmpLocCity.setCityCode(locService.getLocation().getCityCode());
            tmpLocCity.setIataCode(locService.getLocation().getIataCode());
        } else if (BIZ_HOTEL.equals(mBizName) && mCityType == 1) {
            tmpLocCity.setName("重新定位");
        } else {
            tmpLocCity.setName("定位失败");
        }
        if (!TextUtils.isEmpty(locService.getCountryName())) {
            tmpLocCity.setCountryName(locService.getCountryName());
        } else if (BIZ_HOTEL.equals(mBizName) && mCityType == 1) {
            tmpLocCity.setName("重新定位");
        } else {
            tmpLocCity.setName("定位失败");
        }
        // Row named "我的位置"; handleOnItemClick matches this name to resolve the device position as
        // a hotel location.
        final TripSelectionCity currentLoationCity = new TripSelectionCity();
        currentLoationCity.setName("我的位置");

        // On the hotel domestic tab the two location rows appear only when the located country is
        // China or contains "中国". The global tab shows the location row only outside China or when
        // there is no valid fix.
        if ("hotel".equalsIgnoreCase(mBizName)) {
            if (mCityType == 0) {
                if ("CHINA".equals(locService.getCountryName()) || "中国".equals(locService.getCountryName())) {
                    locationCityList.add(0, tmpLocCity);
                    locationCityList.add(1, currentLoationCity);
                } else if (!TextUtils.isEmpty(locService.getCountryName()) && locService.getCountryName().contains("中国")) {
                    locationCityList.add(0, tmpLocCity);
                    locationCityList.add(1, currentLoationCity);
                }
            } else if (mCityType == 1) {
                boolean isChina = "CHINA".equals(locService.getCountryName()) || "中国".equals(locService.getCountryName())
                        || (!TextUtils.isEmpty(locService.getCountryName()) && locService.getCountryName().contains("中国"));
                if (!isChina || "定位失败".equals(tmpLocCity.getName()) || "重新定位".equals(tmpLocCity.getName())) {
                    locationCityList.add(0, tmpLocCity);
                }

            }
        } else {
            locationCityList.add(0, tmpLocCity);
        }

        // Section order comes from the order of adds: special, 定位, 历史, 相关, 猜你想去, 热门城市, 旅行灵感, then
        // the pinyin letters.
        if (locationCityList.size() > 0) {
            mCityListMap.put("定位", locationCityList);
            mSectionList.add("定位");
        }
        if (historyCityList != null && historyCityList.size() > 0) {
            mCityListMap.put("历史", historyCityList);
            mSectionList.add("历史");
        }
        if ("hotel".equalsIgnoreCase(mBizName) && mCityType == 1) {
            if (hotelHotCityList != null && hotelHotCityList.size() > 0) {
                mCityListMap.put("相关", hotelHotCityList);
                mSectionList.add("相关");
            }
        }

        // Global flight guesses cities from the history through a manager that reads the local
        // database on this thread.
        if (mBizName.equalsIgnoreCase("flight") && mCityType == 1 && historyCityList != null && historyCityList.size() > 0) {

            TripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(mAct);
            cityNameList = manager.selectGlobalSuggestCity(historyCityList);
            if (cityNameList != null && cityNameList.size() > 0) {
                hasLikeCity = true;
                // Lists longer than five show six entries (subList 0 to 6); five or fewer show in
                // full.
                if (cityNameList.size() > 5) {
                    mCityListMap.put("猜你想去", cityNameList.subList(0, 6));
                } else {
                    mCityListMap.put("猜你想去", cityNameList);
                }
                mSectionList.add("猜你想去");
            }

        }

        // Counts the leading grid sections. Example: domestic flight with history (3), a non-empty
        // inspiration list (+1) and hot cities (no drop) gives 4, matching 定位, 历史, 热门城市, 旅行灵感. A
        // hotel domestic tab with no history, no location row and hot cities gives 2 − 1 = 1.
        if (mCityType == 0 && hasDomesticHistory || (mCityType == 1 && hasGlobalHistory)) {
            gridSectionCount = 3;
        } else {
            gridSectionCount = 2;
        }

        if (currentState != null && (currentState == CURRENT_STATE.FLIGHT_SPECIAL || currentState == CURRENT_STATE.DISCOVER_SPECIAL)) {
            gridSectionCount++;
        }

        if (mCityType == 1 && mBizName.equalsIgnoreCase(BIZ_FLIGHT)) {
            if (cityNameList != null && !cityNameList.isEmpty()) {
                gridSectionCount++;
            }
        }

        if (mCityType == 0 && mBizName.equalsIgnoreCase(BIZ_FLIGHT)) {
            if (flightHotCityList != null && !flightHotCityList.isEmpty()) {
                isHasDomesticFlightLike = true;
                gridSectionCount++;
            }
        }

        // With no hot cities the section is left out and the grid count drops by one.
        if (hotList != null && !hotList.isEmpty()) {
            mCityListMap.put("热门城市", hotList);
            mSectionList.add("热门城市");
        } else {
            gridSectionCount--;
        }
        // Hotel may leave out the location section (see above), so the grid count drops by one to
        // match.
        if ("hotel".equalsIgnoreCase(bizName)) {
            if (mCityListMap != null && !mCityListMap.containsKey("定位")) {
                gridSectionCount--;
            }
        }

        if ("hotel".equalsIgnoreCase(mBizName) && mCityType == 1) {
            if (hotelHotCityList != null && hotelHotCityList.size() > 0) {
                gridSectionCount++;
            }
        }

        // Turns each flight hot city into a row named by the city, with the description as its
        // display name.
        demosticLikeCityList = new ArrayList<TripSelectionCity>();
        if (flightHotCityList != null && flightHotCityList.size() > 0) {
            for (FlightGetHotCityNet.HotCity hotCity : flightHotCityList) {
                TripSelectionCity tripSelectionCity = new TripSelectionCity();
                tripSelectionCity.setName(hotCity.getCityName());
                tripSelectionCity.setDisplayName(hotCity.getDescription());
                demosticLikeCityList.add(tripSelectionCity);
            }
        }

        if (mCityType == 0 && mBizName.equalsIgnoreCase(BIZ_FLIGHT)) {
            if (demosticLikeCityList != null && !demosticLikeCityList.isEmpty()) {
                mCityListMap.put("旅行灵感", demosticLikeCityList);
                mSectionList.add("旅行灵感");
            }
        }

        // Groups cities by the upper-cased first pinyin letter. cityList is only reassigned when a
        // new letter appears, so the input must come grouped by that letter, or a late item lands
        // in the most recent bucket.
        List<TripSelectionCity> cityList = null;

        if (list != null) {

            for (TripSelectionCity selectionCity : list) {
                String firstPyChar = selectionCity.getPinyin();
                if (!TextUtils.isEmpty(firstPyChar)) {
                    firstPyChar = firstPyChar.substring(0, 1).toUpperCase(Locale.CHINA);

                    // A city with an empty pinyin is skipped.
                    if (mSectionList != null && !mSectionList.contains(firstPyChar)) {
                        cityList = new ArrayList<TripSelectionCity>();
                        mCityListMap.put(firstPyChar, cityList);
                        mSectionList.add(firstPyChar);
                    }
                    cityList.add(selectionCity);
                    // For hotel the bucket is re-sorted on every add, by the integer value of hot
                    // in descending order, so "9" sorts before "3". Each hot value must parse as
                    // an integer.
                    if (bizName.equalsIgnoreCase(BIZ_HOTEL)) {
                        Collections.sort(cityList, new Comparator<TripSelectionCity>() {
                            @Override
                            public int compare(TripSelectionCity city1, TripSelectionCity city2) {
                                if ((Integer.parseInt(city1.getHot())) < (Integer.parseInt(city2.getHot()))) {
                                    return 1;
                                } else if ((Integer.parseInt(city1.getHot())) > (Integer.parseInt(city2.getHot()))) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                    }
                }
            }
        }

        // The side index must be set after all sections exist, since its positions index into
        // mSectionList.
        setLetterList();

        // Copies the result into the cache for this tab, so initData can rebuild the adapter later
        // without querying again.
        if (mCityType == 0) {
            mDomesticSectionList.clear();
            mDomesticCityListMap.clear();
            mDomesticSectionList.addAll(mSectionList);
            mDomesticCityListMap.putAll(mCityListMap);
            mAdapter = new BaseCitySectionAdapter(mAct, mDomesticSectionList, mDomesticCityListMap, gridSectionCount, this);
        } else if (mCityType == 1) {
            mGlobalSectionList.clear();
            mGlobalCityListMap.clear();
            mGlobalSectionList.addAll(mSectionList);
            mGlobalCityListMap.putAll(mCityListMap);
            mAdapter = new BaseCitySectionAdapter(mAct, mGlobalSectionList, mGlobalCityListMap, gridSectionCount, this);
        }
        // The adapter is new, so every flag it reads has to be set again on each rebuild.
        mAdapter.setCurrentHotelCountry(currentHotelCountry);
        mAdapter.setIsHasDomesticFlightLike(isHasDomesticFlightLike);
        mAdapter.setHasDomesticHistory(hasDomesticHistory);
        mAdapter.setCityType(mCityType);
        mAdapter.setBizName(bizName);

        mAdapter.setCurrentCity(currentSelectedCity);

        mCityListView.setAdapter(mAdapter);

        /**
         * 点击、跳转事件处理
         */

        mAdapter.setOnDataLoadedListener(new BaseCitySectionAdapter.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(int position, TripSelectionCity cityEntity) {
                doTrack(null, position, cityEntity);
                handleOnItemClick(position, cityEntity);
            }
        });

        // Re-enables tab switching, which initData turned off when the load began.
        mSlideTabbarView.setIsSelectTab(true);
    }

    /**
     * Shows the tab given by the current mCityType. A tab that was built before is rebuilt from
     * its cache and the method returns; otherwise the combined database query is sent, and the
     * flight inspiration request too on the domestic flight tab.
     */
    public void initData(String bizName, int cityType) {
        mSlideTabbarView.setIsSelectTab(false);
        // The cache check uses mCityType, which the tab listener has already set; the cityType
        // parameter is only copied in on the uncached path.
        if (mCityType == 0 && mDomesticSectionList != null && mDomesticSectionList.size() > 0) {
            List<String> letters = new ArrayList<String>(mDomesticSectionList.size());
            for (int i = 0; i < mDomesticSectionList.size(); i++) {
                letters.add(i, mDomesticSectionList.get(i));
                // Sends one CityLike event for each cached domestic section while the labels are
                // built.
                UniApi.getUserTracker().trackCommitEvent("CityLike", null, new HashMap<>());
                if (letters.get(i).equalsIgnoreCase("旅行灵感")) {
                    letters.set(i, "灵感");
                }
            }
            mCitySelectionIdxLayout.setLetterList(letters);
            // The grid count is worked out again from the flags because it is not cached with the
            // sections. These steps mirror initDbDate for the domestic tab, without the hot-city
            // check.
            if (hasDomesticHistory) {
                gridSectionCount = 3;
            } else {
                gridSectionCount = 2;
            }
            if (currentState != null && (currentState == CURRENT_STATE.FLIGHT_SPECIAL || currentState == CURRENT_STATE.DISCOVER_SPECIAL)) {
                gridSectionCount++;
            }
            if (mCityType == 0 && mBizName.equalsIgnoreCase(BIZ_FLIGHT)) {
                if (flightHotCityList != null && !flightHotCityList.isEmpty()) {
                    isHasDomesticFlightLike = true;
                    gridSectionCount++;
                }
            }
            if ("hotel".equalsIgnoreCase(bizName)) {
                if (mDomesticCityListMap != null && !mDomesticCityListMap.containsKey("定位")) {
                    gridSectionCount--;
                }
            }
            mAdapter = new BaseCitySectionAdapter(mAct, mDomesticSectionList, mDomesticCityListMap, gridSectionCount, this);
            mAdapter.setBizName(bizName);
            mAdapter.setCurrentHotelCountry(currentHotelCountry);
            mAdapter.setIsHasDomesticFlightLike(isHasDomesticFlightLike);
            mAdapter.setHasDomesticHistory(hasDomesticHistory);
            mAdapter.setCurrentCity(currentSelectedCity);
            mAdapter.setCityType(mCityType);

            mCityListView.setAdapter(mAdapter);

            /**
             * 点击、跳转事件处理
             */
            mAdapter.setOnDataLoadedListener(new BaseCitySectionAdapter.OnDataLoadedListener() {
                @Override
                public void onDataLoaded(int position, TripSelectionCity cityEntity) {
                    doTrack(null, position, cityEntity);
                    handleOnItemClick(position, cityEntity);
                }
            });

            mSlideTabbarView.setIsSelectTab(true);
            return;
        }

        // Global-tab cache path; the related-hotel section is detected by its "相关" key in the
        // cached map, not by hotelHotCityList.
        if (mCityType == 1 && mGlobalSectionList != null && mGlobalSectionList.size() > 0) {
            List<String> letters = new ArrayList<String>(mGlobalSectionList.size());
            for (int i = 0; i < mGlobalSectionList.size(); i++) {
                letters.add(i, mGlobalSectionList.get(i));
                if (letters.get(i).equalsIgnoreCase("猜你想去")) {
                    letters.set(i, "想去");
                }
            }
            mCitySelectionIdxLayout.setLetterList(letters);

            if (hasGlobalHistory) {
                gridSectionCount = 3;
            } else {
                gridSectionCount = 2;
            }

            if (currentState != null && (currentState == CURRENT_STATE.FLIGHT_SPECIAL || currentState == CURRENT_STATE.DISCOVER_SPECIAL)) {
                gridSectionCount++;
            }

            if (mCityType == 1 && mBizName.equalsIgnoreCase(BIZ_FLIGHT)) {
                if (cityNameList != null && !cityNameList.isEmpty()) {
                    gridSectionCount++;
                }
            }
            if ("hotel".equalsIgnoreCase(bizName)) {
                if (mGlobalCityListMap != null && !mGlobalCityListMap.containsKey("定位")) {
                    gridSectionCount--;
                }
            }

            if ("hotel".equalsIgnoreCase(mBizName) && mCityType == 1) {
                if (mGlobalCityListMap != null && mGlobalCityListMap.containsKey("相关")) {
                    gridSectionCount++;
                }
            }

            mAdapter = new BaseCitySectionAdapter(mAct, mGlobalSectionList, mGlobalCityListMap, gridSectionCount, this);
            mAdapter.setBizName(bizName);
            mAdapter.setCurrentHotelCountry(currentHotelCountry);
            mAdapter.setCityType(mCityType);
            mAdapter.setCurrentCity(currentSelectedCity);
            mAdapter.setIsHasDomesticFlightLike(isHasDomesticFlightLike);
            mAdapter.setHasDomesticHistory(hasDomesticHistory);
            mCityListView.setAdapter(mAdapter);

            /**
             * 点击、跳转事件处理
             */
            mAdapter.setOnDataLoadedListener(new BaseCitySectionAdapter.OnDataLoadedListener() {
                @Override
                public void onDataLoaded(int position, TripSelectionCity cityEntity) {
                    doTrack(null, position, cityEntity);
                    handleOnItemClick(position, cityEntity);
                }
            });
            mSlideTabbarView.setIsSelectTab(true);
            return;
        }

        // Uncached path: the sections are cleared and the special sections are added again before
        // the async results arrive; initDbDate rebuilds them later.
        mCityType = cityType;

        mSectionList.clear();
        mCityListMap.clear();

        if (currentState != null && currentState == CURRENT_STATE.FLIGHT_SPECIAL) {
            List tmpDefaultList = new ArrayList();
            TripSelectionCity defaultTripSelectionCity = new TripSelectionCity();
            defaultTripSelectionCity.setName("智能推荐");
            tmpDefaultList.add(defaultTripSelectionCity);
            mCityListMap.put("默认", tmpDefaultList);
            mSectionList.add("默认");
        }

        if (currentState != null && currentState == CURRENT_STATE.DISCOVER_SPECIAL) {
            List tmpSpecialList = new ArrayList();
            TripSelectionCity defaultTripSelectionCity = new TripSelectionCity();
            defaultTripSelectionCity.setName("不限");
            tmpSpecialList.add(defaultTripSelectionCity);
            mCityListMap.put("筛选范围", tmpSpecialList);
            mSectionList.add("筛选范围");
        }


        // The located city is reset here; saveCity compares names against it to decide whether to
        // add a non-hotel city to the history.
        locateCity = new TripSelectionCity();
        Context context = StaticContext.context();
        LocationManager locService = LocationManager.getInstance();
        FusionBus mFusionBus = FusionBus.getInstance(context);
        // Combined query: the parent message (code 1, all cities) carries sub-messages for hot
        // cities (code 2) and the stored history (code 3). The callback reads each result by its
        // request code.
        final FusionMessage fusionMessage = new FusionMessage();
        fusionMessage.setRequestCode(1);
        String cityName = locService.getCityName();

        locateCity.setIsLbsCity(1);
        if (!TextUtils.isEmpty(cityName)) {
            locateCity.setName(cityName);
        } else {
            locateCity.setName("定位失败");
        }

        fusionMessage.setParam("bizName", bizName);
        fusionMessage.setParam("cityType", mCityType);
        fusionMessage.setParam("busDepCity", busDepCity);

        // Hot cities use the same business, tab and departure-city parameters as the main query.
        FusionMessage hotListMessage = new FusionMessage("dbService", "selectHotSelectionCity");
        hotListMessage.setRequestCode(2);
        hotListMessage.setParam("bizName", bizName);
        hotListMessage.setParam("cityType", mCityType);
        hotListMessage.setParam("busDepCity", busDepCity);
        fusionMessage.setSubMessage(hotListMessage);

        FusionMessage lruMessage = new FusionMessage("dbService", "getValue");
        lruMessage.setRequestCode(3);
        lruMessage.setParam("key", "history_cityList_" + bizName + "_" + mCityType);
        fusionMessage.setSubMessage(lruMessage);

        // The inspiration request is sent with the located city name when one is known and with no
        // name otherwise.
        FlightGetHotCityNet.FlightGetHotCityRequest request = new FlightGetHotCityNet.FlightGetHotCityRequest();
        if (!TextUtils.isEmpty(locService.getCityName())) {
            request.cityName = locService.getCityName();
        }
        FusionMessage message = new MTopNetTaskMessage<FlightGetHotCityNet.FlightGetHotCityRequest>(request,
                FlightGetHotCityNet.FlightGetHotCityResponse.class) {
            private static final long serialVersionUID = -8266589708955006947L;

            @Override
            public Object convertToNeedObject(Object obj) {
                if (obj instanceof FlightGetHotCityNet.FlightGetHotCityResponse) {
                    return ((FlightGetHotCityNet.FlightGetHotCityResponse) obj).getData();
                }
                return null;
            }
        };

        // A failed combined query only shows the no-result view; the list stays as it was.
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                mNoResultView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(FusionMessage message) {
                // Each result is kept in its field before initDbDate runs, because a later rebuild
                // started by another callback reads these same fields.
                list = (List<TripSelectionCity>) message.getResponseData(1);
                hotList = (List<TripSelectionCity>) message.getResponseData(2);
                strHistorCityList = (String) message.getResponseData(3);
                // The hotel related-city request comes after the first rebuild, so the list shows
                // at once and is rebuilt when the related cities arrive.
                initDbDate(bizName, locService);
                requestHotelHotCity(strHistorCityList);
            }
        });

        // Only the combined query is sent here; the inspiration message is sent at the end of the
        // method.
        mDBManager.selectAllSelectionCity(fusionMessage);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // A null response leaves flightHotCityList as it was; the tab is rebuilt either
                // way.
                FlightGetHotCityNet.FlightGetHotCityData response = (FlightGetHotCityNet.FlightGetHotCityData) message.getResponseData();
                if (response != null) {
                    flightHotCityList = response.getHotCities();

                }
                initDbDate(bizName, locService);

            }
        });

        // Hot-city inspiration is fetched only for the domestic flight tab; initDbDate adds the
        // "旅行灵感" section only in that case. It is sent once its callback is set, so a
        // quick answer is not missed.
        if (bizName.equalsIgnoreCase("flight") && mCityType == 0) {
            mFusionBus.sendMessage(message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.commbiz_city_selection, container, false);
    }

    @Override
    public void onDestroy() {
        // Clears the static search implementation set by initParams, so a later picker for another
        // business does not pick it up.
        BizCitySelectSearchImplHelper.mImpl = null;
        super.onDestroy();
    }

    @SuppressLint({"ClickableViewAccessibility", "ResourceAsColor"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNavgationbarView = (NavgationbarView) view.findViewById(R.id.commbiz_city_selection_city_nav_bar);
        mNavgationbarView.setBackgroundType(NavgationbarView.BackgroundType.WHITE);

        // The search component must exist before checkSearchHint and the suggestion listeners run
        // later in this method.
        mSearchComponent = mNavgationbarView.setSearchComponent();
        mSearchComponent.setVoiceHintText("说出你想找的城市");
        mSearchComponent.setSearchHintText("中文/拼音/首字母");
        mSearchComponent.setSearchBarDataChangedListener(this);

        mNavgationbarView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "Back", null, getSpmValue(SPMC_BACK, "100"));
                popToBack();
            }
        });

        // The right "取消" (cancel) item hides the suggestions, shows the index again after a delay
        // and resets the hint.
        mNavgationbarView.setRightItem("取消");
        mNavgationbarView.setRightItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mSuggestionView != null) {
                    mSuggestionView.setVisibility(View.GONE);
                    mNoResultView.setVisibility(View.GONE);
                }
                showCitySelectionIdsLayout();
                mSearchComponent.requestSearchEditUnFouced();
                checkSearchHint();
            }
        });
        mSearchComponent.enableSearchLeftRightAnim(true);

        // The database manager is set up before checkHotelHistoryData, which sends its delete
        // through it.
        mDBManager = DBManager.getInstance();

        checkHotelHistoryData();

        lbsService = LocationManager.getInstance();

        // Arguments are read in order: biz_name must come before initParams, and all of them must
        // be read before checkTabText and initData.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("biz_name")) {
            mBizName = arguments.getString("biz_name");
        }
        if (arguments != null) {
            initParams(arguments);
        }
        // A valid city_type of 0 or 1 selects that tab and shows the tab bar; any other value
        // keeps the domestic default with the bar hidden.
        if (arguments != null && arguments.containsKey("city_type")) {
            int cityType = arguments.getInt("city_type");
            if (cityType == 0 || cityType == 1) {
                mCityType = cityType;
                mShowTitleBar = true;
            }
        }
        // "false" in text form hides the tab bar even when a valid city_type was given.
        if (arguments != null && arguments.containsKey("show_title_bar")) {
            String showTitleBar = arguments.getString("show_title_bar");
            if (!TextUtils.isEmpty(showTitleBar) && showTitleBar.equalsIgnoreCase("false")) {
                mShowTitleBar = false;
            }
        }

        if (arguments != null && arguments.containsKey("busDepCity")) {
            busDepCity = arguments.getString("busDepCity");
        }

        if (arguments != null && arguments.containsKey("clientParam")) {
            clientParam = arguments.getString("clientParam");
        }

        // Unknown state strings leave currentState null, so no special section is added.
        if (arguments != null && arguments.containsKey("current_state")) {
            currentStateBundle = arguments.getString("current_state");
            if (currentStateBundle.equalsIgnoreCase("flight_special")) {
                currentState = CURRENT_STATE.FLIGHT_SPECIAL;
            } else if (currentStateBundle.equalsIgnoreCase("discover_special")) {
                currentState = CURRENT_STATE.DISCOVER_SPECIAL;
            }
        }

        // A blank current city argument is ignored.
        if (arguments != null && arguments.containsKey(BUNDLE_CURRENT_CITY) && !TextUtils.isEmpty(arguments.getString(BUNDLE_CURRENT_CITY))) {
            currentSelectedCity = arguments.getString(BUNDLE_CURRENT_CITY).trim();
        }

        mPre = PreferenceManager.getDefaultSharedPreferences(mAct);

        mSlideTabbarView = (SlideTabbarView) view.findViewById(R.id.commonbiz_city_bar);
        dividerView = view.findViewById(R.id.divider);


        checkTabText();
        // A tab switch sets mCityType first, so initData sees the new tab, and builds it after a
        // 300 ms delay.
        mSlideTabbarView.addTabsByTabs(new SlideTabbarView.OnTabSelectedListener() {
            @Override
            public void onSelected(final int index) {
                // 更新选中的国内国际标记
                mCityType = index;
                mSlideTabbarView.setSelect(index);
                // The global-flight time-zone toast shows only until it has been shown once; the
                // flag is stored in default shared preferences.
                if (index == 1 && BIZ_FLIGHT.equals(mBizName) && mPre.getBoolean("show_global_toast", true)) {
                    toast("国际航班的起落时间均是当地时间，请确认您的行程时间，以免耽误您的出行", Toast.LENGTH_SHORT);
                    mPre.edit().putBoolean("show_global_toast", false).commit();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(mBizName, mCityType);
                    }
                }, 300);
            }
        }, mTabLeft, mTabRight);
        if (mShowTitleBar) {
            mSlideTabbarView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            mSlideTabbarView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        // initData runs before the list and index views are looked up; on a first load the caches
        // are empty, so it only sends queries and reaches those views later through initDbDate.
        mSlideTabbarView.setSelect(mCityType);
        initData(mBizName, mCityType);

        mCityListView = (RefreshListView) view.findViewById(R.id.commonbiz_city_selection_citylist);
        mCitySelectionIdxLayout = (SlideBar) view.findViewById(R.id.commonbiz_city_selection_idx_ll);
        // List rows are FrameLayouts whose first child holds the adapter's ViewHold tag; the city
        // is read from that tag and not from the adapter position.
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null && view instanceof FrameLayout) {
                    FrameLayout layout = (FrameLayout) view;
                    if (layout.getChildCount() > 0) {
                        View childView = layout.getChildAt(0);
                        Object tag = childView.getTag();
                        if (tag != null && tag instanceof BaseCitySectionAdapter.ViewHold) {
                            BaseCitySectionAdapter.ViewHold holder = (BaseCitySectionAdapter.ViewHold) tag;
                            Object object = holder.mItemObject;
                            if (object instanceof TripSelectionCity) {
                                TripSelectionCity item = (TripSelectionCity) object;
                                // 定位服务未开启的提示项不可选
                                if (item.getName() == null || item.getName().contains("请检查是否开启定位服务")) {
                                    return;
                                }

                                // Tracking happens before handling, because handling may pop the
                                // fragment.
                                doTrack(view, position, item);

                                handleOnItemClick(position, item);
                            }
                        }
                    }
                }
            }
        });

        mSuggestionView = view.findViewById(R.id.commonbiz_city_selection_suggestion_citylist_rl);
        mSuggesttionCityListView = (RefreshListView) mSuggestionView.findViewById(R.id.commonbiz_city_selection_suggestion_citylist);

        mSuggestionAdapter = new BaseCitySuggestionAdapter(mAct);
        // The suggestion adapter is told about the business search implementation only when one is
        // in use.
        if (mUseBizSearchImp) {
            mSuggestionAdapter.setUseBizSearchImp(mUseBizSearchImp);
        }
        mSuggesttionCityListView.setAdapter(mSuggestionAdapter);
        if (!TextUtils.isEmpty(clientParam)) {
            mSuggestionAdapter.setClientParam(clientParam);
        }
        // A district tap in the suggestions returns the destination JSON and saves it to hotel
        // history. The region must be an integer string, because both city_type and the history
        // suffix parse it.
        mSuggestionAdapter.setDistrictListener(new BaseCitySuggestionAdapter.CitySuggestDistrictListener() {
            @Override
            public void onClicked(ViewGroup container, String keyWord, String cityNumber, String clickTpye, CitySuggestNet.Destination destination) {
                UIUtils.hideInputMethod(mAct, container);
                Intent intent = new Intent();
                intent.putExtra("city", JSON.toJSONString(destination));
                intent.putExtra("city_name", keyWord);
                intent.putExtra("city_code", cityNumber);
                intent.putExtra("city_type", Integer.parseInt(clickTpye));

                TripSelectionCity selectionCity = new TripSelectionCity();
                selectionCity.setCityCode(destination.getCityCode());
                selectionCity.setIataCode(destination.getCityCode());
                selectionCity.setName(destination.getDisplayName());
                selectionCity.setRegion(destination.getRegion());
                selectionCity.setAddress(destination.getAddress());
                saveCity(BIZ_HOTEL, selectionCity, Integer.parseInt(destination.getRegion()));
                setFragmentResult(Activity.RESULT_OK, intent);
                popToBack();
            }
        });

        mSuggesttionCityListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Suggestion taps go first to the business implementation when one is set; it returns true
        // when it has handled the item. The history is then saved if the item has a region, and
        // its intent, or an empty one, becomes the result.
        mSuggesttionCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //业务方具体实现处理
                if (mUseBizSearchImp && BizCitySelectSearchImplHelper.mImpl != null) {
                    if (mSuggestionAdapter != null) {
                        TripSelectionCity item = mSuggestionAdapter.getItem(position);
                        if (item != null && BizCitySelectSearchImplHelper.mImpl.handSearchItemClick(view, item, mCityType)) {
                            if (!TextUtils.isEmpty(item.getRegion())) {
                                try {
                                    saveCity(mBizName, item, Integer.parseInt(item.getRegion()));
                                } catch (Exception e) {
                                    UniApi.getLogger().logException("city_select", e);
                                }
                            }
                            Intent intent = BizCitySelectSearchImplHelper.mImpl.getSearchClickIntent(item);
                            if (intent == null) {
                                intent = new Intent();
                            }
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        }
                    }
                    return;
                }

                // Without a business implementation, a ViewHold row is a city and a
                // DestinationHolder row is a hotel destination.
                if (view != null && view instanceof FrameLayout) {
                    FrameLayout layout = (FrameLayout) view;
                    if (layout.getChildCount() > 0) {
                        View childView = layout.getChildAt(0);
                        Object tag = childView.getTag();
                        if (tag != null && tag instanceof BaseCitySectionAdapter.ViewHold) {
                            BaseCitySectionAdapter.ViewHold holder = (BaseCitySectionAdapter.ViewHold) tag;
                            Object object = holder.mItemObject;
                            if (object instanceof TripSelectionCity) {
                                TripSelectionCity item = (TripSelectionCity) object;
                                // A row with a display name but no name cannot be selected; the
                                // toast asks the user to type or pick another.
                                if (item.getName() == null && item.getDisplayName() != null) {
                                    toast(item.getDisplayName() + ",请手动输入或选择", Toast.LENGTH_SHORT);
                                    return;
                                }

                                if (BIZ_FLIGHT.equals(mBizName)) {
                                    Map<String, String> props = new HashMap<String, String>();
                                    props.put("city_name", item.getName());
                                    props.put("list_name", mCityType == 0 ? "internal" : "international");// 内外标志
                                    UniApi.getUserTracker().uploadClickProps(view, "SearchSuggestion", props, getSpmValue(SPMC_SUGGEST_CITY_CLICK, "100"));
                                } else {
                                    Map<String, String> props = new HashMap<String, String>();
                                    props.put("city_name", item.getName());
                                    UniApi.getUserTracker().uploadClickProps(view, "SearchSuggestion", props, getSpmValue(SPMC_SUGGEST_CITY_CLICK, "100"));
                                }
                                handleOnItemClick(position, item);
                            }
                        } else if (tag != null && tag instanceof BaseCitySuggestionAdapter.DestinationHolder) {
                            Object object = ((BaseCitySuggestionAdapter.DestinationHolder) tag).mItemObject;
                            CitySuggestNet.Destination item = null;
                            if (object instanceof CitySuggestNet.Destination) {
                                item = (CitySuggestNet.Destination) object;
                                if (!TextUtils.isEmpty(item.getHotelDetailUrl())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", item.getHotelDetailUrl());
                                    openPage("act_webview", bundle, null);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("city", JSON.toJSONString(item).toString());
                                    intent.putExtra("city_name", item.getDisplayName());
                                    intent.putExtra("city_code", item.getCityCode());
                                    intent.putExtra("city_type", Integer.parseInt(item.getRegion()));
                                    TripSelectionCity selectionCity = new TripSelectionCity();
                                    selectionCity.setCityCode(item.getCityCode());
                                    selectionCity.setIataCode(item.getCityCode());
                                    selectionCity.setName(item.getDisplayName());
                                    selectionCity.setRegion(item.getRegion());
                                    selectionCity.setAddress(item.getAddress());
                                    saveCity(BIZ_HOTEL, selectionCity, Integer.parseInt(item.getRegion()));
                                    setFragmentResult(Activity.RESULT_OK, intent);
                                    popToBack();
                                }
                            }
                        }
                    }
                }
            }
        });


        // Touching the no-result area or the suggestion list only hides the keyboard, while
        // touching the suggestion container also clears the query and resets the hint.
        mNoResultView = view.findViewById(R.id.trip_no_result);
        mNoResultView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                UIUtils.hideInputMethod(mAct, mSearchComponent.getView());
                return false;
            }
        });
        mSuggestionView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                UIUtils.hideInputMethod(mAct, mSearchComponent.getView());
                mSearchComponent.setSearchText("");
                checkSearchHint();
                mSearchComponent.requestSearchEditUnFouced();
                return false;
            }
        });
        mSuggesttionCityListView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                UIUtils.hideInputMethod(mAct, mSearchComponent.getView());
                return false;
            }
        });

        // Runs last, after initParams, so a hint argument replaces the default set when the search
        // bar was created.
        checkSearchHint();
    }

    /**
     * An empty keyword hides the suggestions and the no-result view; any other keyword asks the
     * adapter for matches, passing the no-result view for it to show.
     */
    public void startSearch(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            if (mNoResultView != null) {
                mNoResultView.setVisibility(View.GONE);
            }
            mSuggesttionCityListView.setVisibility(View.GONE);
            return;
        }
        mSuggesttionCityListView.setVisibility(View.VISIBLE);

        mSuggestionAdapter.suggestion(mBizName, mCityType, keyWord, busDepCity, mNoResultView);

    }


    /**
     * Asks the server for train station changes since the stored client version, and replaces the
     * local station table with the returned list.
     */
    public void saveThenGetStations() {
        TrainDynamicUpdateNet.TrainDynamicUpdateRequest importStationRequest = new TrainDynamicUpdateNet.TrainDynamicUpdateRequest();
        importStationRequest.setClientVersion(Preferences.getPreferences(mAct).getTrainClientVersion());

        FusionMessage msg = new MTopNetTaskMessage<TrainDynamicUpdateNet.TrainDynamicUpdateRequest>(importStationRequest, TrainDynamicUpdateNet.TrainDynamicUpdateResponse.class) {
            private static final long serialVersionUID = -8266589708955006947L;

            @Override
            public Object convertToNeedObject(Object obj) {
                if (obj instanceof TrainDynamicUpdateNet.TrainDynamicUpdateResponse) {
                    return ((TrainDynamicUpdateNet.TrainDynamicUpdateResponse) obj).getData();
                }
                return null;
            }
        };

        msg.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFinish(FusionMessage message) {
                TrainDynamicUpdateNet.TrainDynamicUpdateData importStation = (TrainDynamicUpdateNet.TrainDynamicUpdateData) message.getResponseData();

                // An update with no stations still advances the client version; otherwise the
                // version is saved only once the stations are stored.
                final List<TrainDynamicUpdateNet.Station> listStation = importStation.getStations();
                String clientVersion = importStation.getClientVersion();
                if (listStation.size() == 0) {
                    Preferences.getPreferences(mAct).saveTrainClientVersion(clientVersion);
                    return;
                }
                // The table is dropped and recreated before inserting, so the stored stations are
                // exactly the returned list; batching runs the inserts as one task.
                try {
                    mTrainStationDao = TrainDatabaseHelper.getHelper(mAct).getTrainStationDao();
                    TableUtils.dropTable(TrainDatabaseHelper.getHelper(mAct).getConnectionSource(), TripTrainStation.class, true);
                    TableUtils.createTableIfNotExists(TrainDatabaseHelper.getHelper(mAct).getConnectionSource(), TripTrainStation.class);
                    mTrainStationDao.callBatchTasks(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (int i = 0; i < listStation.size(); i++) {
                                TripTrainStation trainStation = new TripTrainStation();
                                trainStation.setStationName(listStation.get(i).getStationName());
                                trainStation.setStationPinyin(listStation.get(i).getFullPinyin());
                                trainStation.setStationCode(listStation.get(i).getTelCode());
                                trainStation.setCitySynonym(listStation.get(i).getPinyinCode());
                                trainStation.setFirstWord(listStation.get(i).getFirstWord());
                                trainStation.setCityLevel(listStation.get(i).getCityLevel());
                                trainStation.setHot(listStation.get(i).getHot());
                                trainStation.setNearStation(listStation.get(i).getNearStation());
                                mTrainStationDao.createOrUpdate(trainStation);
                            }
                            return null;
                        }
                    });
                    // Any exception is swallowed before the version is saved, so a failed import
                    // keeps the old version and the next request asks again from it.
                    Preferences.getPreferences(mAct).saveTrainClientVersion(clientVersion);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(msg);
    }

    /**
     * Returns the stations sorted by station_pinyin ascending, or null on an SQL error.
     * mTrainStationDao is set only inside saveThenGetStations.
     */
    public List<TripTrainStation> selectAllStations() {
        try {
            QueryBuilder<TripTrainStation, Integer> builder = mTrainStationDao.queryBuilder();
            builder.orderBy("station_pinyin", true);
            PreparedQuery<TripTrainStation> preparedQuery = builder.prepare();
            return mTrainStationDao.query(preparedQuery);
        } catch (SQLException e) {
            Log.w("StackTrace",e);
            return null;
        }
    }

    /**
     * Sets up the shared database helper if needed, looks the name up in the domestic hotel table
     * and releases the manager before returning. The result may be null, which handleOnItemClick
     * catches as an exception.
     */
    public TripDomesticHotelCity getCityByCityName(String name) {
        if (!DatabaseHelper.sHasInited) {
            DatabaseHelper.init(StaticContext.context());
        }
        TripDomesticHotelCityManager manager = new TripDomesticHotelCityManager(StaticContext.context());
        TripDomesticHotelCity city = manager.selectCityByCityName(name);
        manager.release();
        return city;
    }

    public TripGlobalHotelCity getGlobalCityByCityName(String name) {
        if (!DatabaseHelper.sHasInited) {
            DatabaseHelper.init(StaticContext.context());
        }
        TripGlobalHotelCityManager manager = new TripGlobalHotelCityManager(StaticContext.context());
        TripGlobalHotelCity city = manager.selectCityByCityName(name);
        manager.release();
        return city;
    }

    /**
     * 返回键：关闭索引提示弹窗；搜索建议可见时先收起搜索
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always dismisses the index popup. It is consumed (true) only when suggestions are
        // showing, which are collapsed instead of leaving the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            if (mSuggestionView != null && mSuggestionView.getVisibility() == View.VISIBLE) {
                mSearchComponent.setSearchText("");
                checkSearchHint();
                mSearchComponent.requestSearchEditUnFouced();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false, so no voice search button is requested for the search box.
     */
    protected boolean setSearchBoxVoiceShowOrNot() {
        return false;
    }

    /**
     * Only the search and done actions are handled. An empty query resets the search box, any
     * other query starts a search, and both hide the keyboard.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }

        if(TextUtils.isEmpty(v.getText().toString())){
            mSearchComponent.setSearchText("");
            checkSearchHint();
            mSearchComponent.requestSearchEditUnFouced();
            UIUtils.hideInputMethod(mAct, mSearchComponent.getView());
        }else {
            startSearch(v.getText().toString());
            UIUtils.hideInputMethod(mAct, mSearchComponent.getView());
        }
        return true;
    }

    /**
     * Every text change starts a new suggestion search, including a change to empty text, which
     * hides the results.
     */
    @Override
    public void afterTextChanged(String query) {
        startSearch(query);
    }

    /**
     * Focus on the search box shows the suggestions and hides the index. Losing focus restores the
     * index only when the query is empty, so typed results stay visible.
     */
    @Override
    public void onEditEnableChange(boolean enable) {
        if (enable) {
            mSuggestionView.setVisibility(View.VISIBLE);
            mCitySelectionIdxLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(mSearchComponent.getSearchText())) {
            mSuggestionView.setVisibility(View.GONE);
            mNoResultView.setVisibility(View.GONE);
            mSuggesttionCityListView.setVisibility(View.GONE);
            showCitySelectionIdsLayout();
        }
    }

    /**
     * The index comes back after 200 ms; the null check covers a call that arrives before the view
     * is looked up.
     */
    private void showCitySelectionIdsLayout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCitySelectionIdxLayout != null) {
                    mCitySelectionIdxLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 200);
    }

    /**
     * One-time cleanup, guarded by a needClean flag in its own preferences file: it deletes the
     * stored hotel global history key, sent as a sub-message through the combined-query entry
     * point.
     */
    private void checkHotelHistoryData() {
        SharedPreferences pre = SharedPreferencesUtils.getSharedPreferences(getActivity(), "CITY_SELECT_OLD_CLEAN_HOTEL_HISTORY");
        boolean needClean = pre.getBoolean("needClean", true);
        if (needClean) {
            SharedPreferencesUtils.getSharedPreferences(getActivity(), "CITY_SELECT_OLD_CLEAN_HOTEL_HISTORY").edit().putBoolean("needClean", false).apply();
            FusionMessage lruMessage = new FusionMessage("dbService", "delValue");
            lruMessage.setRequestCode(3);
            lruMessage.setParam("key", "history_cityList_hotel_1");
            FusionMessage message = new FusionMessage();
            message.setSubMessage(lruMessage);
            mDBManager.selectAllSelectionCity(message);
        }
    }

    /**
     * Fetches hotels related to the most recent history entry; the request is sent only on the
     * hotel global tab and only when that entry has a code.
     */
    private void requestHotelHotCity(String strHistorCityList) {
        String cityId = null;
        // The first history entry is the newest, because saveCity inserts at index 0; its IATA
        // code is used, or its city code when the IATA code is empty.
        if (!TextUtils.isEmpty(strHistorCityList)) {
            try {
                List<TripSelectionCity> cityLRU = JSON.parseArray(strHistorCityList, TripSelectionCity.class);
                if (cityLRU != null && cityLRU.size() > 0) {
                    if(TextUtils.isEmpty(cityLRU.get(0).getIataCode())) {
                        cityId = cityLRU.get(0).getCityCode();
                    } else {
                        cityId = cityLRU.get(0).getIataCode();
                    }
                }
            } catch (Exception e) {
                Log.w("StackTrace",e);
            }
        }

        if (mCityType == 1 && BIZ_HOTEL.equals(mBizName) && !TextUtils.isEmpty(cityId)) {
            HotelGetHotCityNet.HotelGetHotCityRequest request = new HotelGetHotCityNet.HotelGetHotCityRequest();
            request.cityCode = cityId;
            FusionMessage message = new MTopNetTaskMessage<HotelGetHotCityNet.HotelGetHotCityRequest>(request,
                                                                                                      HotelGetHotCityNet.HotelGetHotCityResponse.class) {
                private static final long serialVersionUID = -8266589708955006947L;

                @Override
                public Object convertToNeedObject(Object obj) {
                    if (obj instanceof HotelGetHotCityNet.HotelGetHotCityResponse) {
                        return ((HotelGetHotCityNet.HotelGetHotCityResponse) obj).getData();
                    }
                    return null;
                }
            };
            message.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage message) {
                    super.onFinish(message);
                    HotelGetHotCityNet.HotelGetHotCityData data = (HotelGetHotCityNet.HotelGetHotCityData) message.getResponseData();
                    if(data!=null) {
                        // Each result is added to hotelHotCityList with the same code in both code
                        // fields. The current country takes the last result's country; with no
                        // data both are reset.
                        for (HotelGetHotCityNet.HotelSuggestVo hotelSuggestVo : data.result) {
                            TripSelectionCity tempCity = new TripSelectionCity();
                            tempCity.setName(hotelSuggestVo.getSuggestName());
                            tempCity.setDisplayName(hotelSuggestVo.getDisplayName());
                            tempCity.setRegion(String.valueOf(hotelSuggestVo.getRegion()));
                            tempCity.setIataCode(String.valueOf(hotelSuggestVo.getCityCode()));
                            tempCity.setCityCode(String.valueOf(hotelSuggestVo.getCityCode()));
                            currentHotelCountry = hotelSuggestVo.getCountryName();
                            hotelHotCityList.add(tempCity);
                        }
                    } else {
                        currentHotelCountry = "";
                        hotelHotCityList.clear();
                    }
                    // Success and failure both rebuild the tab, so the "相关" section and the grid
                    // count follow the new list.
                    initDbDate(mBizName, LocationManager.getInstance());
                }

                @Override
                public void onFailed(FusionMessage message) {
                    super.onFailed(message);
                    currentHotelCountry = "";
                    hotelHotCityList.clear();
                    initDbDate(mBizName, LocationManager.getInstance());
                }
            });
            FusionBus.getInstance(null).sendMessage(message);
        }
    }
}
