package mivevan.android.common.utils;

import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex of the bytes, two digits each. */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** True when the whole text matches the regular expression; false for a null text. */
    public static boolean matches(String text, String regex) {
        return text != null && Pattern.matches(regex, text);
    }
}
