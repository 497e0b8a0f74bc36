/*
 * Initialises the WindVane SDK and its JS bridge once per process. execute takes a static lock,
 * checks the AtomicBoolean, then runs initWindVane, initWindVaneExtraParams and initOrangeChecker
 * in order. initWindVane first routes TaoLog output to the UniApi logger. If the SDK is already
 * initialised, it only registers the camera upload service. Otherwise it maps the EnvConstant to
 * an EnvEnum, fills WVAppParams and calls WindVaneSDK.init. OrangeCheckerDevTool answers the
 * configCenterData action with all configs held by ConfigCenter.
 */
package mivevan.android.launcher.inittask;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.jsbridge.api.WVDevelopTool;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.log.ILog;
import android.util.Log;

import com.taobao.orange.ConfigCenter;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.launcher.utils.Utils;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WindVane 初始化
 */
public class InitWindvaneTask implements InitTask {

  /**
   * Checked and set under lock, so a second execute is a no-op. It is never reset, even when setup
   * throws.
   */
  private static final AtomicBoolean initialized = new AtomicBoolean(false);
  private static final Object lock = new Object();

  private void initWindVane(Context context) {
    long start = System.currentTimeMillis();
    // Installed before the early return, so the log routing applies even when the SDK was
    // initialised elsewhere.
    initTaoLog();
    // 检测WindVane是否已经初始化完成，未初始化时才进行初始化
    if (WindVaneSDK.isInitialized()) {
      WVCamera.registerUploadService(TBUploadService.class);
      return;
    }

    Environment environment = UniApi.getEnvironment();
    EnvConstant envConstant = null;
    if (environment != null) {
      envConstant = UniApi.getEnvironment().getEnvConstant();
    } else {
      UniApi.getLogger().e("InitWindvaneNewWork", "windvane init ,Environment is null");
    }
    // ONLINE covers both a null Environment and release. DAILY and DAILY2 map to DAILY, and
    // PRECAST maps to PRE.
    EnvEnum env = EnvEnum.ONLINE;
    if (envConstant == EnvConstant.DAILY || envConstant == EnvConstant.DAILY2) {
      env = EnvEnum.DAILY;
      UniApi.getLogger().d("InitWindvaneNewWork", "windvane are in daily");
    } else if (envConstant == EnvConstant.PRECAST) {
      env = EnvEnum.PRE;
      UniApi.getLogger().d("InitWindvaneNewWork", "windvane are in precast");
    } else {
      UniApi.getLogger().d("InitWindvaneNewWork", "windvane are in release");
    }

    // 设置环境
    WindVaneSDK.setEnvMode(env);
    // 构造启动参数
    WindVaneSDK.openLog(Utils.isDebuggable(context) || (environment != null && Boolean.parseBoolean(environment.getProperty("printLog"))));
    WVAppParams initParams = new WVAppParams();
    // A failure reading imei or imsi is logged and the fields stay unset; init continues.
    try {
      initParams.imei = PhoneInfo.getImei(context);
      initParams.imsi = PhoneInfo.getImsi(context);
    } catch (Throwable e) {
      UniApi.getLogger().w("InitWindvaneNewWork", "initWindVane in login , get imei/imsi error");
    }
    // A null environment throws here; the catch leaves appKey and ttid unset.
    try {
      initParams.appKey = UniApi.getEnvironment().getAppKey();
      initParams.ttid = UniApi.getEnvironment().getTtid();
    } catch (Throwable throwable) {
      UniApi.getLogger().e("InitWindvaneNewWork", "initWindVane in login , environment is null");
    }
    initParams.appVersion = VersionUtils.getVersionName(context);
    initParams.appTag = "LX";
    // An init failure is logged, and the camera upload service is still registered below.
    try {
      WindVaneSDK.init(context, initParams);
    } catch (Throwable e) {
      UniApi.getLogger().e("InitWindvaneNewWork", "initWindVane failed in login", e);
    }

    // 注册相机拍照的上传 Service
    WVCamera.registerUploadService(TBUploadService.class);
  }

  private void initWindVaneExtraParams(Context context) {
    // One try covers all four calls, so a throw stops the later ones.
    try {
      long start2 = System.currentTimeMillis();
      WVJsBridge.getInstance().init();
      WVAPI.setup();
      WVDebug.init();
      WVMonitor.init();
    } catch (Throwable t) {
      UniApi.getLogger().e("InitWindvaneNewWork", "initWindVaneExtraParams" + t);
    }
  }

  /**
   * 替换 WindVane 默认的日志实现
   */
  private void initTaoLog() {
    TaoLog.setImpl(new ILog() {

      // Returns "" if printing the trace fails.
      private String stackTraceOf(Throwable throwable) {
        try {
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          throwable.printStackTrace(pw);
          pw.close();
          return sw.toString();
        } catch (Exception e) {
        }
        return "";
      }

      public void d(String s, String s1) {
        UniApi.getLogger().d(s, s1);
      }

      // Errors are routed to the warn level, both with and without a Throwable.
      public void e(String s, String s1) {
        w(s, s1);
      }

      public void i(String s, String s1) {
        UniApi.getLogger().i(s, s1);
      }

      public void v(String s, String s1) {
        UniApi.getLogger().v(s, s1);
      }

      public void w(String s, String s1) {
        UniApi.getLogger().w(s, s1);
      }

      // The Throwable variants of d, i and v use s1 as the tag and the stack trace as the message,
      // dropping s. w instead keeps the tag and appends the trace to the message.
      public void d(String s, String s1, Throwable throwable) {
        UniApi.getLogger().d(s1, this.stackTraceOf(throwable));
      }

      public void e(String s, String s1, Throwable w) {
        w(s, s1, w);
      }

      public void i(String s, String s1, Throwable w) {
        UniApi.getLogger().i(s1, this.stackTraceOf(w));
      }

      // The level i is ignored, so everything goes out at debug.
      public void log(int i, String s, String s1) {
        UniApi.getLogger().d(s, s1);
      }

      // Reports every level as enabled, leaving filtering to the UniApi logger.
      public boolean isLogLevelEnabled(int i) {
        return true;
      }

      public void v(String s, String s1, Throwable w) {
        UniApi.getLogger().v(s1, this.stackTraceOf(w));
      }

      public void w(String s, String s1, Throwable w) {
        UniApi.getLogger().w(s, s1 + this.stackTraceOf(w));
      }
    });
  }

  protected static void initOrangeChecker() {
    WVPluginManager.registerPlugin("WVDevelopTool", OrangeCheckerDevTool.class, true);
  }

  public void execute(Context context) {

    synchronized (lock) {
      if (!initialized.getAndSet(true)) {
        Log.e(getClass().getSimpleName(), "使用: " + getClass().getSimpleName());
        initWindVane(context);
        initWindVaneExtraParams(context);
        initOrangeChecker();
      }
    }
  }

  public static class OrangeCheckerDevTool extends WVDevelopTool {
    public final void getConfigCenterData(String params, WVCallBackContext callback) {
      WVResult retError = new WVResult();
      // Sends every ConfigCenter config as the data of a success result.
      retError.setData(ConfigCenter.getInstance().getAllConfigs());

      callback.success(retError);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
      if ("configCenterData".equals(action)) {
        getConfigCenterData(params, callback);
      }
      return true;
    }
  }
}
