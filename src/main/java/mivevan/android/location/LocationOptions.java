/*
 * Holds per-request location settings: whether a cached fix may be used, a force-refresh flag, and
 * a string map of extras. equals and hashCode compare only cacheEnabled and the extras, so two
 * instances that differ only in forceRefresh count as equal.
 */
package mivevan.android.location;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LocationOptions {
    private boolean cacheEnabled = false;
    private final Map<String, String> extras = new HashMap<String, String>();

    public LocationOptions() {
    }

    private static boolean mapsEqual(Map<?, ?> map1, Map<?, ?> map2) {
        if (map1 == null && map2 == null) {
            return true;
        }

        // Two nulls are equal and a single null is not. Otherwise the maps are compared entry by
        // entry.
        return (map1 != null) && (map2 != null) && map1.equals(map2);
    }

    public Map<String, String> getExtras() {
        // Returns a copy, so changes the caller makes do not reach the stored map.
        return new HashMap<String, String>(extras);
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    private boolean forceRefresh = false;

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LocationOptions that = (LocationOptions)obj;

        return cacheEnabled == that.cacheEnabled &&
            mapsEqual(extras, that.getExtras());
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int hashCode() {
        // java.util.Objects needs API 19 (KitKat). The hash uses the same two fields as equals,
        // which keeps equal objects hashing alike.
        return Objects.hash(cacheEnabled, extras);
    }
}
