/*
 * Declares an empty final class with no members.
 */
package mivevan.android.environment.utils;

public final class VendorAppUtils {
}
