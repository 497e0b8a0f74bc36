/*
 * Holds the settings of a compact hotel search entry, set through chained setters: stay dates,
 * city, scene, tracking and SPM values, a base jump URL, an abroad flag and a data callback. A
 * second instance can be attached with setInputConfig. Until update runs, getCityCode, getScene
 * and isAbroad prefer that instance's non-empty values. update(true) copies its non-empty fields
 * into this instance and detaches it, while update(false) only detaches it. The formatting getters
 * turn the millisecond dates into month-day labels, a night count, and a jump URL that appends
 * dates, city, scene and tracking data as query parameters.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.DateUtil;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.uniapi.UniApi;

import java.util.Date;

public class HotelMiniSearchConfig {
    /**
     * Month-day pattern for the display labels; getJumpUrl writes its query dates as yyyy-MM-dd
     * instead.
     */
    private static final String HOTEL_DATE_PATTERN = "MM月dd日";
    private static final String TAG = "HotelMiniSearchConfig";
    /**
     * Epoch milliseconds, set only as a pair by setCheckInOut, which keeps checkOut not earlier
     * than checkIn.
     */
    private Long checkIn;
    private Long checkOut;
    private String scene;
    private String mSpmAB;
    private String trackArgs;
    private String cityCode;
    private String cityName;
    private String jumpUrlBase;
    private Boolean isAbroad = null;
    /**
     * Instance attached by setInputConfig whose non-empty values take precedence over this one's;
     * update clears it.
     */
    private HotelMiniSearchConfig ghostConfig;
    private IMiniSearchDataCallback mDataCallback;

    public static HotelMiniSearchConfig newInstance() {
        return new HotelMiniSearchConfig();
    }

    Long getCheckIn() {
        return checkIn;
    }

    String getCheckInString() {
        if (checkIn != null) {
            return DateUtil.format(new Date(checkIn), HOTEL_DATE_PATTERN);
        }
        return "";
    }

    Long getCheckOut() {
        return checkOut;
    }

    String getCheckOutString() {
        if (checkOut != null) {
            return DateUtil.format(new Date(checkOut), HOTEL_DATE_PATTERN);
        }
        return "";
    }

    String getCityCode() {
        // A non-empty city code from the attached config wins; otherwise this instance's own code
        // is returned, which may be null.
        return ghostConfig != null && !TextUtils.isEmpty(ghostConfig.getCityCode()) ? ghostConfig.getCityCode() : cityCode;
    }

    String getCityName() {
        return cityName;
    }

    public IMiniSearchDataCallback getDataCallback() {
        return mDataCallback;
    }

    String getDayNumString() {
        // Missing or reversed dates give an empty string, so the division below never sees a
        // negative span.
        if (checkIn != null && checkOut != null && checkOut >= checkIn) {
            // Whole days, truncated; a same-day stay still counts as one night. For example
            // checkIn 0 and checkOut 172800000 give 2 and "2晚", while checkOut 3600000 gives 0,
            // shown as "1晚".
            int dayNum = (int) ((checkOut - checkIn) / 86400000L);
            return (dayNum == 0 ? 1 : dayNum) + "晚";
        } else {
            return "";
        }
    }

    /**
     * Returns an empty string when jumpUrlBase is empty or when any step throws, including
     * unboxing a null checkIn or checkOut, because the outer catch logs and falls through to the
     * final return.
     */
    String getJumpUrl(String algoArgs) {
        if (!TextUtils.isEmpty(jumpUrlBase)) {
            Uri uri;
            try {
                uri = Uri.parse(jumpUrlBase);
                Uri.Builder builder = uri.buildUpon();
                // 有 trackArgs 时才写入 exParams 的 algoArgs，优先使用传入的 algoArgs
                if (!TextUtils.isEmpty(getTrackArgs())) {
                    // An existing exParams value is parsed as JSON and extended, keeping its other
                    // keys; a malformed value is logged and replaced by a fresh object.
                    String exParams = uri.getQueryParameter("exParams");
                    JSONObject exParamsJsonObj = null;
                    if (!TextUtils.isEmpty(exParams)) {
                        try {
                            exParamsJsonObj = JSON.parseObject(exParams);
                        } catch (Throwable e) {
                            UniApi.getLogger().warn(TAG, e);
                        }
                    }
                    if (exParamsJsonObj == null) {
                        exParamsJsonObj = new JSONObject();
                    }
                    if (!TextUtils.isEmpty(algoArgs)) {
                        exParamsJsonObj.put("algoArgs", algoArgs);
                    } else {
                        exParamsJsonObj.put("algoArgs", getTrackArgs());
                    }
                    // The old exParams is removed before the merged one is appended, so the URL
                    // carries a single copy; when none existed the original builder is kept.
                    if (exParams != null) {
                        builder = UriUtils.removeQueryParameter(uri, "exParams").buildUpon();
                    }
                    builder.appendQueryParameter("exParams", JSON.toJSONString(exParamsJsonObj));
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("scene", getScene());
                // City values here come from this instance's own fields, not from getCityCode, so
                // an attached config's city is not used.
                return builder.appendQueryParameter("crossParams", JSON.toJSONString(jsonObject))
                        .appendQueryParameter("checkIn", DateUtil.format(new Date(checkIn), "yyyy-MM-dd"))
                        .appendQueryParameter("checkOut", DateUtil.format(new Date(checkOut), "yyyy-MM-dd"))
                        .appendQueryParameter("cityName", cityName)
                        .appendQueryParameter("cityCode", cityCode)
                        .build().toString();
            } catch (Throwable e) {
                UniApi.getLogger().warn(TAG, e);
            }
        }
        return "";
    }

    String getScene() {
        return ghostConfig != null && !TextUtils.isEmpty(ghostConfig.getScene()) ? ghostConfig.getScene() : scene;
    }

    public String getSpmAB() {
        return mSpmAB;
    }

    String getTrackArgs() {
        return trackArgs;
    }

    /**
     * The attached config's flag wins only when it was set explicitly; when neither flag is set
     * the result is false.
     */
    boolean isAbroad() {
        if (ghostConfig != null) {
            Boolean isAbroad = ghostConfig.isAbroad;
            if (isAbroad != null) {
                return isAbroad;
            }
        }
        return isAbroad == null ? false : isAbroad;
    }

    /**
     * A config counts as usable only when a scene is available, from the attached config or from
     * its own field.
     */
    boolean isDataLegal() {
        return !TextUtils.isEmpty(getScene());
    }

    public HotelMiniSearchConfig setAbroad(boolean abroad) {
        isAbroad = abroad;
        return this;
    }

    /**
     * A null checkIn leaves both dates unchanged. A null checkOut, or one earlier than checkIn, is
     * replaced by DateUtil.nextDay(checkIn), so a stored pair is never reversed.
     */
    public HotelMiniSearchConfig setCheckInOut(Long checkIn, Long checkOut) {
        if (checkIn == null) {
            return this;
        }
        this.checkIn = checkIn;
        if (checkOut != null && checkOut >= checkIn){
            this.checkOut = checkOut;
        } else {
            this.checkOut = DateUtil.nextDay(checkIn);
        }
        return this;
    }

    public HotelMiniSearchConfig setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public HotelMiniSearchConfig setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public HotelMiniSearchConfig setDataCallback(IMiniSearchDataCallback dataCallback) {
        mDataCallback = dataCallback;
        return this;
    }

    void setInputConfig(HotelMiniSearchConfig inputConfig) {
        this.ghostConfig = inputConfig;
        // The scene is copied at once, so getScene and isDataLegal still have it after
        // update(false) drops the attached config.
        if (ghostConfig != null && !TextUtils.isEmpty(ghostConfig.scene)) {
            setScene(ghostConfig.scene);
        }
    }

    HotelMiniSearchConfig setJumpUrlBase(String jumpUrl) {
        jumpUrlBase = jumpUrl;
        return this;
    }

    public HotelMiniSearchConfig setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public HotelMiniSearchConfig setSpmAB(String spmAB) {
        // Empty values are ignored so an existing SPM value is never cleared.
        if (!TextUtils.isEmpty(spmAB)) {
            this.mSpmAB = spmAB;
        }
        return this;
    }

    public HotelMiniSearchConfig setTrackArgs(String trackArgs) {
        this.trackArgs = trackArgs;
        return this;
    }

    void update(boolean optShowDataAtFirst) {
        // With optShowDataAtFirst false the attached config is discarded without merging any of
        // its fields.
        if (!optShowDataAtFirst) {
            ghostConfig = null;
        }
        if (ghostConfig != null) {
            if (!TextUtils.isEmpty(ghostConfig.cityName)) {
                setCityName(ghostConfig.cityName);
            }
            if (!TextUtils.isEmpty(ghostConfig.cityCode)) {
                setCityCode(ghostConfig.cityCode);
            }
            if (!TextUtils.isEmpty(ghostConfig.trackArgs)) {
                setTrackArgs(ghostConfig.trackArgs);
            }
            // Dates are copied only as a pair and go through setCheckInOut, so its ordering rule
            // still applies.
            if (ghostConfig.checkIn != null && ghostConfig.checkOut != null) {
                setCheckInOut(ghostConfig.checkIn, ghostConfig.checkOut);
            }
            if (!TextUtils.isEmpty(ghostConfig.scene)) {
                setScene(ghostConfig.scene);
            }
            if (!TextUtils.isEmpty(ghostConfig.jumpUrlBase)) {
                setJumpUrlBase(ghostConfig.jumpUrlBase);
            }
            if (!TextUtils.isEmpty(ghostConfig.mSpmAB)) {
                setSpmAB(ghostConfig.mSpmAB);
            }
            if (ghostConfig.isAbroad != null ) {
                setAbroad(ghostConfig.isAbroad);
            }
            if (ghostConfig.getDataCallback() != null) {
                setDataCallback(ghostConfig.getDataCallback());
            }

            // After the merge the attached config is detached, so later getters read only this
            // instance's fields.
            this.ghostConfig = null;
        }
    }
}
