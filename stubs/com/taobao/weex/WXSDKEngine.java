/* Stand-in for the Weex engine (outside code, not in this build): it is never initialised, so the
   router asks launchman to start it before a Weex page opens. */
package com.taobao.weex;

public class WXSDKEngine {
    public static boolean isInitialized() {
        return false;
    }
}
