/*
 * Fetches a marketing (CRM) configuration through an MTOP pop-resource request, reads the
 * "dmlConfig" string from the first result, turns it into a JSON array and stamps each entry with
 * spm, crmId, strategyId and timer. The entries are then stored through
 * RealTimeDataUtils.setCrmConfigs and merged with the behaviour data by
 * RealTimeDataUtils.mergeAndUpdateConfig. insertCrmConfigsToBhrConfigArray later copies those
 * stored entries into a config array the caller passes in. Both network callbacks end by calling
 * RealTimeDataUtils.postCommitAppIn, whether the response was usable or not.
 */
package com.taobao.trip.common.app.realtimedata.crmconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.RealTimeDataUtils;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrmConfigUtils {

    /**
     * Also passed as the caller name to RealTimeDataUtils.mergeAndUpdateConfig.
     */
    public static final String TAG = "CrmConfigUtils_TAG";

    /**
     * 将 crm 配置文件插入到 sdk 配置文件中
     */
    public static void insertCrmConfigsToBhrConfigArray(JSONArray configArray){
        if(configArray == null){
            return;
        }
        JSONArray crmConfigs = RealTimeDataUtils.getCrmConfigs();
        if(crmConfigs != null){
            for(int i=0;i<crmConfigs.size();i++){
                // Each element has its own try, so an element that fails to read as an object is
                // logged and the remaining elements are still appended.
                try{
                    JSONObject crmObj = crmConfigs.getJSONObject(i);
                    // Null elements are skipped, so the caller's array only gains real objects.
                    if(crmObj != null){
                        configArray.add(crmObj);
                        UniApi.getLogger().d(TAG,"insertCrmConfigs: " + crmObj.toJSONString());
                    }
                }catch (Exception e){
                    UniApi.getLogger().e(TAG,e.toString());
                }
            }
        }
    }

    /**
     * 合并配置并更新到 sdk
     */
    public static void mergeAndUpdateConfig(@NonNull JSONArray crmConfigs){
        String dmlConfig = RealTimeDataUtils.getBehaviRData();
        // Both inputs must be present: with no behaviour data, the fetched configs are dropped
        // rather than kept for a later merge.
        if(!crmConfigs.isEmpty() && !TextUtils.isEmpty(dmlConfig)){
            RealTimeDataUtils.setCrmConfigs(crmConfigs);
            RealTimeDataUtils.mergeAndUpdateConfig(TAG,dmlConfig);
        }
    }

    public static void requestCrmConfig(Context context){
        // Returning here happens before any callback exists, so postCommitAppIn is not called for
        // a null context.
        if(context == null){
            return;
        }
        final PopResourceConfigNet.PopResourceRequest request = new PopResourceConfigNet.PopResourceRequest();
        request.spm = "181.19960603";
        Map<String, Object> extParamsMap = new HashMap<>();
        extParamsMap.put("client", "zenvelix");
        // deviceUid carries the logged-in user's id.
        extParamsMap.put("deviceUid", UniApi.getLogin().getUserId());
        // extraParams is sent as one JSON string, e.g. {"client":"zenvelix","deviceUid":"<user
        // id>"}.
        request.extraParams = JSON.toJSONString(extParamsMap);
        // convertToNeedObject unwraps the response to its data, and onFinish expects that payload
        // to be a PopResource.
        MTopNetTaskMessage<PopResourceConfigNet.PopResourceRequest> msg = new MTopNetTaskMessage<PopResourceConfigNet.PopResourceRequest>(request, PopResourceConfigNet.PopResourceResponse.class) {
            @Override
            public Object convertToNeedObject(Object o) {
                if (o instanceof PopResourceConfigNet.PopResourceResponse) {
                    return ((PopResourceConfigNet.PopResourceResponse)o).getData();
                } else {
                    UniApi.getLogger().e(TAG,"request result is not PopResourceResponse");
                }
                return null;
            }

            private static final long serialVersionUID = -8257119382788268072L;
        };
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                try {
                    Object o = fusionMessage.getResponseData();
                    if (o instanceof PopResourceConfigNet.PopResource) {
                        List<PopResourceConfigNet.PopResource.PopResult> popResults = ((PopResourceConfigNet.PopResource) o).getResult();
                        if (popResults != null && !popResults.isEmpty()) {
                            // Only the first result is read; a null resource throws and is caught
                            // by the outer handler.
                            JSONObject resource = popResults.get(0).getResource();
                            JSONObject dataObj = resource.getJSONObject("data");
                            if(dataObj == null){
                                UniApi.getLogger().e(TAG,"request data is null");
                                return;
                            }
                            String dmlConfigStr = dataObj.getString("dmlConfig");
                            if(TextUtils.isEmpty(dmlConfigStr)){
                                UniApi.getLogger().e(TAG,"request dmlConfigStr isEmpty");
                                return;
                            }
                            // 根据不同类型解析为 JSONArray/JSONObject 格式
                            JSONArray dmlConfigs = null;
                            // The string may hold a list or a single config: "[{...},{...}]" gives
                            // two entries, and "{...}" fails here and is wrapped into a
                            // one-element array below.
                            try{ // 解析为数组
                                dmlConfigs = JSON.parseArray(dmlConfigStr);
                            }catch (Exception e){
                                UniApi.getLogger().e(TAG,"request dmlConfigs not array");
                            }
                            if(dmlConfigs == null){
                                try{ // 解析为单个配置
                                    JSONObject dmlConfig = JSON.parseObject(dmlConfigStr);
                                    dmlConfigs = new JSONArray();
                                    dmlConfigs.add(dmlConfig);
                                }catch (Exception e){
                                    UniApi.getLogger().e(TAG,"request dmlConfigs not single");
                                }
                            }
                            if(dmlConfigs == null || dmlConfigs.isEmpty()){
                                UniApi.getLogger().e(TAG,"request dmlConfigs is empty");
                                return;
                            }
                            // 设置扩展参数
                            for(int i=0;i<dmlConfigs.size();i++){
                                // Entries are changed in place, so the merge below sees the added
                                // fields.
                                setExtParamsForDmlConfig(resource,dataObj,dmlConfigs.getJSONObject(i));
                            }
                            // 合并并更新配置到SDK
                            mergeAndUpdateConfig(dmlConfigs);
                        }
                        else {
                            UniApi.getLogger().e(TAG,"request result is empty");
                        }
                    } else {
                        UniApi.getLogger().e(TAG,"request result is not PopResource");
                    }
                }catch (Exception e){
                    UniApi.getLogger().e(TAG,"request onFinish error: " + e);
                }finally {
                    RealTimeDataUtils.postCommitAppIn();
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                RealTimeDataUtils.postCommitAppIn();
                UniApi.getLogger().d(TAG,"request onFailed: " + fusionMessage);
            }
        });
        // A zero delay on the main looper sends the message from the main thread on a later loop
        // pass, whatever thread called this method.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UniApi.getLogger().d(TAG,"request start");
                FusionBus.getInstance(context).sendMessage(msg);
            }
        },0);
    }

    /**
     * Adds an extParams object (spm, crmId and strategyId from resource, timer from dataObj) plus
     * top-level crmId and strategyId, then sets top-level spm to the first sceneIn entry. For
     * example, sceneIn ["a.b"] gives spm "a.b", while extParams.spm keeps the resource's value.
     * Errors are swallowed silently; with no sceneIn, the fields written before it stay set and
     * spm is left unchanged.
     */
    public static void setExtParamsForDmlConfig(JSONObject resource,JSONObject dataObj,JSONObject dmlConfig){
        if(resource == null || dataObj == null || dmlConfig == null){
            return;
        }
        try{
            String spm = resource.getString("spm");
            String crmId = resource.getString("crmId");
            String strategyId = resource.getString("strategyId");
            String timer = dataObj.getString("timer");
            JSONObject extParams = new JSONObject();
            extParams.put("spm",spm);
            extParams.put("crmId",crmId);
            extParams.put("strategyId",strategyId);
            extParams.put("timer",timer);
            dmlConfig.put("extParams",extParams);
            dmlConfig.put("crmId",crmId);
            dmlConfig.put("strategyId",strategyId);
            JSONArray sceneArray = dmlConfig.getJSONArray("sceneIn");
            dmlConfig.put("spm",sceneArray.getString(0));
            UniApi.getLogger().d(TAG,"setExtParams :" + strategyId + ", extParams== " + JSON.toJSONString(dmlConfig));
        }catch(Exception e){

        }
    }
}
