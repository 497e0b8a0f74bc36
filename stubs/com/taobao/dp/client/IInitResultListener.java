/* Stand-in for the device security SDK (com.taobao.dp): result of initAsync. */
package com.taobao.dp.client;

public interface IInitResultListener {
    void onInitFinished(String key, int result);
}
