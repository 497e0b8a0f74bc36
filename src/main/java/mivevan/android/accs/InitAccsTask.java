/*
 * Sets up the ACCS push channel and Agoo registration at task start, then keeps the ACCS user
 * binding in step with login state. execute stores the context and Environment; initAccs reads
 * them to pick a numeric environment, initialise the client under the "default" tag, register Agoo
 * and bind the app with a receiver backed by the static service map. When the bind callback fires,
 * the user is bound if logged in, and a foreground/error-code stat is committed two seconds later
 * on the main thread. A login listener, added after setup even if setup throws, rebinds on login
 * and unbinds on logout.
 */
package mivevan.android.accs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.google.auto.service.AutoService;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.logger.Logger;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@TaskInfo(
    name = "InitAccsTask",
    require = {}
)
@AutoService(InitTask.class)
public class InitAccsTask implements InitTask {
    // Maps each ACCS service id to the class name that handles it; the three agoo ids share one
    // service. getAllServices returns this same static map, and getService looks ids up in it.
    private static HashMap<String, String> serviceMap = new HashMap<>();

    static {
        serviceMap.put("agooSend", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooAck", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooTokenReport", "org.android.agoo.accs.AgooService");
        serviceMap.put("powermsg", "com.taobao.taobao.powermsg.taobao.mkt.AccsReceiverService");
        serviceMap.put("pmmonitor", "com.taobao.taobao.powermsg.taobao.mkt.AccsReceiverService");
        serviceMap.put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
    }

    private Context context;
    private Environment environment;
    // Static so the AppMonitor measure is registered once per process even if the task runs again;
    // in the shown code it is only touched from the main-thread runnable in handleBindApp.
    private static boolean appMonitorRegistered;

    // Registers the "Common"/"AccsBindApp" measure on first use, then commits one record with both
    // dimensions as strings; e.g. errorCode 200 in the foreground commits "200" and "1".
    private void reportBindStat(int errorCode, boolean isForground) {
        if (!appMonitorRegistered) {
            appMonitorRegistered = true;
            AppMonitor.register("Common", "AccsBindApp", null,
                    DimensionSet.create().addDimension("errorCode").addDimension("isForground"));
        }
        DimensionValueSet value = DimensionValueSet.create();
        value.setValue("errorCode", "" + errorCode);
        value.setValue("isForground", isForground ? "1" : "0");
        AppMonitor.Stat.commit("Common", "AccsBindApp", value, null);

    }

    // Binds the ACCS user and the Agoo alias to the current user id only when a Login service
    // exists and reports a login; otherwise it does nothing. It runs both after the app bind and
    // on every login event.
    private void bindUser2() throws AccsException {
        Login loginService = GetIt.get(Login.class);
        if (loginService != null) {
            boolean isLogin = loginService.hasLogin();
            String USERID = loginService.getUserId();
            Logger log = GetIt.get(Logger.class);
            log.d("InitAccsTask", "bindUser, hasLogin? " + isLogin + "; userId is " + USERID);
            if (isLogin) {
                getAccsClient().bindUser(USERID);
                TaobaoRegister.setAlias(context, USERID, null);
            }
        }
    }

    // Looks the client up through the config tag stored for the environment's app key, so it only
    // works after initAccs has called ACCSClient.init with that key.
    private ACCSClient getAccsClient() throws AccsException {
        return ACCSClient.getAccsClient(
                AccsClientConfig.getConfig(environment.getAppKey()).getTag());
    }

    private void initAccs() {
        String appKey = environment.getAppKey();
        String ttid = environment.getTtid();
        // DAILY and DAILY2 keep 2, PRECAST gives 1, and every other constant gives 0; the same
        // value goes to ACCSClient, the config and the Agoo register.
        int envi = 2;
        switch (environment.getEnvConstant()) {
            case DAILY:
            case DAILY2:
                break;
            case PRECAST:
                envi = 1;
                break;
            default:
                envi = 0;
                break;
        }
        try {
            if (EnvironUtils.isDebuggable()) {
                ALog.setUseTlog(false);
                anet.channel.util.ALog.setUseTlog(false);
            }
            // Set before ACCSClient.init, which then runs with a config carrying the same value.
            ACCSClient.setEnvironment(context, envi);
            AccsClientConfig config = new AccsClientConfig.Builder()
                    .setAppKey(appKey)
                    .setTag("default")
                    .setConfigEnv(envi)
                    .build();

            ACCSClient.init(context, config);

            //agoo 的注册
            TaobaoRegister.setEnv(context, envi);
            TaobaoRegister.setAgooMsgReceiveService("mivevan.android.push.TaobaoIntentService");
            // Points Agoo at the same "default" tag as the config built above.
            TaobaoRegister.setAccsConfigTag(context, "default");
            TaobaoRegister.register(context, "default", appKey, null, ttid, new IRegister() {
                @Override
                public void onSuccess(String deviceToken) {
                    String msg = "Accs register success:" + deviceToken;
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    String msg = "Accs register failed:" + errorCode + "," + errorMsg;
                }
            });
            String agooKey = "Accs AgooKey:" + environment.getAgooKey();


            // This receiver is how ACCS finds target services and reports bind results; its
            // onBindApp drives handleBindApp.
            getAccsClient().bindApp(ttid, new IAppReceiver() {
                @Override
                public Map<String, String> getAllServices() {
                    return serviceMap;
                }

                @Override
                public String getService(String serviceId) {
                    // An unknown id yields an empty string instead of null; e.g. "pmmonitor"
                    // returns the AccsReceiverService class name, while an unmapped id returns "".
                    String service = serviceMap.get(serviceId);
                    if (!TextUtils.isEmpty(service)) {
                        return service;
                    } else {
                        return "";
                    }
                }

                @Override
                public void onBindApp(int errorCode) {
                    // Any Throwable from handling is logged here, so it does not escape into the
                    // library's callback.
                    try {
                        handleBindApp(errorCode);
                    } catch (Throwable e) {
                        GetIt.get(Logger.class).e("accs", "exception==" + e.toString());
                    }
                }

                @Override
                public void onUnbindApp(int errorCode) {

                }

                @Override
                public void onBindUser(String userId, int errorCode) {
                    GetIt.get(Logger.class).d("accs", "bindUser" + userId);
                }

                @Override
                public void onUnbindUser(int errorCode) {

                }

                @Override
                public void onSendData(String dataId, int code) {
                }

                @Override
                public void onData(String userId, String dataId, byte[] data) {
                    GetIt.get(Logger.class).e("accs", data.toString());
                }
            });

        } catch (AccsException e) {
            // An AccsException at any setup step skips the remaining steps, but the login listener
            // below is still added.
            GetIt.get(Logger.class).logThrowable("InitAccsTask", e);
        }
        listenLogin();
    }

    private void listenLogin() {
        // Each login rebinds the user and each logout unbinds it; exceptions are logged so they do
        // not propagate out of the listener.
        UniApi.getLogin().addListener(new LoginListener() {
            @Override
            public void onLogin() {
                try {
                    bindUser2();
                } catch (Exception e) {
                    GetIt.get(Logger.class).logThrowable("InitAccsTask", e);
                }
            }

            @Override
            public void onLogout() {
                try {
                    InitAccsTask.this.onLogout();
                } catch (Exception e) {
                    GetIt.get(Logger.class).logThrowable("InitAccsTask", e);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }


    // The foreground check and stat commit are deferred 2000 ms on the main looper, while the user
    // bind runs at once on the calling thread, whatever the errorCode was.
    private void handleBindApp(final int errorCode) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isForground = RunningPageStack.isInForeground();
                    reportBindStat(errorCode, isForground);
                    String msg = String.format("isForground %b, errorCode %d", isForground, errorCode);
                } catch (Throwable t) {
                    GetIt.get(Logger.class).e("accs", "exception==" + t.toString());
                }
            }
        }, 2000);
        try {
            bindUser2();
        } catch (AccsException e) {
            GetIt.get(Logger.class).e("accs", "accsBindUserFailed reason ==" + e.toString());
        }

    }

    // Reverses bindUser2 by unbinding the ACCS user, then removing the Agoo alias; an
    // AccsException from getAccsClient stops before the alias is removed.
    private void onLogout() throws AccsException {
        getAccsClient().unbindUser();
        TaobaoRegister.removeAlias(context, null);
    }

    @Override
    public void execute(Context context) {
        // Both fields are set first because initAccs and its callbacks read them.
        this.context = context;
        environment = GetIt.get(Environment.class);
        initAccs();
    }
}
