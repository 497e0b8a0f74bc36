/*
 * Sets the app's launcher icon badge to 1 and reports through the user tracker which way worked.
 * sendBadge first asks isHonorLauncher whether any installed home activity, the default one
 * checked first, comes from a package in NewHonorHomeBadger's launcher list. If one does, it
 * badges through NewHonorHomeBadger using the launch component found during that check; otherwise
 * it tries ShortcutBadger directly, then through the given notification. The answer is cached in
 * the singleton, so the package query runs only on the first call.
 */
package mivevan.android.appcompat.badger;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgerUtils {
    private static volatile BadgerUtils instance;
    /**
     * Written only by isHonorLauncher during its first lookup and passed to
     * NewHonorHomeBadger.setBadgeCount; later calls reuse it because the cached state skips the
     * lookup.
     */
    private static ComponentName launcherComponent;
    /**
     * -1 means not yet checked, 1 means a matching launcher was found, and 0 means none was found
     * or the check failed; once it is 0 or 1 it does not change.
     */
    private int homeBadgeState = -1;

    private BadgerUtils() {
    }

    public static synchronized BadgerUtils getInstance() {
        if (instance == null) {
            instance = new BadgerUtils();
        }
        return instance;
    }

    /**
     * An app with no launch intent counts as no match, because there would be no component to pass
     * to the badger.
     */
    private boolean isHonorLauncher(Context context) {
        if (1 == this.homeBadgeState) {
            return true;
        }
        if (this.homeBadgeState == 0) {
            return false;
        }
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent == null) {
                this.homeBadgeState = 0;
                return false;
            }
            launcherComponent = launchIntent.getComponent();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory("android.intent.category.HOME");
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Moving the default home activity to index 0 only changes the order of checking; a
            // match anywhere in the list still returns true.
            moveDefaultToFront(context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY), resolveInfos);
            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (NewHonorHomeBadger.getLauncherPackages().contains(packageName)) {
                    this.homeBadgeState = 1;
                    return true;
                }
            }
        } catch (Throwable th) {
            UniApi.getLogger().logException("ShortcutBadger", th);
        }
        this.homeBadgeState = 0;
        return false;
    }

    /**
     * Swaps rather than shifts, so the former first entry takes the default's old place. If
     * several entries share the default's package the last one is moved; if none does, index 0 is
     * swapped with itself and the order stays.
     */
    private static void moveDefaultToFront(ResolveInfo defaultResolve, List<ResolveInfo> resolveInfos) {
        int max = resolveInfos.size();
        int defaultIndex = 0;
        for (int i = 0; i < max; i++) {
            if (resolveInfos.get(i).activityInfo.packageName.equals(defaultResolve.activityInfo.packageName)) {
                defaultIndex = i;
            }
        }
        Collections.swap(resolveInfos, 0, defaultIndex);
    }

    /**
     * prefix is appended to the tracked value, so a prefix of "A" gives "setByDirectA". On the
     * Honor path, a false result from setBadgeCount leaves the map empty, yet an event is still
     * sent.
     */
    public void sendBadge(Context context, Notification notification, String prefix) {
        HashMap<String, String> trackMap = new HashMap<>();
        // Nothing is tracked when no way to set the badge was available
        boolean shouldTrack = true;
        try {
            if (isHonorLauncher(context)) {
                if (NewHonorHomeBadger.setBadgeCount(context, launcherComponent, 1)) {
                    trackMap.put("trip_badger", "setByDirect" + prefix);
                }
            } else if (ShortcutBadger.applyCount(context, 1)) {
                trackMap.put("trip_badger", "setByDirect" + prefix);
            } else if (notification != null) {
                ShortcutBadger.applyNotification(context, notification, 1);
                trackMap.put("trip_badger", "setByNotification" + prefix);
            } else {
                shouldTrack = false;
            }
        } catch (Throwable th) {
            // Any exception, including one from applyNotification, records "failed"; shouldTrack
            // is still true here, so the failure is reported.
            UniApi.getLogger().logError("ShortcutBadger", "Set Badger Error");
            trackMap.put("trip_badger", "failed");
        } finally {
            if (shouldTrack) {
                UniApi.getUserTracker().trackEvent("trip_badger", null, trackMap);
            }
        }
    }
}
