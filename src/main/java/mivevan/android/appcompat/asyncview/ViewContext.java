/*
 * Routes resources, theme, receiver registration and activity launches to a host context that is
 * held only weakly, and uses the wrapped base context whenever no host is set or the host has been
 * garbage collected. The host can be set or replaced at any time through setHostContext. Every
 * delegating method reads the weak reference again on each call, so a host that is collected
 * mid-use quietly switches later calls to the base context. Receiver calls swallow any Throwable,
 * while activity starts let exceptions through.
 */
package mivevan.android.appcompat.asyncview;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class ViewContext extends ContextWrapper {
    /**
     * Held weakly so this wrapper does not keep the host alive; null until setHostContext is first
     * called.
     */
    private WeakReference<Context> hostContextRef;

    /**
     * Returns null both before any host is set and after the referenced host has been collected.
     */
    public Context getHostContext() {
        if (this.hostContextRef != null) {
            return this.hostContextRef.get();
        }
        return null;
    }

    /**
     * Replaces any previous host; a null argument yields a reference to null, which every method
     * here treats as no host.
     */
    public void setHostContext(Context hostContext) {
        this.hostContextRef = new WeakReference<>(hostContext);
    }

    /**
     * The reference is read once into a local so the null check and the call act on the same
     * object even if collection happens in between.
     */
    public Resources getResources() {
        Context hostContext = null;
        if (this.hostContextRef != null) {
            hostContext = this.hostContextRef.get();
        }
        if (hostContext != null) {
            return hostContext.getResources();
        }
        return super.getResources();
    }

    /**
     * Follows the same host-first rule as getResources, so theme and resources come from one
     * context while the host is alive.
     */
    public Resources.Theme getTheme() {
        Context hostContext = null;
        if (this.hostContextRef != null) {
            hostContext = this.hostContextRef.get();
        }
        if (hostContext != null) {
            return hostContext.getTheme();
        }
        return super.getTheme();
    }

    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            Context hostContext = getHostContext();
            if (hostContext != null) {
                return hostContext.registerReceiver(receiver, filter);
            }
            return super.registerReceiver(receiver, filter);
        } catch (Throwable th) {
            // Any failure on either context is reported as null, the same value registerReceiver
            // gives when no sticky broadcast matches, so callers cannot tell the two apart.
            return null;
        }
    }

    /**
     * The permission and handler are passed unchanged to whichever context is chosen.
     */
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        try {
            Context hostContext = getHostContext();
            if (hostContext != null) {
                return hostContext.registerReceiver(receiver, filter, broadcastPermission, scheduler);
            }
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * The API 16 annotation only silences the level check; callers must not use this overload
     * below API 16.
     */
    @TargetApi(16)
    public void startActivities(Intent[] intents, Bundle options) {
        Context hostContext = null;
        if (this.hostContextRef != null) {
            hostContext = this.hostContextRef.get();
        }
        if (hostContext != null) {
            hostContext.startActivities(intents, options);
        } else {
            super.startActivities(intents, options);
        }
    }

    public void startActivities(Intent[] intents) {
        Context hostContext = null;
        if (this.hostContextRef != null) {
            hostContext = this.hostContextRef.get();
        }
        if (hostContext != null) {
            hostContext.startActivities(intents);
        } else {
            super.startActivities(intents);
        }
    }

    @TargetApi(16)
    public void startActivity(Intent intent, Bundle options) {
        Context hostContext = null;
        if (this.hostContextRef != null) {
            hostContext = this.hostContextRef.get();
        }
        if (hostContext != null) {
            hostContext.startActivity(intent, options);
        } else {
            super.startActivity(intent, options);
        }
    }

    /**
     * Unlike the receiver methods, activity starts are not guarded, so an exception such as a
     * missing activity reaches the caller.
     */
    public void startActivity(Intent intent) {
        Context hostContext = null;
        if (this.hostContextRef != null) {
            hostContext = this.hostContextRef.get();
        }
        if (hostContext != null) {
            hostContext.startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * Returns early only when the host succeeds; trying the base context afterwards covers a
     * receiver registered while no host was set or before the host changed.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            Context hostContext = getHostContext();
            if (hostContext != null) {
                hostContext.unregisterReceiver(receiver);
                return;
            }
        } catch (Throwable th) {
        }
        // Falls back to the wrapped context when there is no host or it failed
        try {
            super.unregisterReceiver(receiver);
        } catch (Throwable th2) {
        }
    }

    protected ViewContext() {
        // Passes null as the base, so the super calls used when no host is present reach whatever
        // base ContextWrapper holds at that time.
        super(null);
    }
}
