package com.zenvelix.android.golayout.measure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;
import com.zenvelix.android.golayout.utils.GoAttributes;
import com.zenvelix.android.golayout.utils.GoAttributesUtils;

/**
 * Applies a child's underscore size and margin attributes to its layout parameters, in design
 * units scaled by BaseScreenCalculate: _width, _height (negative values are the standard
 * match_parent/wrap_content), _margin and _margin_left/_top/_right/_bottom, each side falling
 * back to _margin. Attributes that are absent leave the standard values.
 */
public class LayoutSizeMarginMeasure {

    public static void measureWidthHeightMargin(Context context, AttributeSet attrs, ViewGroup.MarginLayoutParams params) {
        GoAttributes goAttributes = GoAttributesUtils.getGoAttributes(attrs);
        if (goAttributes.uiAttrs.isEmpty()) {
            return;
        }
        params.width = size(goAttributes.uiAttrs.get("_width"), params.width);
        params.height = size(goAttributes.uiAttrs.get("_height"), params.height);
        String margin = goAttributes.uiAttrs.get("_margin");
        params.leftMargin = margin(goAttributes.uiAttrs.get("_margin_left"), margin, params.leftMargin);
        params.topMargin = margin(goAttributes.uiAttrs.get("_margin_top"), margin, params.topMargin);
        params.rightMargin = margin(goAttributes.uiAttrs.get("_margin_right"), margin, params.rightMargin);
        params.bottomMargin = margin(goAttributes.uiAttrs.get("_margin_bottom"), margin, params.bottomMargin);
    }

    private static int size(String value, int standard) {
        if (value == null) {
            return standard;
        }
        int size = GoAttributesUtils.parseIntAttribute(value, standard);
        return size < 0 ? size : BaseScreenCalculate.calculate(size);
    }

    private static int margin(String side, String all, int standard) {
        String value = side != null ? side : all;
        return value == null ? standard : BaseScreenCalculate.calculate(GoAttributesUtils.parseIntAttribute(value, 0));
    }
}
