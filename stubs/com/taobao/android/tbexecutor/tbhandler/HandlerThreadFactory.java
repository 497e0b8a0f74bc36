// Stand-in for the app framework's thread SDK (com.taobao.android.tbexecutor): a new handler thread by name.
package com.taobao.android.tbexecutor.tbhandler;

import android.os.HandlerThread;

public class HandlerThreadFactory {
    public static HandlerThread handlerThread(String name) {
        return new HandlerThread(name);
    }
}
