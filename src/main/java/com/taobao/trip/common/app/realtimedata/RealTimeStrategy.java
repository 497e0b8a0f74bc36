/*
 * Keeps a process-wide registry of real-time strategies, keyed by "scene_id", plus collect
 * strategies keyed by scene alone and per-key execution counters. Callers register a
 * RealTimeStrategyBean under a scene and id, may check isExecuteEnable before running it, and then
 * call realTimeAction, which looks the bean up and hands it to RealTimeRequestChannel with its
 * callback. A global on/off flag is refreshed from the config center by checkIsEnableRealTime and
 * read back through isEnableRealTImeAction. The tracked current page scene is only stored and
 * returned here.
 */
package com.taobao.trip.common.app.realtimedata;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 实时策略注册中心：按 scene 和 id 管理策略及执行次数
 */
public class RealTimeStrategy  {

    private String curPageScene;//当前页面
    private Map<String , RealTimeStrategyBean> strategies = new HashMap<>();//key为scene_id，value为RealTimeStrategyBean
    private Map<String ,RealTimeCollectStrategy> collectStrategies = new HashMap<>();
    /**
     * Static, unlike the two maps above, so counts are held by the class rather than the instance;
     * entries exist only for keys whose strategy sets a max execute count.
     */
    private static Map<String , Integer> executeCounts = new HashMap<>();
    private boolean enabled = true;

    /**
     * The instance is made when Holder is first loaded, which happens on the first getInstance()
     * call. Any Throwable from init is logged and swallowed, so construction itself does not fail.
     */
    private static class Holder {
        static RealTimeStrategy instance = new RealTimeStrategy(StaticContext.getContext());
    }

    public static RealTimeStrategy getInstance(){
        return Holder.instance;
    }

    private RealTimeStrategy(Context context){
        try {
            init(context);
        }catch (Throwable t){
            UniApi.getLogger().error("RealTimeStrategy", t);
        }
    }

    public void init(Context context){
    }

    /**
     * For example, scene "hotel" and id "12" give "hotel_12". If either part is null or empty the
     * result is null, and every caller then returns early.
     */
    private String buildKey(String scene ,String id){
        if(TextUtils.isEmpty(scene) || TextUtils.isEmpty(id)){
            return null;
        }
        return scene + "_" + id;
    }

    /**
     * Only the exact string "false" turns the feature off; any other value, including an empty
     * one, turns it on. The result is cached in enabled for isEnableRealTImeAction.
     */
    public boolean checkIsEnableRealTime(){
        String enableStr = UniApi.getConfigCenter().getString("behavix", "enable_zenvelix_behavix_real_time", "true");
        if(!TextUtils.isEmpty(enableStr) && enableStr.equals("false")){
            enabled = false;
        }else{
            enabled =true;
        }
        return enabled;
    }
    public RealTimeCollectStrategy getCollectStrategy(String scene){
        return collectStrategies.get(scene);
    }
    public String getCurPageScene() {
        return curPageScene;
    }

    /**
     * 获取mtop请求体
     * @param scene 场景名
     * @param id 注册时的 id
     */
    public IMTOPDataObject getMtopRequest(String scene ,String id){
        RealTimeStrategyBean realTimeStrategy = getRealTimeStrategy(scene, id);
        if(realTimeStrategy==null){
            return null;
        }
        return realTimeStrategy.getMtopRequest();
    }

    public RealTimeStrategyBean getRealTimeStrategy(String scene ,String id){
        String key = buildKey(scene, id);
        if(TextUtils.isEmpty(key)||strategies.size()==0){
            return null;
        }
        return strategies.get(key);
    }

    public RealTimeStrategyBean getRealTimeStrategy(String key){
        if(TextUtils.isEmpty(key)||strategies.size()==0){
            return null;
        }
        return strategies.get(key);
    }

    public boolean isEnableRealTImeAction(){
        return enabled ;
    }

    /**
     * A disabled or null bean is refused. With no max or no valid key the answer is always true
     * and nothing is counted. Otherwise the count is raised before it is compared: with max 2,
     * calls one and two return true and call three returns false. Counting goes on after the limit
     * until reSetExecuteTimes or unRegisterStrategy.
     */
    public boolean isExecuteEnable(RealTimeStrategyBean bean,String scene,String id){
        if(bean==null||!bean.isEnable()){
            return false;
        }
        String key = buildKey(scene, id);
        if(bean.getMaxExecuteTimes()!=null&& !TextUtils.isEmpty(key)){
            Integer count = executeCounts.get(key);
            if(count==null){
                count = 0;
            }
            executeCounts.put(key, ++count);
            if(executeCounts.get(key)>bean.getMaxExecuteTimes()){
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 执行新动作
     * @param context 上下文
     * @param scene 新动作场景名
     */
    public String realTimeAction(Context context,String scene , String id, JSONArray currentStep, String runner){
        String key = buildKey(scene, id);
        if(TextUtils.isEmpty(key)){
            return null;
        }
        return realTimeAction(context,key,currentStep,runner);
    }
    /**
     * Resets only keys that already have a counter, so it never adds a counter for a strategy
     * without a max.
     */
    public void reSetExecuteTimes(String scene ,String id){
        String key = buildKey(scene, id);
        if(!TextUtils.isEmpty(key)&&executeCounts.containsKey(key)){
            executeCounts.put(key,0);
        }
    }
    public boolean registerCollectStrategy(String scene,RealTimeCollectStrategy strategy){
        if(TextUtils.isEmpty(scene)){
            return false;
        }
        collectStrategies.put(scene,strategy);
        return true;
    }

    /**
     * A repeat registration replaces the earlier bean; its counter restarts at 0 only when the new
     * bean sets a max.
     */
    public boolean registerStrategy(String scene ,String id,RealTimeStrategyBean strategy){
        String key = buildKey(scene, id);
        if(strategy==null || TextUtils.isEmpty(key) ){
            return false;
        }
        strategies.put(key,strategy);
        if(strategy.getMaxExecuteTimes()!=null){
            executeCounts.put(key,0);
        }
        return true;
    }

    public void setCurPageScene(String scene){
        this.curPageScene=scene;
    }
    public void unRegisterCollectStrategy(String scene){
        if(TextUtils.isEmpty(scene) ||collectStrategies.size()<=0){
            return;
        }
        collectStrategies.remove(scene);
    }
    public void unRegisterStrategy(String scene,String id){
        String key = buildKey(scene, id);
        if(TextUtils.isEmpty(key)||strategies.size()<=0){
            return;
        }
        // The strategy and its counter are dropped together, so registering again later starts the
        // count fresh.
        strategies.remove(key);
        executeCounts.remove(key);
    }

    /**
     * 行为协议开发回调，传入执行行为
     */
    public String realTimeAction(Context context,String key  , JSONArray currentStep,String runner){
        // Expects the full "scene_id" key. A missing strategy or callback yields null without
        // calling the channel. The execute limit is not checked on this path.
        RealTimeStrategyBean realTimeStrategy = getRealTimeStrategy(key);
        if(realTimeStrategy==null){
            return null;
        }
        final IRealTimeDataCallBack realTimeCallback = realTimeStrategy.getRealTimeCallback();
        if(realTimeCallback==null){
            return null;
        }
        return RealTimeRequestChannel.requestAction(context, realTimeStrategy,currentStep, realTimeCallback, runner);
    }

}
