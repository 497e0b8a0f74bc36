/*
 * Registers a startup task with no requirements that initializes the security SDKs with the app
 * key from Environment. execute first runs initSecurityGuard, which registers a finish listener,
 * initializes SecurityGuardManager, sets up the security body with the key and fetches several
 * component interfaces. It then runs initDeviceSecurity, which starts an asynchronous
 * DeviceSecuritySDK init whose callback stores the security token under "umid" in
 * FSharedPreferences.
 */
package mivevan.android.launchman.coretask.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alibaba.wireless.security.open.middletier.IMiddleTierGenericComponent;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;
import com.google.auto.service.AutoService;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.client.IInitResultListener;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitSecurityTask", require = {})
@AutoService(InitTask.class)
public class InitSecurityTask implements InitTask {

    private void initDeviceSecurity(final Context context, String appKey) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        // Device init is skipped entirely when no SecurityGuardManager instance is returned.
        if (securityGuardManager != null) {

            final DeviceSecuritySDK instance = DeviceSecuritySDK.getInstance(context);
            instance.initAsync(appKey, 0, null, new IInitResultListener() {
                @Override
                public void onInitFinished(String key, int result) {
                    // Only result 200 stores the token; any other result leaves the saved "umid"
                    // unchanged. commit writes synchronously on whatever thread delivers the
                    // callback.
                    if (result == 200) {
                        SharedPreferences preferences = FSharedPreferences.getDefaultSharedPreferences();
                        if (preferences != null) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("umid", instance.getSecurityToken());
                            editor.commit();
                        }
                    }
                }
            });
        }
    }

    private void initSecurityGuard(Context context, String appKey) {
        // Any Throwable here stops the remaining steps of this method without reaching the caller,
        // so execute still goes on to initDeviceSecurity.
        try {
            IInitializeComponent initializer = SecurityGuardManager.getInitializer();
            initializer.registerInitFinishListener(new IInitializeComponent.IInitFinishListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                }
            });
            initializer.initialize(context);

            SecurityGuardManager.getInstance(context).getSecurityBodyComp().initSecurityBody(appKey);

            // The interface lookups keep no result; they are made only for what obtaining each
            // component does.
            SecurityGuardManager.getInstance(context).getInterface(IUnifiedSecurityComponent.class);

            SecurityGuardManager.getInstance(context).getInterface(IMiddleTierGenericComponent.class);

            SecurityGuardManager.getInstance(context).getInterface(IFCComponent.class);
            SecurityGuardManager.getInstance(context).getInterface(IAVMPGenericComponent.class);
            SecurityGuardManager.getInstance(context).getInterface(IStaticDataStoreComponent.class);

        } catch (Throwable t) {
        }
    }

    @Override
    public void execute(Context context) {
        System.currentTimeMillis();

        // The security guard is set up before device security starts, and the app key is read from
        // Environment separately for each call.
        initSecurityGuard(context, GetIt.getInstance(Environment.class).getAppKey());

        initDeviceSecurity(context, GetIt.getInstance(Environment.class).getAppKey());
    }

}
