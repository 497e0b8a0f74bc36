/*
 * Chooses the image URL policy from the current connection: adjustUrlPolicy classifies a
 * NetworkInfo into a NetworkType and asks UrlPolicyFactory for the matching policy, and getUrl and
 * getQuality forward to it. Both the type and the chosen policy are static, so every instance,
 * including the shared one from getInstance, sees the last adjustment. Until adjustUrlPolicy first
 * runs, the policy is the one built for NETWORK_TYPE_DEFAULT.
 */
package com.taobao.trip.common.media.urlpolicy;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.taobao.trip.common.media.urlpolicy.factory.UrlPolicyFactory;

public class SmartUrlPolicy implements UrlPolicy {

    private static SmartUrlPolicy instance;

    /**
     * Starts as NETWORK_TYPE_DEFAULT; each adjustUrlPolicy call may overwrite it, and
     * getNetworkType reads it statically.
     */
    private static NetworkType networkType = NetworkType.NETWORK_TYPE_DEFAULT;

    /**
     * Delegate for getUrl and getQuality; it stays null until a constructor or adjustUrlPolicy
     * assigns it.
     */
    private static UrlPolicy policy;

    /**
     * Since the constructor is public and writes the static policy, each new instance resets the
     * shared delegate to the one for the current network type.
     */
    public SmartUrlPolicy() {
        policy = UrlPolicyFactory.create(networkType);
    }

    public static NetworkType getNetworkType() {
        return networkType;
    }

    public static SmartUrlPolicy getInstance() {
        if (instance == null) {
            synchronized (SmartUrlPolicy.class) {
                if (instance == null) {
                    instance = new SmartUrlPolicy();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * The new delegate takes effect for every later getUrl and getQuality call on any instance.
     */
    public void adjustUrlPolicy(NetworkInfo networkInfo) {
        // No network, or one that is neither connected nor connecting, falls back to the default
        // type.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            networkType = NetworkType.NETWORK_TYPE_DEFAULT;
            policy = UrlPolicyFactory.create(networkType);
            return;
        }

        int type = networkInfo.getType();

        switch (type) {

            case ConnectivityManager.TYPE_MOBILE:

                // An LTE subtype yields NETWORK_TYPE_4G, GPRS and EDGE yield 2G, and UMTS and the
                // CDMA/EVDO family yield 3G; subtypes 14 and 15 are also treated as 4G.
                int subType = networkInfo.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        networkType = NetworkType.NETWORK_TYPE_2G;
                        policy = UrlPolicyFactory.create(networkType);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        networkType = NetworkType.NETWORK_TYPE_2G;
                        policy = UrlPolicyFactory.create(networkType);
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType = NetworkType.NETWORK_TYPE_3G;
                        policy = UrlPolicyFactory.create(networkType);
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        networkType = NetworkType.NETWORK_TYPE_3G;
                        policy = UrlPolicyFactory.create(networkType);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        networkType = NetworkType.NETWORK_TYPE_3G;
                        policy = UrlPolicyFactory.create(networkType);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        networkType = NetworkType.NETWORK_TYPE_3G;
                        policy = UrlPolicyFactory.create(networkType);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        networkType = NetworkType.NETWORK_TYPE_3G;
                        policy = UrlPolicyFactory.create(networkType);
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = NetworkType.NETWORK_TYPE_4G;
                        policy = UrlPolicyFactory.create(networkType);
                        break;
                    case 14:
                        networkType = NetworkType.NETWORK_TYPE_4G;
                        policy = UrlPolicyFactory.create(networkType);
                        break;
                    case 15:
                        networkType = NetworkType.NETWORK_TYPE_4G;
                        policy = UrlPolicyFactory.create(networkType);
                        break;


                    // Any mobile subtype not listed above resets the type to default rather than
                    // keeping the previous one.
                    default:
                        networkType = NetworkType.NETWORK_TYPE_DEFAULT;
                        policy = UrlPolicyFactory.create(networkType);
                        break;
                }

                break;
            // Wi-Fi, WiMAX and Ethernet all share the Wi-Fi policy.
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET:
                networkType = NetworkType.NETWORK_TYPE_WIFI;
                policy = UrlPolicyFactory.create(networkType);
                break;
            default:
                // other connection types keep the current network type
                policy = UrlPolicyFactory.create(networkType);
                break;
        }
    }

    @Override
    public String getUrl(Uri rawUri) {
        // Forwards to whichever delegate the last constructor or adjustUrlPolicy call installed.
        return policy.getUrl(rawUri);
    }

    @Override
    public String getQuality() {
        return policy.getQuality();
    }
}
