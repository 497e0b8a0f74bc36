// Stand-in for the report sender (com.alibaba.motu.tbrest): no server can be had, so it keeps the app's
// identity and writes what it is given to the log.
package com.alibaba.motu.tbrest;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class SendService {
    private static final SendService INSTANCE = new SendService();
    public String host;
    public String appKey;

    public static SendService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String appVersion, String channel, String userNick) {
        this.appKey = appKey;
        Log.d("SendService", "init " + appId + " " + appVersion + " " + channel);
    }

    public void initBackgroundSend(Application application) {
    }
}
