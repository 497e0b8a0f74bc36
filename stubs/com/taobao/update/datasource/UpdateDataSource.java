/* Stand-in for the update SDK's data source (outside code, plain: hot update is not rebuilt). An update
 * index link handed to it is dropped; nothing is downloaded. */
package com.taobao.update.datasource;

public class UpdateDataSource {
    private static final UpdateDataSource INSTANCE = new UpdateDataSource();

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public void addUpdateInfo(String url) {
    }
}
