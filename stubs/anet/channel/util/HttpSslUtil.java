/* Stand-in for the network SDK core (outside code): set-up calls and helpers; requests are answered by anetwork.channel.degrade.DegradableNetwork. */
package anet.channel.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** The TLS settings of the client; the debug environments relax them. */
public class HttpSslUtil {
    public static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = (host, session) -> true;
    public static final SSLSocketFactory TRUST_ALL_SSL_SOCKET_FACTORY = HttpsURLConnection.getDefaultSSLSocketFactory();
    private static HostnameVerifier hostnameVerifier;
    private static SSLSocketFactory sslSocketFactory;

    public static void setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }

    public static void setSslSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }
}
