/*
 * Holds a nested request builder whose HTTP method defaults to GET and whose query and POST
 * parameter maps start empty.
 */
package mivevan.android.mtop.sync;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;

public class SyncMtopRequset {

    public static class RequestBuilder {
        private MethodEnum method = MethodEnum.GET;
        private Map<String, Object> params = new HashMap<>();
        private Map<String, String> postParams = new HashMap<>();

        private RequestBuilder() {
        }
    }
}
