/*
 * Holds a LocationVO together with the long time it was located, as a serializable pair with
 * getters, setters and a two-argument constructor.
 */
package mivevan.android.location.internal;

import mivevan.android.location.LocationVO;

import java.io.Serializable;

public class CachedLocation implements Serializable{
    private LocationVO location;
    private long locateTime;

    /**
     * Leaves location null and locateTime 0 until the setters fill them.
     */
    public CachedLocation() {
    }

    public long getLocateTime() {
        return locateTime;
    }

    public LocationVO getLocation() {
        return location;
    }

    public void setLocateTime(long locateTime) {
        this.locateTime = locateTime;
    }

    public void setLocation(LocationVO location) {
        this.location = location;
    }

    public CachedLocation(LocationVO location, long locateTime) {
        this.location = location;
        this.locateTime = locateTime;
    }
}
