/*
 * Starts the APM monitor at most once per class load, from a config map of device id, app key,
 * version, process name and ttid, with speed and datahub reporting off. The static fragment and
 * executor flags are set before OtherAppApmInitiator.init runs. Init failures are only logged, but
 * an empty page whitelist afterwards throws IllegalStateException out of execute.
 */
package mivevan.android.apm;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.auto.service.AutoService;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.logger.Logger;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@TaskInfo(name = "InitApmTask", require = {})
@AutoService(InitTask.class)
public class InitApmTask implements InitTask {
    private static AtomicBoolean init = new AtomicBoolean(false);
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Context context) {

        //避免重复初始化
        if (init.getAndSet(true)) {
            return;
        }
        try {
            // 1、设置设备号、onlineAppKey、appVersion、进程名等基础参数
            HashMap<Object,Object> initConfig = new HashMap<>();
            String onlineAppKey = UniApi.getEnvironment().getAppKey();
            String deviceId = UniApi.getEnvironment().getDeviceId();
            String appVersion = VersionUtils.getVersionName(context);
            String processName = SessionManager.getInstance(context).getCurrentProcessName();
            String ttid = UniApi.getEnvironment().getTtid();
            initConfig.put("deviceId", deviceId);
            initConfig.put("onlineAppKey", onlineAppKey);
            initConfig.put("appVersion", appVersion);
            initConfig.put("process", processName);
            initConfig.put("ttid", ttid);
            initConfig.put("needApmSpeed", false);
            initConfig.put("needDatahub", false);
            DynamicConstants.needFragment = true;//支持 fragment
            DynamicConstants.needFragmentPop = true;//支持 fragment 的 pop 记录
            TBAPMConstants.needTBExecutor = false;
            new OtherAppApmInitiator().init((Application) context, initConfig);
            // 控制 APM 日志是否打印
            Logger.setDebug(EnvironUtils.isDebuggable());
        } catch (Throwable he) {
            GetIt.get(mivevan.android.logger.Logger.class).logThrowable("InitApmTask", he);
        }
        // 未配置页面黑白名单时 APM 无法运转
        if (PageList.isWhiteListEmpty()) {
            throw new IllegalStateException(">>>\n"
                    + " APM 要求通过 [PageList.addWhitePage()] "
                    + "和 [PageList.addBlackPage()] 添加黑白名单，"
                    + "否则无法正常运转！"
                    + "详见 [InitApmTask.java] 注释。");
        }
    }
}
