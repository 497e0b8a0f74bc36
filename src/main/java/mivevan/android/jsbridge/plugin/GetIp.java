/*
 * Returns the device IP as {"ip": ...}, or an object with error_code -1 and error_msg; every
 * outcome goes through invokeSuccess. On Wi-Fi it reports failure without looking. Otherwise it
 * walks every network interface and keeps the last address that is neither loopback nor
 * link-local.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取ip地址
 */
@JsApiMetaData(method = "get_ip", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class GetIp extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        JSONObject data = new JSONObject();
        try {
            // Compared against the name that getNetworkTypeName returns for Wi-Fi.
            if ("wifi".equals(JsBridgeUtils.getNetworkTypeName(mContext))) {
                //wifi网络下直接返回获取失败
                data.put("error_code", -1);
                data.put("error_msg", "ip地址获取失败");
                context.invokeSuccess(data.toJSONString());
                return true;
            }
            String ipAddress = null;
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // No IPv4/IPv6 or interface-state filter is applied and each match overwrites
                    // the last, so the result depends on enumeration order: an IPv4 address
                    // followed by a global IPv6 address yields the IPv6 one.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        ipAddress = inetAddress.getHostAddress();
                    }
                }
            }
            // Still null when no interface has a qualifying address.
            if (TextUtils.isEmpty(ipAddress)) {
                data.put("error_code", -1);
                data.put("error_msg", "ip地址获取失败");
            } else {
                data.put("ip", ipAddress);
            }
            context.invokeSuccess(data.toJSONString());
        } catch (SocketException ex) {
            data.put("error_code", -1);
            data.put("error_msg", "ip地址获取失败");
            context.invokeSuccess(data.toJSONString());
            // getNetworkInterfaces may throw SocketException; the page gets the error object and
            // false is returned.
            return false;
        }
        return true;
    }
}
