/*
 * Builds a caret-separated attribution id from four parts. The first is a type string picked from
 * the open-app type in the constructor. Then come an optional custom tag and optional extra info,
 * set through chaining setters. Last is a device token made of the device UUID and the
 * construction time in milliseconds, fixed once per builder.
 */
package com.zenvelix.android.datagateway.afcid;

import android.text.TextUtils;

import com.zenvelix.android.datagateway.constants.OpenAppType;
import com.zenvelix.android.datagateway.utils.UuidUtils;

/**
 * 归因参数
 */
public class AfcIdBuilder {
    /**
     * 类型
     */
    private String afcType;

    /**
     * 自定义参数
     */
    private String customTag;

    /**
     * ex字段
     */
    private String extraInfo;

    /**
     *  设备标记符
     */
    private final String deviceToken = UuidUtils.getDeviceUUID() + "_" + System.currentTimeMillis();

    /**
     * Types not listed in this switch leave afcType null, and getAfcId then writes that part as
     * "null".
     */
    public AfcIdBuilder(OpenAppType type) {
        switch (type) {
            case DP_LINK:
                afcType = "afc_link";
                break;
            case PUSH:
                afcType = "afc_message";
                break;
            case UN_LINK:
                afcType = "afc_unlink";
                break;
            case SHARE:
                afcType = "afc_share";
                break;
            case BY_LAUNCHER:
                afcType = "afc_launch";
                break;
        }
    }

    /**
     * Null and empty input are treated the same, so a caller cannot tell an unset part from one
     * set to "".
     */
    private String valueOrNull(String param) {
        return TextUtils.isEmpty(param) ? "null" : param;
    }

    /**
     * For example, PUSH with no tag or extra gives "afc_message^null^null^" followed by the UUID,
     * an underscore and the millisecond time.
     */
    public String getAfcId() {
        return valueOrNull(afcType) + "^" +
                valueOrNull(customTag) + "^" +
                valueOrNull(extraInfo) + "^" +
                valueOrNull(deviceToken);
    }

    public AfcIdBuilder setCustomTag(String customTag) {
        this.customTag = customTag;
        return this;
    }

    public AfcIdBuilder setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

}
