/*
 * Abstract patch applier; getInstance fetches the registered implementation through GetIt.
 */
package mivevan.android.fcache;

import mivevan.android.getit.GetIt;

public abstract class PatchManager {
    public abstract boolean applyPatch(String oldFile, String patch, String newFile);
    public abstract boolean isAvailable();

    public static PatchManager getInstance() {
        return GetIt.getInstance(PatchManager.class);
    }
}
