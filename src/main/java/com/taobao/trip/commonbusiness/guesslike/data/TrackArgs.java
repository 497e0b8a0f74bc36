/*
 * Builds an spm tracking id from a C point and a D point, then reports view exposures and clicks
 * to the UT analytics tracker with optional trackInfo and type properties. Both reporting methods
 * call getSpm first and do nothing if it returns empty. That happens unless both points are set,
 * and since the C point starts with a default, setSpmDPoint is the call that makes reporting
 * happen. The setters return this for chaining, and failures inside are logged through UniApi and
 * swallowed instead of thrown.
 */
package com.taobao.trip.commonbusiness.guesslike.data;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.taobao.trip.common.app.track.TrackParams;
import com.ut.mini.UTAnalytics;

import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class TrackArgs {
    private static final String TAG = "TrackArgs";
    private String mSpmCPoint;
    private String mSpmDPoint;
    private String mCtrlName;
    private String mTrackInfo;
    private String mType;
    private String mSpmCnt;

    public TrackArgs() {
        mSpmCPoint = "cmv2i1";
    }

    /**
     * get spm
     */
    private String getSpm() {
        try {
            if (!TextUtils.isEmpty(mSpmCPoint) && !TextUtils.isEmpty(mSpmDPoint)) {
                return buildSpm(mSpmCPoint, mSpmDPoint);
            }
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
        return null;
    }

    /**
     * get spmDPoint
     */
    private String getSpmDPoint() {
        return mSpmDPoint;
    }

    /**
     * build spm
     */
    private String buildSpm(String cPoint, String dPoint) {
        // Uses the spmCnt set on this object if there is one; otherwise it uses the value from the
        // top activity, but only when that activity implements TrackParams.
        String curSpmCnt = mSpmCnt, tempSpmCnt = null;
        if (TextUtils.isEmpty(curSpmCnt)) {
            try {
                Activity activity = RunningPageStack.getTopActivity();
                if (activity instanceof TrackParams) {
                    curSpmCnt = ((TrackParams) activity).getPageSpmCnt();
                }
            } catch (Throwable e) {
                UniApi.getLogger().error(TAG, e);
            }
        }
        try {
            if (!TextUtils.isEmpty(curSpmCnt)) {
                String[] spmCnt = curSpmCnt.split("\\.");
                StringBuilder builder = new StringBuilder();
                // Reuses the value only if it has exactly four dot-separated parts: for "a.b.c.d"
                // with C point "x" and D point "y", the result is "a.b.x.y", keeping the first two
                // parts.
                if (spmCnt != null && spmCnt.length == 4) {
                    tempSpmCnt = builder.append(spmCnt[0]).append(".").append(spmCnt[1])
                            .append(".").append(cPoint).append(".").append(dPoint).toString();
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().error(TAG, e);
        }
        // If no spmCnt was found, or it did not have four parts, the tracker builds the id from
        // the two points itself.
        if (TextUtils.isEmpty(tempSpmCnt)) {
            return UniApi.getUserTracker().getSpmWithSpmCD(cPoint, dPoint);
        }
        return tempSpmCnt;
    }

    /**
     * set CtrlName
     */
    public TrackArgs setCtrlName(String ctrlName) {
        mCtrlName = ctrlName;
        return this;
    }

    /**
     * 控件曝光，当某个控件展现的时候，去表明该控件应该曝光
     */
    public void setExposureTag(View view) {
        String spm = getSpm();
        if (!TextUtils.isEmpty(spm)) {
            try {
                Map<String, String> properties = new HashMap<>(3);
                properties.put("spm", spm);
                if (!TextUtils.isEmpty(mTrackInfo)) {
                    properties.put("trackInfo", mTrackInfo);
                }
                if (!TextUtils.isEmpty(mType)) {
                    properties.put("type", mType);
                }
                String spmD = getSpmDPoint();
                // A missing control name is sent as the literal string "NULL", both here and in
                // uploadClickProps.
                String ctrlName = TextUtils.isEmpty(mCtrlName) ? "NULL" : mCtrlName;
                // The D point is passed as its own argument, even though it is also the last part
                // of the spm placed in properties.
                UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, ctrlName, spmD, properties);
            } catch (Throwable e) {
                UniApi.getLogger().warn(TAG, e);
            }
        }
    }

    /**
     * set spmCpoint  , Default "cmv2i1"
     */
    public TrackArgs setSpmCPoint(String spmCPoint) {
        mSpmCPoint = spmCPoint;
        return this;
    }

    /**
     * set SpmCnt
     */
    public TrackArgs setSpmCnt(String spmCnt) {
        mSpmCnt = spmCnt;
        return this;
    }

    /**
     * set SpmDPoint
     */
    public TrackArgs setSpmDPoint(String spmDPoint) {
        mSpmDPoint = spmDPoint;
        return this;
    }

    /**
     * set TrackInfo
     */
    public TrackArgs setTrackInfo(String trackInfo) {
        mTrackInfo = trackInfo;
        return this;
    }

    /**
     * set Type
     */
    public TrackArgs setType(String type) {
        mType = type;
        return this;
    }

    /**
     * 按钮的事件 接口统一采用如下调用：当按钮被用户点击的时候，需要告知UT框架
     */
    public void uploadClickProps(View view) {
        uploadClickProps(view, null);
    }

    /**
     * 按钮的事件 接口统一采用如下调用：当按钮被用户点击的时候，需要告知UT框架
     */
    public void uploadClickProps(View view, Map<String, String> customProperties) {
        try {
            String spm = getSpm();
            if (TextUtils.isEmpty(spm)) {
                return;
            }
            String ctrlName = TextUtils.isEmpty(mCtrlName) ? "NULL" : mCtrlName;
            // The caller's map is used directly, so trackInfo and type are written into that map,
            // not into a copy.
            Map<String, String> properties = customProperties;
            if (!TextUtils.isEmpty(mTrackInfo)) {
                try {
                    if (properties == null) {
                        properties = new HashMap<>(2);
                    }
                    properties.put("trackInfo", mTrackInfo);
                } catch (Throwable e) {
                    UniApi.getLogger().warn(TAG, e);
                }
            }
            if (!TextUtils.isEmpty(mType)) {
                if (properties == null) {
                    properties = new HashMap<>(1);
                }
                properties.put("type", mType);
            }
            // Unlike the exposure call, the spm is passed as a separate argument, not inside
            // properties.
            UniApi.getUserTracker().uploadClickProps(view, ctrlName, properties, spm);
        } catch (Throwable e) {
            UniApi.getLogger().warn(TAG, e);
        }
    }
}
