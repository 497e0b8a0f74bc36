/*
 * Carries combined response content and headers; fromCache marks whether it came from cache.
 */
package mivevan.android.unicorn.urc;

import java.util.Map;

public class ComboCacheObject {
    public String content;
    public Map<String, String> headers;
    public boolean fromCache = false;

}
