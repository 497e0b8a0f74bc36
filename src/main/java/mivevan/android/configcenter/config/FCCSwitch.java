/*
 * A switch entry that reports on when its current value equals the first format string.
 */
package mivevan.android.configcenter.config;

import android.text.TextUtils;

public class FCCSwitch extends BaseFCCSwitch{

    public final String  switchKey;

    public boolean isOn(){
        if(!TextUtils.isEmpty(switchKey)){
            return switchKey.equals(currentValue);
        }
        return false;
    }

    /**
     * formats must hold at least two elements or the constructor throws. The namespace becomes the
     * base key, and key becomes the base value.
     */
    public FCCSwitch(String namespace, String key , String...formats) {
        super(namespace, key,formats);
        switchKey=formats[0];
        String closeKey=formats[1];
    }
}
