package mivevan.android.mtop;

import java.util.Map;

/**
 * Settings shared by every mtop request the app sends.
 */
public class MtopGlobals {

    /**
     * Adds headers to a request from its params (the "data" entry holds the request data map).
     */
    public interface GlobalHeaderProvider {
        Map<String, String> getHeaders(Map<String, Object> params);
    }
}
