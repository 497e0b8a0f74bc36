package com.taobao.trip.commonbusiness.guesslikev2.widgets;

/**
 * Text colours of the ZenvelixTabView cells: the selected title is dark, the others grey.
 */
public class ZenvelixIndicatorConstant2 {
    public static final int ICT_TEXT_COLOR = 0xFF666666;
    public static final int ICT_TEXT_COLOR_SELECTED = 0xFF0F131A;
    public static final int ICT_SUB_TEXT_COLOR = 0xFF999999;
}
