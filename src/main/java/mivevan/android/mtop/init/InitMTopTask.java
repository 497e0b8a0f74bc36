/*
 * Configures the INNER Mtop instance and the network layer for the current environment, then
 * blocks briefly until Mtop reports that the instance was created. It reads Environment from GetIt
 * and sets the domains, appKey index, version, ttid and logging. It picks the env mode per
 * EnvConstant and hands login binding and remote getter setup to the global executor. A
 * CountDownLatch shared with the config listener links the onMtopCreated callback to the
 * one-second wait at the end. After that wait, the optional public listener is told that
 * initialization is done.
 */
package mivevan.android.mtop.init;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.AwcnConfig;
import anet.channel.util.ALog;
import anet.channel.util.HttpSslUtil;

import anetwork.channel.aidl.adapter.RemoteGetterHelper;
import anetwork.channel.config.NetworkConfigCenter;

import com.google.auto.service.AutoService;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtopsdk.common.config.MtopConfigListener;
import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.security.ISign;

@TaskInfo(
        name = "InitMTopTask",
        require = {"InitNetworkCoreTask", "InitMTopInnerSignImplTask"}
)
@AutoService(InitTask.class)
public class InitMTopTask implements InitTask {
    // Host names passed to MtopSetting.setMtopDomain for the online, pre and daily slots; they are
    // read only when the environment is DAILY.
    static String GUIDE_DAILY_DOMAIN = "acs.waptest.taobao.com";
    static String GUIDE_PRE_DOMAIN = "acs.wapa.taobao.com";
    static String GUIDE_ONLINE_DOMAIN = "acs.m.taobao.com";
    // Instance id shared by every MtopSetting call and every Mtop.instance call in this task, so
    // all settings here are keyed to the same instance.
    public static final String MTOP_INSTANCE_ID = "INNER";
    protected static ISign cacheMTopSign;

    @Override
    public void execute(final Context context) {
        // Counted down once by onMtopCreated and awaited at the end, so execute returns after the
        // instance is created or after one second, whichever comes first.
        final CountDownLatch latch = new CountDownLatch(1);
        AwcnConfig.setIpv6BlackListEnable(false);
        final Environment environment = GetIt.getInstance(Environment.class);
        EnvConstant envConstant = environment.getEnvConstant();
        final String ttid = environment.getTtid();
        // Only DAILY overrides the three domains for the INNER instance.
        if (envConstant == EnvConstant.DAILY) {
            MtopSetting.setMtopDomain(MTOP_INSTANCE_ID, GUIDE_ONLINE_DOMAIN, GUIDE_PRE_DOMAIN, GUIDE_DAILY_DOMAIN);
            NetworkConfigCenter.setHttpsValidationEnabled(false);
        }
        if (envConstant != EnvConstant.RELEASE) {
            //关闭证书校验
            NetworkConfigCenter.setHttpsValidationEnabled(false);
        }
        //开启绑定服务端优化
        NetworkConfigCenter.setBindServiceOptimize(true);
        //设置appKey
        MtopSetting.setAppKeyIndex(MTOP_INSTANCE_ID, 0, 2);
        //设置版本号
        MtopSetting.setAppVersion(MTOP_INSTANCE_ID, VersionUtils.getVersionName(context));
        // Registered before Mtop.instance is first called, so that the onMtopCreated callback can
        // reach the latch.
        SwitchConfig.getInstance().setMtopConfigListener(new MtopConfigListener() {
            @Override
            public String getConfig(String group, String key, String defaultValue) {
                // Returns null for every lookup, so no config values are supplied through this
                // listener.
                return null;
            }

            @Override
            public Map<String, String> getConfigs(String group) {
                return null;
            }

            @Override
            public void onMtopCreated(Context context2) {
                // Releases the wait at the end of execute.
                latch.countDown();
            }
        });
        // First creation of the INNER instance, using the application context and the environment
        // ttid; the later calls reuse the same id.
        final Mtop mtop = Mtop.instance(MTOP_INSTANCE_ID, context.getApplicationContext(), environment.getTtid());
        // Login binding runs off the startup thread, and any Throwable is logged so it does not
        // escape onto the executor.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RemoteLogin.getLogin(mtop);
                } catch (Throwable e) {
                    UniApi.getLogger().error("InitMtopTask", e);
                }
            }
        });
        //设置ttid
        Mtop.instance(MTOP_INSTANCE_ID, context).registerTtid(ttid);
        // Traced outcome of the two blocks: in a release build TLog stays on and SDK logging ends
        // at NoneEnable. In a debuggable build, ALog stops using TLog, TLog is turned off again,
        // printing is on and the level is DebugEnable.
        TBSdkLog.setTLogEnabled(true);
        if (EnvironUtils.isDebuggable()) {
            ALog.setUseTlog(false);
        } else {
            //线上无日志
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.NoneEnable);
        }
        if (EnvironUtils.isDebuggable()) {
            TBSdkLog.setTLogEnabled(false);
            TBSdkLog.setPrintLog(true);
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);

        } else {
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.NoneEnable);
        }
        //设置projectId
        String projectId = environment.getParam("projectId");
        // RELEASE only switches the env mode, while PRECAST, DAILY and DAILY2 also register
        // projectId when it is present; any other EnvConstant leaves the mode untouched.
        switch (envConstant) {
            case RELEASE:
                mtop.switchEnvMode(EnvModeEnum.ONLINE);
                break;
            case PRECAST:
                mtop.switchEnvMode(EnvModeEnum.PREPARE);
                HttpSslUtil.setHostnameVerifier(HttpSslUtil.ALLOW_ALL_HOSTNAME_VERIFIER);
                HttpSslUtil.setSslSocketFactory(HttpSslUtil.TRUST_ALL_SSL_SOCKET_FACTORY);
                // SPDY and SSL are left alone only when spdyOpen equals true, ignoring case; a
                // missing or different value turns both off.
                if (!"true".equalsIgnoreCase(environment.getParam("spdyOpen"))) {
                    NetworkConfigCenter.setSpdyEnabled(false);
                    NetworkConfigCenter.setSSLEnabled(false);

                }
                //如果projectId没为空，就设置下
                if (!TextUtils.isEmpty(projectId)) {
                    RemoteConfig.getInstance().enableProperty = true;
                    Mtop.instance(MTOP_INSTANCE_ID, context).getMtopConfig().registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project", projectId);
                }
                break;
            case DAILY:
                mtop.switchEnvMode(EnvModeEnum.TEST);
                //如果projectId没为空，就设置下
                if (!TextUtils.isEmpty(projectId)) {
                    RemoteConfig.getInstance().enableProperty = true;
                    Mtop.instance(MTOP_INSTANCE_ID, context).getMtopConfig().registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project", projectId);
                }
                HttpSslUtil.setHostnameVerifier(HttpSslUtil.ALLOW_ALL_HOSTNAME_VERIFIER);
                HttpSslUtil.setSslSocketFactory(HttpSslUtil.TRUST_ALL_SSL_SOCKET_FACTORY);
                break;
            case DAILY2:
                mtop.switchEnvMode(EnvModeEnum.TEST_SANDBOX);
                //如果projectId没为空，就设置下
                if (!TextUtils.isEmpty(projectId)) {
                    RemoteConfig.getInstance().enableProperty = true;
                    Mtop.instance(MTOP_INSTANCE_ID, context).getMtopConfig().registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project", projectId);
                }
                break;
        }
        // execute does not wait for this job, because only the latch is awaited below.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RemoteGetterHelper.initRemoteGetterAndWait(context, false);
            }
        });
        try {
            // Waits at most 1000 ms, and the boolean result is ignored, so a timeout continues the
            // same way as a created callback.
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // The public field is read once here, so it must be assigned before execute reaches
            // this point; exceptions it throws are printed instead of failing the task.
            if (listener != null) {
                listener.onInitDone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Callback for code that needs to know when execute has finished its setup and its wait.
    public interface OnMTopInitDoneListener {
        void onInitDone();
    }

    // Null unless assigned, in which case no notification is sent.
    public OnMTopInitDoneListener listener;
}
