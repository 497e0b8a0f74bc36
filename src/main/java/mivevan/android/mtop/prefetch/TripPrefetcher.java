/*
 * Expands a prefetch template and sends the requests it describes to FusionBus. If the template
 * contains any location token, prefetch first fills all four from LocationManager's cached
 * location. It then fills @{name} (URI-encoded) and ${name} (left as is) from the query parameters
 * of the launching Intent. The result is parsed as JSON with fastjson, and each object, or each
 * element of an array, becomes a FusionMessage via FusionMessageHelper. Errors in query filling,
 * parsing or sending are swallowed, so a bad template produces no messages.
 */
package mivevan.android.mtop.prefetch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TripPrefetcher implements com.zenvelix.thunderbird.api.Prefetcher {
    /**
     * If any one of these tokens is present, prefetch runs the location replacement.
     */
    private static final String[] PARAM_KEYS = {"${latitude}", "${longitude}", "${cityName}", "${cityCode}"};
    /**
     * Order matters: the @{...} pass runs first and its output feeds the ${...} pass. With query
     * city="A B", "@{city}" becomes "A%20B" while "${city}" becomes "A B".
     */
    private static final ReplaceOperation[] REPLACE_OPERATIONS = {new EncodeOperation(), new DecodeOperation()};

    private FusionMessage toFusionMessage(JSONObject json) {
        return FusionMessageHelper.toFusionMessage(json);
    }

    private String formatCoordinate(double src) {
        // Six decimals and US symbols give a '.' separator whatever the device locale, so 30.5
        // becomes "30.500000".
        return new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US)).format(src);
    }

    /**
     * Each parameter name is mapped to the value from getQueryParameter. On an exception, such as
     * the one thrown for an opaque URI, the error is logged and whatever was collected so far is
     * returned.
     */
    private static Map<String, String> parseQueries(Uri uri) {
        Map<String, String> result = new HashMap<>();
        try {
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                String value = uri.getQueryParameter(key);
                result.put(key, value);
            }
        } catch (Exception e) {
            UniApi.getLogger().logException(TripPrefetcher.class.getSimpleName(), e);
        }
        return result;
    }

    /**
     * An http or https data URI is preferred; otherwise the "url" string extra is parsed. Returns
     * null when neither is available, and the caller treats that as no parameters.
     */
    private Map<String, String> getQueries(Intent intent) {
        Uri data = intent.getData();
        if (data != null && isHttpScheme(data.getScheme())) {
            UniApi.getLogger().d("Prefetch", "getQueries from data " + data.toString());
        } else {
            Bundle extras = intent.getExtras();
            if (null == extras) {
                return null;
            }
            final String url = extras.getString("url");
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            UniApi.getLogger().d("Prefetch", "getQueries from bundle " + url);
            data = Uri.parse(url);
        }
        return parseQueries(data);
    }

    /**
     * 判断传入的 scheme 是否是 http 协议
     */
    private boolean isHttpScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private JSON parseJson(String json) {
        // Clears UseBigDecimal in fastjson's global default features, so decimals parse as Double
        // here and in any later parse that uses the defaults.
        JSON.DEFAULT_PARSER_FEATURE &= ~Feature.UseBigDecimal.getMask();
        int feature = JSON.DEFAULT_PARSER_FEATURE;
        Object jsonValue = JSON.parse(json, feature);
        // Anything that is not an object goes through JSON.toJSON. A primitive there gives a
        // non-JSON value, the cast throws, and handlePrefetchUrl swallows the error.
        if (jsonValue instanceof JSONObject) {
            return (JSON) jsonValue;
        } else {
            return (JSON) JSON.toJSON(jsonValue);
        }
    }

    private void handleJson(JSON json) {
        if (null == json) {
            return;
        }
        if (json instanceof JSONArray) {
            JSONArray jsons = (JSONArray) json;
            int size = jsons.size();
            for (int i = 0; i < size; i++) {
                sendObject(jsons.getJSONObject(i));
            }
        } else {
            sendObject((JSONObject) json);
        }
    }

    private void handlePrefetchUrl(String prefetchUrl, Intent intent) {
        try {
            // Location tokens are already filled by prefetch; query tokens are filled here, before
            // the text is parsed as JSON.
            prefetchUrl = replaceQueryPlaceholders(prefetchUrl, intent);
            JSON json = parseJson(prefetchUrl);
            handleJson(json);
        } catch (Exception e) {
            // ignore.
        }
    }

    /**
     * With no cached location, all four tokens become empty strings. Any Throwable returns the
     * input unchanged, because the reassignment happens only after all four replacements succeed.
     */
    private String replaceLocationPlaceholders(String prefetchUrl) {
        try {
            LocationVO l = LocationManager.getInstance().getCachedLocation();
            String la = "";
            String lo = "";
            String cn = "";
            String cc = "";
            if (null != l) {
                la = formatCoordinate(l.getLatitude());
                lo = formatCoordinate(l.getLongtitude());
                cn = l.getCity();
                cc = l.getCityCode();
            }

            prefetchUrl = prefetchUrl
                    .replaceAll("\\$\\{(latitude)\\}", la)
                    .replaceAll("\\$\\{(longitude)\\}", lo)
                    .replaceAll("\\$\\{(cityName)\\}", cn)
                    .replaceAll("\\$\\{(cityCode)\\}", cc);

        } catch (Throwable e) {
            UniApi.getLogger().logException("Prefetch", e);
        }
        return prefetchUrl;
    }

    private String replaceQueryPlaceholders(String prefetchUrl, Intent intent) {
        Map<String, String> queries = getQueries(intent);
        if (null == queries) {
            queries = new HashMap<>();
        }
        // Each pass starts a new buffer and passes its result to the next pass through
        // prefetchUrl.
        StringBuffer sb = null;
        for (ReplaceOperation ro : REPLACE_OPERATIONS) {
            sb = new StringBuffer();
            Matcher matcher = ro.getPattern().matcher(prefetchUrl);
            while (matcher.find()) {
                // The lazy group stops at the first '}', so "${id}" yields "id". Names missing
                // from the queries become "" before transform.
                String key = matcher.group(1);
                Object value = queries.get(key);
                String replacement = value == null ? "" : value.toString();
                replacement = ro.transform(replacement);
                matcher.appendReplacement(sb, replacement);
            }
            matcher.appendTail(sb);
            prefetchUrl = sb.toString();
        }
        // After the last pass, sb holds the same text as prefetchUrl.
        return sb.toString();
    }

    private void sendObject(JSONObject json) {
        if (null == json) {
            return;
        }
        FusionMessage fusionMessage = toFusionMessage(json);
        dispatchMessage(fusionMessage);
    }

    private void dispatchMessage(FusionMessage fusionMessage) {
        FusionBus.getInstance((android.content.Context) null).sendMessage(fusionMessage);
    }

    @Override
    public void prefetch(String prefetchUrl, Intent intent) {
        // A null or empty template sends nothing.
        if (TextUtils.isEmpty(prefetchUrl)) {
            return;
        }
        boolean hit = false;
        // A substring check avoids the location lookup when the template contains no location
        // token.
        for (String param : PARAM_KEYS) {
            if (prefetchUrl.contains(param)) {
                hit = true;
                break;
            }
        }
        prefetchUrl = hit ? replaceLocationPlaceholders(prefetchUrl) : prefetchUrl;
        handlePrefetchUrl(prefetchUrl, intent);
    }


    private interface ReplaceOperation {
        String transform(String src);

        Pattern getPattern();
    }

    private final static class EncodeOperation implements ReplaceOperation {
        @Override
        public String transform(String src) {
            // Uri.encode percent-encodes everything except unreserved characters, so "a b&c"
            // becomes "a%20b%26c".
            return Uri.encode(src);
        }

        @Override
        public Pattern getPattern() {
            // Matches @{name}; the lazy group captures up to the first '}'.
            return Pattern.compile("\\@\\{(.*?)\\}");
        }
    }

    private final static class DecodeOperation implements ReplaceOperation {

        @Override
        public Pattern getPattern() {
            // Matches ${name}; the value is inserted without any transform.
            return Pattern.compile("\\$\\{(.*?)\\}");
        }

        @Override
        public String transform(String src) {
            return src;
        }
    }
}
