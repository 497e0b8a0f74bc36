/*
 * Sends finished network responses back to listeners registered per activity. When MTOP_ENABLE is
 * "1" at construction, a MtopInterceptor is added to the global interceptor chain. The interceptor
 * wraps the callback of any request that carries the identify header in a MtopCallBack. That
 * wrapper forwards every callback to the original and, when the request finishes, looks up the
 * listener registered under the header's value. Listeners are keyed by the activity's hashCode
 * string, the same value PIController writes into the header, and are removed when
 * PIPageEventHandler sees that activity destroyed.
 */
package com.taobao.trip.common.app.interact;

import android.app.Activity;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class PIMtopEventHandler {
    private HashMap<String, PageMtopListener> listeners;
    public static final String IDENTIFY_KEY = "pi_identify_key";

    public interface PageMtopListener{
        void onTargetMtopResponse(DefaultFinishEvent event);
    }

    /**
     * The holder class creates the singleton on the first getInstance call, so the constructor's
     * config check runs then, and only once.
     */
    private static class Holder{
        static PIMtopEventHandler obj = new PIMtopEventHandler();
    }

    public static PIMtopEventHandler getInstance(){
        return Holder.obj;
    }

    public PIMtopEventHandler(){
        listeners = new HashMap<String, PageMtopListener>();
        mtopInterceptor = new MtopInterceptor();
        // The switch is read here only. If it is off when the singleton is created, no interceptor
        // is installed for the life of this instance.
        if (isMtopEnabled()) {
            InterceptorManager.addInterceptor(mtopInterceptor);
        }
    }

    private MtopInterceptor mtopInterceptor = null;

    public class  MtopCallBack implements Callback{
        private Callback delegate;
        public MtopCallBack(Callback callback){
            this.delegate = callback;
        }

        @Override
        public void onDataReceiveSize(int index, int total, ByteArray byteArray) {
            if (this.delegate != null){
                this.delegate.onDataReceiveSize(index,total,byteArray);
            }
        }

        @Override
        public void onFinish(DefaultFinishEvent defaultFinishEvent) {
            // The original callback is notified before dispatch, so the request's own handler sees
            // the result first.
            if(this.delegate != null){
                this.delegate.onFinish(defaultFinishEvent);
            }
            if(defaultFinishEvent != null){
                Request req = defaultFinishEvent.request;
                // Routing depends only on the request headers. A finish event with no request or
                // no identify header reaches the original callback only.
                if (req != null && req.getHeaders() != null) {
                    Map<String, String> requestHeaders = defaultFinishEvent.request.getHeaders();
                    if (requestHeaders.containsKey(IDENTIFY_KEY)) {
                        dispatchMtopResponse(requestHeaders.get(IDENTIFY_KEY), defaultFinishEvent);
                    }
                }
            }
        }

        @Override
        public void onResponseCode(int i, Map<String, List<String>> map) {
            if (this.delegate != null){
                this.delegate.onResponseCode(i,map);
            }
        }
    }

    public class MtopInterceptor implements Interceptor {

        private boolean hasIdentifyKey(Request request){
            return (request != null && request.getHeaders() != null && request.getHeaders().containsKey(IDENTIFY_KEY));
        }

        @Override
        public Future intercept(Chain chain) {
            Request request = chain.request();
            Callback callback = chain.callback();

            // Requests without the header keep their original callback unchanged.
            return chain.proceed(request,hasIdentifyKey(chain.request())? new MtopCallBack(chain.callback()): callback);
        }
    }

    private boolean isMtopEnabled(){
        String globalConfig = UniApi.getConfigCenter().getString("zenvelix_page_interact_config", "MTOP_ENABLE", null);
        return "1".equals(globalConfig);
    }


    private void dispatchMtopResponse(String identifyKey,DefaultFinishEvent event){
        // An empty key or an unregistered activity drops the event with nothing logged.
        if (!TextUtils.isEmpty(identifyKey)){
            if (listeners.get(identifyKey) != null){
                listeners.get(identifyKey).onTargetMtopResponse(event);
            }
        }
    }

    /**
     * Skipped when MTOP_ENABLE, read at call time, is not "1". A second registration for the same
     * activity replaces the first.
     */
    public void registerMtopListener(Activity context, PageMtopListener listener){
        if (context == null){
            return;
        }
        if (!isMtopEnabled()) {
            return;
        }
        if (listener == null){
            return;
        }
        listeners.put(String.valueOf(context.hashCode()),listener);
    }

    public void unRegisterMtopListener(Activity context){
        if (context != null){
            if (listeners.containsKey(String.valueOf(context.hashCode()))){
                listeners.remove(String.valueOf(context.hashCode()));
            }
        }
    }

}
