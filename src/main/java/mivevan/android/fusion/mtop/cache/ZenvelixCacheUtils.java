/*
 * Encodes cache keys and frames cached bytes with a text header. encode and decode shift each
 * character by a repeating three-character key in opposite directions, so decode undoes encode.
 * wrapWithHeader prefixes a 13-digit zero-padded write time, a dash, the expiry in seconds and a
 * space. parseTimestamp and stripHeader read that header back, and data without a valid header
 * passes through unchanged.
 */
package mivevan.android.fusion.mtop.cache;

public class ZenvelixCacheUtils {

    /**
     * Width of the padded timestamp, and so the index of the dash after it.
     */
    public final static int HEADER_INDEX = 13;

    public static String decode(String str) {
        char[] cs = str.toCharArray();
        char[] key = {'K', 'E', 'Y'};
        for (int i = 0, len = cs.length; i < len; i++) {
            cs[i] = (char) (cs[i] - key[i % 3]);
        }
        return new String(cs);
    }

    public static String encode(String str) {
        char[] cs = str.toCharArray();
        char[] key = {'K', 'E', 'Y'};
        for (int i = 0, len = cs.length; i < len; i++) {
            // Char arithmetic wraps modulo 65536, so the subtraction in decode always restores the
            // original.
            cs[i] = (char) (cs[i] + key[i % 3]);
        }

        return new String(cs);
    }


    private static int indexOfChar(byte[] data, char c) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == c) {
                return i;
            }
        }
        return -1;
    }


    private static String[] splitHeader(byte[] data) {
        if (!isValidHeader(data)) {
            return null;
        }
        String t = new String(copyRange(data, 0, HEADER_INDEX));
        String limit = new String(copyRange(data, HEADER_INDEX + 1, indexOfChar(data, ' ')));
        return new String[]{t, limit};
    }

    private static boolean isValidHeader(byte[] data) {
        // Needs a dash at index 13 and the first space after index 14, so the expiry has at least
        // one character.
        return data != null && data.length > HEADER_INDEX + 2 && data[HEADER_INDEX] == '-' && indexOfChar(data, ' ') > HEADER_INDEX + 1;
    }


    private static byte[] copyRange(byte[] source, int from, int to) {
        int len = to - from;
        if (len < 0) {
            return null;
        }
        byte[] ret = new byte[len];
        // A short source copies only what it has; the remaining bytes stay zero.
        System.arraycopy(source, from, ret, 0, Math.min(source.length - from, len));
        return ret;
    }

    private static String buildHeader(int efficientTime, long timestamp) {
        String header = "" + timestamp;
        while (header.length() < HEADER_INDEX) {
            header = "0" + header;
        }
        // For timestamp 42 and expiry 60 this gives "0000000000042-60 ". A timestamp longer than
        // 13 digits is not cut, so the dash moves and the header no longer validates.
        header = header + "-" + efficientTime + " ";
        return header;
    }

    public static long parseTimestamp(byte[] data) {
        // Without a valid header the current time is returned, so such data counts as fresh.
        long result = System.currentTimeMillis();
        String[] header = splitHeader(data);
        if (header == null || header.length != 2)
            return result;

        String before = header[0];
        while (before.startsWith("0")) {
            before = before.substring(1, before.length());
        }
        result = Long.valueOf(before);
        long expire = Long.valueOf(header[1]);
        // An expiry of 0 or below never expires; written at 1000 ms with expiry 60, the entry
        // expires after 61000 ms.
        if (expire > 0 && System.currentTimeMillis() > result + expire * 1000) {
            result = -1;
        }
        return result;
    }

    public static byte[] stripHeader(byte[] data) {
        if (isValidHeader(data)) {
            // The first space ends the header, since neither the timestamp nor the expiry contains
            // one.
            int start = indexOfChar(data, ' ') + 1;
            return copyRange(data, start, data.length);
        } else {
            return data;
        }
    }

    public static byte[] wrapWithHeader(int efficientTime, byte[] data, long timestamp) {
        byte[] header = buildHeader(efficientTime, timestamp).getBytes();
        byte[] result = new byte[header.length + data.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(data, 0, result, header.length, data.length);
        return result;
    }


}
