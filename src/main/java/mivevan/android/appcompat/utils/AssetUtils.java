/*
 * Declares an empty public utility class with no fields or methods.
 */
package mivevan.android.appcompat.utils;

public class AssetUtils {
}
