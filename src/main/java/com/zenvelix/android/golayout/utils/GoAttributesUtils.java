/*
 * Reads layout attributes into a GoAttributes string map and turns single string values into ints,
 * floats, booleans and colors. getGoAttributes keeps only attributes in the app's res-auto
 * namespace whose names start with an underscore, storing each under its full name, such as
 * "_padding". Each parse method returns its default for null or unparsable input and logs the
 * error instead of throwing.
 */
package com.zenvelix.android.golayout.utils;

import android.graphics.Color;
import android.util.AttributeSet;

import java.util.HashMap;

public class GoAttributesUtils {
    public static GoAttributes getGoAttributes(AttributeSet attrs) {
        GoAttributes goAttributes = new GoAttributes();
        goAttributes.uiAttrs = new HashMap<>();
        int attrCount = attrs.getAttributeCount();
        if (attrCount <= 0) {
            return goAttributes;
        }
        for (int index = 0; index < attrCount; index++) {
            String attrName = attrs.getAttributeName(index);
            // The value is looked up by name in the res-auto namespace. An attribute that exists
            // only in another namespace yields null and is skipped.
            String attrValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", attrName);
            if (attrValue == null) {
                continue;
            }

            // Keys keep the leading underscore, which is how GoAttributeSelfUtils and the widgets
            // look them up.
            if (attrName.startsWith("_")) {
                goAttributes.uiAttrs.put(attrName, attrValue);
            }
        }

        if (GoLog.debugable)
            GoLog.d("GoLayout", goAttributes.uiAttrs.toString());
        return goAttributes;
    }

    public static boolean parseBooleanAttribute(String attrValue, boolean defVale) {
        if (attrValue == null) {
            return defVale;
        }
        try {
            return Boolean.parseBoolean(attrValue);
        } catch (Throwable throwable) {
            GoLog.w("GoLayout", throwable);
        }
        return defVale;
    }

    public static int parseColorAttribute(String attrValue, int defVale) {
        if (attrValue == null) {
            return defVale;
        }
        try {
            return Color.parseColor(attrValue);
        } catch (Throwable throwable) {
            GoLog.w("GoLayout", throwable);
        }
        return defVale;
    }

    public static float parseFloatAttribute(String attrValue, float defVale) {
        if (attrValue == null) {
            return defVale;
        }
        try {
            return Float.parseFloat(attrValue);
        } catch (Throwable throwable) {
            GoLog.w("GoLayout", throwable);
        }
        return defVale;
    }

    public static int parseIntAttribute(String attrValue, int defVale) {
        if (attrValue == null) {
            return defVale;
        }
        try {
            // Only a lowercase "0x" prefix is treated as hex: "0x1F" gives 31, while "0X1F" fails
            // in parseInt and returns the default.
            if (attrValue.startsWith("0x")) {
                String hex = attrValue.substring(2, attrValue.length());
                return Integer.parseInt(hex, 16);
            }
            return Integer.parseInt(attrValue);
        } catch (Throwable throwable) {
            GoLog.w("GoLayout", throwable);
        }
        return defVale;
    }
}
