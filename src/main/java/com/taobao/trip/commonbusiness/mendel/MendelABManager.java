/*
 * Fetches A/B test bucket settings for a group from an MTOP endpoint and keeps them in memory per
 * group and per bucket. requestABInfoAsync builds the request, then, on a GlobalExecutorService
 * thread, posts a network message on the FusionBus. On success, parseBucketMap merges the returned
 * bucketMap into the cache and hands the group's whole map to the ICallBack. getMendelBean reads
 * that cache synchronously, so it returns null until a request for the group has succeeded with a
 * callback attached.
 */
package com.taobao.trip.commonbusiness.mendel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MendelABManager {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MendelABManager mInstance;

    /**
     * Maps group to (bucket name to bean). Entries are only added or replaced, never removed.
     */
    private Map<String, Map<String, MendelBeanData>> mCaches = new HashMap<>();
    private MendelABManager(){
    }

    public static MendelABManager getInstance(){
        if(mInstance == null){
            synchronized (MendelABManager.class){
                if(mInstance == null){
                    mInstance = new MendelABManager();
                }
            }
        }
        return mInstance;
    }

    public interface ICallBack{
        public void callBackSuccess(Map<String, MendelBeanData> info);
        public void callBackFailue(int errorCode,String errorMsg);
    }

    /**
     * Returns null when the group has no cache, its cache is empty, or the bucket is absent.
     */
    public MendelBeanData getMendelBean(String group,String bucket){
        Map<String, MendelBeanData> cache = mCaches.get(group);
        if(cache != null && cache.size() > 0){
            MendelBeanData bean = cache.get(bucket);
            if(bean != null){
                return bean;
            }
        }

        return null;
    }

    public void requestABInfoAsync(final String group, final ICallBack callBack){
        requestABInfoAsync(group,null,callBack);
    }

    public void requestABInfoAsync(final String group,String expierimentId, final ICallBack callBack){
        final Request request = new Request();
        request.group = group;
        // A null or unparsable id leaves experimentId at the long default 0; a parse error is
        // printed and the request is still sent.
        if(expierimentId != null){
            try{
                request.experimentId = Long.parseLong(expierimentId);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }


        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FusionMessage netTask = new MTopNetTaskMessage<Request>(request, Response.class) {
                    private static final long serialVersionUID = 3216305550000842900l;

                    @Override
                    public Object convertToNeedObject(Object object) {
                        if (object instanceof Response) {
                            return ((Response) object).getData();
                        }
                        return null;
                    }
                };
                netTask.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onFailed(FusionMessage failedMessage) {
                        if(callBack != null){
                            callBack.callBackFailue(failedMessage.getErrorCode(),failedMessage.getErrorMsg());
                        }

                    }

                    @Override
                    public void onFinish(FusionMessage finishedMessage) {
                        JSONObject info = (JSONObject)finishedMessage.getResponseData();
                        // parseBucketMap runs only inside this check, so the cache is updated only
                        // when a callback is given; callBackSuccess may receive null.
                        if(callBack != null){
                            Map map = parseBucketMap(group,info);
                            callBack.callBackSuccess(map);
                        }

                    }
                });
                FusionBus.getInstance(StaticContext.getContext()).sendMessage(netTask);
            }
        });

    }

    /**
     * Returns null when the result or its bucketMap is missing, or when bucketMap is empty.
     * Otherwise each bucket object is converted to MendelBeanData and put into the group's cached
     * map, which is created on the first non-null bean. The returned map is the cached one, so it
     * also holds buckets from earlier responses: with a cached bucket A and a response holding B,
     * the callback sees A and B.
     */
    private Map<String, MendelBeanData> parseBucketMap(String group, JSONObject result){
        if(result == null){
            return null;
        }
        JSONObject bucketMap = result.getJSONObject("bucketMap");
        if(bucketMap == null){
            return null;
        }

        Map<String, MendelBeanData> retBucketMap = null;
        if(!bucketMap.isEmpty()){
            retBucketMap = mCaches.get(group);

            for(String strBucket:bucketMap.keySet()){

                JSONObject subBean = bucketMap.getJSONObject(strBucket);

                MendelBeanData bean = JSON.parseObject(subBean.toJSONString(),MendelBeanData.class);

                if(bean != null){
                    if(retBucketMap == null){
                        retBucketMap = new HashMap<String, MendelBeanData>();
                        mCaches.put(group,retBucketMap);
                    }

                    retBucketMap.put(strBucket,bean);
                }
            }
        }


        return retBucketMap;
    }

    /**
     * The public fields name the API and version, set the ecode and session flags, and carry the
     * query parameters.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.alitrip.tripabtest.checkabtest";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String clientType  = "Android";
        public String appName = "qua_common";
        public String group;
        /**
         * Sent as 0 when no experiment id was supplied.
         */
        public long experimentId;
    }

    public static class Response extends BaseOutDo {
        private JSONObject data;
        public void setData(JSONObject data) {
            this.data = data;
        }

        @Override
        public JSONObject getData() {
            return data;
        }
    }

}
