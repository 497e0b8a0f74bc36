/*
 * Sends exposure hits to the default UT tracker as custom hits with event id 2201, converting
 * properties with UserTrackUtils.convertMap. Any Throwable while building or sending is logged
 * with the class name as tag and not rethrown.
 */
package mivevan.android.tracker.impl;

import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.ExposureTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.Map;

@AutoService(ExposureTracker.class)
public class UTExposureTracker implements ExposureTracker {
    private static final String TAG = UTExposureTracker.class.getSimpleName();
    private Logger logger = GetIt.getInstance(Logger.class);

    private TrackContext trackContext;

    @Override
    public void attach(TrackContext trackContext) {
        this.trackContext = trackContext;
    }

    @Override
    public void trackExposure(String pageDisp, String content, Map<String, String> properties) {
        try {
            // pageDisp becomes the hit page and content its first argument; the two remaining
            // arguments are null.
            UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(pageDisp,
                    2201, content, null, null,
                    UserTrackUtils.convertMap(false, properties));
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
        } catch (Throwable e) {
            logger.e(TAG, e.toString());
        }
    }

    @Override
    public void trackExposureData(String type, String title, String aks, Map<String, String> properties) {
        try {
            // Here title is the hit page and aks the first argument; when called through
            // UserTrackerImpl, the properties already carry the packed expdata entry.
            UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(title,
                    2201, aks, null, null,
                    UserTrackUtils.convertMap(false, properties));
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
        } catch (Throwable e) {
            logger.e(TAG, e.toString());
        }
    }
}
