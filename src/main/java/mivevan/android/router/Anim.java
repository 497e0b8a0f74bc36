package mivevan.android.router;

/**
 * Page transition animations of the navigator.
 */
public enum Anim {
    none,
    present, city_guide,
    slide,
    fade,
    present_inverse,
    slide_inverse,
    push,
    push_inverse
}
