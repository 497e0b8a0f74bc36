package com.taobao.trip.commonbusiness.guesslikev2.widgets;

/**
 * Colours of the ZenvelixTabView4 cells: dark selected title, grey others, a light divider between cells.
 */
public class ZenvelixIndicatorConstant4 {
    public static final int ICT_TEXT_COLOR = 0xFF666666;
    public static final int ICT_TEXT_COLOR_SELECTED = 0xFF0F131A;
    public static final int ICT_SUB_TEXT_COLOR = 0xFF999999;
    public static final int ICT_GAP_COLOR = 0xFFE5E5E5;
}
