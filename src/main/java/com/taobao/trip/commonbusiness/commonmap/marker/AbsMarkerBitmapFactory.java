package com.taobao.trip.commonbusiness.commonmap.marker;

import android.graphics.Bitmap;

import com.zenvelix.map.api.addon.TripMarker;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws marker icons from MarkerData; icons loaded from a URL are kept, weakly, by URL.
 */
public abstract class AbsMarkerBitmapFactory {
    protected Map<String, WeakReference<Bitmap>> mNetMarkerCacheList = new HashMap<>();

    public abstract Bitmap createMarkerBitmap(MarkerData data);

    public abstract Bitmap getMarkerBitmapFromCache(String url);

    /**
     * Loads the icon at url and sets it on marker when it arrives.
     */
    public abstract void updateNetMarkerBitmap(String url, TripMarker marker);
}
