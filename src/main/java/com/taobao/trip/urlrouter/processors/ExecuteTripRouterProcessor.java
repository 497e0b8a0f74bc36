/*
 * Runs the beforeNavTo of each preprocessor registered with UrlRouterManager on the intent, in
 * list order, so each one sees the changes made by those before it. It logs how many milliseconds
 * each call took. A throw from one preprocessor is logged and does not stop the rest or the chain.
 */
package com.taobao.trip.urlrouter.processors;

import android.content.Context;
import android.content.Intent;

import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlRouterManager;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class ExecuteTripRouterProcessor implements RouterIntentFilter {

    @Override
    public boolean filter(Context context, Intent intent, RouterChain chain) {
        List<UrlRouterManager.TripNavPreprocessor> preprocessorList = UrlRouterManager.getTripNavPreprocessorList();
        if (!preprocessorList.isEmpty()) {
            long count = 0L;
            for (UrlRouterManager.TripNavPreprocessor preprocessor : preprocessorList) {
                try {
                    // Despite its name, count holds the start time; for example, a start at 1000
                    // and an end at 1012 logs realTime 12.
                    count = System.currentTimeMillis();
                    preprocessor.beforeNavTo(context, intent);
                    long realTime = System.currentTimeMillis() - count;
                    UniApi.getLogger().d(UrlRouterManager.TAG, String.format("beforeNavPreprocessor: %s, realTime: %d", preprocessor.getClass().getSimpleName(), realTime));
                } catch (Throwable throwable) {
                    UniApi.getLogger().exception(UrlRouterManager.TAG, throwable);
                }
            }
        }
        return chain.doFilter(context, intent);
    }
}
