package mivevan.android.router;

/**
 * Page transitions; ZenvelixNavigatorImpl maps each to its open and close animation resources.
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
