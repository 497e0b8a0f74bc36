/*
 * Declares an empty public class with no fields or methods.
 */
package mivevan.android.fusion.mtop.cache;

public class ZenvelixCacheTipDialog {
}
