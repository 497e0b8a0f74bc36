package mivevan.android.launcher;

import android.app.Activity;
import android.os.Bundle;

import mivevan.android.launcher.privacy.PrivacyRequest;

/**
 * The app's MAIN/LAUNCHER page. On the first run the privacy request waits for it before its
 * dialog shows; the launch then opens the user page on top of it (MyApplication's
 * OpenUserPageCallback). Until then, or when that page can't open, its own screen shows.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        PrivacyRequest.releaseWaiters();
    }
}
