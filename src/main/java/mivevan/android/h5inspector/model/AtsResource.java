/*
 * Holds one loaded resource's timing, size, status code, headers and fcache details, and renders
 * them as a labelled multi-line text block for display. The offline-hit answer that isOfflineHit
 * and toString give comes from fcacheState, and the load time comes from the two timestamps.
 */
package mivevan.android.h5inspector.model;

import com.alibaba.fastjson.JSON;

import mivevan.android.common.utils.StringUtils;

import java.util.Map;

public class AtsResource {
    public String url;
    public boolean offlineHit;
    public Map<String, String> requestHeaders;
    public Map<String, String> responseHeaders;
    public long dataSize;
    public int statusCode;
    public long startTime;
    public long endTime;

    public int fcacheState;//不为1表示没有fcache命中
    public String fcacheInfo;
    /** The page's own document (the first resource of the page). */
    public boolean mainDocument;

    /**
     * Formats the raw byte count with StringUtils.formatSize, the same formatting toString uses.
     */
    public String getDataSizeText() {
        return StringUtils.formatSize(dataSize);
    }

    public boolean isOfflineHit() {
        return (fcacheState == 1);
    }

    /**
     * Uses the same unit as the two timestamps; for example, a start of 1000 and an end of 1250
     * give 250.
     */
    public long getLoadTime(){
        return endTime - startTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("url: ").append("\n");
        sb.append(url).append("\n\n");

        sb.append("命中离线包: ");
        sb.append(isOfflineHit()).append("\n\n");

        sb.append("dataSize: ");
        sb.append(StringUtils.formatSize(dataSize)).append("\n\n");

        sb.append("loadTime: ");
        sb.append(getLoadTime()).append("\n\n");

        // The fcache details are printed only for a hit, that is, when fcacheState is 1.
        if (isOfflineHit()) {
            sb.append("fcache info: ").append("\n");
            sb.append(fcacheInfo).append("\n\n");
        }

        sb.append("statusCode: ");
        sb.append(statusCode).append("\n\n");

        sb.append("requestHeader: ").append("\n");
        // Each header map is serialized by fastjson into a single JSON line.
        sb.append(JSON.toJSONString(requestHeaders)).append("\n\n");

        sb.append("responseHeader: ").append("\n");
        sb.append(JSON.toJSONString(responseHeaders)).append("\n\n");

        return sb.toString();
    }
}
