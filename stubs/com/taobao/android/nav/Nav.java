// Stand-in for com.taobao.android.nav.Nav (outside navigation library): opens a URI in the app. The
// URI becomes an ACTION_VIEW intent limited to the app's package, each query parameter a string extra
// (an extra given with withExtras keeps its value), which the router's filters read (FirstCheck and
// RedirectHome read a web page's "url" extra before any filter sets it); the prior hookers (highest priority
// first) and then the hookers see it and may change it or stop the navigation (hook returns false);
// the activity whose intent filter matches it (through the NavResolver when one is set, else the
// PackageManager) is then started. No preprocessors are registered with Nav, so skipPreprocess()
// has nothing to skip.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Nav {
    private static final String TAG = "Nav";

    /** Decides, before the activity is looked up, whether the navigation goes on (true) or stops (false). */
    public interface NavHooker {
        boolean hook(Context context, Intent intent);
    }

    /** Looks up the activities for a navigation in place of the PackageManager. */
    public interface NavResolver {
        List<ResolveInfo> queryIntentActivities(PackageManager pm, Intent intent, int flags);

        ResolveInfo resolveActivity(PackageManager pm, Intent intent, int flags);

        ResolveInfo resolveActivity(PackageManager pm, Intent intent, int flags, boolean useNewRoute);
    }

    private static final class PriorHooker {
        final NavHooker hooker;
        final int priority;

        PriorHooker(NavHooker hooker, int priority) {
            this.hooker = hooker;
            this.priority = priority;
        }
    }

    private static final List<PriorHooker> PRIOR_HOOKERS = new ArrayList<>();
    private static final List<NavHooker> HOOKERS = new ArrayList<>();
    private static volatile NavResolver resolver;

    private final Context context;
    private final Bundle extras = new Bundle();
    private int flags;
    private int requestCode = -1;
    private boolean skipHooker;
    private boolean skipPriorHooker;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /**
     * Adds a hooker that runs before the plain hookers; a higher priority runs earlier. A hooker is
     * a singleton of its class, so a new one takes the place of an earlier one of the same class.
     */
    public static synchronized void registerPriorHooker(NavHooker hooker, int priority) {
        for (int i = PRIOR_HOOKERS.size() - 1; i >= 0; i--) {
            if (PRIOR_HOOKERS.get(i).hooker.getClass() == hooker.getClass()) {
                PRIOR_HOOKERS.remove(i);
            }
        }
        int index = 0;
        while (index < PRIOR_HOOKERS.size() && PRIOR_HOOKERS.get(index).priority >= priority) {
            index++;
        }
        PRIOR_HOOKERS.add(index, new PriorHooker(hooker, priority));
    }

    public static synchronized void registerHooker(NavHooker hooker) {
        for (int i = HOOKERS.size() - 1; i >= 0; i--) {
            if (HOOKERS.get(i).getClass() == hooker.getClass()) {
                HOOKERS.remove(i);
            }
        }
        HOOKERS.add(hooker);
    }

    public static void setNavResolver(NavResolver navResolver) {
        resolver = navResolver;
    }

    public Nav withExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public Nav withFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public Nav forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Nav skipHooker() {
        skipHooker = true;
        return this;
    }

    public Nav skipPriorHooker() {
        skipPriorHooker = true;
        return this;
    }

    public Nav skipPreprocess() {
        return this;
    }

    public boolean toUri(String url) {
        return url != null && toUri(Uri.parse(url));
    }

    public boolean toUri(NavUri uri) {
        return toUri(uri.build());
    }

    public boolean toUri(Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        intent.putExtras(extras);
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        List<NavHooker> hookers = new ArrayList<>();
        synchronized (Nav.class) {
            if (!skipPriorHooker) {
                for (PriorHooker prior : PRIOR_HOOKERS) {
                    hookers.add(prior.hooker);
                }
            }
            if (!skipHooker) {
                hookers.addAll(HOOKERS);
            }
        }
        for (NavHooker hooker : hookers) {
            if (!hooker.hook(context, intent)) {
                Log.d(TAG, "stopped by " + hooker.getClass().getName() + ": " + uri);
                return false;
            }
        }
        if (intent.getComponent() == null) {
            PackageManager pm = context.getPackageManager();
            NavResolver navResolver = resolver;
            ResolveInfo info = navResolver != null
                    ? navResolver.resolveActivity(pm, intent, PackageManager.MATCH_DEFAULT_ONLY)
                    : pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null || info.activityInfo == null) {
                Log.w(TAG, "no activity for " + intent.getData());
                return false;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "can not start " + intent, e);
            return false;
        }
    }
}
