package mivevan.android.common.utils;

/**
 * The channel id in the APK comment is hidden with a key from the security SDK's data store.
 * Hidden strings are not decoded in this build: xor refuses, and EnvUtils.resolveTtid keeps the
 * channel id it was given.
 */
public class StringXOR {
    public static String xor(String text, String key) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
