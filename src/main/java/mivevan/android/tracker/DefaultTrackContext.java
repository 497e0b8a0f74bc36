/*
 * Holds per-page tracking state for the TrackContext service: trigger parameters keyed by event
 * code, the page name, two spm strings and the page object. setSpm and getSpm share the pageUrl
 * field, which is separate from the spmCnt pair. Fields are plain and unsynchronized. setTrigger
 * replaces any earlier value stored under the same event code.
 */
package mivevan.android.tracker;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import mivevan.android.tracker.api.TrackContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@AutoService({ TrackContext.class })
public class DefaultTrackContext implements TrackContext {

    Map<String, String> params = new HashMap<>();

    String pageName;
    String pageUrl;
    String spmCnt;

    Object extra;

    public DefaultTrackContext() {
        new HashMap<>();
    }

    @Override
    public void setTrigger(@NonNull String eventCode, @NonNull String params) {
        this.params.put(eventCode, params);
    }

    @Override
    public void clearTrigger(@NonNull String eventCode) {
        this.params.remove(eventCode);
    }

    @Override
    public void setPage(Object page) {
        extra = page;
    }

    @Override
    public void setPageName(String name) {
        pageName = name;
    }

    @Override
    public void setSpmCnt(String spm) {
        spmCnt = spm;
    }


    @Override
    public String getSpmCnt() {
        return spmCnt;
    }

    @Override
    public void setSpm(String spm) {
        this.pageUrl = spm;
    }

    @Override
    public String getSpm() {
        return pageUrl;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public Map<String, String> getCommonParams() {
        // Returns a read-only view of the trigger map, so callers see later setTrigger and
        // clearTrigger changes but cannot modify it.
        return Collections.unmodifiableMap(params);
    }

    @Override
    public void addProperties(Map<String, String> customArgs) {
        Map<String, String> maps = customArgs == null ? new HashMap<>() : new HashMap<>(customArgs);
    }

}
