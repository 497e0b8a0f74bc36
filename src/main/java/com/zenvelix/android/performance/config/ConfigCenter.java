/*
 * Answers performance feature switches and per-business settings from two sources: remote
 * config-center strings (the page config and the pre-request config), which are fetched and parsed
 * again on every read, and JSON files loaded through TemplateRenderUtil.getAssertsFile, which are
 * parsed once and kept in static arrays. Pre-request entries are keyed by bizType, and page
 * entries are keyed by "type" and matched against a Context's simple class name through "target"
 * and "sourcePage". Most gates combine a remote switch, a minimum native version checked with
 * compareVersion against the app version, and sometimes an AB flag whose identifiers
 * PerformanceLaunchCallback sets at launch. Handler classes named in the local file's preRequest
 * object are created by reflection. Failures are logged and turned into defaults, empty objects or
 * null instead of being thrown.
 */
package com.zenvelix.android.performance.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.data.parse.ICacheCovert;
import com.zenvelix.android.performance.data.parse.IDataConvert;
import com.zenvelix.android.performance.data.parse.IUrlParser;
import com.zenvelix.android.performance.render.TemplateRenderUtil;
import com.zenvelix.android.performance.util.Expression;
import com.zenvelix.android.performance.v2.net.IDataSourceProvider;
import com.taobao.trip.commonbusiness.mendel.MendelABManager;
import com.taobao.trip.commonbusiness.mendel.MendelBeanData;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigCenter {
    /**
     * The first file backs getAllLocalConfigList and getBizConfig, and the second backs
     * getFPerformanceConfigList; each is parsed as a JSON array of entries.
     */
    public static final String ZENVELIX_PERFORMANCE_CONFIG_JSON = "zenvelix_performance_config.json";
    public static final String FPERFORMANCE_CONFIG_JSON = "fperformance_config.json";

    /*文件过期时间*/
    public static long expiredTime = 24 * 3600 * 1000;

    /**
     * Evaluates to 60,000, while expiredTime above is 24*3600*1000 = 86,400,000, a day if read as
     * milliseconds; both are public and mutable.
     */
    public static long fullDataExpiredTime = 60 * 1000;

    /**
     * getDefaultConfig parses its file only while this static stays null.
     */
    public static JSONObject defaultConfig = null;

    /**
     * These hold the latest parse of the remote strings, but the getters re-read the config center
     * on every call, so callers never get a cached value from them.
     */
    private JSONObject preRequestConfig;
    private JSONObject pageConfig;


    //预执行字段
    public static final String PAGE_PERFORMANCE_GROUP_NAME = "zenvelix_page_performance_config";
    /**
     * Group and key of the remote page config; its JSON carries newSwitch, nativeVer and the
     * newConfig array of page entries read by the isEnable/isFunctionEnable family.
     */
    public static final String PAGE_PERFORMANCE_SWITCH_NAME = "zenvelix_page_performance_config_switch";

    /**
     * One remote group holds several keys: preRequestConfig (nativeVer plus a configList of
     * per-bizType enable and cacheExpireTime entries), memoryThreshold, memoryThresholdPercent and
     * hangsMonitorConfig.
     */
    public static final String PERFORMANCE_REQ_GROUP_NAME = "zenvelix_performance_kit_config";
    public static final String PERFORMANCE_REQ_SWITCH_NAME = "preRequestConfig";
    public static final String PERFORMANCE_REQ_MEMORY_THRESHOLD = "memoryThreshold";
    public static final String PERFORMANCE_REQ_MEMORY_THRESHOLD_PERCENT = "memoryThresholdPercent";

    //卡顿监控是否开启
    public static final String PERFORMANCE_BLOCK_CONFIG = "hangsMonitorConfig";

    /**
     * Keys inside a local file entry: bizType identifies the entry, and preRequest is a nested
     * object whose other four keys name classes that the getters instantiate by reflection.
     */
    public static final String DATA_SOURCE = "dataSource";
    public static final String DATA_CONVERT = "dataConvert";
    public static final String PRE_REQUEST = "preRequest";
    public static final String URL_PARSE = "urlParse";
    public static final String CACHE_CONVERT = "cacheCovert";
    public static final String BIZ_TYPE = "bizType";

    //预请求字段
    private static JSONArray localConfigList, fperformanceConfigList;

    //预请求AB实验组字段
    public static final String AB_PRE_EXP_ID = "401";//BC
    /**
     * The two experiment pairs share one group name and differ only in their ids.
     */
    public static final String AB_PRE_EXP_GROUP_NAME = "zenvelix_performance_improve_test";
    public static final String AB_RELEASE_EXP_ID = "391";//线上
    public static final String AB_RELEASE_EXP_GROUP_NAME = "zenvelix_performance_improve_test";
    /*default is release*/
    public static String EXP_ID = AB_RELEASE_EXP_ID;
    /**
     * EXP_NAME and EXP_ID together select the bean that isABTestEnable reads;
     * PerformanceLaunchCallback overwrites both at launch, and until then the release pair
     * applies.
     */
    public static String EXP_NAME = AB_RELEASE_EXP_GROUP_NAME;

    public static final int MAX_PRE_DATA_REQUEST_SIZE = 35;

    /**
     * Never returns null: a missing or unparsable value yields an empty object, so callers can
     * chain getJSONArray directly; if parsing throws, the field keeps its previous value, but an
     * empty object is still returned only when that field is null.
     */
    private JSONObject getPageConfig() {

        String config = UniApi.getConfigCenter().getString(PAGE_PERFORMANCE_GROUP_NAME, PAGE_PERFORMANCE_SWITCH_NAME, null);

        try {
            pageConfig = JSON.parseObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pageConfig == null) {
            pageConfig = new JSONObject();
        }
        return pageConfig;
    }

    /**
     * Same fetch, parse and empty-object fallback as getPageConfig, for the pre-request key; every
     * call performs a fresh config-center read.
     */
    private JSONObject getPreRequestConfig() {
        String config = UniApi.getConfigCenter().getString(PERFORMANCE_REQ_GROUP_NAME, PERFORMANCE_REQ_SWITCH_NAME, null);
        try {
            preRequestConfig = JSON.parseObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (preRequestConfig == null) {
            preRequestConfig = new JSONObject();
        }
        return preRequestConfig;
    }

    /**
     * Static and stores nothing: each call returns a newly parsed object, or a new empty one when
     * the hangsMonitorConfig value is absent or unparsable.
     */
    public static JSONObject getBlockConfig() {
        JSONObject blockConfig = null;
        String config = UniApi.getConfigCenter().getString(PERFORMANCE_REQ_GROUP_NAME, PERFORMANCE_BLOCK_CONFIG, null);
        try {
            blockConfig = JSON.parseObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (blockConfig == null) {
            blockConfig = new JSONObject();
        }
        return blockConfig;
    }

    /**
     * Reads the boolean "switch" from the extInfo of the bean for the current EXP_NAME/EXP_ID
     * pair; it returns false when there is no bean, no extInfo or no switch key.
     */
    public boolean isABTestEnable() {
        boolean isABTestEnable = false;

        MendelBeanData mendelBeanData = MendelABManager.getInstance().getMendelBean(EXP_NAME, EXP_ID);

        if (mendelBeanData != null) {
            JSONObject mendelJson = mendelBeanData.extInfo;
            if (mendelJson != null) {
                isABTestEnable = mendelJson.getBooleanValue("switch");
            }
        }
        return isABTestEnable;
    }

    /**
     * Support requires the config's nativeVer to be at or below the app version, and a null
     * nativeVer counts as supported because compareVersion returns -1; when unsupported or bizType
     * is empty, defalutEnable is returned. Otherwise the first configList entry whose bizType
     * matches decides. For example, nativeVer "9.8" with app "9.10" is supported, and an entry
     * {bizType:"x", enable:false} returns false for "x" even when the default is true.
     */
    public boolean isPreReqEnable(String bizType, boolean defalutEnable) {
        JSONObject config = getPreRequestConfig();
        boolean isSupportVersion = false;
        if (config != null) {
            String nativeVer = config.getString("nativeVer");
            isSupportVersion = compareVersion(nativeVer, VersionUtils.getVersionName(StaticContext
                    .getContext())) <= 0;
        }
        if (isSupportVersion) {
            if (TextUtils.isEmpty(bizType)) {
                return defalutEnable;
            }
            JSONArray bizArray = config.getJSONArray("configList");
            if (bizArray != null && bizArray.size() > 0) {
                for (int i = 0; i < bizArray.size(); i++) {
                    JSONObject configJson = bizArray.getJSONObject(i);
                    if (TextUtils.equals(bizType, configJson.getString("bizType"))) {
                        return configJson.getBooleanValue("enable");
                    }
                }
            }
        }
        return defalutEnable;
    }

    /**
     * Reads the file into the static cache only on first use; an empty or unparsable array is not
     * cached, so later calls read the file again, and null is returned until a non-empty array
     * loads.
     */
    public JSONArray getFPerformanceConfigList() {
        try {
            if (fperformanceConfigList == null) {
                byte[] buffer = TemplateRenderUtil.getAssertsFile(StaticContext.getContext(), FPERFORMANCE_CONFIG_JSON);
                if (buffer != null) {
                    JSONArray jsonArray = JSON.parseArray(new String(buffer));
                    if (jsonArray != null && jsonArray.size() > 0) {
                        fperformanceConfigList = jsonArray;
                    }
                }
            }
            return fperformanceConfigList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shares the static localConfigList with getBizConfig, so whichever runs first loads the file
     * for both; like the list above, an empty array is never cached.
     */
    public JSONArray getAllLocalConfigList() {
        try {
            if (localConfigList == null) {
                byte[] buffer = TemplateRenderUtil.getAssertsFile(StaticContext.getContext(), ZENVELIX_PERFORMANCE_CONFIG_JSON);
                if (buffer != null) {
                    JSONArray jsonArray = JSON.parseArray(new String(buffer));
                    if (jsonArray != null && jsonArray.size() > 0) {
                        localConfigList = jsonArray;
                    }
                }
            }
            return localConfigList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the shared list the same way as getAllLocalConfigList, then returns the first entry
     * whose bizType equals the argument; null means no match or a load/lookup failure, which the
     * catch absorbs.
     */
    public JSONObject getBizConfig(String bizType) {
        try {
            if (localConfigList == null) {
                byte[] buffer = TemplateRenderUtil.getAssertsFile(StaticContext.getContext(), ZENVELIX_PERFORMANCE_CONFIG_JSON);
                if (buffer != null) {
                    JSONArray jsonArray = JSON.parseArray(new String(buffer));
                    if (jsonArray != null && jsonArray.size() > 0) {
                        localConfigList = jsonArray;
                    }
                }
            }
            for (int i = 0; i < localConfigList.size(); i++) {
                JSONObject bizConfig = localConfigList.getJSONObject(i);
                if (bizConfig != null && TextUtils.equals(bizType, bizConfig.getString(BIZ_TYPE))) {
                    return bizConfig;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads preRequest.dataSource from the bizType's local entry as a fully qualified class name,
     * loads it and calls its no-arg constructor, so each call creates a new provider; a missing
     * class, an inaccessible constructor or a failed cast is caught and gives null.
     */
    public IDataSourceProvider getDataSource(String bizType) {
        try {
            JSONObject bizConfig = getBizConfig(bizType);
            if (bizConfig != null) {
                JSONObject preRequestObject = bizConfig.getJSONObject(PRE_REQUEST);
                if (preRequestObject != null) {
                    String dataSource = preRequestObject.getString(DATA_SOURCE);
                    if (!TextUtils.isEmpty(dataSource)) {
                        Class<?> clazz = Class.forName(dataSource);
                        return (IDataSourceProvider) clazz.newInstance();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the remote nativeVer is above the app version, and otherwise a set that
     * may be empty; callers can use that difference to tell an unsupported version from no
     * configured businesses. The set removes duplicate bizTypes.
     */
    public Set<String> getAllConfigBizs() {

        Set<String> bizTypes = null;
        JSONObject config = getPreRequestConfig();
        boolean isSupportVersion = false;
        if (config != null) {
            String nativeVer = config.getString("nativeVer");
            isSupportVersion = compareVersion(nativeVer, VersionUtils.getVersionName(StaticContext
                    .getContext())) <= 0;
        }
        if (isSupportVersion) {
            bizTypes = new HashSet<>();
            JSONArray bizArray = config.getJSONArray("configList");
            if (bizArray != null && bizArray.size() > 0) {
                for (int i = 0; i < bizArray.size(); i++) {
                    JSONObject configJson = bizArray.getJSONObject(i);
                    if (configJson.containsKey(BIZ_TYPE)) {
                        String bizType = configJson.getString(BIZ_TYPE);
                        if (!TextUtils.isEmpty(bizType)) {
                            bizTypes.add(bizType);
                        }
                    }
                }
            }
        }

        return bizTypes;
    }

    /**
     * Returns null only when the local file could not be loaded; entries without a non-empty
     * bizType are skipped.
     */
    public Set<String> getAllLocalBizs() {
        Set<String> bizTypes = null;
        JSONArray localArray = getAllLocalConfigList();
        if (localArray != null) {
            bizTypes = new HashSet<>();
            for (int i = 0; i < localArray.size(); i++) {
                JSONObject configJson = localArray.getJSONObject(i);
                if (configJson != null && configJson.containsKey(BIZ_TYPE)) {
                    String bizType = configJson.getString(BIZ_TYPE);
                    if (!TextUtils.isEmpty(bizType)) {
                        bizTypes.add(bizType);
                    }
                }
            }
        }
        return bizTypes;
    }

    /**
     * Same reflective creation as getDataSource, using preRequest.cacheCovert.
     */
    public ICacheCovert getCacheConvert(String bizType) {
        try {
            JSONObject bizConfig = getBizConfig(bizType);
            if (bizConfig != null) {
                JSONObject preRequestObject = bizConfig.getJSONObject(PRE_REQUEST);
                if (preRequestObject != null) {
                    String convert = preRequestObject.getString(CACHE_CONVERT);
                    if (!TextUtils.isEmpty(convert)) {
                        Class<?> clazz = Class.forName(convert);
                        return (ICacheCovert) clazz.newInstance();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same reflective creation, using preRequest.dataConvert.
     */
    public IDataConvert getDataConvert(String bizType) {
        try {
            JSONObject bizConfig = getBizConfig(bizType);
            if (bizConfig != null) {
                JSONObject preRequestObject = bizConfig.getJSONObject(PRE_REQUEST);
                if (preRequestObject != null) {
                    String dataConvert = preRequestObject.getString(DATA_CONVERT);
                    if (!TextUtils.isEmpty(dataConvert)) {
                        Class<?> clazz = Class.forName(dataConvert);
                        return (IDataConvert) clazz.newInstance();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same reflective creation, using preRequest.urlParse.
     */
    public IUrlParser getUrlParse(String bizType) {
        try {
            JSONObject bizConfig = getBizConfig(bizType);
            if (bizConfig != null) {
                JSONObject preRequestObject = bizConfig.getJSONObject(PRE_REQUEST);
                if (preRequestObject != null) {
                    String urlParse = preRequestObject.getString(URL_PARSE);
                    if (!TextUtils.isEmpty(urlParse)) {
                        Class<?> clazz = Class.forName(urlParse);
                        return (IUrlParser) clazz.newInstance();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike isPreReqEnable, this skips the nativeVer check; the first configList entry with a
     * matching bizType supplies cacheExpireTime, and a missing entry or key gives 0.
     */
    public long getCacheExpireTime(String bizType) {
        long expireTime = 0;
        JSONObject config = getPreRequestConfig();
        if (config != null) {
            JSONArray bizArray = config.getJSONArray("configList");
            if (bizArray != null && bizArray.size() > 0) {
                for (int i = 0; i < bizArray.size(); i++) {
                    JSONObject configJson = bizArray.getJSONObject(i);
                    if (TextUtils.equals(bizType, configJson.getString("bizType"))) {
                        expireTime = configJson.getLongValue("cacheExpireTime");
                        break;
                    }
                }
            }
        }
        return expireTime;
    }

    /**
     * While the static field is null, the method parses pre_render_config.json on each call and
     * returns the result; a missing or unparsable file gives null.
     */
    public JSONObject getDefaultConfig() {
        if (defaultConfig == null) {
            try {
                byte[] buffer = TemplateRenderUtil.getAssertsFile(StaticContext.getContext(), "pre_render_config.json");
                if (buffer != null) {
                    return JSON.parseObject(new String(buffer));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each remote value is parsed on its own, and any missing or unparsable value keeps its
     * default of 10000 or 0.2. For example, threshold "abc" with percent "0.3" gives {threshold:
     * 10000.0, thresholdPercent: 0.3}. The long threshold is widened to double so both fit one
     * map.
     */
    public HashMap<String, Double> getMemoryConfig() {
        HashMap<String, Double> configMap = new HashMap<>();
        String threshold = UniApi.getConfigCenter().getString(PERFORMANCE_REQ_GROUP_NAME, PERFORMANCE_REQ_MEMORY_THRESHOLD, null);
        String thresholdPercent = UniApi.getConfigCenter().getString(PERFORMANCE_REQ_GROUP_NAME, PERFORMANCE_REQ_MEMORY_THRESHOLD_PERCENT, null);
        long thresholdLong = 10000;
        double thresholdPercentDoule = 0.2;
        try {
            thresholdLong = Long.parseLong(threshold);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            thresholdPercentDoule = Double.parseDouble(thresholdPercent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        configMap.put("threshold", (double) thresholdLong);
        configMap.put("thresholdPercent", thresholdPercentDoule);
        return configMap;
    }

    /**
     * Requires newSwitch true and nativeVer at or below the app version, then matches by page;
     * unlike the String overload, it does not consult the AB experiment. getPageConfig is fetched
     * again inside isEnable.
     */
    public boolean isFunctionEnable(Context context) {

        JSONObject config = getPageConfig();

        boolean isSupportVersion = false;
        if (config != null) {
            isSupportVersion = config.getBooleanValue("newSwitch")
                    && compareVersion(config.getString("nativeVer"), VersionUtils.getVersionName(StaticContext
                    .getContext())) <= 0;
        }

        if (!isSupportVersion) {
            return false;
        }

        return isEnable(context);
    }

    /**
     * Compares the Context's simple class name with each newConfig entry. An entry matches either
     * by "target" with enable true or by any sourcePage item whose "page" equals the name and
     * whose own enable is true. The scan stops at the first match.
     */
    public boolean isEnable(Context context) {
        boolean enable = false;
        if (context == null) {
            return enable;
        }
        String targetClazz = context.getClass().getSimpleName();
        JSONArray array = getPageConfig().getJSONArray("newConfig");
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {

                JSONObject tempJson = array.getJSONObject(i);
                boolean tagEnable = TextUtils.equals(targetClazz, tempJson.getString("target"));
                if (tagEnable && tempJson.getBooleanValue("enable")) {
                    enable = true;
                    break;
                }
                if (tempJson.getJSONArray("sourcePage") != null) {
                    boolean tagSourceEnable = false;
                    for (int j = 0; j < tempJson.getJSONArray("sourcePage").size(); j++) {
                        JSONObject sourcePage = tempJson.getJSONArray("sourcePage").getJSONObject
                                (j);
                        tagSourceEnable = TextUtils.equals(targetClazz, sourcePage.getString("page")) &&
                                sourcePage.getBooleanValue("enable");
                        if (tagSourceEnable) {
                            enable = true;
                            break;
                        }
                    }
                    // The flag carries the inner loop's match outward so that the outer scan stops
                    // too.
                    if (tagSourceEnable) {
                        break;
                    }
                }
            }
        }

        return enable;
    }

    /**
     * Three gates in order: the AB switch, newSwitch with the native version check, and then an
     * enabled newConfig entry of this type.
     */
    public boolean isFunctionEnable(String type) {

        if (!isABTestEnable()) {
            return false;
        }
        JSONObject config = getPageConfig();
        boolean isSupportVersion = false;
        if (config != null) {
            isSupportVersion = config.getBooleanValue("newSwitch")
                    && compareVersion(config.getString("nativeVer"), VersionUtils.getVersionName(StaticContext
                    .getContext())) <= 0;
        }
        if (!isSupportVersion) {
            return false;
        }

        return isEnable(type);
    }

    /**
     * True only for an entry whose "type" equals the argument and whose enable is true; an empty
     * type is rejected before the remote config is read.
     */
    public boolean isEnable(String type) {
        boolean enable = false;
        if (TextUtils.isEmpty(type)) {
            return enable;
        }
        JSONArray array = getPageConfig().getJSONArray("newConfig");
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject tempJsonObject = array.getJSONObject(i);
                boolean tempEnable = TextUtils.equals(type, tempJsonObject.getString("type"));
                if (tempEnable && tempJsonObject.getBooleanValue("enable")) {
                    enable = true;
                    break;
                }
            }
        }
        return enable;
    }

    /**
     * The first newConfig entry with a matching type supplies fullDataExpiredTime, even when that
     * entry is disabled; no match or no key gives 0.
     */
    public long getFullDataExpiredTime(String type) {
        long time = 0;
        JSONArray array = getPageConfig().getJSONArray("newConfig");
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject tempJsonObject = array.getJSONObject(i);
                boolean tempEnable = TextUtils.equals(type, tempJsonObject.getString("type"));
                if (tempEnable) {
                    time = tempJsonObject.getLongValue("fullDataExpiredTime");
                    break;
                }
            }
        }
        return time;
    }

    /**
     * Returns the fullDataFilter array of the first newConfig entry with a matching type, or null;
     * isNeedBlock evaluates these expressions.
     */
    public JSONArray getFullDataFilter(String type) {
        JSONArray filters = null;
        JSONArray array = getPageConfig().getJSONArray("newConfig");
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject tempJsonObject = array.getJSONObject(i);
                boolean tempEnable = TextUtils.equals(type, tempJsonObject.getString("type"));
                if (tempEnable) {
                    filters = tempJsonObject.getJSONArray("fullDataFilter");
                    break;
                }
            }
        }
        return filters;
    }

    /**
     * Uses the same AB and version gates as isFunctionEnable(String), then checks animEnable
     * instead of enable. Entries with a matching type but animEnable false do not end the scan, so
     * any later matching entry with animEnable true still returns true.
     */
    public boolean isAnimEnable(String type) {

        if (!isABTestEnable()) {
            return false;
        }
        JSONObject config = getPageConfig();
        boolean isSupportVersion = false;
        if (config != null) {
            isSupportVersion = config.getBooleanValue("newSwitch")
                    && compareVersion(config.getString("nativeVer"), VersionUtils.getVersionName(StaticContext
                    .getContext())) <= 0;
        }
        if (!isSupportVersion) {
            return false;
        }
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        JSONArray array = config.getJSONArray("newConfig");
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject tempJsonObject = array.getJSONObject(i);
                boolean tempEnable = TextUtils.equals(type, tempJsonObject.getString("type"));
                if (tempEnable && tempJsonObject.getBooleanValue("animEnable")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a null context and "" when no entry matches. Otherwise it returns the
     * "type" of the first entry whose target equals the Context's simple class name and whose
     * enable is true; sourcePage is not consulted here.
     */
    public String getTargetBizFromConfig(Context context) {
        String type = "";
        if (context == null) {
            return null;
        }
        String targetClazz = context.getClass().getSimpleName();
        JSONArray array = getPageConfig().getJSONArray("newConfig");
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {

                JSONObject tempJson = array.getJSONObject(i);
                boolean tagEnable = TextUtils.equals(targetClazz, tempJson.getString("target"));
                if (tagEnable && tempJson.getBooleanValue("enable")) {
                    type = tempJson.getString("type");
                    break;
                }
            }
        }
        return type;
    }

    /**
     * Collects the type of every entry that has an enabled sourcePage item naming this Context's
     * class, so one page can feed several types. A type repeats if several matching items sit in
     * the same entry. No match gives an empty array, not null.
     */
    public String[] getSourceBizFromConfig(Context context) {

        if (context == null) {
            return null;
        }
        List<String> typeList = new ArrayList<>();
        String sourceClazz = context.getClass().getSimpleName();
        JSONArray array = getPageConfig().getJSONArray("newConfig");
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {

                JSONObject tempJson = array.getJSONObject(i);
                if (tempJson.getJSONArray("sourcePage") != null) {
                    boolean tagSourceEnable = false;
                    for (int j = 0; j < tempJson.getJSONArray("sourcePage").size(); j++) {
                        JSONObject sourcePage = tempJson.getJSONArray("sourcePage").getJSONObject
                                (j);
                        tagSourceEnable = TextUtils.equals(sourceClazz, sourcePage.getString("page")) &&
                                sourcePage.getBooleanValue("enable");
                        if (tagSourceEnable && !TextUtils.isEmpty(tempJson.getString("type"))) {
                            typeList.add(tempJson.getString("type"));
                        }
                    }
                }
            }
        }

        /*转成数组返回*/
        String[] types = typeList.toArray(new String[typeList.size()]);

        return types;
    }

    /**
     * Turns the data into a JSONObject and evaluates each filter expression for this type against
     * it. It returns true as soon as one result's string form parses as true, case-insensitively,
     * so "TRUE" counts and "1" does not. A conversion that does not yield a JSONObject, or any
     * Throwable from evaluation, ends with false.
     */
    public boolean isNeedBlock(String type, Object dataObject) {
        boolean isBlock = false;
        try {
            JSONObject preDataJsonObject = dataObject instanceof JSONObject ? (JSONObject) dataObject : (JSONObject) JSON
                    .toJSON(dataObject);
            JSONArray filters = getFullDataFilter(type);
            if (filters != null && filters.size() > 0) {
                for (int i = 0; i < filters.size(); i++) {
                    String expression = filters.getString(i);
                    if (!TextUtils.isEmpty(expression)) {
                        Object result = Expression.getValue(preDataJsonObject, expression);
                        if (result != null && Boolean.parseBoolean(result.toString())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isBlock;
    }

    /**
     * Compares dot-separated segments, shorter segment first, then lexically, which orders
     * digit-only segments without leading zeros numerically. For example, "9.8.0" against "9.10.1"
     * gives -1 because "8" is shorter than "10", where a plain string compare would put "8" after
     * "10". The sign is what matters, not the magnitude. If either argument is null, the result is
     * -1, which callers treat as supported.
     */
    public int compareVersion(String curVersion, String targetVersion) {
        if (curVersion != null && targetVersion != null) {
            String[] curArray = curVersion.split("\\.");
            String[] tarArray = targetVersion.split("\\.");
            int minLength = Math.min(curArray.length, tarArray.length);
            int diff = 0;
            for (int index = 0; index < minLength; index++) {
                diff = curArray[index].length() - tarArray[index].length();
                if (diff != 0) {
                    break;
                }
                diff = curArray[index].compareTo(tarArray[index]);
                if (diff != 0) {
                    break;
                }
            }
            // When all shared segments are equal, the one with more segments is greater: "8.12.0"
            // against "8.12" returns 3 - 2 = 1.
            return diff == 0 ? curArray.length - tarArray.length : diff;
        } else {
            return -1;
        }
    }

    /**
     * HIGH when the local entry's cacheType is "full", and DEFAULT otherwise, including when there
     * is no entry; this method never returns LOW.
     */
    public StorePriority getStorePriority(String bizType) {
        StorePriority storePriority = StorePriority.DEFAULT;
        JSONObject bizJson = getBizConfig(bizType);
        if (bizJson != null && "full".equals(bizJson.getString("cacheType"))) {
            storePriority = StorePriority.HIGH;
        }
        return storePriority;
    }

    /**
     * Each constant carries an integer rank in priority, from DEFAULT 0 up to HIGH 2.
     */
    public static enum StorePriority {
        HIGH(2),
        LOW(1),
        DEFAULT(0);

        public int priority;

        StorePriority(int priority) {
            this.priority = priority;
        }
    }

}
