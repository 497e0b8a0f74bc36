/*
 * Startup task that sets up the analytics SDK once per process and then hands page tracking to
 * ActivityPageTracker. It gives the SDK the app version, channel and request authentication from
 * Environment, and turns off the SDK's crash handler and logging. It then turns off automatic page
 * tracking and registers the lifecycle tracker.
 */
package mivevan.android.tracker;

import android.app.Application;
import android.content.Context;

import com.google.auto.service.AutoService;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

import java.lang.reflect.Field;

@TaskInfo(
        name = "InitUserTrackerTask",
        require = {
        }
)
@AutoService({InitTask.class})
public class InitUserTrackerTask implements InitTask {

    private static boolean initialized;


    // Sets a private static field to false by reflection. Any failure, such as the class being
    // absent, is silently ignored so startup continues.
    private void disableTlogValidity() {
        try {
            Class<?> cls = Class.forName("com.taobao.tlog.adapter.AdapterForTLog");
            Field field = cls.getDeclaredField("isValid");
            field.setAccessible(true);
            field.set(null, false);
        } catch (Exception ex) {
            //ignore
        }
    }

    @Override
    public void execute(Context context) {

        if (context == null) {
            return;
        }

        // 防止被重复调用
        if (initialized) {
            return;
        }
        // The flag is set before setup runs, so a later call returns early even if this setup
        // threw.
        initialized = true;

        Environment env = GetIt.getInstance(Environment.class);

        Application application = (Application) context.getApplicationContext();
        // The SDK calls these callbacks when it needs the values; version, channel and app key are
        // read from the captured context and Environment at that time.
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return true;
            }

            @Override
            public String getUTAppVersion() {
                return VersionUtils.getVersionName(context);
            }

            @Override
            public String getUTChannel() {
                return env.getTtid();
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(env.getAppKey());
            }

            @Override
            public boolean isUTLogEnable() {
                return false;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }
        });
        disableTlogValidity();
        // Turning off automatic page tracking leaves ActivityPageTracker, registered next, as the
        // source of page enter and leave events.
        UTAnalytics.getInstance().turnOffAutoPageTrack();
        // 注册一个Activity的生命周期监听器
        application.registerActivityLifecycleCallbacks(new ActivityPageTracker());

    }

}
