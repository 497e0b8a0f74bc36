package com.zenvelix.android.thunderbird.cache;

import com.alibaba.fastjson.JSONObject;

/**
 * One entry as the prefetch cache hands it out: error code 0 and the data when fresh, another code
 * (ERROR_EXPIRED) and no data when it has expired.
 */
public class ThunderBirdCacheItem {
    public static final int ERROR_EXPIRED = 1;

    private final int errorCode;
    private final String data;

    public ThunderBirdCacheItem(int errorCode, String data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public static ThunderBirdCacheItem fromString(String value) {
        JSONObject json = JSONObject.parseObject(value);
        return new ThunderBirdCacheItem(json.getIntValue("errorCode"), json.getString("data"));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        json.put("errorCode", errorCode);
        json.put("data", data);
        return json.toJSONString();
    }
}
