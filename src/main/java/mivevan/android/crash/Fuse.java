/*
 * Detects a burst of crashes by keeping recent crash timestamps in the default shared preferences.
 * Each isFused call adds the current time to the stored timestamps. If at least three timestamps
 * fall within three minutes, it sets a flag. Otherwise it saves the newest two timestamps for the
 * next call. Only the public check is meant to be called, typically from a crash handler.
 */
package mivevan.android.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import mivevan.android.appcompat.FSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Fuse {
    private Context context;
    private SharedPreferences preferences;
    public Fuse(Context context) {
        this.context = context;
        this.preferences = FSharedPreferences.getDefaultSharedPreferences();
    }
    /**
     * Returns false without touching preferences when no context was given, even though the
     * preferences themselves do not come from the context.
     */
    public boolean isFused() {
        if (this.context == null) {
            return false;
        }
        String crashTimes = this.preferences.getString("crash_times", null);
        List<Long> timeList = parseTimeList(crashTimes, System.currentTimeMillis());
        // Example: stored "1000:50000" and now 120000 give [1000, 50000, 120000]; the span of
        // 119000 ms is under 180000, so this is a burst. With now at 200000 the span is 199000, so
        // no burst, and "50000:200000" is stored.
        boolean isFuse = isCrashBurst(timeList, 3, 180000L);
        String msg = "crash timeList=" + timeList.toString();

        // On a burst the timestamps are left as they were and only the flag is written.
        if(isFuse) {
                putPref("fuse_flag", "1");
        } else {
            putPref("crash_times",this.joinLastTimes(timeList, 2));
        }

        return isFuse;
    }
    private List<Long> parseTimeList(String timesString, long lastTime) {
        List<Long> retList = new ArrayList<>();
        // Empty or non-numeric pieces are skipped, and the current time is always appended, so the
        // result is never empty.
        if (!TextUtils.isEmpty(timesString)) {
            String timeSplits[] = timesString.split(":");
            for (String ts : timeSplits) {
                if (!TextUtils.isEmpty(ts)) {
                    Long t = null;
                    try {
                        t = Long.parseLong(ts);
                        retList.add(t);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        retList.add(lastTime);
        return retList;
    }
    private boolean isCrashBurst(List<Long> timeList, int threshold, long timeGap) {
        if (timeList == null || timeList.size() < threshold) {
            return false;
        }
        Long startTime = timeList.get(0);
        Long endTime = timeList.get(timeList.size() - 1);
        return (endTime - startTime < timeGap);
    }
    private String joinLastTimes(List<Long> times, int num) {
        if (times == null || times.isEmpty()) {
            return "";
        }
        int size = times.size();
        // Clamping lets a one-element list produce a single value with no separator.
        num = Math.min(size, num);
        StringBuilder retStr = new StringBuilder();
        for (int i = size - num ;i < size; i++) {
            retStr.append(times.get(i));
            if (i != size - 1) {
                retStr.append(":");
            }
        }
        return retStr.toString();
    }
    private void putPref(String key, String value) {
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
            // commit writes synchronously, so the value is on disk before the method returns.
            preferences.edit().putString(key, value).commit();
        }
    }
}
