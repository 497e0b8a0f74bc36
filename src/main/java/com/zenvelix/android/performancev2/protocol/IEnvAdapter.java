package com.zenvelix.android.performancev2.protocol;

import android.content.Context;

import com.zenvelix.android.performancev2.data.PContext;

import java.util.Map;

/**
 * What the host app tells the performance kit: switches, app and page state, tracking, JS contexts
 * and the task made for a request.
 */
public interface IEnvAdapter {
    boolean isDebug();

    IJSContext createJsContext(Context context);

    String getAppVersion();

    String getCurrentSpm();

    String getCurrentPageName();

    void trackCustomEvent(String event, String uri, Map param);

    String getTargetByUrl(String url);

    boolean enable();

    PContext onCreateTask(PContext taskContext);
}
