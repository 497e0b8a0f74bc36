/*
 * Startup task that configures the crash reporter and points its upload host at the configured
 * host. It also attaches a listener that runs on every caught crash. The listener uses Fuse to
 * detect a crash burst and, on one, turns off Patrons initialisation for later launches. It also
 * adds a code-flow trace and a debug marker to the crash report. An empty host makes execute
 * throw, but only after the host has already been applied to both the send service and the
 * configuration.
 */
package mivevan.android.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.motu.crashreporter.Configuration;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.Options;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.motu.tbrest.SendService;
import com.google.auto.service.AutoService;
import com.uc.crashsdk.export.CrashApi;

import mivevan.android.appcompat.CodeFlowTracker;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.AppConfiguration;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@TaskInfo(
    name = "InitCrashTask",
    require = {}
)
@AutoService({InitTask.class})
public class InitCrashTask implements InitTask {
    private static final String TAG = "InitCrashTask";

    @Override
    public void execute(Context context) {
        // Reporter setup runs first and swallows its own failures, so the host settings below are
        // applied even if enabling the reporter threw.
        configureCrashReporter(context);
        CrashApi.getInstance().crashSoLoaded();
        SendService.getInstance().host = AppConfiguration.motuHost;
        Options.Option option = new Options.Option("Configuration.adashxServerHost", AppConfiguration.motuHost);
        Configuration.getInstance().add(option);
        // The check comes after the assignments, so an empty host is still written before the
        // exception stops the task.
        if (TextUtils.isEmpty(AppConfiguration.motuHost)) {
            throw new IllegalStateException(">>>\n CrashSDK 要求必须配置 [AppConfiguration.MOTU_HOST]，具体可见 {AppConfiguration} 配置方法。");
        }
    }

    private void configureCrashReporter(Context context) {
        try {
            ReporterConfigure configure = new ReporterConfigure();
            // 配置是否抓取系统日志
            configure.setEnableDumpSysLog(true);
            // 配置是否抓取radio日志
            configure.setEnableDumpRadioLog(false);
            // 配置是否抓取事件日志
            configure.setEnableDumpEventsLog(true);

            // ANR类型的异常收集
            configure.setEnableCatchANRException(true);
            configure.setEnableANRMainThreadOnly(true);
            // 配置是否抓取全部线程调用栈
            configure.setEnableDumpAllThread(true);
            // Deduplication is off, so repeated identical crashes are each reported.
            configure.enableDeduplication = false;

            // 标识启用了UI进程的守护能力
            configure.enableUIProcessSafeGuard = true;

            String ttid = UniApi.getEnvironment().getTtid();
            String versionName = VersionUtils.getVersionName(context);
            // userNick stays null only if no preferences object is returned; otherwise a missing
            // nick becomes an empty string.
            SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String userNick = null;
            if (sp != null) {
                userNick = sp.getString("oldnick", "");
            }
            String appKey = UniApi.getEnvironment().getAppKey();
            // The app version string is built from the app key, not from versionName, which is
            // passed separately.
            String appVersion = appKey + "@android";
            // enable must run before the listener and lifecycle callbacks are set on the same
            // reporter instance.
            MotuCrashReporter.getInstance().enable(context, appVersion, appKey, versionName, ttid, userNick, configure);
            MotuCrashReporter.getInstance().setCrashCaughtListener(new UTCrashCaughtListener());
            MotuCrashReporter.getInstance().registerLifeCallbacks(context);
        } catch (Throwable ignored) {
        }
    }

    private class UTCrashCaughtListener implements IUTCrashCaughtListener {
        @Override
        public Map<String, Object> onCrashCaught(Thread thread, Throwable exception) {
            // The returned map carries extra fields that are added to the crash report; it may be
            // empty.
            Map<String, Object> map = new HashMap(4);
            Context context = StaticContext.getContext();
            // 判断是否熔断
            if (new Fuse(context).isFused()) {
                InitPatronsTask.disablePatron();
            }

            // A separate try keeps a tracker or logger failure from losing the map.
            try {
                String codeFlow = CodeFlowTracker.getInstance().toString();
                map.put("code_flow", codeFlow);
                UniApi.getLogger().d("lvhe_crash", codeFlow);
            } catch (Throwable e) {
                UniApi.getLogger().error(InitCrashTask.TAG, e);
            }

            if (EnvironUtils.isDebuggable()) {
                map.put("isDebug", "true");
            }

            return map;
        }
    }
}
