/*
 * Gives PatchManager callers access to ApplyPatchService across a binder. The constructor binds to
 * the service with BIND_AUTO_CREATE. When the connection arrives, the IBinder is wrapped as an
 * IApplyPatch proxy and stored, and both applyPatch and isAvailable depend on that field being
 * set. Because binding completes asynchronously, calls made right after construction see no
 * service.
 */
package mivevan.android.fcache.patch;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.fcache.IApplyPatch;
import mivevan.android.fcache.PatchManager;
import mivevan.android.fcache.log.FLog;
import mivevan.android.getit.annotations.Singleton;

@Singleton
@AutoService(PatchManager.class)
public class PatchManagerImpl extends PatchManager {
    private IApplyPatch patchService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            FLog.debug("onServiceConnected", componentName != null ? componentName.toShortString() : "name == null");
            patchService = IApplyPatch.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            FLog.debug("onServiceDisconnected", componentName.toShortString());
        }
    };

    public PatchManagerImpl() {
        Application app = StaticContext.getApplication();
        app.bindService(
                new Intent(app, ApplyPatchService.class),
                this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean applyPatch(String basePath, String targetPath, String deltaPath) {
        boolean res = false;
        // Without a connection, or when the remote call throws RemoteException, the result stays
        // false, so callers cannot tell a missing service from a failed patch.
        if (this.patchService != null) {
            try {
                res = this.patchService.combinedPatch(basePath, targetPath, deltaPath);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    @Override
    public boolean isAvailable() {
        return this.patchService != null;
    }
}
