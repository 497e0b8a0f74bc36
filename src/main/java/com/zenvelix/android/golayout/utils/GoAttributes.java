package com.zenvelix.android.golayout.utils;

import java.util.Map;

/** The underscore attributes of one view, by name (see GoAttributesUtils.getGoAttributes). */
public class GoAttributes {
    public Map<String, String> uiAttrs;
}
