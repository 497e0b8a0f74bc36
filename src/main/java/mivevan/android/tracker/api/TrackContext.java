/*
 * Shared tracking state handed to every tracker through attach: click trackers write the spm,
 * OtherTrackerImpl sets and clears triggers, and control and custom hits merge its common params.
 */
package mivevan.android.tracker.api;

import androidx.annotation.NonNull;

import java.util.Map;

public interface TrackContext {

    void setSpm(String spmText);

    String getSpm();

    void setPage(Object page);

    void setPageName(String pageName);

    void setSpmCnt(String spmCnt);

    String getPageName();

    String getSpmCnt();

    void clearTrigger(@NonNull String key);

    void setTrigger(@NonNull String key, @NonNull String value);

    void addProperties(Map<String, String> commonParams);

    Map<String, String> getCommonParams();
}
