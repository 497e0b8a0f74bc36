// Stand-in for the on-device behaviour SDK's switch (com.taobao.android.behavix.behavixswitch.
// BehaviXSwitch). The SDK is not part of this app, so its user-action store is off.
package com.taobao.android.behavix.behavixswitch;

public class BehaviXSwitch {

    public static boolean isEnableUserTrack() {
        return false;
    }
}
