/*
 * Start-up task, run after InitSecurityTask, that initialises the OrangeConfig client once per
 * process, registers a listener that reports remote config updates for three namespaces, and then
 * asks the config center to fetch A/B buckets. The Orange environment and logging mode follow the
 * app's environment constant. Reports go through a lazily created singleton that remembers the
 * last configVersion per namespace in shared preferences, so a tracking event fires only when a
 * non-cached version changes.
 */
package mivevan.android.configcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.google.auto.service.AutoService;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.util.OLog;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.tracker.UserTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@AutoService({InitTask.class})
@TaskInfo(
        name = "InitConfigCenterTask",
        require = "InitSecurityTask"
)
public class InitConfigCenterTask implements InitTask {
  // Static, so the guard holds across task instances; getAndSet lets only the first caller
  // initialise.
  private static AtomicBoolean executed = new AtomicBoolean(false);

  public InitConfigCenterTask() {
  }

  @Override
  public void execute(Context context) {
    if (!executed.getAndSet(true)) {
      OConfig orangeConfig = this.buildOrangeConfig(context);
      // Initialisation comes before listener registration and the A/B fetch, so both act on a
      // configured client.
      OrangeConfig.getInstance().init(context, orangeConfig);
      this.registerUpdateListeners();
      ConfigCenter configCenter = GetIt.getInstance(ConfigCenter.class);
      // Only the concrete implementation exposes fetchABBuckets; any other ConfigCenter binding
      // skips the fetch.
      if (configCenter instanceof ConfigCenterImpl) {
        ((ConfigCenterImpl)configCenter).fetchABBuckets();
      }
    }

  }

  private OConfig buildOrangeConfig(Context context) {
    Environment environment = GetIt.getInstance(Environment.class);
    OConfig.Builder builder = new OConfig.Builder();
    builder.setAppKey(environment.getAppKey()).setAppVersion(VersionUtils.getVersionName(context)).setIndexUpdateMode(OConstant.UPDMODE.O_ALL.ordinal());
    OConstant.ENV env = OConstant.ENV.ONLINE;
    int envMode = env.getEnvMode();
    // DAILY and DAILY2 use the test environment and PRECAST the prepare one, both without tlog;
    // RELEASE stays online, with tlog only in non-debuggable builds. Any other constant keeps the
    // online mode and leaves the tlog setting as it was.
    switch(environment.getEnvConstant()) {
      case DAILY:
      case DAILY2:
        OLog.setUseTlog(false);
        envMode = OConstant.ENV.TEST.getEnvMode();
        break;
      case PRECAST:
        OLog.setUseTlog(false);
        envMode = OConstant.ENV.PREPARE.getEnvMode();
        break;
      case RELEASE:
        if (EnvironUtils.isDebuggable()) {
          OLog.setUseTlog(false);
        } else {
          OLog.setUseTlog(true);
        }

        envMode = env.getEnvMode();
    }

    builder.setEnv(envMode);
    return builder.build();
  }

  private void registerUpdateListeners() {
    String[] namespaces = new String[]{"zenvelix_unicorn", "h5container", "url_router"};
    OConfigListener listener = new OConfigListener() {
      @Override
      public void onConfigUpdate(String namespace, Map<String, String> configs) {
        OrangeUpdateReporter.getInstance().reportUpdate(namespace, configs);
      }
    };
    // true is passed as the cache flag, while reportUpdate itself drops updates whose fromCache
    // value is "true".
    OrangeConfig.getInstance().registerListener(namespaces, listener, true);
  }

  private static class OrangeUpdateReporter {
    protected UserTracker userTracker;
    private final SharedPreferences prefs;

    private OrangeUpdateReporter() {
      this.userTracker = GetIt.getInstance(UserTracker.class);
      this.prefs = SharedPreferencesUtils.getSharedPreferences(StaticContext.getContext(), "orange_update_reporter_sp");
    }

    private static OrangeUpdateReporter getInstance() {
      return InitConfigCenterTask.OrangeUpdateReporter.Holder.INSTANCE;
    }

    /**
     * Stores the value and returns true only when it differs from the stored one; the first value
     * seen for a key is compared with "".
     */
    private boolean saveIfChanged(String key, String newValue) {
      String oldValue = this.prefs.getString(key, "");
      if (TextUtils.equals(oldValue, newValue)) {
        return false;
      } else {
        this.prefs.edit().putString(key, newValue).apply();
        return true;
      }
    }

    void reportUpdate(String namespace, Map<String, String> configs) {
      String index = configs.get("configVersion");
      String fromCacheFlag = configs.get("fromCache");
      // The conditions short-circuit, so saveIfChanged runs, and writes, only for non-empty,
      // non-cached versions. Example: stored "5", then configVersion "6" with fromCache "false"
      // saves "6" and tracks one event; a repeat of "6" tracks nothing.
      if (!TextUtils.isEmpty(index) && !TextUtils.isEmpty(fromCacheFlag) && !TextUtils.equals(fromCacheFlag, "true") && this.saveIfChanged(namespace, index)) {
        Map<String, String> properties = new HashMap();
        properties.put("namespace", namespace);
        properties.put("index", index);
        this.userTracker.trackEvent("orangeUpdate", (String)null, properties);
      }

    }

    private static class Holder {
      /**
       * Holder idiom: the instance, with its tracker and preferences, is created on the first
       * getInstance call.
       */
      private static final OrangeUpdateReporter INSTANCE = new OrangeUpdateReporter();

      private Holder() {
      }
    }
  }
}
