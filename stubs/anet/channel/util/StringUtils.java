/* Stand-in for the network SDK core (outside code): helpers; requests are answered by anetwork.channel.interceptor.InterceptorManager. */
package anet.channel.util;

public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
