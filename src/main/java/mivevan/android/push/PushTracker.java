/*
 * Declares an empty class with no fields or methods.
 */
package mivevan.android.push;

public class PushTracker {
}
