/*
 * Works out which environment the app runs in and serves the app's environment values. The
 * constructor reads an env name and extra flags from default preferences on debuggable builds. If
 * no name was found there, it reads them from a content provider of a companion app that passes
 * the signature check in EnvUtils. The name picks an EnvConstant, with RELEASE for anything
 * unknown. injectConfiguration then copies per-environment MetaData values into AppConfiguration,
 * which getAppKey and getAgooKey read. Device id, umid and ttid are looked up lazily and cached
 * once non-empty.
 */
package mivevan.android.environment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.mtl.channel.ChannelHelper;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.utils.EnvUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.logger.Logger;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 负责环境相关的参数
 *
 */
@Singleton
@AutoService(Environment.class)
public class EnvironmentImpl implements Environment {

  private static final String TAG = "EnvironmentImpl";

  /**
   * Set from StaticContext when the instance is created, before the constructor body runs.
   * getDeviceId and getUmid skip the preference reads while it is null.
   */
  private Context context = StaticContext.getContext();

  /**
   * Set once by the constructor: RELEASE whenever no known name is found or setup throws.
   */
  private EnvConstant envConstant;

  public EnvironmentImpl() {
    try {
      // Stays null unless a source supplies a name. Null or empty ends in RELEASE below.
      String env = null;
      /*
       * 如果是 App 是 Debug 版本，使用本地存储的 env
       */
      if (EnvironUtils.isDebuggable()) {
        SharedPreferences defaultSharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context);
        // With the empty default, a debuggable build with no stored env still falls through to the
        // companion app query.
        env = defaultSharedPreferences.getString("env", "");
        String spdyOpen = defaultSharedPreferences.getString("spdyOpen", "true");
        String projectId = defaultSharedPreferences.getString("projectId", "");
        // extras already exists here because instance field initializers run before the
        // constructor body, whatever their position in the class.
        extras.put("spdyOpen", spdyOpen);
        extras.put("projectId", projectId);
      }

      /**
       * 读取供测试使用的环境变量
       */
      if (TextUtils.isEmpty(env) && EnvUtils.isEnvAppInstalled(context)) {
        // Only reached when preferences gave no name, so a name stored in preferences wins over
        // the provider.
        Uri uri = Uri.parse("content://com.taobao.trip.env.EnvContentProvider/env");
        Cursor cursor = null;
        try {
          cursor = context.getContentResolver().query(uri, null, null, null, null);
          if (cursor != null) {
            cursor.moveToFirst();
            // Columns are read by position: 0 env, 1 spdyOpen, 2 projectId, 3 printLog, 4
            // showPoplayer, 5 h5BlackList. A three-column row sets env, spdyOpen and projectId and
            // leaves the rest unset.
            int count = cursor.getColumnCount();
            if (count > 0) {
              String envString = cursor.getString(0);
              // 读取环境变量
              env = envString;
            }
            if (count > 1) {
              // 读取是否打开 spdy 通道
              String spdyOpen = cursor.getString(1);
              // Replaces any spdyOpen already put from preferences.
              extras.put("spdyOpen", spdyOpen);
            }
            if (count > 2) {
              // 读取projectId
              String projectId = cursor.getString(2);
              extras.put("projectId", projectId);
            }
            if (count > 3) {
              String printLog = cursor.getString(3);
              extras.put("printLog", printLog);
            }

            if (count > 4) {
              String showPoplayer = cursor.getString(4);
              extras.put("showPoplayer", showPoplayer);
            }
            if (count > 5) {
              String h5BlackList = cursor.getString(5);
              extras.put("h5BlackList", h5BlackList);
            }
            cursor.close();
          }
        } catch (Throwable e) {
          // 读取失败时沿用已有的值
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
      }

      if (!TextUtils.isEmpty(env)) {
        // Matching ignores case, so "daily" selects DAILY, while a name matching no constant, such
        // as "test", falls to RELEASE.
        if (EnvConstant.RELEASE.name().equalsIgnoreCase(env)) {
          envConstant = EnvConstant.RELEASE;
        } else if (EnvConstant.DAILY.name().equalsIgnoreCase(env)) {
          envConstant = EnvConstant.DAILY;
        } else if (EnvConstant.DAILY2.name().equalsIgnoreCase(env)) {
          envConstant = EnvConstant.DAILY2;
        } else if (EnvConstant.INVALIDE.name().equalsIgnoreCase(env)) {
          envConstant = EnvConstant.INVALIDE;
        } else if (EnvConstant.MOCK.name().equalsIgnoreCase(env)) {
          envConstant = EnvConstant.MOCK;
        } else if (EnvConstant.PRECAST.name().equalsIgnoreCase(env)) {
          envConstant = EnvConstant.PRECAST;
        } else if (EnvConstant.RELEASE_BETA.name().equalsIgnoreCase(env)) {
          envConstant = EnvConstant.RELEASE_BETA;
        } else if (EnvConstant.SPEC.name().equalsIgnoreCase(env)) {
          this.envConstant = EnvConstant.SPEC;
        } else {
          envConstant = EnvConstant.RELEASE;
        }
      } else {
        envConstant = EnvConstant.RELEASE;
      }
      // Must run after envConstant is set, since its lower-case name picks which MetaData keys are
      // read.
      injectConfiguration(envConstant);
    } catch (Throwable e) {
      // 出现异常时回退到 RELEASE 环境，保证初始化过程安全
      envConstant = EnvConstant.RELEASE;
    }
  }

  /**
   * Tries the key suffixed with the environment name first, then the bare key. For app_key in
   * DAILY it reads app_key_daily, then app_key.
   */
  private static String resolveMetaData(String envName, String key) {
    String metaDataKey = String.format("%s_%s", key, envName);
    String value = MetaData.getValue(metaDataKey);
    if (!TextUtils.isEmpty(value)) return value;
    return MetaData.getValue(key);
  }

  private static void injectConfiguration(EnvConstant envConstant) {
    Field[] fields = AppConfiguration.class.getFields();
    String envName = envConstant.name().toLowerCase();

    for (Field field : fields) {
      Config config = field.getAnnotation(Config.class);
      if (config == null) continue;

      String key = config.value();
      if (TextUtils.isEmpty(key)) continue;

      String value = resolveMetaData(envName, key);
      if (TextUtils.isEmpty(value)) continue;

      field.setAccessible(true);
      try {
        // A static field takes a null target object.
        field.set(null, value);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
  }

  private String deviceId;

  private String ttid;

  private String umid;

  /**
   * ConcurrentHashMap rejects null keys and values, so putParam with either null throws
   * NullPointerException.
   */
  private Map<String, String> extras = new ConcurrentHashMap<String, String>();

  @Override
  public EnvConstant getEnvConstant() {
    return envConstant;
  }

  @Override
  public String getAgooKey() {
    return AppConfiguration.agooKey;
  }

  @Override
  public String getParam(String key) {
    // Returns null for a key never put, such as printLog when the provider row had fewer than four
    // columns.
    return extras.get(key);
  }

  @Override
  public void putParam(String key, String value) {
    extras.put(key, value);
  }

  @Override
  public String getDeviceId() {
    Logger logger = GetIt.getInstance(Logger.class);
    // Preferences are read only while no id is cached. An empty or unparsable stored value leaves
    // deviceId empty or null, so the next call reads again.
    if (TextUtils.isEmpty(deviceId)) {
      if (context != null) {
        SharedPreferences sharedPreferences = FSharedPreferences.getDefaultSharedPreferences();

        if (sharedPreferences != null) {
          // The id sits inside a JSON string under deviceId. optString gives an empty string when
          // that member is missing.
          String deviceInfo = sharedPreferences.getString("deviceId_jsoniInfo", "");
          logger.d(TAG, "getDeviceid:deviceInfo:" + deviceInfo);
          if (!TextUtils.isEmpty(deviceInfo)) {
            try {
              JSONObject jsonObject = new JSONObject(deviceInfo);
              deviceId = jsonObject.optString("deviceId");
            } catch (Exception e) {
              logger.error(TAG, e);
              deviceId = null;
            }
          }
        }
      }
    }

    logger.d(TAG, "getDeviceid:" + deviceId);
    return deviceId;
  }

  @Override
  public String getApdid() {
    return null;
  }

  @Override
  public String getAppKey() {
    return AppConfiguration.appKey;
  }

  @Override
  public String getTtid() {
    if (TextUtils.isEmpty(ttid)) {
      String channel = ChannelHelper.getTtid(context);
      if (TextUtils.isEmpty(channel)) {
        // Default channel used when none is found.
        channel = "100000";
      } else {
        // Only this one channel value is replaced, by whatever resolveTtid returns; that may be
        // the channel unchanged.
        if (EnvUtils.isDahanghaiTtid(channel)) {
          channel = EnvUtils.resolveTtid(context, channel);
        }
      }
      String ttidPostfix = "@travel_android_" + VersionUtils.getVersionName(context);
      String fullTtid = channel + ttidPostfix;
      // 默认渠道号不缓存，下次重新读取
      if (TextUtils.equals(channel, "100000")) {
        // Returned without caching, so a real channel found on a later call is picked up.
        return fullTtid;
      }
      ttid = fullTtid;
    }
    return ttid;
  }

  @Override
  public String getUmid() {
    if (TextUtils.isEmpty(umid)) {
      if (context != null) {
        SharedPreferences sharedPreferences = FSharedPreferences.getDefaultSharedPreferences();
        if (sharedPreferences != null) {
          // An empty stored umid leaves the field empty, so each call reads preferences again
          // until one is stored.
          umid = sharedPreferences.getString("umid", "");
        }
      }
    }
    GetIt.getInstance(Logger.class).d(TAG, "getUmid:" + umid);
    return umid;
  }

  @Override
  public String getUtdid() {
    // Not cached here: each call asks UTUtdid.
    return UTUtdid.instance(context).getValue();
  }

}
