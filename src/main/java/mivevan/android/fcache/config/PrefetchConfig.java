package mivevan.android.fcache.config;

import com.alibaba.fastjson.JSONObject;

/**
 * prefetch.config: the data requests made ahead of pages, kept as the JSON it is.
 */
public class PrefetchConfig extends JSONObject {
}
