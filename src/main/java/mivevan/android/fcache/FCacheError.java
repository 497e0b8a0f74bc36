/*
 * Defines the cache's error codes, each with a readable message, and renders any code and message
 * pair as a JSON object with errorCode and errorMsg keys.
 */
package mivevan.android.fcache;

import com.alibaba.fastjson.JSONObject;

public class FCacheError {
    /**
     * Each constant's errorCode equals its own constant name.
     */
    public enum ErrorType {
        FCACHE_NOT_FOUND_ABCJSON_ERROR("FCACHE_NOT_FOUND_ABCJSON_ERROR", "abc.json不存在"),
        FCACHE_LOAD_WEBVIEW_NO_FILE_EXT_ERROR("FCACHE_LOAD_WEBVIEW_NO_FILE_EXT_ERROR", "webview调用的无后缀url，mimetype只能为text/html"),
        FCACHE_LOAD_WEEX_NO_FILE_EXT_ERROR("FCACHE_LOAD_WEEX_NO_FILE_EXT_ERROR", "weex调用的无后缀url，mimetype只能为application/javascript"),
        FCACHE_LOAD_WEBVIEW_FILE_EXT_ERROR("FCACHE_LOAD_WEBVIEW_FILE_EXT_ERROR", "url有后缀，MimeType映射不一致，webview只能调用mimetype为text/html"),
        FCACHE_LOAD_WEEX_FILE_EXT_ERROR("FCACHE_LOAD_WEEX_FILE_EXT_ERROR", "url有后缀，MimeType映射不一致，weex只能调用mimetype为application/javascript"),


        FCACHE_LOAD_APP_ERROR("FCACHE_LOAD_APP_ERROR", "FCache加载小程序失败"),
        FCACHE_TIMEOUT_ERROR("FCACHE_TIMEOUT_ERROR", "FCache加载小程序超时"),
        ;

        public String errorCode;
        public String errorMsg;

        ErrorType(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public JSONObject toJson() {
            return buildError(errorCode, errorMsg);
        }
    }

    /**
     * Builds a new JSONObject on every call, so callers can add fields without affecting other
     * results.
     */
    public static JSONObject buildError(String errorCode, String errorMsg) {
        JSONObject errorJson = new JSONObject();
        errorJson.put("errorCode", errorCode);
        errorJson.put("errorMsg", errorMsg);
        return errorJson;
    }
}
