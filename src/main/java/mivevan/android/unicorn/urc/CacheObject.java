/*
 * Groups a cached file, its response headers and the CacheManifest governing it.
 */
package mivevan.android.unicorn.urc;

import java.io.File;
import java.util.Map;

public class CacheObject {
    public File file;
    public Map<String, String> headers;
    public CacheManifest manifest;
}
