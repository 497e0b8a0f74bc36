/*
 * Builds the warehousecode request header, a URI-encoded JSON object describing the current page's
 * tracking spm values. A request whose data map carries _platform_from_h5 = true gets no headers
 * at all.
 */
package mivevan.android.mtop.header;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.mtop.MtopGlobals;
import mivevan.android.mtop.actor.MtopCreator;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultMtopHeaderProvider implements MtopGlobals.GlobalHeaderProvider {
    @Override
    public Map<String, String> getHeaders(Map<String, Object> map) {
        Map<String, String> warehouseMap;
        Object requestDataObject = map.get("data");
        boolean platformFlag = false;
        if (requestDataObject instanceof Map) {
            Object object = ((Map)requestDataObject).get("_platform_from_h5");
            if (object instanceof  Boolean && (Boolean) object) {
                platformFlag = true;
            }
        }

        if (platformFlag) {
            // The returned empty map is immutable, so callers cannot add entries to it.
            return Collections.emptyMap();
        }

        TrackContext ctx = UniApi.getTracker().getTrackContext();
        String spmCnt = ctx.getSpmCnt();
        // The track context keeps the spm of the link that opened the page, not the previous page's.
        String spmPre = null;
        String spmUrl = ctx.getSpm();

        UniApi.getLogger().d(MtopCreator.TAG, "spm-cnt: " + spmCnt);
        UniApi.getLogger().d(MtopCreator.TAG, "spm-pre: " + spmPre);
        UniApi.getLogger().d(MtopCreator.TAG, "spm-url: " + spmUrl);

        Map<String, String> warehouseJSON = new HashMap<String, String>();
        if (!TextUtils.isEmpty(spmCnt)) {
            String[] tokens = spmCnt.split("\\.");
            String spm = spmCnt;
            // Keeps only the first two dot-separated segments, so "a.b.c.d" becomes "a.b". A value
            // with two or fewer segments is used unchanged.
            if (tokens.length > 2) {
                spm = tokens[0] + "." + tokens[1];
            }
            warehouseJSON.put("spm", spm);
        }
        // spmPre is always null at this point and spmUrl may also be null; both keys are put into
        // the map regardless.
        warehouseJSON.put("spmPre", spmPre);
        warehouseJSON.put("spmUrl", spmUrl);
        warehouseJSON.put("pageType", "native");

        warehouseMap = new HashMap<>();
        // Uri.encode turns the JSON's quotes, braces and commas into percent escapes so the whole
        // object can be sent as a single header value.
        warehouseMap.put("warehousecode", Uri.encode(JSON.toJSONString(warehouseJSON)));
        return warehouseMap;
    }
}
