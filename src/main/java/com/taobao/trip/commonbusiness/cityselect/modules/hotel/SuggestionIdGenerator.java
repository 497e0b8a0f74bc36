/*
 * Builds and holds one process-wide suggestion id: the device utdid, when a Context is given,
 * followed by the mtop-corrected current time formatted as yyyy-MM-dd HH:mm:ss. generateSuggid
 * replaces the stored id, and getSuggid returns the most recent one, or null before any
 * generation.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.content.Context;

import com.ta.utdid2.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mtopsdk.mtop.global.SDKUtils;

public class SuggestionIdGenerator {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static SuggestionIdGenerator instance;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT);
    private String suggid;

    private SuggestionIdGenerator() {
    }

    private String formatTime(long j) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(j);
        return this.dateFormat.format(calendar.getTime());
    }

    /**
     * Lazily creates the single instance under the class lock; the method is synchronized as well
     * as the inner block.
     */
    public static final synchronized SuggestionIdGenerator getInstance() {
        SuggestionIdGenerator suggestionIdGenerator;
        synchronized (SuggestionIdGenerator.class) {
            if (instance == null) {
                instance = new SuggestionIdGenerator();
            }
            suggestionIdGenerator = instance;
        }
        return suggestionIdGenerator;
    }

    public void generateSuggid(Context context) {
        StringBuilder sb = new StringBuilder();
        // With a null context the id is only the timestamp, so ids made within the same second are
        // identical.
        if (context != null) {
            sb.append(UTDevice.getUtdid(context));
        }
        sb.append(formatTime(SDKUtils.getCorrectionTimeMillis()));
        // The id is built outside the lock and only the assignment is synchronized, pairing with
        // the synchronized read in getSuggid.
        synchronized (this) {
            this.suggid = sb.toString();
        }
    }

    public String getSuggid() {
        String str;
        synchronized (this) {
            str = this.suggid;
        }
        return str;
    }
}
