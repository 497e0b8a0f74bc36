/*
 * Sends a badge event id and its parameters to the shared user tracker as a commit event, with
 * null as the second argument.
 */
package com.taobao.trip.commonservice.badge;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class BadgeTracker {

    public static void track(String eventID, Map<String, String> params) {
        UniApi.getUserTracker().trackCommitEvent(eventID, null, params);
    }

}
