/*
 * Applies the underscore-prefixed attributes collected in a GoAttributes map to a view: padding
 * through measurePadding and background through parseBackground. Both return at once when the map
 * is null or empty. They convert the string values with GoAttributesUtils and never read the
 * view's current state, so whatever they set replaces what the platform constructor applied. The
 * widgets call them right after their super constructor.
 */
package com.zenvelix.android.golayout.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;

public class GoAttributeSelfUtils {
    public static void measurePadding(View view, GoAttributes goAttributes) {
        if (goAttributes == null || goAttributes.uiAttrs == null || goAttributes.uiAttrs.size() == 0) {
            return;
        }
        // _padding is the fallback for each side: with _padding="10" and _padding_left="4", left
        // is 4 and the other three are 10. A side with neither key, or with an unparsable value,
        // gets 0.
        int padding = GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_padding"), 0);
        int padding_left = GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_padding_left"), padding);
        int padding_top = GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_padding_top"), padding);
        int padding_right = GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_padding_right"), padding);
        int padding_bottom = GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_padding_bottom"), padding);
        // Once the map holds any entry, all four sides are set here, each run through
        // BaseScreenCalculate.calculate, so padding from the standard attributes is replaced.
        view.setPadding(
                BaseScreenCalculate.calculate(padding_left),
                BaseScreenCalculate.calculate(padding_top),
                BaseScreenCalculate.calculate(padding_right),
                BaseScreenCalculate.calculate(padding_bottom)
        );
    }

    /**
     * Chooses by prefix. "R.color.name" and "R.drawable.name" are looked up in the view's own
     * package, and a value starting with "#" is parsed as a color. Anything else leaves the
     * background untouched.
     */
    private static void applyBackground(View view, String attrValue) {
        if (attrValue.startsWith("R.color.")) {
            String colorName = attrValue.substring("R.color.".length());
            if (!TextUtils.isEmpty(colorName)) {
                Context context = view.getContext();
                int colorId = ResUtils.getColorIdByName(context, context.getPackageName(), colorName);
                GoLog.i("GoLayout", "background:colorName:+" + colorName + ",resId:" + colorId);
                // getIdentifier yields 0 for a name that is not defined, so an unknown color name
                // changes nothing.
                if (colorId > 0) {
                    view.setBackgroundColor(view.getResources().getColor(colorId));
                }
            }
        } else if (attrValue.startsWith("R.drawable.")) {
            String drawableName = attrValue.substring("R.drawable.".length());
            if (!TextUtils.isEmpty(drawableName)) {
                Context context = view.getContext();
                int backgroundResId = ResUtils.getDrawableIdByName(context, context.getPackageName(), drawableName);
                GoLog.i("GoLayout", "background:colorName:+" + drawableName + ",resId:" + backgroundResId);
                if (backgroundResId > 0) {
                    // The drawable is loaded as is, so its colors are kept.
                    ViewCompatUtils.setBackground(view, view.getResources().getDrawable(backgroundResId));
                }
            }
        } else if (attrValue.startsWith("#")) {//比如:#e6f5f9 color
            // An unparsable color falls back to Color.TRANSPARENT, which still replaces any
            // earlier background.
            view.setBackgroundColor(GoAttributesUtils.parseColorAttribute(attrValue, Color.TRANSPARENT));
            GoLog.i("GoLayout", "background:color:+" + attrValue);
        }
    }

    public static void parseBackground(View view, GoAttributes goAttributes) {
        if (goAttributes == null || goAttributes.uiAttrs == null || goAttributes.uiAttrs.size() == 0) {
            return;
        }

        String background = goAttributes.uiAttrs.get("_background");
        if (background == null) {
            return;
        }

        // Resource lookup and loading can throw, and catching Throwable keeps a bad _background
        // value from failing the widget's constructor; the error only reaches the log.
        try {
            applyBackground(view, background);
        } catch (Throwable throwable) {
            GoLog.w("GoLayout", throwable);
        }

    }

}
