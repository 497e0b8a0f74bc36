/*
 * Reads a launch URL, either from an Activity's intent data or passed in directly, splits its
 * query into a key-value map and returns a JSON string. The JSON is the embedded "params" object
 * when that is present, and otherwise the whole query map. Along the way it derives a link id and
 * records it on the DataGateway singleton, taking one path for the smartbanner scheme and host and
 * another for every other URL. It then sends source-flow and app-link events through
 * GatewayTrackUtils. Failures in each stage are logged and swallowed.
 */
package com.zenvelix.android.datagateway.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.android.datagateway.DataGateway;

import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解析url参数工具
 */
public class IntentParserUtils {
    final static String TAG = "DataGateWayIntentParser";

    /**
     * Returns null when the activity has no intent. Any throwable, such as a null activity, is
     * logged and yields the empty JSON object "{}".
     */
    public static String parseParams(Activity activity){
        try {
            if (activity.getIntent() == null) {
                return null;
            }
            String data = activity.getIntent().getDataString();
            Log.d(TAG, "data string is : " + data);
            return parseParams(data);
        } catch (Throwable e) {
            Log.d(TAG, e.getMessage() + "");
        }
        return new JSONObject().toString();
    }
    public static Map<String, String> parseQuery(String query) {
        HashMap<String, String> parameters = new HashMap<>();

        if (query != null) {
            try {
                String[] pairs = query.split("[&,?]");
                String[] pairArray = pairs;
                int pairCount = pairs.length;

                for (int i = 0; i < pairCount; ++i) {
                    String parameter = pairArray[i];
                    // Only the text between the first and second '=' is kept, so "u=a=b" stores
                    // "a". "k=" yields one piece and is skipped. For a repeated key the later
                    // value wins.
                    String[] keyValue = parameter.split("\\=");
                    if (keyValue.length >= 2) {
                        String key = keyValue[0];
                        String value = keyValue[1];
                        try {
                            // When decoding fails the raw, still-encoded value is stored.
                            value = URLDecoder.decode(value, "UTF-8");
                        } catch (Exception decodeError) {
                            UniApi.getLogger().error(TAG, decodeError);
                        }

                        parameters.put(key, value);
                    }
                }
            } catch (Exception parseError) {
                UniApi.getLogger().error(TAG, parseError);
            }

        }
        return parameters;
    }
    final static String SMART_HOST = "smartbanner";
    final static String SMART_SCHEME = "taobaotravel";

    public static String parseParams(String url) {
        Map<String, String> params = parseQuery(url);

        String oldUrl = params.get("url");
        String param = params.get("params");
        String afcId = params.get("trip_link_id");
        String sbttid = "";
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(param)) {
            try {
                // sbttid is read before url, so if sbttid is missing getString throws and oldUrl
                // keeps the query's url. A successfully parsed object is still returned. If
                // parsing itself fails, an empty object is used instead.
                jsonObject = new JSONObject(param);
                sbttid = jsonObject.getString("sbttid");
                oldUrl = jsonObject.getString("url");
            } catch (Exception jsonError) {
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                UniApi.getLogger().e(TAG, "samrtbanner >> url:" + url + ", params:" + param);
            }
        } else {
            // Without a params value the whole query map becomes the returned JSON.
            jsonObject = new JSONObject(params);
            oldUrl = params.get("url");
        }
        String ttid="";
        try{
            // Reads ttid from the inner URL's own query. A null oldUrl gives an empty map, so ttid
            // stays "".
            Map<String,String> oldParams = parseQuery(oldUrl);
            if(oldParams.containsKey("ttid")){
                ttid = oldParams.get("ttid");
            }
            if (TextUtils.isEmpty(sbttid)) {
                // Reads params again when sbttid is still empty. Any failure is only logged, and
                // ttid is already set because it is assigned first.
                sbttid = new JSONObject(param).getString("sbttid");
            }
        }catch (Exception e){
            UniApi.getLogger().error(TAG, e);
        }

        try {
            Uri data = Uri.parse(url);
            String scheme = data.getScheme();
            String host = data.getHost();
            // In the smartbanner case the id is chosen in order: trip_link_id, then "sbttid_" plus
            // sbttid, then "ttid_" plus ttid, else "nbc". For example, with no trip_link_id and
            // sbttid "x1" it becomes "sbttid_x1".
            if (TextUtils.equals(scheme, SMART_SCHEME) && TextUtils.equals(host, SMART_HOST)) {
                jsonObject.put("smart_scheme", true);
                if(TextUtils.isEmpty(afcId)){
                    if(!TextUtils.isEmpty(sbttid)){
                        afcId = "sbttid_" + sbttid;
                    }else if(!TextUtils.isEmpty(ttid)){
                        afcId = "ttid_" + ttid;
                    }else{
                        afcId = "nbc";
                    }
                }
                String appName = params.get("app_name");
                DataGateway.getInstance().setAfcIdByDpLink(appName,afcId);

                //未携带distribute参数时才恢复scene
                if(!params.containsKey("distribute"))
                    DataGateway.getInstance().restoreDpScene(url);
            } else {
                DataGateway.getInstance().setAfcIdByUnLink(scheme + "_" + host, url);
            }
            // The outer URL is tracked as targetUrl and the inner url as url.
            GatewayTrackUtils.trackSourceFlow(params.get("h5_launch_ts"), url, oldUrl);
            GatewayTrackUtils.trackAppLink(url,oldUrl);
        } catch (Throwable routeError) {
            // Catching Throwable here keeps gateway or tracking failures from stopping the JSON
            // result below.
            UniApi.getLogger().error(TAG, routeError);
        }

        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        return jsonObject.toString();
    }

}
