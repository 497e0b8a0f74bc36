/*
 * Sends custom analytics hits and records triggers through the shared TrackContext, which attach
 * must supply before any other call. Each hit merges the context's common params with the caller's
 * properties and goes to the default UT tracker.
 */
package mivevan.android.tracker.impl;

import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.HashMap;
import java.util.Map;

@AutoService(OtherTracker.class)
public class OtherTrackerImpl implements OtherTracker {
    private Logger logger = GetIt.getInstance(Logger.class);
    private static final String TAG = OtherTrackerImpl.class.getSimpleName();
    private TrackContext trackContext;

    private void sendCustomHit(String pageName, String pageDisp, Map<String, String> properties) {
        try {
            UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder(pageName);
            // Common params go in first, so a caller property with the same key overrides them; a
            // null or empty properties map sends the common params alone.
            Map<String, String> finalProperties = new HashMap<>(trackContext.getCommonParams());
            if (properties != null && properties.size() > 0) {
                finalProperties.putAll(properties);
            }
            if (pageDisp != null) {
                hitBuilder.setEventPage(pageDisp);
            }
            hitBuilder.setProperties(finalProperties);
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void attach(TrackContext trackContext) {
        this.trackContext = trackContext;
    }

    @Override
    public void trackCustomEvent(String pageName, String pageDisp, Map<String, String> properties) {
        // Debuggable builds call the sender directly; other builds wrap it and log any Throwable
        // that escapes.
        if (EnvironUtils.isDebuggable()) {
            sendCustomHit(pageName, pageDisp, properties);
        } else {
            try {
                sendCustomHit(pageName, pageDisp, properties);
            } catch (Throwable e) {
                logger.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void trackApUri(Object view, Map<String, String> params) {

    }

    @Override
    public void trackTrigger(String trigger) {
        // A new top-level trigger clears the sub and third triggers, so only the new value remains
        // among these three keys.
        trackContext.setTrigger("trigger", trigger);
        trackContext.clearTrigger("sub_trigger");
        trackContext.clearTrigger("third_trigger");
    }
}
