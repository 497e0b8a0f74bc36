/*
 * Declares CookieUtils, a public class that has no members of its own.
 */
package mivevan.android.appcompat.session.cookie;

public class CookieUtils {
}
