/*
 * Sets up the ACCS push channel and Agoo registration at launch, then keeps the bound ACCS user in
 * step with the login state. execute stores the context and Environment, then initAccs does the
 * work. initAccs picks an environment number from the EnvConstant, initialises ACCSClient under
 * the "default" tag, registers with TaobaoRegister and binds the app with a receiver backed by the
 * static services map. When bindApp reports back, handleBindApp posts a delayed stat commit and
 * binds the logged-in user. A login listener later binds or unbinds the user as they log in or
 * out.
 */
package mivevan.android.launcher.inittask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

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
import mivevan.android.environment.EnvConstant;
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

/**
 * 初始化 ACCS 服务
 */
@TaskInfo(
        name = "InitAccsTask",
        require = {}
)
@AutoService(InitTask.class)
public class InitAccsTask implements InitTask {

  // Both fields stay null until execute assigns them; every other method and callback reads them.
  private Environment      environment;
  private Context          context;
  // Static, so the AppMonitor measure is registered at most once per process, however many
  // instances record stats.
  private static boolean   monitorRegistered = false;
  // Maps ACCS service ids to receiver class names. bindApp receives the whole map through
  // getAllServices, and getService looks ids up in it; all instances share it.
  private static HashMap<String, String> services = new HashMap<String, String>();

  static {
    services.put("agooSend", "org.android.agoo.accs.AgooService");
    services.put("agooAck", "org.android.agoo.accs.AgooService");
    services.put("agooTokenReport", "org.android.agoo.accs.AgooService");
    services.put("powermsg", "com.taobao.taobao.powermsg.taobao.mkt.AccsReceiverService");
    services.put("pmmonitor", "com.taobao.taobao.powermsg.taobao.mkt.AccsReceiverService");
    services.put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
  }

  // Repeated calls repeat the whole setup, including adding another login listener.
  public void execute(Context context) {
    this.context = context;
    environment = GetIt.get(Environment.class);
    initAccs();
  }

  /**
   * 记录绑定结果打点信息
   */
  private void recordBindStat(int errorCode, boolean isForground){
    // Registers the measure lazily before the first commit, with the same module, point and
    // dimension names that the value set below fills.
    if (!monitorRegistered) {
      monitorRegistered = true;
      AppMonitor.register("Common", "AccsBindApp", null, DimensionSet.create().addDimension("errorCode").addDimension("isForground"));
    }
    DimensionValueSet valueSet = DimensionValueSet.create();
    // Dimension values are strings: errorCode 200 becomes "200", and foreground becomes "1",
    // otherwise "0".
    valueSet.setValue("errorCode", errorCode + "");
    valueSet.setValue("isForground", isForground ? "1" : "0");
    AppMonitor.Stat.commit("Common", "AccsBindApp", valueSet, null);
  }

  /**
   * 已登录时绑定 ACCS 用户并设置用户别名
   */
  private void bindLoginUser() throws AccsException {

    // Returns quietly when GetIt has no Login, so binding is skipped instead of failing.
    Login login = GetIt.get(Login.class);
    if (login == null) {
      return;
    }

    final boolean hasLogin = login.hasLogin();
    String userId = login.getUserId();
    GetIt.get(Logger.class).d("InitAccsTask", "bindUser, hasLogin? " + hasLogin + "; userId is " + userId);
    // Only a logged-in user is bound; the same userId goes to the ACCS client and becomes the Agoo
    // alias.
    if (hasLogin) {
      getAccsClient().bindUser(userId);
      TaobaoRegister.setAlias(context, userId, null);
    }
  }

  private ACCSClient getAccsClient() throws AccsException {
    // Resolves the client through the config stored for the environment's app key. initAccs builds
    // that config with tag "default", so the lookup yields the client set up there.
    AccsClientConfig config = AccsClientConfig.getConfig(environment.getAppKey());
    return ACCSClient.getAccsClient(config.getTag());
  }

  private void initAccs() {

    String mAppKey = environment.getAppKey();
    String ttid = environment.getTtid();
    // Stays 0 for any EnvConstant not listed below; DAILY and DAILY2 give 2 and PRECAST gives 1,
    // matching the numbering note further down.
    int currentEnv = 0;

    EnvConstant envConstant = environment.getEnvConstant();
    switch (envConstant) {
      case DAILY:
      case DAILY2:
        currentEnv = 2;
        break;
      case PRECAST:
        currentEnv = 1;
        break;
    }

    try {

      // Only in debug mode do both the ACCS ALog and the network-layer ALog stop uploading logs.
      if (EnvironUtils.isDebugMode()) {
        // 关闭日志上传
        ALog.setUseTlog(false);
        anet.channel.util.ALog.setUseTlog(false);
      }

      // The same currentEnv feeds setEnvironment, the config env and TaobaoRegister.setEnv, so all
      // three agree.
      ACCSClient.setEnvironment(context, currentEnv);// 0正式环境，1预发环境，2日常环境
      AccsClientConfig config = new AccsClientConfig.Builder()
              .setAppKey(mAppKey)
              .setTag("default")
              .setConfigEnv(currentEnv).build();
      ACCSClient.init(context, config);

      TaobaoRegister.setEnv(context, currentEnv);// 与上面设置 ACCSClient 的环境相同
      TaobaoRegister.setAgooMsgReceiveService("com.taobao.trip.TaobaoIntentService");
      TaobaoRegister.setAccsConfigTag(context, "default");
      // The register result is only logged; bindApp below runs right away without waiting for it.
      TaobaoRegister.register(context, "default", mAppKey, null, ttid, new IRegister() {
        @Override
        public void onFailure(String errCode, String errInfo) {
          Log.d("InitAccsTask", "Accs register failed:" + errCode + "," + errInfo);
        }

        @Override
        public void onSuccess(String deviceToken) {
          Log.d("InitAccsTask", "Accs register success:" + deviceToken);
        }
      });
      Log.d("InitAccsTask", "Accs AgooKey:" + environment.getAgooKey());

      getAccsClient().bindApp(ttid, new IAppReceiver() {
        @Override
        public Map<String, String> getAllServices() {
          return services;
        }

        @Override
        public String getService(String s) {
          // Unknown ids give "" instead of null: getService("orange") returns the Orange class
          // name, getService("x") returns "".
          String p = services.get(s);
          if (!TextUtils.isEmpty(p)) {
            return p;
          }
          return "";
        }

        @Override
        public void onBindApp(int errorCode) {
          // Any Throwable from handleBindApp is caught here so it does not escape into the ACCS
          // callback.
          try {
              handleBindApp(errorCode);
          } catch (Throwable throwable) {
            GetIt.get(Logger.class).e("accs", "exception==" + throwable.toString());
          }
        }

        @Override
        public void onBindUser(String s, int errorCode) {
          GetIt.get(Logger.class).d("accs", "bindUser" + s);
        }

        @Override
        public void onData(String serviceId, String userId, byte[] bytes) {
          GetIt.get(Logger.class).e("accs", bytes.toString());
        }

        @Override
        public void onSendData(String s, int i) {
        }

        @Override
        public void onUnbindApp(int i) {

        }

        @Override
        public void onUnbindUser(int i) {
        }
      });

    } catch (AccsException e) {
      // An AccsException skips the rest of the try; a failing init skips register and bindApp. The
      // login listener below is still registered either way.
      GetIt.get(Logger.class).logThrowable("InitAccsTask", e);
    }

    // 登录状态监听，登录后绑定用户，登出后解绑
    registerLoginListener();
    Log.w("InitAccsTask", "initACCS end");

  }

  private void registerLoginListener() {
    // Exceptions from bind or unbind are logged so they don't escape into the login dispatch;
    // onError is ignored.
    UniApi.getLogin().addListener(new LoginListener() {
      @Override
      public void onLogin() {
        try {
          bindLoginUser();
        } catch (Exception e) {
          GetIt.get(Logger.class).logThrowable("InitAccsTask", e);
        }
      }

      @Override
      public void onLogout() {
        try {
          unbindLoginUser();
        } catch (Exception e) {
          GetIt.get(Logger.class).logThrowable("InitAccsTask", e);
        }
      }

      @Override
      public void onError(String code) {

      }
    });
  }

  // errorCode is not checked, so the user bind below runs after every bind result, success or not.
  private void handleBindApp(final int errorCode) {

    // 延迟记录绑定结果打点信息
    Handler handler = new Handler(Looper.getMainLooper());
    // Runs 2000 ms later on the main looper, so the foreground flag reflects the state two seconds
    // after the callback.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          boolean isForground = RunningPageStack.isForeground();
          recordBindStat(errorCode, isForground);
          Log.e("accs", String.format("isForground %b, errorCode %d", isForground, errorCode));
        } catch (Throwable throwable) {
          GetIt.get(Logger.class).e("accs", "exception==" + throwable.toString());
        }
      }
    }, 2000);

    // A failed user bind is only logged; the stat posted above still fires.
    try {
      bindLoginUser();
    } catch (AccsException e) {
      GetIt.get(Logger.class).e("accs", "accsBindUserFailed reason ==" + e.toString());
    }
  }

  private void unbindLoginUser() throws AccsException {
    // Undoes both halves of bindLoginUser: the ACCS user binding and the Agoo alias.
    getAccsClient().unbindUser();
    TaobaoRegister.removeAlias(context, null);
  }
}
