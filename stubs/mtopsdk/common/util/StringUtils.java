/* Stand-in for the mtop gateway SDK (outside code): see mtopsdk.mtop.intf.MtopBuilder. */
package mtopsdk.common.util;

public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
