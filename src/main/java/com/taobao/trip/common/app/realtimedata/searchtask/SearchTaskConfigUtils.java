/*
 * Fetches a user's search-task config over MTOP, caches the JSON in shared preferences and passes
 * it, with the behaviour data, to RealTimeDataUtils for merging.
 * insertSearchConfigToBhrConfigArray takes the taskBaseConfig part of the copy held by
 * RealTimeDataUtils and appends it to a caller's config array. isNeeded2UpdateConfig decides
 * whether to refresh, from the cached config and a three-day interval, and records the refresh
 * time itself. batchFinish sends a request without a callback.
 */
package com.taobao.trip.common.app.realtimedata.searchtask;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.RealTimeDataUtils;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class SearchTaskConfigUtils {
    public static final String SP_KEY = "search_task";

    public static final String CONFIG_KEY = "search_task_config";

    public static final String LAST_UPDATE_TIME_KEY = "last_update_time";

    /**
     * 3 days in milliseconds: 3 × 24 × 3,600,000 = 259,200,000.
     */
    private static final long UPDATE_INTERVAL = 259200000L;

    public static void insertSearchConfigToBhrConfigArray(JSONArray configArray){
        if(configArray == null){
            return;
        }
        String searchTaskConfig = RealTimeDataUtils.getSearchTaskData();
        if(!TextUtils.isEmpty(searchTaskConfig)){
            try{
                JSONObject obj = JSON.parseObject(searchTaskConfig);
                // Only the taskBaseConfig object is appended, not the whole stored config.
                if(!obj.containsKey("taskBaseConfig")){
                    return;
                }
                JSONObject taskBaseConfig = obj.getJSONObject("taskBaseConfig");
                if(taskBaseConfig == null){
                    return;
                }
                configArray.add(taskBaseConfig);
                UniApi.getLogger().d("SearchTaskConfigUtils","insertSearchConfig: " + searchTaskConfig);
            }catch(Exception e){
                UniApi.getLogger().e("SearchTaskConfigUtils",e.toString());
            }
        }
    }

    public static boolean isNeeded2UpdateConfig(){
        SharedPreferences sp = FSharedPreferences.getSharedPreferences(SP_KEY);
        String storedConfig = sp.getString(CONFIG_KEY, "");
        // 缓存中没有配置项则不需要更新
        if(TextUtils.isEmpty(storedConfig)){
            return false;
        }
        // 缓存中的配置没有任务则不需要更新
        try{
            JSONObject configObj = JSON.parseObject(storedConfig);
            if(!hasTask(configObj)){
                return false;
            }
        }catch(Exception e){
            UniApi.getLogger().e("SearchTaskConfigUtils",e.toString());
        }
        // 时间当前大于上次更新时间 UPDATE_INTERVAL 则需要从接口中拉取
        long lastUpdateTime = sp.getLong(LAST_UPDATE_TIME_KEY,0);
        if(System.currentTimeMillis() - lastUpdateTime >= UPDATE_INTERVAL){
            // The new time is saved when the decision is made, before any request is sent, so two
            // calls in a row return true and then false.
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(LAST_UPDATE_TIME_KEY,System.currentTimeMillis());
            editor.commit();
            return true;
        }
        return false;
    }

    /**
     * True only when taskBaseConfig.actionNameIn exists and is a non-empty array.
     */
    public static boolean hasTask(JSONObject obj){
        if(obj == null){
            return false;
        }
        if(!obj.containsKey("taskBaseConfig")){
            return false;
        }
        JSONObject taskBaseConfig = obj.getJSONObject("taskBaseConfig");
        if(taskBaseConfig == null || !taskBaseConfig.containsKey("actionNameIn")){
            return false;
        }
        JSONArray actionNameIn = taskBaseConfig.getJSONArray("actionNameIn");
        if(actionNameIn == null || actionNameIn.isEmpty()){
            return false;
        }
        return true;
    }


    /**
     * An empty userId or playIds sends nothing; outBizNo is left unset, and no callback handles
     * the result.
     */
    public static void batchFinish(Context context,String userId,String playIds){
        if(context == null){
            return;
        }
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(playIds)){
            return;
        }
        SearchTaskBatchFinishRequest.Request request = new SearchTaskBatchFinishRequest.Request();
        request.userId = userId;
        request.playIds = playIds;
        FusionMessage msg = new MTopNetTaskMessage<>(request, SearchTaskBatchFinishRequest.Response.class);
        FusionBus.getInstance(context).sendMessage(msg);
    }

    public static void requestConfig(Context context,String userId){
        if(context == null){
            return;
        }
        if(TextUtils.isEmpty(userId)){
            return;
        }
        final SearchTaskConfigRequest.Request request = new SearchTaskConfigRequest.Request();
        request.userId = userId;
        FusionMessage msg = new MTopNetTaskMessage<SearchTaskConfigRequest.Request>(request, SearchTaskConfigRequest.Response.class) {
            @Override
            public Object convertToNeedObject(Object o) {
                if (o instanceof SearchTaskConfigRequest.Response) {
                    return ((SearchTaskConfigRequest.Response) o).getData();
                } else {
                    return null;
                }
            }

            private static final long serialVersionUID = 7283584464839602165L;
        };
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                if(fusionMessage != null){
                    UniApi.getLogger().e("SearchTaskConfigUtils",fusionMessage.toString());
                }
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                // The cached config is stored before the merge, so it is still saved when the
                // behaviour data is empty and the merge is skipped. A null resultData throws and
                // is logged at debug level.
                super.onFinish(fusionMessage);
                try{
                    Object o = fusionMessage.getResponseData();
                    if(o instanceof SearchTaskConfigData){
                        SearchTaskConfigData data = (SearchTaskConfigData) o;
                        JSONObject resultObj = data.getResultData();
                        String config = resultObj.toJSONString();
                        storeConfig(config);
                        String behaviRData =RealTimeDataUtils.getBehaviRData();
                        mergeAndUpdateConfig(config,behaviRData);
                    }
                }catch (Exception e){
                    UniApi.getLogger().d("SearchTaskConfigUtils",e.toString());
                }
            }
        });
        FusionBus.getInstance(context).sendMessage(msg);
    }

    public static void storeConfig(String config){
        // An empty config is not written, so any earlier cached value stays.
        if(TextUtils.isEmpty(config)){
            return;
        }
        SharedPreferences sp = FSharedPreferences.getSharedPreferences(SP_KEY);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CONFIG_KEY,config);
        editor.commit();
    }

    public static String getLocalTaskConfig(){
        SharedPreferences sp = FSharedPreferences.getSharedPreferences(SP_KEY);
        // Returns an empty string when nothing has been cached.
        return sp.getString(CONFIG_KEY,"");
    }

    public static void mergeAndUpdateConfig(String searchTaskConfig,String behaviRData){
        // Both strings must be non-empty; the search data is handed to RealTimeDataUtils before
        // the merge is started with the behaviour data.
        if(TextUtils.isEmpty(searchTaskConfig) || TextUtils.isEmpty(behaviRData)){
            return;
        }
        RealTimeDataUtils.setSearchTaskData(searchTaskConfig);
        RealTimeDataUtils.mergeAndUpdateConfig("SearchTaskConfigUtils",behaviRData);
    }
}
