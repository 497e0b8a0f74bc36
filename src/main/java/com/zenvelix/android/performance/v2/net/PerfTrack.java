package com.zenvelix.android.performance.v2.net;

import java.util.HashMap;

/** A request listener that also wants the request's tracking values. */
public interface PerfTrack {
    void perfTrack(HashMap<String, String> trackMap);
}
