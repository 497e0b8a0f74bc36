/*
 * Exposes patch application as a bindable service: onBind hands every client the same IApplyPatch
 * stub, whose combinedPatch logs the paths and returns the result of PatchHelper.tryApplyPatch.
 */
package mivevan.android.fcache.patch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import mivevan.android.fcache.IApplyPatch;
import mivevan.android.fcache.log.FLog;

public class ApplyPatchService extends Service {
    private final IApplyPatch.Stub stub = new IApplyPatch.Stub() {
        @Override
        public boolean combinedPatch(String oldFilePath, String newFilePath, String patchFilePath) throws RemoteException {
            FLog.debugFormat("ApplyPatchService.combinedPatch", "oldFilePath=%s, patchFilePath=%s", oldFilePath, patchFilePath);
            // The new file path is passed straight through; false means the patch was rejected or
            // failed.
            return PatchHelper.tryApplyPatch(oldFilePath, newFilePath, patchFilePath);
        }
    };

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return stub;
    }
}
