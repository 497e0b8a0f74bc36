package mivevan.android.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvelix.rce_flutter.RceFlutterPlugin;

import mivevan.android.launcher.privacy.PrivacyRequest;
import mivevan.android.push.PushIntentUtil;

/**
 * The app's MAIN/LAUNCHER page. On the first run the privacy request waits for it before its
 * dialog shows; the launch then opens the user page on top of it (MyApplication's
 * OpenUserPageCallback). Until then, or when that page can't open, its own screen shows.
 * A tap on a push opens it (the agoo_click_action, or the relaunch from AgooThirdPartyPushActivity) with
 * the message: the Flutter side gets it once its page is up.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        PrivacyRequest.releaseWaiters();
        onPushMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onPushMessage(intent);
    }

    private void onPushMessage(Intent intent) {
        String msg = PushIntentUtil.getMessage(intent);
        if (!TextUtils.isEmpty(msg)) {
            RceFlutterPlugin.remoteMessageHandler(msg);
        }
    }
}
