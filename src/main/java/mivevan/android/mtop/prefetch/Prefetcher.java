/*
 * Builder's constructor only creates a JSONObject and then discards it.
 */
package mivevan.android.mtop.prefetch;

import com.alibaba.fastjson.JSONObject;

public class Prefetcher {

    public static class Builder {

        public Builder() {
            new JSONObject();
        }
    }
}
