/*
 * Bundles the settings for one real-time strategy: its scene, callback and request strategy
 * choices, an optional execute limit, search parameters, a result callback, a typed MTOP request
 * and its request params, plus an enable flag. RealTimeStrategy stores these beans and reads the
 * limit, the enable flag, the callback and the request from them. Every constructor seeds
 * searchData with the scene and a fixed bizId; the two setDefalut helpers then narrow that search
 * to one action type.
 */
package com.taobao.trip.common.app.realtimedata;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RealTimeStrategyBean <T extends IMTOPDataObject> {
    private String scene;

    /**
     * 当前链路调用结果的处理策略
     */
    private RealTimeCallbackStrategy callbackStrategy;

    /**
     * 当前链路的请求策略
     */
    private RealTimeRequestStrategy requestStrategy;

    /**
     * Null means no limit; RealTimeStrategy counts runs only when this is non-null, and it must be
     * set before registerStrategy for a counter to be created.
     */
    private Integer maxExecuteTimes;

    /**
     * 请求结果查询参数
     */
    private RealTimeSearchBean searchData;

    /**
     * 当前请求结果的处理逻辑
     */
    private IRealTimeDataCallBack realTimeCallback;

    /**
     * 当前链路调用mtop请求
     */
    private T mtopRequest ;

    /**
     * 当前链路调用修饰请求内参
      */
    private IRealTimeRequestParams requestParams;

    private boolean enable = true;

    public RealTimeStrategyBean(String scene, RealTimeCallbackStrategy callbackStrategy, RealTimeRequestStrategy requestStrategy) {
        this.scene = scene;
        this.callbackStrategy = callbackStrategy;
        this.requestStrategy = requestStrategy;
        // The search bean always starts with this scene and a fixed bizId; later setSearchData
        // calls can replace it.
        searchData = RealTimeSearchBean.builder().scene(this.scene).bizId("compress").build();
    }
    public RealTimeStrategyBean(String scene){
        // Picks RIGHT_NOW callback handling and USER_CONTROL requests.
        this(scene, RealTimeCallbackStrategy.RIGHT_NOW, RealTimeRequestStrategy.USER_CONTROL);
    }

    public RealTimeCallbackStrategy getCallbackStrategy() {
        // A null set through the setter is lazily replaced by RIGHT_NOW on the next read.
        if(callbackStrategy==null){
            callbackStrategy = RealTimeCallbackStrategy.RIGHT_NOW;
        }
        return callbackStrategy;
    }

    public IRealTimeRequestParams<T> getIRequestParams() {
        return requestParams;
    }

    public Integer getMaxExecuteTimes() {
        return maxExecuteTimes;
    }

    public T getMtopRequest() {
        return mtopRequest;
    }

    public IRealTimeDataCallBack getRealTimeCallback() {
        return realTimeCallback;
    }

    public RealTimeRequestStrategy getRequestStrategy() {
        // A null falls back to AFTER_TAP here, which differs from the USER_CONTROL that the
        // one-argument constructor picks.
        if(requestStrategy==null){
            requestStrategy=RealTimeRequestStrategy.AFTER_TAP;
        }
        return requestStrategy;
    }

    public String getScene() {
        return scene;
    }

    public RealTimeSearchBean getSearchData() {
        return searchData;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCallbackStrategy(RealTimeCallbackStrategy callbackStrategy) {
        this.callbackStrategy = callbackStrategy;
    }

    /**
     * A negative count leaves everything unchanged. Otherwise the action types are replaced with
     * just "expose", limitCount becomes 1 and actionLimitCount gets the given count; a bean
     * rebuilt after searchData was nulled carries the scene but no bizId.
     */
    public void  setDefalutExposeSerchDataLimitCount(int exposeCount) {
        if(exposeCount<0){
            return;
        }
        List<String> actionTypes = new ArrayList<>();
        actionTypes.add("expose");
        if(this.searchData!=null){
            this.searchData.setActionTypes(actionTypes);
            this.searchData.setLimitCount(1);
            this.searchData.setActionLimitCount(exposeCount);
        }else{
            this.setSearchData(RealTimeSearchBean.builder().scene(this.scene).actionTypes(actionTypes).limitCount(1).actionLimitCount(exposeCount).build());
        }
    }

    /**
     * Same steps as the expose variant, but the only action type is "tap".
     */
    public void setDefalutTapSerchDataLimitCount(int tapCount){
        if(tapCount<0){
            return ;
        }
        List<String> actionTypes = new ArrayList<>();
        actionTypes.add("tap");
        if(this.searchData!=null){
            this.searchData.setActionTypes(actionTypes);
            this.searchData.setLimitCount(1);
            this.searchData.setActionLimitCount(tapCount);
        }else{
            this.setSearchData(RealTimeSearchBean.builder().scene(this.scene).actionTypes(actionTypes).limitCount(1).actionLimitCount(tapCount).build());
        }
    }

    public void setEnableState(boolean enable) {
        this.enable = enable;
    }

    public void setMaxExecuteTimes(Integer maxExecuteTimes) {
        this.maxExecuteTimes = maxExecuteTimes;
    }

    public void setMtopRequest(T mtopRequest) {
        this.mtopRequest = mtopRequest;
    }

    public void setMtopRequsetParams(IRealTimeRequestParams<T> requestParams) {
        this.requestParams = requestParams;
    }

    public void setRealTimeCallBack(IRealTimeDataCallBack callback) {
        this.realTimeCallback = callback;
    }

    public void setRequestStrategy(RealTimeRequestStrategy requestStrategy) {
        this.requestStrategy = requestStrategy;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSearchData(RealTimeSearchBean searchData) {
        this.searchData = searchData;
    }
}
