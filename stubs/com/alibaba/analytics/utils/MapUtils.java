// Stand-in for com.alibaba.analytics.utils.MapUtils (outside analytics SDK): propertiesToMap() turns
// Properties into a map of strings.
package com.alibaba.analytics.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MapUtils {
    public static Map<String, String> propertiesToMap(Properties properties) {
        Map<String, String> map = new HashMap<>();
        if (properties != null) {
            for (String name : properties.stringPropertyNames()) {
                map.put(name, properties.getProperty(name));
            }
        }
        return map;
    }
}
