// Stand-in for the file-cache adapter (com.taobao.alivfsadapter): the caches live in the app's cache folder.
package com.taobao.alivfsadapter;

import android.app.Application;

public class AVFSAdapterManager {
    private static final AVFSAdapterManager INSTANCE = new AVFSAdapterManager();
    private Application application;

    public static AVFSAdapterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void ensureInitialized(Application application) {
        if (this.application == null) {
            this.application = application;
        }
    }
}
