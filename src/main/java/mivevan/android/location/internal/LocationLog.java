/*
 * Joins a tag and message into one tag:<tag>|msg:<msg> string; log builds it and returns.
 */
package mivevan.android.location.internal;

public class LocationLog {
    private static String format(String tag, String msg) {
        return "tag:"+tag+"|msg:"+msg;
    }
    public static void log(String tag,String msg) {
        format(tag, msg);
    }
}
