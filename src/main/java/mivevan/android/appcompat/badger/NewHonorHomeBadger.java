package mivevan.android.appcompat.badger;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * Sets the app icon's badge on Honor launchers, through the launcher's badge provider.
 */
public class NewHonorHomeBadger {

    private static final Uri BADGE_URI = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");

    public static List<String> getLauncherPackages() {
        return Arrays.asList("com.hihonor.android.launcher");
    }

    public static boolean setBadgeCount(Context context, ComponentName component, int count) {
        if (component == null) {
            return false;
        }
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", component.getClassName());
        extra.putInt("badgenumber", count);
        try {
            return context.getContentResolver().call(BADGE_URI, "change_badge", null, extra) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
