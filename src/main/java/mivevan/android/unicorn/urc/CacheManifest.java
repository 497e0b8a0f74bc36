/*
 * Serializable description of how one page url is cached, filled from rule JSON by fastjson field
 * mapping in ConfigManager.buildManifest. findManifest treats url as a regex and requires every
 * keyArgs name in the query. A zero cachePolicy or maxAge counts as unset and receives a default
 * there.
 */
package mivevan.android.unicorn.urc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class CacheManifest implements Serializable {
    public String url;
    public String version;
    public int cachePolicy;
    public int maxAge;
    public String type;
    public JSONArray linkPages;
    public JSONArray dataPrefetch;
    public List<String> keyArgs;
    public List<String> ignoreArgs;
    public List<String> offlineResources;
    public List<String> idleResources;
    public List<DocumentIntercept> documentIntercept;
    public List<DataIntercept> dataIntercept;
    public JSONObject ssrConfig;
    public String from;

    /**
     * These defaults stay unless the rule JSON supplies the keys.
     */
    public String loadType = LoadType.LoadData;
    public boolean allowPagePrefetch = true;

    public static class Type implements Serializable {
        public static final String CDN = "cdn";
        public static final String CSR = "csr";
        public static final String SSR = "ssr";
        public static final String Unknown = "unknown";
    }

    public static class LoadType implements Serializable {
        public static final String LoadData = "loadData";
        public static final String LoadRequest = "loadRequest";
    }

    /**
     * Built from a rule's top-level parseRegex and limitCount; a missing limitCount becomes 0.
     */
    public static class DocumentIntercept implements Serializable {
        public String parseRegex;
        public int limitCount;
    }

    /**
     * An empty parseRegex is replaced by the default SSR regex in buildManifest.
     */
    public static class DataIntercept implements Serializable {
        public String url;
        public String parseRegex;
        public int limitCount;
        public boolean isGlobal = false;
    }
}
