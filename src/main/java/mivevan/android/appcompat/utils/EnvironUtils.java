package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.Nullable;

import mivevan.android.context.StaticContext;

import java.util.concurrent.atomic.AtomicBoolean;

public class EnvironUtils {

    static {
        new AtomicBoolean(false);
    }

    /**
     * True when the application's debuggable flag is set. This depends on StaticContext already
     * holding a context.
     */
    public static boolean isDebuggable() {
        Context context = StaticContext.getContext();
        ApplicationInfo appInfo = context.getApplicationInfo();
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The active network's kind in lower case: "wifi", "mobile" (or another type name), "none"
     * without a connected network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getTypeName().toLowerCase(java.util.Locale.US);
    }

    /**
     * Returns whether network is connected. This method requires the caller
     * hold the permission {@link android.Manifest.permission#ACCESS_NETWORK_STATE}.
     *
     * @param context if <code>null</code>,{@link StaticContext#getContext()} will be invoked
     * @return true if network is connected, otherwise false.
     */
    public static boolean isNetworkConnected(@Nullable Context context) {
        if (context == null) {
            context = StaticContext.getContext();
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == cm) {
                return false;
            }
            // From Lollipop on, every network is checked and the first one in CONNECTED state
            // returns true. Older releases scan the NetworkInfo list instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    NetworkInfo.State state = networkInfo.getState();
                    if (state.equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
                if (networkInfos != null) {
                    for (int i = 0; i < networkInfos.length; i++) {
                        if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // This is also reached when any lookup throws, so errors read as not connected.
        return false;
    }

    // Other form in which callers ask whether the app is debuggable.
    public static boolean isDebug() {
        return isDebuggable();
    }
}
