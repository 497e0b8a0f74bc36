package com.zenvelix.photoselect.widget;

/**
 * The look of a ShadowViewDrawable's shadow: colour, blur radius, vertical offset, and on which
 * sides it shows (hex digits, one a side: 0x1 left, 0x10 top, 0x100 right, 0x1000 bottom).
 */
public class ShadowProperty {
    public static final int LEFT = 0x1;
    public static final int TOP = 0x10;
    public static final int RIGHT = 0x100;
    public static final int BOTTOM = 0x1000;

    private int shadowColor;
    private int shadowRadius;
    private int shadowDy;
    private int shadowSide = LEFT | TOP | RIGHT | BOTTOM;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public ShadowProperty setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public int getShadowSide() {
        return shadowSide;
    }

    /**
     * How far the shadow reaches past the shape it falls from.
     */
    public int getShadowOffset() {
        return shadowRadius + Math.abs(shadowDy);
    }
}
