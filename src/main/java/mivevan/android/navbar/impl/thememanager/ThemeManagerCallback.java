/*
 * Receives the theme gateway reply for its owner: a reply replaces themeData, runs checkRunnable
 * on the executor and is cached; a null reply or a failure resets state and notifies listeners on
 * the calling thread.
 */
package mivevan.android.navbar.impl.thememanager;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.mtop.Callback;
import mivevan.android.mtop.Response;
import mivevan.android.navbar.thememanager.ThemeData;

class ThemeManagerCallback implements Callback<ThemeData> {

    /**
     * Set by ThemeManagerImpl.request before the call is enqueued.
     */
    ThemeManagerImpl owner;

    @Override
    public void onResponse(Response<ThemeData> response) {
        if (response != null) {
            owner.themeData = response.getData();
            GlobalExecutorService.getInstance().execute(owner.checkRunnable);
            owner.saveToCache();
        } else {
            owner.reset();
            owner.notifyCallbacks();
        }
    }

    @Override
    public void onFailure(Response<ThemeData> response) {
        owner.reset();
        owner.notifyCallbacks();
    }
}
