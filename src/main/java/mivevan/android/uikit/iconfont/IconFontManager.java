/*
 * Singleton that gives icon-font views a typeface for their font name and pushes newer fonts to
 * them later. Font-name-to-URL maps come from two places: a remote config fetched through
 * FusionBus, saved to shared preferences and reloaded from there on failure, and a default config
 * merged from JSON assets. Typefaces are cached by the MD5 of their URL. Remote fonts that are not
 * cached are fetched by a FontLoadTask; on completion the main thread caches the typeface and
 * refreshes every registered view with that name. attach registers a view and returns a typeface
 * only when one is available at once; detach unregisters it.
 */
package mivevan.android.uikit.iconfont;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uikit.iconfont.net.ConfigNet;
import mivevan.android.uikit.iconfont.protocol.ZenvelixIconFontInterface;
import mivevan.android.uikit.iconfont.protocol.FontLoadCallBack;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class IconFontManager {

  /**
   * Soft references let the runtime reclaim typefaces under memory pressure; getCachedTypeface
   * then returns null and the font is loaded again. Names that share a URL share one entry.
   */
  private Map<String, SoftReference<Typeface>> typefaceCache = new ConcurrentHashMap<>();// key:md5 of font url,value:the font typeface

  /**
   * Keyed by font name so that only one download per name runs. Entries are removed on the main
   * thread after success or failure, which lets a later call retry.
   */
  private Map<String, FontLoadTask> loadingTasks = new ConcurrentHashMap<>();// key:fontName,value:the task

  /**
   * Copy-on-write iteration lets applyRemoteFonts and refreshFont loop over the views while attach
   * and detach change the set. A view added twice is stored once.
   */
  private Set<ZenvelixIconFontInterface> listeners =
      new CopyOnWriteArraySet<>();// the user,need refresh the icon font when typeface changed

  /**
   * Set before the request and cleared only on cancel or failure, so a later attach retries. After
   * a response arrives it stays true, and this instance does not fetch again.
   */
  private boolean configRequested = false;

  // key:fontName，value:the font file url,default
  private JSONObject defaultConfig;

  // key:fontName，value:the font file url,get from remote
  private JSONObject remoteConfig;

  // 主线程handler
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Reached only through FontManagerHolder, which creates the single instance when getInstance is
   * first called.
   */
  private IconFontManager() {
  }

  /**
   * Returns the whole asset as bytes, or null when it cannot be opened or read. The stream is
   * closed in the finally block, and a failure to close is ignored.
   */
  private byte[] readAssetBytes(Context context, String fileName) {
    AssetManager assetManager = context.getAssets();
    InputStream inputStream;
    try {
      inputStream = assetManager.open(fileName);
      if (inputStream == null) {
        return null;
      }
    } catch (IOException e) {
      return null;
    }

    BufferedInputStream bis = null;
    try {
      bis = new BufferedInputStream(inputStream);
      byte[] buffer = new byte[bis.available()];
      bis.read(buffer);
      return buffer;
    } catch (IOException e) {
      return null;
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (Exception e) {
        // ignore close failure
      }
    }
  }


  /**
   * Called from every attach; the flag makes repeat calls return at once. remoteConfig is reset to
   * an empty object first. That way loadSavedConfig, which only reads preferences when the config
   * is empty, does restore the saved map if the request fails.
   */
  private void fetchRemoteConfig() {
    if (configRequested) {
      return;
    }

    configRequested = true;

    remoteConfig = new JSONObject();
    final ConfigNet.ConfigRequest request = new ConfigNet.ConfigRequest();

    MTopNetTaskMessage message =
        new MTopNetTaskMessage<ConfigNet.ConfigRequest>(request, ConfigNet.ConfigResponse.class) {
          @Override
          public Object convertToNeedObject(Object o) {
            // Passes on only the data of a ConfigResponse; any other result becomes null, which
            // onFinish then ignores.
            if (o instanceof ConfigNet.ConfigResponse) {
              ConfigNet.ConfigResponse response = (ConfigNet.ConfigResponse) o;
              return response.getData();
            }
            return null;
          }
        };

    message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET);
    message.setFusionCallBack(new FusionCallBack() {
      @Override public void onCancel() {
        super.onCancel();
        configRequested = false;
      }

      @Override public void onFailed(FusionMessage fusionMessage) {
        super.onFailed(fusionMessage);
        configRequested = false;
        // 网络请求失败，读取缓存数据
        loadSavedConfig();
        applyRemoteFonts();
      }

      // Only a JSONObject payload is parsed. Any other payload leaves remoteConfig empty, with no
      // fallback to the saved config.
      @Override public void onFinish(FusionMessage fusionMessage) {
        if (fusionMessage != null && fusionMessage.getResponseData() instanceof JSONObject) {
          parseRemoteConfig((JSONObject) fusionMessage.getResponseData());
        }
      }

      @Override public void onStart() {
        super.onStart();
      }
    });

    // 分发的任务
    FusionBus.getInstance(null).dispatch(message);
  }

  private static final class FontManagerHolder {
    private static IconFontManager INSTANCE = new IconFontManager();
  }

  public static IconFontManager getInstance() {
    return FontManagerHolder.INSTANCE;
  }

  /**
   * Returns the MD5 digest as a hex string from StringUtils, wrapping any checked failure in a
   * RuntimeException.
   */
  public static String md5Bytes(byte[] buffer) {
    try {
      MessageDigest e = MessageDigest.getInstance("MD5");
      return StringUtils.bytesToHexString(e.digest(buffer));
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * Returns null for null or blank text, for example "  ". Otherwise it hashes the UTF-8 bytes, so
   * the same URL always gives the same cache key and file name.
   */
  public static String md5Text(String text) {
    if (text == null || text.trim().length() < 1) {
      return null;
    }

    try {
      return md5Bytes(text.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * Returns null both when there is no entry and when the soft reference was cleared; callers
   * treat either case as "load it".
   */
  private Typeface getCachedTypeface(String md5) {
    if (typefaceCache.containsKey(md5)) {
      SoftReference<Typeface> reference = typefaceCache.get(md5);
      if (reference != null) {
        return reference.get();
      }
    }
    return null;
  }

  // 线程池，下载图标字体
  private void startLoad(String fontName, String url) {

    // A second call for a name that is still loading is ignored, even with a different URL. Both
    // outcomes are posted to the main thread, so the cache update, the view refresh and the task
    // removal all run there.
    if (!loadingTasks.containsKey(fontName)) {
      FontLoadTask task = new FontLoadTask();
      loadingTasks.put(fontName, task);
      task.load(fontName, url, new FontLoadCallBack() {
        @Override public void onLoadSuccess(String fontName, String url, Typeface typeface) {
          mainHandler.post(new Runnable() {
            @Override public void run() {
              //缓存并刷新字体在UI
              String md5 = md5Text(url);
              cacheTypeface(md5, typeface);
              // The refresh runs before the task is removed, and it reads the typeface back from
              // the cache just filled.
              refreshFont(fontName);
              loadingTasks.remove(fontName);
            }
          });
        }

        @Override public void onLoadFailed(String fontName) {
          mainHandler.post(new Runnable() {
            @Override public void run() {
              loadingTasks.remove(fontName);
            }
          });
        }
      });
    }
  }

  /**
   * Expects "module" to hold a JSON string, not an object, with bundleList[].fontList[] entries
   * that carry fontName and url. For example, module
   * '{"bundleList":[{"fontList":[{"fontName":"a","url":"u"}]}]}' adds a→u. Entries with a missing
   * or empty field are skipped. A later duplicate name overwrites an earlier one. Without a module
   * key nothing is applied or saved.
   */
  private void parseRemoteConfig(JSONObject object) {

    if (object.containsKey("module")) {
      String module = object.getString("module");

      try {
        JSONObject moduleJson = JSON.parseObject(module);
        JSONArray bundleList = moduleJson.getJSONArray("bundleList");
        if (bundleList != null && !bundleList.isEmpty()) {
          for (int i = 0, size = bundleList.size(); i < size; i++) {
            JSONObject json = bundleList.getJSONObject(i);
            if (json != null) {
              JSONArray fontList = json.getJSONArray("fontList");
              if (fontList != null && !fontList.isEmpty()) {
                for (int j = 0, length = fontList.size(); j < length; j++) {
                  JSONObject fontJson = fontList.getJSONObject(j);
                  if (fontJson != null && fontJson.containsKey("fontName") && fontJson.containsKey(
                      "url")) {
                    String fontName = fontJson.getString("fontName");
                    String fontUrl = fontJson.getString("url");
                    if (!TextUtils.isEmpty(fontName) && !TextUtils.isEmpty(fontUrl)) {
                      remoteConfig.put(fontName, fontUrl);
                    }
                  }
                }
              }
            }
          }
        }

        // Applies the fonts first so views update, then saves. saveConfig skips an empty map,
        // which leaves an earlier saved config in place.
        applyRemoteFonts();
        // 保存数据到本地
        saveConfig();
      } catch (Exception ignore) {
        // show ui with current config
        loadSavedConfig();
        // loadSavedConfig only reads preferences when remoteConfig is still empty. Entries parsed
        // before the exception are therefore kept instead of the saved ones.
        applyRemoteFonts();
      }
    }
  }

  private void cacheTypeface(String md5, Typeface typeface) {
    SoftReference<Typeface> reference = new SoftReference<Typeface>(typeface);
    typefaceCache.put(md5, reference);
  }

  /**
   * Handles only views whose name is in the remote config. Each one gets the cached typeface at
   * once or has a download started. Names found only in the default config are left as they are.
   */
  private void applyRemoteFonts() {
    if (remoteConfig == null || remoteConfig.isEmpty()) return;
    for (ZenvelixIconFontInterface item : listeners) {
      String fontName = item.getFontName();
      if (remoteConfig.containsKey(fontName)) {
        String url = remoteConfig.getString(fontName);
        if (!TextUtils.isEmpty(url)) {
          String md5 = md5Text(url);
          Typeface typeface = getCachedTypeface(md5);
          if (typeface != null) {
            item.onFontRefresh(typeface);
          } else {
            startLoad(fontName, url);
          }
        }
      }
    }
  }

  // 刷新使用该字体的控件
  private void refreshFont(String fontName) {
    // Only views with the loaded name are updated, and only if the typeface is still in the cache
    // when this runs.
    for (ZenvelixIconFontInterface item : listeners) {
      String mFontName = item.getFontName();
      if (TextUtils.equals(fontName, mFontName)) {
        if (remoteConfig.containsKey(fontName)) {
          String url = remoteConfig.getString(mFontName);
          if (!TextUtils.isEmpty(url)) {
            String md5 = md5Text(url);
            Typeface typeface = getCachedTypeface(md5);
            if (typeface != null) {
              item.onFontRefresh(typeface);
            }
          }
        }
      }
    }
  }

  /**
   * Stores the map as one JSON string under "net_config", the key that loadSavedConfig reads.
   */
  private void saveConfig() {
    if (remoteConfig == null || remoteConfig.isEmpty()) return;
    FSharedPreferences.getSharedPreferences("textFont_data")
        .edit()
        .putString("net_config", remoteConfig.toJSONString())
        .apply();
  }

  /**
   * Does nothing when remoteConfig already has entries. A parse failure leaves remoteConfig as it
   * was.
   */
  private void loadSavedConfig() {
    if (remoteConfig != null && !remoteConfig.isEmpty()) return;
    String content = FSharedPreferences.getSharedPreferences("textFont_data")
        .getString("net_config", null);
    if (!TextUtils.isEmpty(content)) {
      try {
        remoteConfig = JSON.parseObject(content);
      } catch (Exception e) {
        //ignore
      }
    }
  }

  /**
   * After the first call defaultConfig is non-null, even if listing failed, so the assets are
   * scanned only once. Every ".json" file under font_config is merged, and a later file overwrites
   * keys from an earlier one in the order that AssetManager.list returns. An exception stops the
   * scan but keeps what was merged so far.
   */
  public synchronized void loadAssetConfig() {

    if (defaultConfig == null) {
      defaultConfig = new JSONObject();
      final AssetManager assetManager = StaticContext.getContext().getAssets();

      try {
        final String[] files = assetManager.list("font_config");

        for (String file : files) {
          UniApi.getLogger().i("IconFontManager", "find file " + file);
          if (file.endsWith(".json")) {
            byte[] bytes = readAssetBytes(StaticContext.getContext(), "font_config/" + file);
            if (bytes != null) {
              JSONObject json = JSON.parseObject(new String(bytes));
              if (json != null) {
                defaultConfig.putAll(json);
              }
            }
          }
        }
      } catch (Exception e) {
        UniApi.getLogger().e("IconFontManager", "init failed ", e);
      }
    }
  }

  /**
   * The order is: load the default config, request the remote config, register the view, then look
   * up a typeface. A name in the remote config takes priority. If that font is not cached, a
   * download starts and null is returned; the view gets the font later through onFontRefresh. A
   * remote entry with an empty URL also returns null and does not fall back to the default config.
   */
  public Typeface attach(ZenvelixIconFontInterface user) {

    if (user == null) {
      return null;
    }

    String fontName = user.getFontName();

    if (TextUtils.isEmpty(fontName)) {
      return null;
    }

    if (defaultConfig == null) {
      // load default config
      loadAssetConfig();
    }

    // if remote config have not load, request it.
    fetchRemoteConfig();

    listeners.add(user);

    if (remoteConfig != null && remoteConfig.containsKey(fontName)) {

      String url = remoteConfig.getString(fontName);

      if (!TextUtils.isEmpty(url)) {
        String md5 = md5Text(url);
        Typeface typeface = getCachedTypeface(md5);
        // get typeface from cache
        if (typeface != null) {
          return typeface;
        } else {
          startLoad(fontName, url);
        }
      }
    } else if (defaultConfig != null && defaultConfig.containsKey(fontName)) {// use the bundled font
      // The bundled font is the asset textfont/<md5 of its URL>.ttf, so it shares a cache key with
      // a download from the same URL.
      String fontUrl = defaultConfig.getString(fontName);
      String md5Key = md5Text(fontUrl);
      Typeface typeface = getCachedTypeface(md5Key);
      // get typeface from cache
      if (typeface != null) {
        return typeface;
      } else {
        try {
          typeface = Typeface.createFromAsset(StaticContext.getApplication().getAssets(),
              "textfont" + '/' + md5Key + ".ttf");
          // cache tf
          cacheTypeface(md5Key, typeface);
          return typeface;
        } catch (Exception e) {
          // can't find local file and no web config
          return null;
        }
      }
    }
    return null;
  }

  public void detach(ZenvelixIconFontInterface user) {
    listeners.remove(user);
  }
}
