// Stand-in for the container log SDK (com.taobao.android.riverlogger): the levels of a log line.
package com.taobao.android.riverlogger;

public enum RVLLevel {
    Error(android.util.Log.ERROR), Info(android.util.Log.INFO);

    final int priority;

    RVLLevel(int priority) {
        this.priority = priority;
    }
}
