/*
 * Records clicks as UT control hits or as custom events with event id 2101. It uses the shared
 * TrackContext from attach for common params, the current page name and the last spm.
 * trackViewClick funnels into trackClick, which stores the spm in the context and then sends
 * through sendControlHit and buildProperties.
 */
package mivevan.android.tracker.impl;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.ClickTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.HashMap;
import java.util.Map;

@AutoService(ClickTracker.class)
public class UTClickTracker implements ClickTracker {
    private static Logger logger = GetIt.getInstance(Logger.class);

    private TrackContext trackContext;

    /**
     * Builds the hit properties: caller values encoded, a trackInfo query string flattened into
     * separate keys, then common params merged last so they override caller keys of the same name.
     */
    private Map<String, String> buildProperties(Map<String, String> properties) {
        Map<String, String> finalProperties = new HashMap<>();
        if (properties != null && properties.size() > 0) {
            Map<String, String> encodedMap = UserTrackUtils.toEncodedMap(properties);
            finalProperties.putAll(encodedMap);

            if (finalProperties.containsKey("trackInfo")) {
                //统一拼接trackInfo进入filed
                Map<String, String> extra = UserTrackUtils.parseQueryString(properties.get("trackInfo"));
                if (extra.size() > 0) {
                    finalProperties.remove("trackInfo");
                    finalProperties.putAll(extra);
                }
            }
        }

        Map<String, String> commonProperties = trackContext.getCommonParams();
        finalProperties.putAll(commonProperties);
        return finalProperties;
    }

    private void sendControlHit(String controlName, @NonNull Map<String, String> properties) {
        // A click without a control name is dropped.
        if (TextUtils.isEmpty(controlName)) {
            return;
        }
        try {
            UTHitBuilders.UTHitBuilder hitBuilder = new UTHitBuilders.UTControlHitBuilder(controlName);
            Map<String, String> finalProperties = buildProperties(properties);
            // No hit is sent when neither the caller entries nor the common params add anything to
            // the map.
            if (finalProperties.size() > 0) {
                hitBuilder.setProperties(finalProperties);
                UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
            }
        } catch (Exception e) {
            logger.w("NormalClickTracker", e.getMessage(), e);
        }
    }

    /**
     * An explicit currentPageSPM wins; otherwise the spm property is used, and with neither, the
     * context spm is set to the empty or null value passed in.
     */
    private void updateSpm(String currentPageSPM, @NonNull Map<String, String> properties) {
        String spm = currentPageSPM;
        if (TextUtils.isEmpty(currentPageSPM)) {
            if (properties.containsKey("spm")) {
                spm = properties.get("spm");
            }
        }
        trackContext.setSpm(spm);
    }

    @Override
    public void trackClick(String pageName, String currentPageSPM, String controlName, Map<String, String> properties) {
        Map<String, String> finalProperties = CollectionUtils.copyMap(properties);
        if (!TextUtils.isEmpty(currentPageSPM)) {
            finalProperties.put("spm", currentPageSPM);
        }
        updateSpm(currentPageSPM, finalProperties);
        sendControlHit(controlName, finalProperties);
    }

    @Override
    public void attach(TrackContext trackContext) {
        this.trackContext = trackContext;
    }

    @Override
    public void trackViewClick(View view, String argName, Map<String, String> properties, String spm) {
        boolean debuggable = EnvironUtils.isDebuggable();
        // The view is only checked for a debug warning; a null view still records the click.
        if (view == null && debuggable) {
            logger.w("NormalClickTracker", "view is null, we use it for DataBoard");
        }

        Map<String, String> finalProperties = CollectionUtils.copyMap(properties);
        // spm goes both into the properties and in as currentPageSPM, so the context spm is
        // updated too.
        finalProperties.put("spm", spm);
        trackClick(null, spm, argName, finalProperties);
    }

    @Override
    public void trackClickEvent(String pageName, String controlName, Map<String, String> properties) {
        if (TextUtils.isEmpty(controlName)) {
            return;
        }
        String finalPageName = pageName;
        // An empty page name falls back to the page name held in the shared context.
        if (TextUtils.isEmpty(finalPageName)) {
            finalPageName = trackContext.getPageName();
        }
        UserTrackUtils.sendCustomHit(finalPageName, 2101, controlName, null, null, UserTrackUtils.toEncodedMap(properties));
    }
}
