/*
 * A Serializable pair of a response and its timestamp, the subset of CacheItem without status,
 * request or waiting tasks.
 */
package mivevan.android.mtop.prefetch;

import java.io.Serializable;

public class FileCacheItem implements Serializable {
    private long timestamp;
    private Object response;
    public Object getResponse() {
        return response;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
