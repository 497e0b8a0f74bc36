/* Stand-in for the update SDK's data source (outside code, plain: hot update is not rebuilt). An update
 * index link handed to it is dropped; nothing is downloaded. There is no update server here, so a check for
 * a new version finds none: checkUpdate(background, silent) is its update check. */
package com.taobao.update.datasource;

import android.util.Log;

public class UpdateDataSource {
    private static final UpdateDataSource INSTANCE = new UpdateDataSource();

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public void addUpdateInfo(String url) {
    }

    public void checkUpdate(boolean background, boolean silent) {
        Log.i("Update", "no update server: no new version");
    }
}
