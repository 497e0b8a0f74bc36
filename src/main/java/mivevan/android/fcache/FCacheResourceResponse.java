/*
 * Holds the result of a cache lookup: the MIME type, encoding, body stream, headers and the cache
 * package name and version that served it. It also carries counters for a combined response.
 * Callers fill it through setters. FCacheImpl reads the type, encoding, stream and package fields
 * for debug reporting, and toString produces a readable dump.
 */
package mivevan.android.fcache;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Encapsulates a response to a request. Contains the
 * correct resolved MIME type, encoding and input stream
 * representing the resource.
 */
public class FCacheResourceResponse {

    /**
     * MIME类型.
     */
    private String mimeType;

    /**
     * 编码
     */
    private String encoding;

    /**
     * 文件流
     */
    private InputStream inputStream;

    /**
     * Response headers; toString prints them using the map's own formatting.
     */
    private Map<String, String> headers;


    /**
     * The package name that served this response; FCacheImpl joins it with the version as
     * "name:version".
     */
    private String cachePackageName;

    private String cachePackageVersion;


    // ---------combo---------

    private boolean combo;

    /**
     * Count of parts matched for a combined response; toString prints it only when combo is true.
     */
    private int comboMatchCount;

    /**
     * Count of parts missed for a combined response; printed only when combo is true.
     */
    private int comboMissedCount;

    /**
     * The missed URLs themselves. They are set through setComboMissedUrls; onComboMissedUrls does
     * not store them.
     */
    private List<String> comboMissedUrls;


    public String getCachePackageName() {
        return cachePackageName;
    }

    public String getCachePackageVersion() {
        return cachePackageVersion;
    }

    public int getComboMatchCount() {
        return comboMatchCount;
    }

    public int getComboMissedCount() {
        return comboMissedCount;
    }

    public List<String> getComboMissedUrls() {
        return comboMissedUrls;
    }

    public String getEncoding() {
        return encoding;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Returns the stored stream object itself, so every holder reads from the same stream
     * position.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isCombo() {
        return combo;
    }

    public void setCachePackageName(String cachePackageName) {
        this.cachePackageName = cachePackageName;
    }

    public void setCachePackageVersion(String cachePackageVersion) {
        this.cachePackageVersion = cachePackageVersion;
    }

    public void setComboMatchCount(int comboMatchCount) {
        this.comboMatchCount = comboMatchCount;
    }

    public void setComboMissedCount(int comboMissedCount) {
        this.comboMissedCount = comboMissedCount;
    }

    public void onComboMissedUrls(List<String> comboMissedUrls) {

    }

    public void setComboMissedUrls(List<String> comboMissedUrls) {
        this.comboMissedUrls = comboMissedUrls;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Writes each field as "label: value" followed by a blank line. For example, the output starts
     * "mimeType: text/html\n\nencoding: utf-8\n\n…". Null fields print as "null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mimeType: ");
        builder.append(mimeType);
        builder.append("\n\n");
        builder.append("encoding: ");
        builder.append(encoding);
        builder.append("\n\n");
        builder.append("cachePackageName: ");
        builder.append(cachePackageName);
        builder.append("\n\n");
        builder.append("cachePackageVersion: ");
        builder.append(cachePackageVersion);
        builder.append("\n\n");
        builder.append("headers: ");
        builder.append(headers);
        builder.append("\n\n");
        // The three combo lines are left out entirely unless combo is set.
        if (combo) {
            builder.append("comboMatchCount: ");
            builder.append(comboMatchCount);
            builder.append("\n\n");
            builder.append("comboMissedCount: ");
            builder.append(comboMissedCount);
            builder.append("\n\n");
            builder.append("comboMissedUrls: ");
            builder.append(comboMissedUrls);
            builder.append("\n\n");
        }
        return builder.toString();
    }
}
