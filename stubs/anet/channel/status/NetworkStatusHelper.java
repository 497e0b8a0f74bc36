/* Stand-in for the network SDK core (outside code): helpers; requests are answered by anetwork.channel.interceptor.InterceptorManager. */
package anet.channel.status;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import anet.channel.GlobalAppRuntimeInfo;

/** The device's connection as the Android connectivity service reports it. */
public class NetworkStatusHelper {
    public enum NetworkStatus {NONE, NO, G2, G3, G4, WIFI}

    public interface INetworkStatusChangeListener {
        void onNetworkStatusChanged(NetworkStatus status);
    }

    private static final List<INetworkStatusChangeListener> LISTENERS =
            new CopyOnWriteArrayList<INetworkStatusChangeListener>();

    public static void addStatusChangeListener(INetworkStatusChangeListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeStatusChangeListener(INetworkStatusChangeListener listener) {
        LISTENERS.remove(listener);
    }

    public static boolean isConnected() {
        Context context = GlobalAppRuntimeInfo.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
