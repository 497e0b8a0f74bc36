/*
 * Sends click and exposure tracking events for hotel home page elements through UniApi's user
 * tracker, building each event's full spm string from a fixed "181" prefix, the stored spm-b, a
 * fixed spm-c and a per-element spm-d suffix. Public per-element methods choose the suffix, in
 * most cases from the isDawn flag, and delegate to one of two private senders. These senders share
 * one static parameter map that each event merges into, so values persist from one event to the
 * next.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

import android.text.TextUtils;
import android.view.View;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds process-wide tracking state in static fields; call setSpmB, and optionally setTrackMap and
 * setDawnScene, before any click or exposure method, because every event reads these values at send
 * time.
 */
public class HomeSourceTrackUtils {

    /**
     * Defaults to false until setDawnScene is called; the paired element methods read it on every
     * call to pick between their two suffix constants.
     */
    private static boolean isDawn;

    /**
     * Shared by all events: each call merges its params into this map before sending, so a key
     * added by one event is still sent by every later event unless overwritten.
     */
    private static Map<String, String> mTrackMap = new HashMap<>();
    private static String mSpmB;
    /**
     * Never reassigned, so every spm built here carries this same spm-c segment.
     */
    private static String mSpmC = "cross_hotel";

    private static final String TAG = "HomeSourceTrackUtils";


    private static final String DATE_PICKER = "dclick-datepicker";
    private static final String DATE_PICKER_DAWN = "dclick-dawn-datepicker";

    private static final String BANNER = "dclick-banner";

    private static final String BENEFIT_COUPON = "dclick-benefit-coupon-isDawnfalse";
    private static final String BENEFIT_COUPON_DAWN = "dclick-benefit-coupon-isDawntrue";

    private static final String BENEFIT_TEXT = "dclick-benefit-text-isDawnfalse";
    private static final String BENEFIT_TEXT_DAWN = "dclick-benefit-text-isDawntrue";

    private static final String BENEFIT_TASK = "dclick-benefit-task-isDawnfalse";
    private static final String BENEFIT_TASK_DAWN = "dclick-benefit-task-isDawntrue";

    private static final String TARGET_RECOMMEND = "dclick-target-recommend";

    private static final String HOTEL_MORE = "dclick-hotel-more-isDawnfalse";
    private static final String HOTEL_MORE_DAWN = "dclick-hotel-more-isDawntrue";

    private static final String CALENDAR_RECOMMEND = "dclick-calendar-recommend-isDawnfalse";
    private static final String CALENDAR_RECOMMEND_DAWN = "dclick-calendar-recommend-isDawntrue";

    private static final String SEARCH_RESERVE_HOTEL = "dclick-search-reserve-hotel-isDawnfalse";
    private static final String SEARCH_RESERVE_HOTEL_DAWN = "dclick-search-reserve-hotel-isDawntrue";


    /**
     * With mSpmB "abc", this gives "181.abc.cross_hotel."; callers append the spm-d, for example
     * giving "181.abc.cross_hotel.dclick-banner".
     */
    private static String buildSpmPrefix() {
        return "181." + mSpmB + "." + mSpmC + ".";
    }

    /**
     * The spm-d is passed on its own and again inside the full spm string built from the prefix.
     */
    private static void trackClickProps(View view, Map params, String spmd) {

        try {

            // An unset or empty spm-b would yield a malformed spm such as "181.null.cross_hotel.",
            // so the event is logged and dropped instead.
            if (TextUtils.isEmpty(mSpmB)) {
                UniApi.getLogger().e(TAG, spmd + " track error");
                return;
            }

            // Writes the caller's params into the shared map instead of a copy, which is why keys
            // accumulate across events.
            if (mTrackMap != null && params != null) {
                mTrackMap.putAll(params);
            }
            UniApi.getUserTracker().uploadClickProps(view, spmd, mTrackMap, buildSpmPrefix() + spmd);
        } catch (Throwable e) {
            UniApi.getLogger().error(TAG, e);
        }
    }

    /**
     * Follows the same guard and merge steps as trackClickProps but passes only the full spm
     * string, with no separate spm-d.
     */
    private static void trackExposure4(View view, Map params, String spmd) {

        try {

            if (TextUtils.isEmpty(mSpmB)) {
                UniApi.getLogger().e(TAG, spmd + " track error");
                return;
            }

            if (mTrackMap != null && params != null) {
                mTrackMap.putAll(params);
            }
            UniApi.getUserTracker().trackExposure(buildSpmPrefix() + spmd, view, mTrackMap);
        } catch (Throwable e) {
            UniApi.getLogger().error(TAG, e);
        }
    }


    /***
     * 设置日夜景
     */
    public static void setDawnScene(boolean dawn) {
        // Only affects events sent after this call, since the flag is read when each element
        // method runs.
        isDawn = dawn;
    }

    /**
     * 设置spm-b
     */
    public static void setSpmB(String spmb) {
        // Passing null or an empty string makes every later event log an error and send nothing.
        mSpmB = spmb;
    }

    /**
     * 设置过度页传入的key-value
     */
    public static void setTrackMap(Map<String, String> map) {
        // A null map is ignored and the previous map stays in place. A non-null map is stored by
        // reference, so later merges write into the caller's own map.
        if (map != null) {
            mTrackMap = map;
        }
    }

    /**
     * 首页日历保存按钮
     */
    public static void datePickerClickProps(View view, Map params) {

        // When isDawn is true the DATE_PICKER suffix is sent; when false, DATE_PICKER_DAWN is
        // sent.
        if (isDawn) {
            trackClickProps(view, params, DATE_PICKER);
        } else {
            trackClickProps(view, params, DATE_PICKER_DAWN);
        }


    }

    /**
     * 首页日历保存按钮曝光
     */
    public static void datePickerExposure(View view, Map params) {

        if (isDawn) {
            trackExposure4(view, params, DATE_PICKER);
        } else {
            trackExposure4(view, params, DATE_PICKER_DAWN);
        }

    }

    /**
     * 首页Banner点击
     */
    public static void bannerClickProps(View view, Map params) {

        // Banner events have a single suffix, so the isDawn flag does not affect them.
        trackClickProps(view, params, BANNER);

    }


    /**
     * 首页Banner曝光
     */
    public static void bannerExposure(View view, Map params) {
        trackExposure4(view, params, BANNER);

    }

    /**
     * 首页权益优惠券点击
     */
    public static void benefitCouponClickProps(View view, Map params) {
        // True selects the constant ending in "isDawnfalse", and false selects the one ending in
        // "isDawntrue".
        if (isDawn) {
            trackClickProps(view, params, BENEFIT_COUPON);
        } else {
            trackClickProps(view, params, BENEFIT_COUPON_DAWN);
        }

    }


    /**
     * 首页权益优惠券曝光
     */
    public static void benefitCouponExposure(View view, Map params) {
        if (isDawn) {
            trackExposure4(view, params, BENEFIT_COUPON);
        } else {
            trackExposure4(view, params, BENEFIT_COUPON_DAWN);
        }
    }

    /**
     * 首页信仰广告位
     */
    public static void benefitTextClickProps(View view, Map params) {
        // Follows the same flag-to-constant mapping as the coupon methods above.
        if (isDawn) {
            trackClickProps(view, params, BENEFIT_TEXT);
        } else {
            trackClickProps(view, params, BENEFIT_TEXT_DAWN);
        }


    }


    /**
     * 首页权益信任
     */
    public static void benefitTextExposure(View view, Map params) {

        if (isDawn) {
            trackExposure4(view, params, BENEFIT_TEXT);
        } else {
            trackExposure4(view, params, BENEFIT_TEXT_DAWN);
        }


    }


    /**
     * 首页任务入口点击
     */
    public static void benefitTaskClickProps(View view, Map params) {

        if (isDawn) {
            trackClickProps(view, params, BENEFIT_TASK);
        } else {
            trackClickProps(view, params, BENEFIT_TASK_DAWN);
        }


    }

    /**
     * 首页任务入口曝光
     */
    public static void benefitTaskExposure(View view, Map params) {

        if (isDawn) {
            trackExposure4(view, params, BENEFIT_TASK);
        } else {
            trackExposure4(view, params, BENEFIT_TASK_DAWN);
        }

    }

    /**
     * 首页立即找房子前推荐卡片点击
     */
    public static void targetRecommendClickProps(View view, Map params) {

        // Uses one suffix regardless of the isDawn flag.
        trackClickProps(view, params, TARGET_RECOMMEND);

    }

    /**
     * 首页立即找房子前推荐卡片曝光
     */
    public static void targetRecommendExposure(View view, Map params) {

        trackExposure4(view, params, TARGET_RECOMMEND);

    }

    /**
     * 输入目的地模块更多按钮
     */
    public static void hotelMoreClickProps(View view, Map params) {

        // True selects HOTEL_MORE and false selects HOTEL_MORE_DAWN, the same mapping as the other
        // paired methods.
        if (isDawn) {
            trackClickProps(view, params, HOTEL_MORE);
        } else {
            trackClickProps(view, params, HOTEL_MORE_DAWN);
        }

    }


    /**
     * 输入目的地模块更多按钮曝光
     */
    public static void hotelMoreExposure(View view, Map params) {
        if (isDawn) {
            trackExposure4(view, params, HOTEL_MORE);
        } else {
            trackExposure4(view, params, HOTEL_MORE_DAWN);
        }

    }

    /**
     * 日期二次承接页推荐卡片点击
     */
    public static void calendarRecommendClickProps(View view, Map params) {

        // The exposure counterpart below sends the same suffix for the same flag value, so clicks
        // and exposures stay paired.
        if (isDawn) {
            trackClickProps(view, params, CALENDAR_RECOMMEND);
        } else {
            trackClickProps(view, params, CALENDAR_RECOMMEND_DAWN);
        }

    }

    /**
     * 日期二次承接页推荐卡片曝光
     */
    public static void calendarRecommendExposure(View view, Map params) {
        if (isDawn) {
            trackExposure4(view, params, CALENDAR_RECOMMEND);
        } else {
            trackExposure4(view, params, CALENDAR_RECOMMEND_DAWN);
        }

    }

    /**
     * 搜索模块搜索按钮
     */
    public static void searchReserveHotelClickProps(View view, Map params) {

        // With isDawn false, the spm sent ends in "dclick-search-reserve-hotel-isDawntrue".
        if (isDawn) {
            trackClickProps(view, params, SEARCH_RESERVE_HOTEL);
        } else {
            trackClickProps(view, params, SEARCH_RESERVE_HOTEL_DAWN);
        }

    }

    /**
     * 搜索模块搜索按钮曝光
     */
    public static void searchReserveHotelExposure(View view, Map params) {
        // Sends nothing if spm-b is unset, like every other method here.
        if (isDawn) {
            trackExposure4(view, params, SEARCH_RESERVE_HOTEL);
        } else {
            trackExposure4(view, params, SEARCH_RESERVE_HOTEL_DAWN);
        }

    }


}
