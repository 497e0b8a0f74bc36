/*
 * Declares an empty public class with no fields or methods.
 */
package mivevan.android.launcher;

public class TextPlatformViewPlugin {
}
