/*
 * An empty class with no fields or methods.
 */
package mivevan.android.jsbridge;

public class Constants {
}
