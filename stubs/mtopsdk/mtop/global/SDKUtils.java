/* Stand-in for the mtop gateway SDK (outside code, its server cannot be had): see MtopBuilder.syncRequest. */
package mtopsdk.mtop.global;

public class SDKUtils {
    private static String sid;
    private static String userId;

    /** Server-corrected time; with no server to correct against, the device time. */
    public static long getCorrectionTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void registerSessionInfo(String sid, String ecode, String userId) {
        SDKUtils.sid = sid;
        SDKUtils.userId = userId;
    }
}
