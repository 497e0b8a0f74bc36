/* Stand-in for the network SDK (outside code): settings and set-up calls; requests are answered by anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel.config;

public class NetworkConfigCenter {
    private static boolean spdyEnabled = true;
    private static boolean sslEnabled = true;
    private static boolean httpsValidationEnabled = true;
    private static boolean bindServiceOptimize;

    public static void setSpdyEnabled(boolean enabled) {
        spdyEnabled = enabled;
    }

    public static void setSSLEnabled(boolean enabled) {
        sslEnabled = enabled;
    }

    public static void setHttpsValidationEnabled(boolean enabled) {
        httpsValidationEnabled = enabled;
    }

    public static void setBindServiceOptimize(boolean enabled) {
        bindServiceOptimize = enabled;
    }
}
