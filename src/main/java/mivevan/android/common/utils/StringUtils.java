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

    /** True when the regular expression is found in the text; false for a null text or regex. */
    public static boolean matchRegex(String text, String regex) {
        return text != null && regex != null && Pattern.compile(regex).matcher(text).find();
    }

    public static boolean isMatch(String text, String regex) { return matchRegex(text, regex); }
    public static boolean matchesPattern(String text, String regex) { return matchRegex(text, regex); }

    /** True when the text equals one of the candidates. */
    public static boolean equalsAny(String text, String... candidates) {
        if (text != null) {
            for (String c : candidates) {
                if (text.equals(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean matchesAny(String text, String... candidates) { return equalsAny(text, candidates); }

    /** True when the text starts with one of the prefixes. */
    public static boolean startsWithAny(String text, String... prefixes) {
        if (text != null) {
            for (String p : prefixes) {
                if (p != null && text.startsWith(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A byte count for people: B, KB or MB with two decimals. */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.2fKB", bytes / 1024f);
        }
        return String.format(java.util.Locale.US, "%.2fMB", bytes / 1024f / 1024f);
    }

    public static String formatSize(long bytes) { return formatFileSize(bytes); }
}
