package mivevan.android.navbar.base;

/**
 * The tab layout's indicator animations, by the ordinal that the indicatorType attribute gives
 * (0, the default, is ZenvelixDefIndicator).
 */
public enum AnimatedIndicatorType {
    DEFAULT, POINT_MOVE, LINE_MOVE, POINT_FADE, LINE_FADE
}
