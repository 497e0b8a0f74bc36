package com.taobao.trip.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Anti-cheat arguments of a scene. The security service that would fill them is not part of this
 * app, so a scene has none.
 */
public class CiaUtils {

    public static Map<String, String> getCiaArgs(String scene) {
        return new HashMap<>();
    }
}
