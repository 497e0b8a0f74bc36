/* Stand-in for the OSS (cloud object storage) Android SDK (outside code): see com.alibaba.sdk.android.oss.OSSService. */
package com.alibaba.sdk.android.oss.storage;

public class TaskHandler {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
