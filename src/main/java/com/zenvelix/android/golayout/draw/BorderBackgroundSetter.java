/*
 * Turns border attributes in a layout's AttributeSet into a GradientDrawable and sets it as a
 * view's background. buildProperties reads width, colors and radii through GoAttributesUtils and
 * scales them with BaseScreenCalculate. createDrawable maps those values onto a rectangle
 * drawable, and setBorderBackground applies it only to a view that has no background yet. Nothing
 * is drawn unless a positive border width is given, even when a solid color is set.
 */
package com.zenvelix.android.golayout.draw;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.android.golayout.dimension.BaseScreenCalculate;
import com.zenvelix.android.golayout.utils.GoAttributes;
import com.zenvelix.android.golayout.utils.GoAttributesUtils;

public class BorderBackgroundSetter {

    private static Properties buildProperties(AttributeSet attrs) {
        GoAttributes goAttributes = GoAttributesUtils.getGoAttributes(attrs);
        // A view with no custom ui attributes gets no drawable.
        if (goAttributes.uiAttrs.size() == 0) {
            return null;
        }
        // The width defaults to -1, so a missing, zero or negative width returns null.
        int bw = GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_border_width"), -1);
        if (bw <= 0) {
            return null;
        }
        Properties properties = new Properties();
        // Stroke width is rounded to whole pixels, while radii keep their fraction. For example,
        // width 2 on a 1080-pixel screen gives round(2.88) = 3.
        properties.strokeWidth = BaseScreenCalculate.calculate(bw);
        // Missing colors default to transparent, so border-only and fill-only looks are both
        // possible.
        properties.strokeColor = GoAttributesUtils.parseColorAttribute(goAttributes.uiAttrs.get("_border_color"), Color.TRANSPARENT);
        properties.solidColor = GoAttributesUtils.parseColorAttribute(goAttributes.uiAttrs.get("_solid_color"), Color.TRANSPARENT);
        // Each corner defaults to _border_radius, which defaults to 0. With _border_radius 10 and
        // _border_left_top_radius 20, the top-left corner is 20 and the rest are 10, before
        // scaling.
        int r = GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_border_radius"), 0);
        properties.radius = BaseScreenCalculate.calculateNoRound(r);
        properties.leftTopRedius = BaseScreenCalculate.calculateNoRound(GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_border_left_top_radius"), r));
        properties.rightTopRedius = BaseScreenCalculate.calculateNoRound(GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_border_right_top_radius"), r));
        properties.rightBottomRedius = BaseScreenCalculate.calculateNoRound(GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_border_right_bottom_radius"), r));
        properties.leftBottomRedius = BaseScreenCalculate.calculateNoRound(GoAttributesUtils.parseIntAttribute(goAttributes.uiAttrs.get("_border_left_bottom_radius"), r));
        return properties;
    }

    private static GradientDrawable buildBackgroundDrawable(AttributeSet attrs) {
        return createDrawable(buildProperties(attrs));
    }

    private static GradientDrawable createDrawable(Properties properties) {
        if (properties == null) {
            return null;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(properties.shap);
        gradientDrawable.setColor(properties.solidColor);
        gradientDrawable.setCornerRadius(properties.radius);
        gradientDrawable.setStroke(properties.strokeWidth, properties.strokeColor);
        // Set after setCornerRadius, so the per-corner values are the ones in effect. The array
        // holds an x,y pair per corner: top-left, top-right, bottom-right, bottom-left.
        gradientDrawable.setCornerRadii(new float[]{
                properties.leftTopRedius, properties.leftTopRedius,
                properties.rightTopRedius, properties.rightTopRedius,
                properties.rightBottomRedius, properties.rightBottomRedius,
                properties.leftBottomRedius, properties.leftBottomRedius});
        return gradientDrawable;
    }

    public static void setBorderBackground(AttributeSet attrs, View view) {
        // An existing background is never replaced.
        if (view.getBackground() == null) {
            GradientDrawable backgroundDrawable = buildBackgroundDrawable(attrs);
            if (backgroundDrawable != null) {
                // API 16 and up use setBackground; older levels use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(backgroundDrawable);
                } else {
                    view.setBackgroundDrawable(backgroundDrawable);
                }
            }
        }
    }

    /**
     * Holds values already converted to pixels. The shape is always a rectangle.
     */
    private static class Properties {
        int strokeWidth;
        int strokeColor;
        public float radius;
        int shap = GradientDrawable.RECTANGLE;
        int solidColor;
        float leftTopRedius;
        float rightTopRedius;
        float rightBottomRedius;
        float leftBottomRedius;
    }
}
