package mivevan.android.fcache.download;

/**
 * Follows one full update of the offline packages: each app's result, then the end.
 */
public interface FullTaskUpdateCallback {
    void onAppUpdated(String name, String version, boolean suc, String ecode);

    void onFinish();
}
