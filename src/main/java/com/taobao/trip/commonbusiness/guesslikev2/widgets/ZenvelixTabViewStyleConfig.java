package com.taobao.trip.commonbusiness.guesslikev2.widgets;

/**
 * Sizes in pixels of a guess-you-like tab cell, set by the indicator layout that holds the cells.
 */
public class ZenvelixTabViewStyleConfig {
    public int width;
    public int height;
    public int bgImageWidth;
    public int borderPadding;
    public int titleHeight;
    public int titleMarginTop;
    public int titleSelectedSize;
    public int titleUnselectedSize;
    public int subtitleHeight;
    public int subtitleSize;
    public int subTitleMarginTop;
    public int tagWidth;
    public int tagHeight;
    public int gapLineHeight;
}
