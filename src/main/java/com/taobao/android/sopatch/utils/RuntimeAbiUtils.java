/*
 * Chooses one ABI string once, at class load, and getRuntimeAbi returns it.
 */
package com.taobao.android.sopatch.utils;

import android.os.Build;

import com.taobao.android.sopatch.common.Global;
import com.taobao.update.utils.CpuArchUtils;

public class RuntimeAbiUtils {
    /**
     * This value stays on devices before Lollipop, and also when neither supported-ABI list yields
     * an entry.
     */
    private static String RUNTIME_ABI = android.os.Build.CPU_ABI;

    static {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Prefer the first 64-bit ABI when CpuArchUtils reports 8, otherwise the first 32-bit ABI
            if(CpuArchUtils.e(Global.instance().context())==8 && android.os.Build.SUPPORTED_64_BIT_ABIS.length>0){
                RUNTIME_ABI = android.os.Build.SUPPORTED_64_BIT_ABIS[0];
            }else if(android.os.Build.SUPPORTED_32_BIT_ABIS.length>0){
                RUNTIME_ABI = android.os.Build.SUPPORTED_32_BIT_ABIS[0];
            }
        }
    }
    public static String getRuntimeAbi() {
        return RUNTIME_ABI;
    }
}
