/* Stand-in for the runtime-permission SDK (outside code): a task runs its granted action when the
 * permissions are held, else asks for them and runs its denied action. */
package com.taobao.runtimepermission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static PermissionRequestTask buildPermissionTask(Activity activity, String[] permissions) {
        return new PermissionRequestTask(activity, permissions);
    }

    public static class PermissionRequestTask {
        private final Activity activity;
        private final String[] permissions;
        private Runnable granted;
        private Runnable denied;

        PermissionRequestTask(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public PermissionRequestTask setRationalStr(String rationale) {
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            this.granted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            this.denied = task;
            return this;
        }

        public void execute() {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, permissions, 0);
                    if (denied != null) {
                        denied.run();
                    }
                    return;
                }
            }
            if (granted != null) {
                granted.run();
            }
        }
    }
}
