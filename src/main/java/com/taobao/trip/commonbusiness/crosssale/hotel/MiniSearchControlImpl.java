/*
 * Shows a compact hotel cross-sale search card, asks a remote service whether to show it and with
 * what content, and lets the user change city and dates through pages opened for a result. All
 * search state lives in one HotelMiniSearchConfig: renderView seeds it, the picker results and the
 * network response update it, and updateDisplay copies it back into the text views. initView must
 * run before any other call that touches views, because most methods dereference mRootView or the
 * bound children. The host must forward onActivityResult here so that picker results reach the
 * config. Visibility changes go through setRootViewVisibility, which applies the force-hide flag
 * and notifies a listener.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.uikit.features.RoundFeature;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.app.track.TrackUrlParams;
import com.taobao.trip.commonbusiness.bean.HotelLocation;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCrossSaleCSProxy;
import com.taobao.trip.commonbusiness.crosssale.hotel.net.HotelCrossNet;
import com.taobao.trip.commonbusiness.crosssale.hotel.net.HotelCrossResponseData;
import com.taobao.trip.commonbusiness.crosssale.hotel.util.HotelDateUtil;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.calendar.CalendarPickerView;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.ut.mini.UTAnalytics;

import mivevan.android.common.utils.DateUtil;
import mivevan.android.context.RunningPageStack;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Implements IMiniSearchControl for the card. The card stays hidden until a successful, complete
 * cross-sale response arrives.
 */
public class MiniSearchControlImpl implements IMiniSearchControl {

    private static final String TAG = MiniSearchControlImpl.class.getSimpleName();

    /**
     * Final and mutated in place: renderView merges its input into this object rather than
     * replacing it, so city, dates and jump URL persist between renders.
     */
    private final HotelMiniSearchConfig mCurrentConfig = new HotelMiniSearchConfig();

    private IMiniSearchClickCallback mClickCallback;

    /**
     * When true, setRootViewVisibility turns any requested visibility into GONE, so a late network
     * response cannot show the card.
     */
    private boolean forceHide = false;

    /**
     * This code and the date request code are how onActivityResult tells this card's picker
     * results apart from the host's own.
     */
    private static final int INTENT_REQUEST_CODE_SELECT_CITY = 19958;

    private static final int INTENT_REQUEST_CODE_SELECT_DATE = 19959;

    /**
     * Number of days added to the calendar's start day to get the last selectable day.
     */
    private static final int NORMAL_CHECK_RANGE = 363;

    private IVisibilityChangeListener mVisibilityChangeListener;

    protected View mRootView;

    protected TextView mTitleView;

    protected TextView mTagTextView;

    protected View mContentLayout;

    protected View mContentInfoLayout;

    protected View mRightLayout;

    protected ZenvelixImageView mContentBgView;

    protected ZenvelixImageView mImgView;

    protected View mCityLayout;

    protected TextView mCityTextView;

    protected IconFontTextView mArrowView;

    protected View mRightBottomLayout;

    protected View mCheckInLayout;

    protected TextView mCheckInTextView;

    protected View mDayNumLayout;

    protected TextView mDayNumTextView;

    protected View mCheckOutLayout;

    protected TextView mCheckOutTextView;

    protected TextView mLinkBtn;

    /**
     * Design width that every ap2px size refers to; sizes are given as if the card were laid out
     * on a 375-unit-wide canvas.
     */
    final int WIDTH_REFER = 375;

    /**
     * Horizontal inset subtracted from the screen width before scaling: 12dp on each side. It is
     * evaluated once, when the instance is created.
     */
    final int OFFSET_WIDTH = UIUtils.dip2px(12) * 2;

    public MiniSearchControlImpl() {

    }

    /**
     * Binds every child view, gives both images rounded corners, scales all sizes, wires the click
     * handlers, and hides the root.
     */
    public void initView(View rootView) {
        mRootView = rootView;
        mTitleView = rootView.findViewById(R.id.commbiz_cross_hotel_mini_search_title);
        mTagTextView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_tag_text);
        mContentLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_content_layout);
        mContentInfoLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_content_info_layout);
        mRightLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_right_layout);
        mRightBottomLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_right_bottom_layout);
        mContentBgView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_content_bg);
        RoundFeature roundFeature1 = new RoundFeature();
        roundFeature1.setRadius(0.12f, 0.12f, 0.12f, 0.12f);
        mContentBgView.addFeature(roundFeature1);

        mImgView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_img);
        RoundFeature roundFeature = new RoundFeature();
        roundFeature.setRadius(0.1f, 0.1f, 0.1f, 0.1f);
        mImgView.addFeature(roundFeature);
        mCityLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_city_layout);

        mCityTextView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_city);

        mArrowView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_city_arrow);

        mCheckInLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_check_in_layout);

        mCheckInTextView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_check_in);

        mCheckOutLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_check_out_layout);

        mCheckOutTextView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_check_out);

        mDayNumLayout = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_day_num_layout);

        mDayNumTextView = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_day_num);

        mLinkBtn = mRootView.findViewById(R.id.commbiz_cross_hotel_mini_search_link_btn);

        // Must run after all the findViewById calls above, since resizeUI rewrites the layout
        // params of nearly every bound view.
        resizeUI();
        //点击切换城市
        mCityLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                handleCityClick(v);
            }
        });

        //此处点击响应接受一致
        mCheckInLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectDate(v);
            }
        });

        mCheckOutLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectDate(v);
            }
        });

        mDayNumLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectDate(v);
            }
        });

        //预定按钮
        mLinkBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                handleSearchClick(v);
            }
        });

        //默认隐藏
        mRootView.setVisibility(View.GONE);

    }

    public void setClickCallback(IMiniSearchClickCallback callback) {
        mClickCallback = callback;
    }

    /**
     * Returns true for both of this card's request codes even when the user cancels, so the host
     * treats the result as consumed. Only RESULT_OK changes state, and false is returned for any
     * other code.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == INTENT_REQUEST_CODE_SELECT_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                handleCityResult(intent);
            }
            return true;
        } else if (requestCode == INTENT_REQUEST_CODE_SELECT_DATE) {
            if (resultCode == Activity.RESULT_OK) {
                handleDateResult(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * Merges the caller's config, then fetches content using the merged city values. If the merged
     * data fails isDataLegal, the card is hidden instead.
     */
    @Override
    public void renderView(@NonNull HotelMiniSearchConfig config) {
        mCurrentConfig.setInputConfig(config);
        requestCrossSaleData(mCurrentConfig.getCityName(), mCurrentConfig.getCityCode(), mCurrentConfig.isAbroad());
    }

    /**
     * Every margin, size and text size goes through ap2px, so the card keeps its proportions on
     * any screen width instead of using fixed dp values. Text sizes use COMPLEX_UNIT_PX because
     * ap2px already returns pixels.
     */
    protected void resizeUI() {
        mContentLayout.getLayoutParams().height = ap2px(100);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mContentInfoLayout.getLayoutParams();
        marginLayoutParams.leftMargin = ap2px(12);
        marginLayoutParams.bottomMargin = ap2px(12);
        marginLayoutParams.rightMargin = ap2px(12);
        mImgView.getLayoutParams().width = ap2px(75);
        mImgView.getLayoutParams().height = ap2px(75);
        ((ViewGroup.MarginLayoutParams) mRightLayout.getLayoutParams()).leftMargin = ap2px(10);
        ((ViewGroup.MarginLayoutParams) mCityLayout.getLayoutParams()).bottomMargin = ap2px(10);
        mCityTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(17));
        ((ViewGroup.MarginLayoutParams) mArrowView.getLayoutParams()).leftMargin = ap2px(1);
        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12));
        mRightBottomLayout.getLayoutParams().height = ap2px(30);
        ((ViewGroup.MarginLayoutParams) mCheckInLayout.getLayoutParams()).topMargin = ap2px(2);
        ((ViewGroup.MarginLayoutParams) mCheckInTextView.getLayoutParams()).bottomMargin = ap2px(4);
        mCheckInTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(14.5f));
        mCheckInTextView.setMaxWidth(ap2px(65));
        marginLayoutParams = (ViewGroup.MarginLayoutParams) mDayNumLayout.getLayoutParams();
        marginLayoutParams.bottomMargin = ap2px(1);
        marginLayoutParams.topMargin = ap2px(2);
        marginLayoutParams.leftMargin = ap2px(6);
        marginLayoutParams.rightMargin = ap2px(6);
        mDayNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12));
        mDayNumTextView.setPadding(ap2px(8.5f), 0, ap2px(8.5f), 0);
        ((ViewGroup.MarginLayoutParams) mCheckOutLayout.getLayoutParams()).topMargin = ap2px(2);
        ((ViewGroup.MarginLayoutParams) mCheckOutTextView.getLayoutParams()).bottomMargin = ap2px(4);
        mCheckOutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(14.5f));
        mCheckOutTextView.setMaxWidth(ap2px(65));
        marginLayoutParams = (ViewGroup.MarginLayoutParams) mLinkBtn.getLayoutParams();
        marginLayoutParams.leftMargin = ap2px(14);
        marginLayoutParams.width = ap2px(60);
        marginLayoutParams.height = ap2px(30);
        mLinkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(15));
    }

    /**
     * Scales a design size to pixels: (screen width − OFFSET_WIDTH) × size / 375, rounded. For
     * example, a 1080px screen where dip2px(12) gives 36 leaves 1080 − 72 = 1008, so ap2px(100) =
     * round(1008 × 100/375) = round(268.8) = 269.
     */
    protected int ap2px(float sizeSp) {
        return Math.round((UIUtils.getScreenWidth(mRootView.getContext()) - OFFSET_WIDTH) * (sizeSp / WIDTH_REFER));
    }

    /**
     * The calendar returns both ends as "yyyy-MM-dd" strings, which are parsed to millis before
     * being stored. A result with no extras leaves the config untouched.
     */
    private void handleDateResult(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            String checkin = bundle
                    .getString("calendar_range_first");
            String checkout = bundle
                    .getString("calendar_range_second");
            mCurrentConfig.setCheckInOut(DateUtil.parseMillis(checkin, "yyyy-MM-dd"), DateUtil.parseMillis(checkout, "yyyy-MM-dd"));
            updateDisplay();
        }
    }

    /**
     * Prefers the serialized HotelLocation and falls back to plain string extras when it is
     * absent. Appending "" turns cityCode into a String whatever its declared type. If neither
     * form is present, the config receives null names.
     */
    private void handleCityResult(Intent intent) {
        if (intent != null) {
            HotelLocation hotelLocation = (HotelLocation) intent.getSerializableExtra("location");
            String cityName = "";
            String cityCode = "";
            if (hotelLocation != null) {
                cityName = hotelLocation.cityName;
                cityCode = hotelLocation.cityCode + "";
            } else {
                cityName = intent.getStringExtra("city_name");
                cityCode = intent.getStringExtra("city_code");
            }
            mCurrentConfig.setCityName(cityName);
            mCurrentConfig.setCityCode(cityCode);
            updateDisplay();
        }
    }

    /**
     * Builds a tracking key of the form "<ab>.<page>.<button>". The ab prefix comes from the
     * config's spmAB when set. Otherwise it is taken from the page's four-part spm cnt, checking
     * the view's context first and then the top activity. For example, a cnt of "a.b.c.d" with
     * page "hotel_mini_search" and button "search" yields "a.b.hotel_mini_search.search". The
     * method returns null when any part is empty or the cnt does not have exactly four parts.
     */
    private String buildSpmKey(String page, String button) {
        String pageCnt = mCurrentConfig.getSpmAB();
        if (TextUtils.isEmpty(pageCnt)) {
            Context context = mRootView.getContext();
            TrackUrlParams pageParams = null;
            if (context instanceof TrackUrlParams) {
                pageParams = (TrackUrlParams) context;
            } else {
                Activity activity = RunningPageStack.getTopActivity();
                if (activity instanceof TrackUrlParams) {
                    pageParams = (TrackUrlParams) activity;
                }
            }
            if (pageParams != null) {
                String pageCNT = pageParams.getPageSpmCnt();
                if (!TextUtils.isEmpty(pageCNT)) {
                    // split takes a regex, so the dot must be escaped; an unescaped "." would
                    // match every character.
                    String[] arr = pageCNT.split("\\.");
                    if (arr.length == 4) {
                        pageCnt = arr[0] + "." + arr[1];
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(pageCnt) && !TextUtils.isEmpty(page) && !TextUtils.isEmpty(button)) {
            return pageCnt + "." + page + "." + button;
        }
        return null;
    }

    /**
     * Packs the cached location as JSON with "coordinate" as "lon,lat" and "cityCode". Any
     * failure, including no cached location, is logged and an empty bundle is returned, so
     * navigation still proceeds.
     */
    private Bundle buildLocationBundle() {
        LocationVO locData = LocationManager.getInstance().getCachedLocation();
        Bundle bundle = new Bundle();
        try {
            String lon = String.valueOf(locData.getLongitude());
            double lat = locData.getLatitude();
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("coordinate", lon + "," + lat);
            maps.put("cityCode", String.valueOf(locData.getCityCode()));
            bundle.putString("location", JSON.toJSONString(maps));
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
        return bundle;
    }

    /**
     * The caller hook and the click tracking are each wrapped separately, so an exception in
     * either still lets the search page open. The callback's track args are folded into the jump
     * URL by the config.
     */
    private void handleSearchClick(View v) {
        try {
            if (null != mClickCallback) {
                mClickCallback.beforeSearchClick(v);
            }
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }

        //埋点
        try {
            UniApi.getUserTracker().uploadClickProps(v, "hotel_search", null, buildSpmKey("hotel_mini_search", "search"));
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }

        String trackDot = null;
        if (null != mClickCallback) {
            trackDot = mClickCallback.getTrackArgs();
        }
        String url = mCurrentConfig.getJumpUrl(trackDot);
        NavHelper.openPage(mRootView.getContext(), url, buildLocationBundle());
    }

    /**
     * Pulls everything from mCurrentConfig, so callers must update the config first and then call
     * this to refresh the text.
     */
    private void updateDisplay() {
        mCityTextView.setText(mCurrentConfig.getCityName());
        mCheckInTextView.setText(mCurrentConfig.getCheckInString());
        mCheckOutTextView.setText(mCurrentConfig.getCheckOutString());
        mDayNumTextView.setText(mCurrentConfig.getDayNumString());
    }

    /**
     * Opens the city picker for a result, passing the current city name. The reply arrives through
     * onActivityResult with INTENT_REQUEST_CODE_SELECT_CITY.
     */
    private void handleCityClick(View v) {
        try {
            if (null != mClickCallback) {
                mClickCallback.beforeCityClick(v);
            }
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
        try {
            UniApi.getUserTracker().uploadClickProps(v, "hotel_city_select", null, buildSpmKey("hotel_mini_search", "city_select"));
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
        Bundle bundle = new Bundle();
        bundle.putString("biz_name", "hotel_cross_sale");
        bundle.putInt("type", 2);
        bundle.putInt("city_type", 0);
        bundle.putString("bundle_current_city", mCurrentConfig.getCityName());
        NavHelper.openPageForResult(mRootView.getContext(), HotelCrossSaleCSProxy.getNavPageName(), bundle, INTENT_REQUEST_CODE_SELECT_CITY);
    }

    /**
     * The legality check looks at mCurrentConfig, while the request uses the passed city values.
     * The config's city is only overwritten when a successful response returns its own city.
     */
    private void requestCrossSaleData(final String cityName, final String cityCode, final boolean isAbroad) {
        if (!mCurrentConfig.isDataLegal()) {
            setRootViewVisibility(View.GONE);
            return;
        }
        HotelCrossNet.HotelCrossRequest hotelRequest = new HotelCrossNet.HotelCrossRequest();
        hotelRequest.scene = mCurrentConfig.getScene();
        hotelRequest.cityName = cityName;
        hotelRequest.cityCode = cityCode;
        // Region flag sent to the service: "1" for abroad, "0" for domestic.
        hotelRequest.region = isAbroad ? "1" : "0";
        IRemoteBaseListener crossSaleListener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Only a String payload is handled; anything else returns silently and the card
                // keeps its current visibility and content.
                if (baseOutDo == null || !(baseOutDo.getData() instanceof String)) {
                    return;
                }
                String dataStr = (String) baseOutDo.getData();
                HotelCrossResponseData responseData = null;
                try {
                    if (dataStr != null) {
                        responseData = JSON.parseObject(dataStr, HotelCrossResponseData.class);
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().warn(TAG, e);
                }

                if (null != responseData) {
                    // The server can explicitly hide the card; update(false) records that no
                    // content is shown.
                    if (responseData.isHidden()) {
                        setRootViewVisibility(View.GONE);
                        mCurrentConfig.update(false);
                        return;
                    }
                    // A response missing city, code or jump URL is ignored without changing
                    // visibility, because the card would have no usable target.
                    if (TextUtils.isEmpty(responseData.getCityName()) ||
                            TextUtils.isEmpty(responseData.getCityCode()) ||
                            TextUtils.isEmpty(responseData.getJumpUrl())) {
                        return;
                    }
                    //content里面刷新
                    mTitleView.setText(responseData.getTitle());
                    if (!TextUtils.isEmpty(responseData.getBenefitContent())) {
                        mTagTextView.setVisibility(View.VISIBLE);
                        mTagTextView.setText(responseData.getBenefitContent());
                    } else {
                        mTagTextView.setVisibility(View.GONE);
                    }
                    mCurrentConfig.update(true);
                    // Registers exposure tracking on the root view before it becomes visible.
                    UTAnalytics.getInstance().getDefaultTracker().setExposureTag(
                            mRootView,
                            "HotelMiniSearch",
                            buildSpmKey("hotel_mini_search", "content_layout"),
                            null
                    );
                    setRootViewVisibility(View.VISIBLE);
                    mContentBgView.setImageUrl(responseData.getBgimage());
                    mImgView.setImageUrl(responseData.getIcon());
                    // The service's city overrides whatever city was requested, so the card shows
                    // what the server matched.
                    mCurrentConfig.setCityName(responseData.getCityName());
                    mCurrentConfig.setCityCode(responseData.getCityCode());
                    mCurrentConfig.setJumpUrlBase(responseData.getJumpUrl());
                    updateDisplay();
                    //回调业务
                    try {
                        // Passes the raw JSON string, not the parsed object, to the business
                        // callback. A throwing callback is logged and does not undo the rendering.
                        if (!TextUtils.isEmpty(dataStr) && null != mCurrentConfig.getDataCallback()) {
                            mCurrentConfig.getDataCallback().onMiniSearchData(dataStr);
                        }
                    } catch (Throwable e) {
                        UniApi.getLogger().warn(TAG, e);
                    }
                }
            }

            // Both error callbacks do nothing: a failed request leaves the card in its previous
            // state, which is hidden on the first render.
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

            }
        };
        // Sent as POST; the result is read as HotelCrossResponse and delivered to the listener
        // above.
        RemoteBusiness.build(hotelRequest).registerListener(crossSaleListener).reqMethod(MethodEnum.POST).startRequest(HotelCrossNet.HotelCrossResponse.class);
    }

    /**
     * Opens the range calendar preselected with the current check-in and check-out. Selectable
     * days run from HotelDateUtil's start day through 363 days later, and a stay is capped at 28
     * nights. The result returns through onActivityResult with INTENT_REQUEST_CODE_SELECT_DATE.
     */
    protected void selectDate(View view) {
        try {
            if (null != mClickCallback) {
                mClickCallback.beforeDateClick(view);
            }
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
        try {
            UniApi.getUserTracker().uploadClickProps(view, "hotel_date_select", null, buildSpmKey("hotel_mini_search", "date_select"));
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
        try {
            Date checkIn = new Date(mCurrentConfig.getCheckIn());
            Date checkOut = new Date(mCurrentConfig.getCheckOut());

            List<Date> mInDateList = new ArrayList<>();
            mInDateList.add(checkIn);
            mInDateList.add(checkOut);

            Calendar calendarBeg = HotelDateUtil.prepareCalendarStartDate();
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(calendarBeg.getTime());
            // The end day is derived from a copy of the start day, so calendarBeg itself is not
            // shifted.
            calendarEnd.add(Calendar.DAY_OF_YEAR, NORMAL_CHECK_RANGE);
            Bundle bundle = new Bundle();
            bundle.putSerializable("calendar_date_start", calendarBeg.getTime());
            bundle.putSerializable("calendar_date_end", calendarEnd.getTime());
            bundle.putSerializable("calendar_range_srart_selected", (Serializable) mInDateList);
            bundle.putSerializable("calendar_mode", CalendarPickerView.SelectionMode.RANGE);
            // The 28-night cap matches the tip string shown when the user exceeds it.
            bundle.putInt("calendar_range_count", 28);
            // These labels mark the first and second selected days as check-in and check-out.
            bundle.putString("selected_text", "入住");
            bundle.putString("selected_second_text", "退房");
            bundle.putString("calendar_range_count_tips", "酒店最多支持预订28晚");

            bundle.putString("calendar_title", "选择日期");
            bundle.putString("calendar_tip_start", "请选择入住日期");
            bundle.putString("calendar_tip_end", "请选择退房日期");
            bundle.putString("calendar_title_text_or_image", "image");
            bundle.putString("calendar_last_enable_text", "亲，只能选择12个月内的房间");
            // May add extra top-tip entries to the same bundle before navigation.
            HotelDateUtil.mayCalendarShowTopTips(bundle);
            NavHelper.openPageForResult(mRootView.getContext(), "hotel_new_calendar", bundle,
                    INTENT_REQUEST_CODE_SELECT_DATE);
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
    }

    /**
     * Refetches only when the city code differs from the config's or the card is currently hidden.
     * This avoids a request when the same city is set again on a visible card.
     */
    @Override
    public void setCity(String cityName, String cityCode, boolean isAbroad) {
        //城市不一致，或者当前未展示
        if (!TextUtils.equals(mCurrentConfig.getCityCode(), cityCode) || mRootView.getVisibility() == View.GONE) {
            requestCrossSaleData(cityName, cityCode, isAbroad);
        }
    }

    @Override
    public void setDate(Long in, Long out) {
        if (null == in) {
            return;
        }
        mCurrentConfig.setCheckInOut(in, out);
        updateDisplay();
    }

    /**
     * Setting true hides the card at once without notifying the visibility listener. Setting false
     * does not re-show it; the next setRootViewVisibility call decides.
     */
    public void setForceHideView(boolean forceHide) {
        this.forceHide = forceHide;
        if (this.forceHide) {
            mRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Force-hide wins over the requested value. The listener fires only on an actual change, with
     * true for VISIBLE or INVISIBLE and false for GONE.
     */
    void setRootViewVisibility(int visibility) {
        if (forceHide) {
            visibility = View.GONE;
        }
        if (visibility != mRootView.getVisibility()) {
            if (mVisibilityChangeListener != null) {
                mVisibilityChangeListener.onVisibilityChanged(mRootView, visibility != View.GONE);
            }
        }
        mRootView.setVisibility(visibility);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setVisibilityChangeListener(final IVisibilityChangeListener listener) {
        mVisibilityChangeListener = listener;
    }
}
