package mivevan.android.common.utils;

import java.util.List;
import java.util.Map;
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

    /** True when text equals one of the candidates (null equals null). */
    public static boolean equalsAny(String text, String... candidates) {
        if (candidates != null) {
            for (String c : candidates) {
                if (text == null ? c == null : text.equals(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A byte count in the largest unit that keeps it at least 1: "512 B", "1.5 KB", "2.0 MB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * The charset that a response's Content-Type header names ("...; charset=GBK"), UTF-8 when
     * there is none.
     */
    public static String getCharsetFromHeaders(Map<String, List<String>> headers) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null && "content-type".equalsIgnoreCase(entry.getKey()) && entry.getValue() != null) {
                    for (String value : entry.getValue()) {
                        int i = value == null ? -1 : value.toLowerCase(java.util.Locale.US).indexOf("charset=");
                        if (i >= 0) {
                            return value.substring(i + "charset=".length()).split(";")[0].trim();
                        }
                    }
                }
            }
        }
        return "UTF-8";
    }

    /** True when the regular expression is found in the text; false for a null text or regex. */
    public static boolean matchRegex(String text, String regex) {
        return text != null && regex != null && Pattern.compile(regex).matcher(text).find();
    }

    public static boolean isMatch(String text, String regex) { return matchRegex(text, regex); }
    public static boolean matchesPattern(String text, String regex) { return matchRegex(text, regex); }
    public static boolean matchesAny(String text, String... candidates) { return equalsAny(text, candidates); }
    public static String formatFileSize(long bytes) { return formatSize(bytes); }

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

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Turns each \\uXXXX escape into its character, e.g. an icon font code into its glyph.
     */
    public static String unescapeUnicode(String text) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
                out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                out.append(text.charAt(i++));
            }
        }
        return out.toString();
    }
    public static String bytesToHexString(byte[] bytes) { return bytesToHex(bytes); }

    /** Turns "\\uXXXX" escapes into their characters; other text stays. */
    public static String unicodeToString(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, String.valueOf((char) Integer.parseInt(m.group(1), 16)));
        m.appendTail(sb);
        return sb.toString();
    }
}
