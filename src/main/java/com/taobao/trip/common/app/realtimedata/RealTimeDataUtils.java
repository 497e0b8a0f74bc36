/*
 * Static helpers that sit between the on-device behaviour store and the app's tracking and remote
 * configuration. One group measures the local model scripts and the edge database and commits
 * their sizes as tracking events. Another queries stored tap, expose and request actions through
 * DataProvider, then either counts them for a statistics event or flattens them into the rtActions
 * records that RealTimeRequestChannel sends. A third merges search-task and CRM entries into a
 * BehaviR rule config before registering it, and keeps the DML switches and spm whitelist that
 * initDMLDatas sets and the spm matchers read, all in static fields shared by every caller.
 */
package com.taobao.trip.common.app.realtimedata;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.BehaviR;
import com.taobao.android.behavix.calback.GetActionsCallback;
import com.taobao.trip.common.app.realtimedata.crmconfig.CrmConfigUtils;
import com.taobao.trip.common.app.realtimedata.searchtask.SearchTaskConfigUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RealTimeDataUtils {
    private static boolean daiInitStatus = false;

    private static String behaviRData;

    /**
     * 搜索任务配置数据
     */
    private static String searchTaskData;

    /**
     * crm下发的配置数据
     */
    private static JSONArray crmConfigs;
    /**
     * DML 配置
     */
    private static boolean dmlEnable;
    private static DMLCollectBean dmlCollectBean;
    private static boolean dmlExposeEnable;
    /**
     * Cached sizes in KB, rounded down. A non-zero value makes the matching track method return at
     * once, so its event is committed again only while the measured size is still zero.
     */
    private static long pythonFilesSize;
    private static long dbFileSize;

    public static void postCommitAppIn() {
    }

    public static final String COMPRESS_KEY = "compress";
    /**
     * Adds up the length of each entry listed directly in DAI/Utlink/model under the app files
     * directory, then commits one event with the KB total and the entry count.
     */
    public static void trackPythonFiles() {
        if (pythonFilesSize != 0) {
            return;
        }
        // python 脚本 /DAI/Utlink/model
        File pythonPath = new File(StaticContext.getContext().getFilesDir().getAbsoluteFile(),
            "DAI/Utlink/model");
        // Both tests are true only when the path is absent, since a missing path is never a
        // directory; in that case nothing is measured or tracked.
        if (!pythonPath.exists() && !pythonPath.isDirectory()) {
            return;
        }
        File[] pyFiles = pythonPath.listFiles();

        // listFiles returns null when the path cannot be listed as a directory, which skips the
        // event. The compound division below runs in float and narrows back to long, so 3000 bytes
        // become 2 KB rather than 2.93.
        if (pyFiles != null) {
            for (File pyFile : pyFiles) {
                pythonFilesSize += pyFile.length();
            }
            // 单位改为KB
            pythonFilesSize /= 1024.0f;
            Map<String, String> pythonDatas = new HashMap<>();
            pythonDatas.put("totalSize", String.valueOf(pythonFilesSize));
            pythonDatas.put("num", String.valueOf(pyFiles.length));

            UniApi.getUserTracker().trackCommitEvent("zenvelix_dml_model_status", null,
                pythonDatas);

        }
    }

    public static void trackBehaviXDB() {
        if (dbFileSize != 0) {
            return;
        }
        File dbPath = new File(StaticContext.getContext().getFilesDir().getAbsoluteFile(),
            "DAI/Database/edge_compute.db");
        if (!dbPath.exists() && dbPath.isDirectory()) {
            return;
        }
        // length() is 0 for a missing file, so the event then reports 0 and the next call measures
        // again. The same float division truncates: 5,000,000 bytes become 4882 KB.
        dbFileSize = dbPath.length();
        // 单位改为KB
        dbFileSize /= 1024.0f;
        Map<String, String> dbDatas = new HashMap<>();
        dbDatas.put("dataSize", String.valueOf(dbFileSize));

        UniApi.getUserTracker().trackCommitEvent("zenvelix_dml_bx_data_size", null,
            dbDatas);
    }

    /**
     * 获取BehaviR数据建库现状
     */
    public static String getBehaviRData() {
        return behaviRData;
    }

    public static void setBehaviRData(String data) {
        behaviRData = data;
    }

    /**
     * 获取crm配置数据
     */
    public static JSONArray getCrmConfigs() {
        return crmConfigs;
    }

    public static void setCrmConfigs(JSONArray data) {
        crmConfigs = data;
    }

    public static void setDaiInitStatus(boolean status) {
        daiInitStatus = status;
    }

    /**
     * 获取DAI初始化状态
     */
    public static boolean getDaiInitStatus() {
        return daiInitStatus;
    }


    /**
     * Builds a query for the scene with the three action types and the given timestamps, then
     * commits one RealTimeDataStatistics event from the callback; if queryLocalData returns
     * without calling back, no event is sent.
     */
    public static void upLoadDataStatistics(String scene, Long startTimestamp,
                                            Long endTimestamp) {
        List<String> actionTypes = new ArrayList<>();
        actionTypes.add("tap");
        actionTypes.add("expose");
        actionTypes.add("request");

        queryLocalData(RealTimeSearchBean.builder().scene(scene).limitCount(1)
                .actionTypes(actionTypes)
                .startTimestamp(startTimestamp)
                .endTimestamp(endTimestamp)
                .build(),
            new GetActionsCallback() {
                @Override
                public void onDataBack(JSONArray ltActions) {

                    try {
                        int tapNum = 0;
                        int exposeNum = 0;
                        int requestNum = 0;
                        // Each element is read as action type mapped to a bizId-keyed object of
                        // arrays; non-object elements are skipped, and a null or empty result
                        // still commits all three counts as 0.
                        if (ltActions != null && ltActions.size() > 0) {
                            for (Object obj : ltActions) {
                                if (obj instanceof JSONObject) {
                                    JSONObject action = (JSONObject) obj;
                                    tapNum += countActions("tap", action);
                                    exposeNum += countActions("expose", action);
                                    requestNum += countActions("request", action);
                                }
                            }
                        }
                        Map<String, String> behavirArgMap = new HashMap<>();
                        behavirArgMap.put("scene", scene);
                        behavirArgMap.put("tapInfo", String.valueOf(tapNum));
                        behavirArgMap.put("exposeInfo", String.valueOf(exposeNum));
                        behavirArgMap.put("requestInfo", String.valueOf(requestNum));
                        UniApi.getUserTracker().trackCommitEvent("RealTimeDataStatistics", null,
                            behavirArgMap);

                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                    }
                }
            });
    }

    /**
     * 统计 action 条数
     */
    private static int countActions(String actionTO, JSONObject sceneActions) {
        // Sums the sizes of every array under sceneActions[actionTO]. For
        // {"tap":{"b1":[a,b],"b2":[c]}} and actionTO "tap" the result is 3; a missing type, empty
        // input, or null or empty arrays contribute 0.
        int actionCount = 0;
        if (TextUtils.isEmpty(actionTO) || sceneActions == null || sceneActions.size() <= 0) {
            return actionCount;
        }

        JSONObject tapActions = sceneActions.getJSONObject(actionTO);
        if (tapActions != null && tapActions.size() > 0) {
            Iterator<Map.Entry<String, Object>> taps
                = tapActions.entrySet().iterator();
            while (taps.hasNext()) {
                String bizId = taps.next().getKey();
                JSONArray actions = tapActions.getJSONArray(bizId);
                if (actions != null && actions.size() > 0) {
                    actionCount += actions.size();
                }
            }
        }
        return actionCount;
    }

    /**
     * Only the scene, bizId, action limit and the action types reach the provider; without types
     * only "tap" is queried. A null params object returns without ever invoking the callback.
     */
    public static void queryLocalData(RealTimeSearchBean params, GetActionsCallback callback) {
        try {
            if (params == null) {
                return;
            }

            String[] actionTypes = params.getActionTypesArray();
            DataProvider.getUserPageViewActions(params.getScene(), params.getBizId(),
                actionTypes != null ? actionTypes : new String[]{"tap"}, params.getActionLimitCount(), callback);
        } catch (Exception e) {
            // Exceptions from the bean or the provider are only logged, and the callback is then
            // not called.
            UniApi.getLogger().e("RealTimeDataUtils", e.getMessage());
        }
    }

    /**
     * Flattens one type's bizId-to-array map into uniform records carrying scene, createTime (0
     * when absent), the given type, actionName, actionArgs, a duration and the bizArgs string
     * extracted from the raw action. Null input or an empty type returns null, which
     * parseLocalData treats like an empty list.
     */
    private static JSONArray buildActionRecords(JSONObject sceneActions, String actionType) {
        if (sceneActions == null || TextUtils.isEmpty(actionType)) {
            return null;
        }

        JSONArray resultActions = new JSONArray();
        Iterator<Map.Entry<String, Object>> taps = sceneActions.entrySet().iterator();
        while (taps.hasNext()) {
            String bizId = taps.next().getKey();

            JSONArray actions = sceneActions.getJSONArray(bizId);
            if (actions != null && actions.size() > 0) {
                for (int i = 0; i < actions.size(); i++) {
                    JSONObject action = actions.getJSONObject(i);
                    if (action != null) {
                        JSONObject resultAction = new JSONObject();
                        resultAction.put("scene", action.getString("scene"));
                        resultAction.put("createTime", action.getLongValue("createTime"));
                        resultAction.put("actionType", actionType);
                        resultAction.put("actionName", action.getString("actionName"));
                        resultAction.put("actionArgs", action.getString("actionArgs"));

                        // Only expose keeps the stored actionDuration (0 when absent); tap is
                        // forced to 0, and any other type gets no actionDuration key at all.
                        if ("expose".equals(actionType)) {
                            resultAction.put("actionDuration",
                                action.getLongValue("actionDuration"));
                        } else if ("tap".equals(actionType)) {
                            resultAction.put("actionDuration", 0);
                        }
                        // A malformed bizArgs string is logged and the record is still added, just
                        // without a bizArgs field.
                        try {
                            resultAction.put("bizArgs",
                                extractBizArgs(action.getString("bizArgs")));
                        } catch (Exception e) {
                            UniApi.getLogger().e("RealTimeDataUtils", e.getMessage());
                        }
                        resultActions.add(resultAction);
                    }
                }
            }

        }
        return resultActions;
    }

    /**
     * Builds the request payload {"rtActions": [...]} from the provider result, taking only the
     * tap and expose groups of each element. Null or empty input yields an empty rtActions array,
     * never null.
     */
    public static JSONObject parseLocalData(JSONArray ltActions) {
        JSONObject result = new JSONObject();
        JSONArray tapActions = new JSONArray();
        JSONArray exposeActions = new JSONArray();
        if (ltActions != null && ltActions.size() > 0) {
            for (Object obj : ltActions) {
                if (obj instanceof JSONObject) {
                    JSONObject action = (JSONObject) obj;
                    if (action.getJSONObject("tap") != null) {
                        JSONArray ltTapActions = buildActionRecords(action.getJSONObject("tap"),
                            "tap");
                        if (ltTapActions != null && ltTapActions.size() > 0) {
                            tapActions.addAll(ltTapActions);
                        }
                    }
                    if (action.getJSONObject("expose") != null) {
                        JSONArray ltExposeActions
                            = buildActionRecords(action.getJSONObject("expose"), "expose");
                        if (ltExposeActions != null && ltExposeActions.size() > 0) {
                            exposeActions.addAll(ltExposeActions);
                        }
                    }
                }
            }
        }
        // Records from all elements are merged with every tap first and every expose after, so two
        // taps and one expose give tap, tap, expose.
        if (exposeActions.size() > 0) {
            tapActions.addAll(exposeActions);
        }
        result.put("rtActions", tapActions);
        return result;
    }

    /**
     * Parses comma-separated key=value pairs, splitting each at its first '='. "a=1,b=,c=x=y"
     * gives {a=1, b=, c=x=y}; later duplicates overwrite earlier ones and pairs with an empty key
     * are dropped. Null or empty input returns null, not an empty map.
     */
    public static Map<String, String> covertKVStringToMap(String arg) {
        Map<String, String> resultMap = null;
        if (!TextUtils.isEmpty(arg)) {
            String[] argArr = arg.split(",");
            resultMap = new HashMap<>();
            for (String pair : argArr) {
                if (!TextUtils.isEmpty(pair)) {
                    // Every non-empty pair must contain '='; otherwise indexOf gives -1 and
                    // substring throws StringIndexOutOfBoundsException.
                    String key = pair.substring(0, pair.indexOf("="));
                    if (!TextUtils.isEmpty(key)) {
                        String value = "";
                        if (pair.indexOf("=") < pair.length()) {
                            value = pair.substring(pair.indexOf("=") + 1);
                        }
                        resultMap.put(key, value);
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * Each entry becomes "key=value" in the map's iteration order, with a null value written as
     * "null"; a null or empty map returns null rather than an empty array.
     */
    public static String[] convertMapToArray(Map<String, String> input) {
        if (input == null || input.isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        Iterator entries = input.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String key = (String) (entry.getKey());
            String node = (String) (entry.getValue());
            list.add(key + "=" + node);
        }
        return list.toArray(new String[0]);
    }

    /**
     * Pulls bizArgs out of a nested tracking string. For
     * "spm=x,trackInfo=trackArgs=a%26bizArgs%3Dfoo", trackInfo maps to
     * "trackArgs=a%26bizArgs%3Dfoo", trackArgs to "a%26bizArgs%3Dfoo", Uri.decode gives
     * "a&bizArgs=foo", and the result is "foo". An empty string comes back whenever a level is
     * missing or no bizArgs= item exists.
     */
    private static String extractBizArgs(String arg) {
        String bizArg = "";
        Map<String, String> params = covertKVStringToMap(arg);
        if (params == null || params.size() <= 0) {
            return bizArg;
        }

        String trackInfoArgs = params.get("trackInfo");
        // Without trackInfo the spm value is wrapped as {"trackInfo": spm} and returned as JSON
        // instead of a bare string; a missing spm leaves a null field, which fastjson omits by
        // default, giving "{}".
        if (TextUtils.isEmpty(trackInfoArgs)) {
            JSONObject bizArgs = new JSONObject();
            bizArgs.put("trackInfo", params.get("spm"));
            return bizArgs.toJSONString();
        }
        Map<String, String> trackInfo = covertKVStringToMap(trackInfoArgs);
        if (trackInfo == null || trackInfo.size() <= 0) {
            return bizArg;
        }
        String trackArgs = Uri.decode(trackInfo.get("trackArgs"));
        if (TextUtils.isEmpty(trackArgs)) {
            return bizArg;
        }
        String[] trackArgsArr = trackArgs.split("&");
        if (trackArgsArr == null) {
            return bizArg;
        }
        for (String trackArgItem : trackArgsArr) {
            if (!TextUtils.isEmpty(trackArgItem) && trackArgItem.startsWith("bizArgs=")) {
                // 8 is the length of the "bizArgs=" prefix; only the first matching item counts.
                bizArg = trackArgItem.substring(8);
                break;
            }
        }
        return bizArg;
    }

    /**
     * Reads the BHRConfigEventRuleKey array from a BehaviR config, lets the search-task and CRM
     * helpers insert their entries into that same array, then registers the whole object with
     * BehaviR under "zenvelix". A config without that key, or with a null array there, registers
     * nothing.
     */
    public static void mergeAndUpdateConfig(String tag, String bhrConfig) {
        // 合并搜索任务配置 设置bhr
        try {
            // A null string makes parseObject return null and invalid JSON makes it throw; both
            // end in the catch below, which logs under the caller's tag and skips registration.
            JSONObject bhrConfigObj = JSON.parseObject(bhrConfig);
            if (!bhrConfigObj.containsKey("BHRConfigEventRuleKey")) {
                return;
            }
            JSONArray bhrConfigArray = bhrConfigObj.getJSONArray("BHRConfigEventRuleKey");
            if(bhrConfigArray == null){
                return;
            }

            // 合并搜索任务配置
            SearchTaskConfigUtils.insertSearchConfigToBhrConfigArray(bhrConfigArray);
            // 合并crm配置
            CrmConfigUtils.insertCrmConfigsToBhrConfigArray(bhrConfigArray);

            // Serialized only after both inserts, because the array they received is the instance
            // held inside bhrConfigObj, so the string carries whatever they left in it.
            String finalBhrConfig = bhrConfigObj.toJSONString();
            UniApi.getLogger().d(tag, "更新端智能配置 bhrConfigArray size: "
                + bhrConfigArray.size());

            BehaviR.getInstance().registerConfig(finalBhrConfig,
                "zenvelix");
        } catch (Exception e) {
            UniApi.getLogger().e(tag, e.toString());
        }

    }

    /**
     * 更新 dml 配置, 内部需要保证同步以免并发调起
     */
    public synchronized static void initDMLDatas(String data, boolean needCollectDML,
                                                 boolean needCollectExposeML) {
        // The switches are stored before any check, so a call with needCollectDML false turns
        // collection off yet keeps the previously parsed bean for getDMLData and the matchers.
        dmlEnable = needCollectDML;
        dmlExposeEnable = needCollectExposeML;
        if (!needCollectDML || TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // A parse failure leaves the old bean in place; synchronized keeps two concurrent
            // calls from interleaving these writes.
            dmlCollectBean = JSON.parseObject(data, DMLCollectBean.class);
        } catch (Exception e) {
            UniApi.getLogger().e("RealTimeDataUtils", e.getMessage());
        }
    }

    /**
     * DML 开关是否打开
     */
    public static boolean isDMLEnable() {
        return dmlEnable;
    }

    /**
     * DML 曝光开关是否打开
     */
    public static boolean isDMLExposeEnable() {
        return dmlExposeEnable;
    }

    /**
     * 获取dml配置json串
     */
    public static String getDMLData() {
        if (dmlCollectBean == null) {
            return "";
        }
        return JSON.toJSONString(dmlCollectBean);
    }


    /**
     * 是否需要搜集DML点击spm
     * @return 匹配到的spm， 未匹配到为null
     */
    public static String isDMLTapCollectData(String spmAB) {
        if (dmlCollectBean == null
                || dmlCollectBean.tap == null || dmlCollectBean.tap.size() == 0) {
            return null;
        }
        return  matchCollectData(dmlCollectBean.tap, spmAB);
    }

    /**
     * 是否需要搜集DML曝光spm
     * @return 匹配到的spm， 未匹配到为null
     */
    public static String isDMLExposeCollectData(String spmAB) {
        if (dmlCollectBean == null
                || dmlCollectBean.expose == null || dmlCollectBean.expose.size() == 0) {
            return null;
        }
        return  matchCollectData(dmlCollectBean.expose, spmAB);
    }

    /**
     * 按配置匹配spm
     * @param dataMap 配置
     * @return 匹配到的spm， 未匹配到为null
     */
    private static String matchCollectData(Map<String, Map<String, List<String>>> dataMap, String spmAB) {
        String[] spmItems = spmAB.split("\\.");
        if (spmItems.length < 4) {
            return null;
        }
        String spmAs = spmItems[0];
        String spmBs = spmItems[1];
        String spmA = spmAs + "." + spmBs;
        if(!dataMap.containsKey(spmA)){
            return null;
        }
        Map<String, List<String>> spmBMap = dataMap.get(spmA);
        if(spmBMap.containsKey("*")){
            // 匹配到*，直接投放数据
            return spmA + ".0.0";
        }
        List<String> spmCList = spmBMap.get(spmItems[2]);
        if(spmCList == null || spmCList.size() == 0){
            return null;
        }
        if(spmCList.contains("*") || spmCList.contains(spmItems[3])){
            // 匹配到* 或者具体值，直接投放数据
            return spmA + ".0.0";
        }
        return null;
    }

    public static String buildScene(@NonNull String spmAB) {
        String[] spmItems = spmAB.split("\\.");
        if (spmItems.length < 4) {
            return null;
        }
        return spmItems[0] + "." + spmItems[1] + ".0.0";
    }

    /**
     * A direct spm parameter wins even if its value is empty; otherwise the gokey value is decoded
     * and searched, and null comes back when neither yields an spm.
     */
    public static String getH5Spm(Map<String, String> params) {
        if (params == null) {
            return null;
        }

        if (params.containsKey("spm")) {
            return params.get("spm");
        } else if (params.containsKey("gokey")) {
            String gokeyValue = params.get("gokey");
            if (TextUtils.isEmpty(gokeyValue)) {
                return null;
            }
            try {
                // gokey holds an encoded query string whose expdata value is URL-decoded a second
                // time and parsed as a JSON array; the spm of the first object element that has
                // one is returned.
                String goKeyStr = URLDecoder.decode(gokeyValue, "UTF-8");
                HashMap<String, String> goKeyParams = getUrlParams(goKeyStr);
                String expDataStr = goKeyParams.get("expdata");
                if (TextUtils.isEmpty(expDataStr)) {
                    return null;
                }
                String expData = URLDecoder.decode(expDataStr, "UTF-8");
                JSONArray expDataArray;
                try {
                    expDataArray = JSON.parseArray(expData);
                } catch (Exception e) {
                    return null;
                }
                if (expDataArray == null) {
                    return null;
                }
                for (int i = 0; i < expDataArray.size(); i++) {
                    Object expDataObj = expDataArray.get(i);
                    if (expDataObj == null || !(expDataObj instanceof JSONObject)) {
                        continue;
                    }
                    JSONObject expDataJO = expDataArray.getJSONObject(i);
                    if (expDataJO == null || !expDataJO.containsKey("spm")) {
                        continue;
                    }
                    return expDataJO.getString("spm");
                }
            } catch (Exception e) {
                UniApi.getLogger().e("TripUserTrack", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Splits on '&' and keeps only pieces that split into exactly one key and one value:
     * "a=1&b&c=2=3&d=" gives {a=1}. Values are not decoded, a later duplicate key overwrites an
     * earlier one, and empty input returns an empty map, never null.
     */
    public static HashMap<String, String> getUrlParams(String urlAll) {
        HashMap<String, String> mapRequest = new HashMap<String, String>();
        if (TextUtils.isEmpty(urlAll)) {
            return mapRequest;
        }
        String[] arrSplit = urlAll.split("&");
        for (int i = 0; i < arrSplit.length; i++) {
            String[] arrSplitEqual = arrSplit[i].split("=");
            if (arrSplitEqual.length == 2) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            }
        }
        return mapRequest;
    }

    /**
     * 获取搜索任务配置
     */
    public static String getSearchTaskData() {
        return searchTaskData;
    }

    public static void setSearchTaskData(String taskData) {
        searchTaskData = taskData;
    }

}
