/*
 * Sends a plain signed mtop request for a fusion message and sets the decoded body as its
 * response, with an optional prefetch layer in front. When prefetch is on and a key can be built,
 * handleMessage hands off to processPrefetch. That either forces a fresh request or reads the
 * ThunderBird cache, joins a request already in flight, or requests and fills the cache. Both
 * paths end in requestMtop. On an invalid session it starts a login retry and throws
 * LoginException, so callers stop without setting an error.
 */
package mivevan.android.mtop.actor;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheItem;
import com.zenvelix.thunderbird.ThunderBird;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.fusion.mtop.msg.SignitureType;
import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * 普通非加密mtop请求
 */
public class MtopNomalSignActor extends FusionActor {

  private static final String TAG = "MtopNomalSignActor";

  /**
   * Thrown by requestMtop only after a login-and-retry has been started, telling callers that the
   * response will arrive through that retry.
   */
  class LoginException extends Exception {

  }


  /**
   * 强制刷新
   *
   * @param key 键
   * @param setCache 写缓存
   * @param expires 缓存时间
   * @param message 消息
   */
  private void forceRefresh(String key, boolean setCache, long expires, FusionMessage message) {

    UniApi.getLogger().d("MtopPrefetch", "force refresh: " + key);
    // Marks the message as a forced fetch in its params before the request is built.
    message.setParam("requestType", "force");
    // With setCache, the key is marked as ongoing, so a concurrent handlePrefetch for it joins the
    // waiting list instead of sending its own request; ongoingFinish below clears the mark.
    if (setCache) {
      ThunderBird.getInstance().ongoingStart(key);
    }
    Object object = null;
    try {
      object = requestMtop(message);
    } catch (LoginException e) {
      UniApi.getLogger().d("MtopPrefetch", "getNetTaskResponse catch exception.");
      UniApi.getLogger().logThrowable("MtopPrefetch", e);
    }
    String value = null;
    if (object != null) {
      value = object.toString();
    }
    // Waiters are notified even when the request failed or a login retry began, in which case they
    // receive a null value.
    ThunderBird.getInstance().notify(key, value);
    if (setCache && object != null) {
      ThunderBird.getInstance().setToCache(key, expires, value);
    }
    if (setCache) {
      ThunderBird.getInstance().ongoingFinish(key);
    }
    // The raw object, not the cached string, becomes this message's response; after a
    // LoginException it is null here.
    message.setResponseData(object);
  }


  /**
   * 根据请求参数构建缓存key
   *
   * @param message 消息
   * @return 缓存key
   */
  @SuppressWarnings("rawtypes")
  private String buildPrefetchKey(FusionMessage message) {
    // Builds the cache key by concatenating, with no separator, the values found at each dot path
    // listed in the prefetch array. Each segment is looked up in the current map. A String value
    // is parsed as JSON to descend further, and the walk stops at the first value that is neither
    // a parseable JSON String nor a Map.
    Map<String, Object> params = message.getParams();
    if (params == null) {
      return null;
    }
    Object prefectObject = params.get("prefetch");

    // A prefetch entry that is not a JSONArray, or an empty one, yields null, which handleMessage
    // treats as no prefetch.
    if (prefectObject instanceof JSONArray) {
      JSONArray prefetchKeys = (JSONArray) prefectObject;
      if (prefetchKeys.size() == 0) {
        return null;
      }
      StringBuilder keysStr = new StringBuilder();
      StringBuilder keyValuesStr = new StringBuilder();
      // Example: prefetch ["data.city","api"] with data holding the text {"city":"hz"} and api
      // holding "a.b" gives "hz" and then "a.b", so the key is "hza.b".
      for (Object o : prefetchKeys) {
        String key = o.toString();
        keysStr.append(key).append(",");
        String[] keyHierarch = key.split("\\.");
        Object value = null;
        if (keyHierarch.length != 0) {
          Map map = params;
          for (String aKeyHierarch : keyHierarch) {

            // A missing segment sets value to null through this assignment, so that path adds
            // nothing to the key.
            if (map != null && null != (value = map.get(aKeyHierarch))) {
              if (value instanceof String) {
                try {
                  // A plain last value such as hz fails to parse, and the break keeps it as the
                  // value. A non-String, non-Map value breaks the same way below.
                  map = JSON.parseObject((String) value);
                } catch (Exception e) {
                  break;
                }
              } else if (value instanceof Map) {
                map = (Map) value;
              } else {
                break;
              }
            } else {
              break;
            }

          }
        } else {
          // Reached only when the path splits into no segments, such as a key made only of dots;
          // the whole key is then looked up directly.
          value = params.get(key);
        }

        if (value != null) {
          String valueStr = value.toString();
          keyValuesStr.append(valueStr);
        }
      }
      String resultKeyValuesStr = keyValuesStr.toString();
      UniApi.getLogger().d("MtopPrefetch", "key pattern: " + keysStr.toString());
      UniApi.getLogger().d("MtopPrefetch", "key content: " + resultKeyValuesStr);
      return resultKeyValuesStr;
    }
    return null;
  }

  /**
   * 预拉取数据
   *
   * @param key 键
   * @param setCache 写缓存
   * @param expires 缓存时间
   * @param trackable 是否需要打点
   * @param message 消息
   */
  private void handlePrefetch(String key, boolean setCache, long expires, boolean trackable,
      FusionMessage message) {
    // Timing and hit type collected in propertyMap are later attached to the response by
    // appendPrefetchInfo, or carried in the message's prefetch param.
    long startTime = System.currentTimeMillis();
    Map<String, String> propertyMap = new HashMap<>();
    propertyMap.put("key", key);
    propertyMap.put("start", String.valueOf(startTime));//拉取链路打点start
    String value = ThunderBird.getInstance().getFromCache(key);
    ThunderBirdCacheItem item = null;
    if (!TextUtils.isEmpty(value)) {
      // A cache item counts as a hit only with error code 0 and non-null data; any other item
      // falls through, and its error code later labels the miss.
      item = ThunderBirdCacheItem.fromString(value);
      value = item.getData();
      if (item.getErrorCode() == 0 && value != null) {
        // hit in memory cache
        if (trackable) {
          ThunderBirdTracker.commitPrefetchAlarm(message, key, "memory", startTime);
        }
        UniApi.getLogger().d("MtopPrefetch", key + " hit primary");
        propertyMap.put("type", "memory");//拉取链路打点type
        ThunderBirdTracker.appendPrefetchInfo(propertyMap, value, message);//拉取链路打点自定义属性
        return;
      }
    }
    // Another request for this key is running, so the message is parked in
    // PrefetchCallbackManager. Its prefetch param is replaced by propertyMap, which onNotified
    // uses to attach tracking data to the delivered value.
    if (ThunderBird.getInstance().isOngoing(key)) {
      // hit on the flight
      if (trackable) {
        ThunderBirdTracker.commitPrefetchAlarm(message, key, "ongoing", startTime);
      }
      UniApi.getLogger().d("MtopPrefetch", key + " hit on the flight");
      propertyMap.put("type", "ongoing");//拉取链路打点type
      message.setParam("prefetch", propertyMap);
      PrefetchCallbackManager.getInstance().addToWaitingLists(key, message);
      return;
    }
    // cache miss
    UniApi.getLogger().d("MtopPrefetch", key + " miss");
    propertyMap.put("type", "miss");//拉取链路打点type
    // Stays -1 when nothing was cached; the tracker reports -1 as miss, -2 as expires, and any
    // other code as a success carrying that code.
    String errorCode = "-1";
    if (item != null) {
      errorCode = String.valueOf(item.getErrorCode());
      propertyMap.put("extra", errorCode);//拉取链路打点extra
    }
    if (trackable) {
      ThunderBirdTracker.commitPrefetchAlarm(message, key, errorCode, startTime);
    }

    if (setCache) {
      ThunderBird.getInstance().ongoingStart(key);
    }
    Object object;
    try {
      // On LoginException, the waiters get a null value and the ongoing mark is cleared, but this
      // message's response is left for the login retry to set.
      object = requestMtop(message);
    } catch (LoginException e) {
      ThunderBird.getInstance().notify(key, null);
      if (setCache) {
        ThunderBird.getInstance().ongoingFinish(key);
      }
      return;
    }
    value = null;
    if (object != null) {
      value = object.toString();
    }
    ThunderBird.getInstance().notify(key, value);
    UniApi.getLogger().d("MtopPrefetch", "notify waiting list");
    // Only non-null results are cached, for expires milliseconds.
    if (setCache && object != null) {
      ThunderBird.getInstance().setToCache(key, expires, value);
    }
    if (setCache) {
      ThunderBird.getInstance().ongoingFinish(key);
    }
    ThunderBirdTracker.appendPrefetchInfo(propertyMap, object, message);//拉取链路打点自定义属性
  }

  /**
   * 处理预拉取
   *
   * @param prefetchKey 预拉取的key
   * @param message 信息
   */
  private void processPrefetch(String prefetchKey, FusionMessage message) {
    long prefetchEnd;
    long beginProcessTime = System.currentTimeMillis();

    // 默认为false，直接读取缓存
    Object forceObj = message.getParam("force");
    boolean force = false;
    if (forceObj != null) {
      force = (Boolean) message.getParam("force");
    }

    // 默认为false
    boolean setCache = false;
    Object setCacheObj = message.getParam("setCache");
    if (setCacheObj != null) {
      setCache = (boolean) setCacheObj;
    }

    // 默认为5秒
    long expires = 5000;
    // expires accepts a Long, an Integer or a numeric String; any other type, or a String that
    // fails to parse, keeps the 5000 ms default.
    Object expiresObj = message.getParam("expires");
    if (expiresObj != null) {
      if (expiresObj instanceof Long) {
        expires = (Long) expiresObj;
      } else if (expiresObj instanceof Integer) {
        expires = Long.valueOf((Integer) expiresObj);
      } else if (expiresObj instanceof String) {
        try {
          expires = Long.parseLong((String) expiresObj);
        } catch (Exception e) {
        }
      }
    }
    // 默认为false
    boolean fromThunderBird = false;
    // Presence alone counts, so even a false value turns off the tracking alarms for this call.
    if (message.getParam("fromThunderBird") != null) {
      //来自ThunderBird的分发，不需要重复打点
      fromThunderBird = true;
    }

    prefetchEnd = System.currentTimeMillis();
    // Milliseconds spent reading these params are stored on the message next to generateKeyTime.
    message.setParam("processParamsTime", (prefetchEnd - beginProcessTime));

    UniApi.getLogger()
        .d("MtopPrefetch", prefetchKey + ": force=" + force + "|setToCache=" + setCache
            + "|expires=" + expires + "|fromThunderBird=" + fromThunderBird);

    if (force) {
      forceRefresh(prefetchKey, setCache, expires, message); // 强制刷新
    } else {
      // 默认先读取缓存
      handlePrefetch(prefetchKey, setCache, expires, !fromThunderBird, message);
    }
  }

  /**
   * Decodes the body with the charset taken from the response headers. Returns null for null data,
   * an unsupported charset or an empty body, and otherwise the string.
   */
  public static Object decodeResponse(byte[] data, String encoding) {
    UniApi.getLogger().d(TAG, "----response header----\n");
    Object result = null;
    if (data != null) {
      try {
        result = new String(data, encoding);
      } catch (UnsupportedEncodingException e) {
      }
      UniApi.getLogger().d(TAG, "result: " + result);
      if (!TextUtils.isEmpty((String) result)) {
        return result;
      }
    }
    return null;
  }

  @Override
  public boolean handleMessage(FusionMessage message) {

    long start = System.currentTimeMillis();
    if (!EnvironUtils.isNetworkConnected(context)) {
      UniApi.getLogger().w(TAG, "isNetworkAvailable:false");

      // Without a network the message fails with code 2 and no request is made.
      message.setError(2, "似乎未连接到互联网", "似乎未连接到互联网");
      return false;
    }
    // Prefetch needs both the remote switch and a successful ThunderBird init; startTime,
    // prefetchKey and generateKeyTime are set even when the key comes out empty.
    if (PrefetchSwitcher.isPrefetchEnabled() && ThunderBird.isInitSuccessful()
        ) {
      /////////////////////预拉取功能/////////////////////////

      message.setParam("startTime", start);//记录发消息时间

      //根据参数生成缓存key
      String prefetchKey = buildPrefetchKey(message);
      message.setParam("prefetchKey", prefetchKey);

      long generateKeyTime = System.currentTimeMillis();
      message.setParam("generateKeyTime", (generateKeyTime - start));
      if (!TextUtils.isEmpty(prefetchKey)) {
        processPrefetch(prefetchKey, message);
        // The prefetch path always reports true; the response, a null value or a waiting-list
        // entry has been set inside it.
        return true;
      }
    }
    /////////////////////常规流程/////////////////////////

    Object obj;
    try {
      // A null result covers both a failed call and an exception caught inside requestMtop, and it
      // becomes error 7.
      obj = requestMtop(message);
      if (obj != null) {
        message.setResponseData(obj);
        return true;
      } else {
        message.setError(7, "system error", "system error");
        return false;
      }
    } catch (LoginException e) {
      // A LoginException means a retry is under way, so true is returned with no error set.
      return true;
    }

  }

  /**
   * 请求mtop平台获取数据
   *
   * @param message 消息
   * @return 获取的数据
   */
  @SuppressWarnings("rawtypes")
  protected Object requestMtop(FusionMessage message) throws LoginException {
    try {
      UniApi.getLogger().d(TAG, "----request header----\n");
      long start = System.currentTimeMillis();
      MtopRequest request = new MtopRequest();

      final String apiName = (String) message.getParam("api");
      final String v = (String) message.getParam("v");
      // Only SIGN_TYPE_ECODE turns on ecode; getSignatureType is protected, so a subclass can
      // return it.
      final boolean needEcode = getSignatureType(message) == SignitureType.SIGN_TYPE_ECODE;
      final SessionManager sessionManager = SessionManager.getInstance(context);
      // A session is asked for only when a session id already exists.
      final boolean needSession = !TextUtils.isEmpty(sessionManager.getSessionId());

      request.setApiName(apiName);
      request.setVersion(v);
      request.setNeedEcode(needEcode);
      request.setNeedSession(needSession);

      Map<String, String> data = new HashMap<>();
      // data may be JSON text, a Map or a Bundle. Every value becomes its toString and null
      // becomes an empty string; any other type leaves data empty.
      if (message.getParams().containsKey("data")) {
        Object obj = message.getParam("data");
        if (obj instanceof String || obj instanceof Map) {
          Map dataMap;
          if (obj instanceof String) {
            dataMap = JSON.parseObject(obj.toString());
          } else {
            dataMap = (Map) obj;
          }

          for (Object o : dataMap.keySet()) {
            String key = (String) o;
            Object value = dataMap.get(key);
            data.put(key, (value != null) ? value.toString() : "");
          }
        } else if (obj instanceof Bundle) {
          Bundle dataBundle = (Bundle) obj;
          Set<String> keys = dataBundle.keySet();
          for (String key : keys) {
            Object value = dataBundle.get(key);
            data.put(key, (value != null) ? value.toString() : "");
          }
        }
      }

      //添加版本号到data参数中
      NetworkUtils.addAppVersion(data);

      // addAppVersion has just put the version under t-app-ver, overwriting any caller value with
      // that key, before the map is turned into the data string.
      request.setData(ReflectUtil.converMapToDataStr(data));

      // ORIGINALJSON is used unless the type param is exactly json.
      JsonTypeEnum jsonTypeEnum = JsonTypeEnum.ORIGINALJSON;
      String type = (String) message.getParam("type");
      if (!TextUtils.isEmpty(type) && type.equals("json")) {
        jsonTypeEnum = JsonTypeEnum.JSON;
      }

      UniApi.getLogger().d(TAG, "type" + jsonTypeEnum.getJsonType());

      Object ttidableObj = message.getParam("ttidable");
      String ttid = null;
      // ttid is sent only when ttidable's text parses as true, for example the Boolean true or the
      // String TRUE.
      if (ttidableObj != null) {
        Boolean ttidable = Boolean.parseBoolean(ttidableObj.toString());
        if (ttidable) {
          ttid = (String) message.getParam("ttid");
        }
      }

      MtopBuilder builder = MtopCreator.createBuilder(context, request, NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST,
          null, ttid);

      String issec = (String) message.getParam("issec");
      // issec must equal 1, ignoring case, to turn on wua.
      boolean wua = !TextUtils.isEmpty(issec) && "1".equalsIgnoreCase(issec);
      if (wua) {
        builder.useWua();
      }
      builder.setJsonType(jsonTypeEnum);

      // Only a Long timeout param is read, so an Integer keeps 20000 ms; a zero or negative value
      // becomes 200000 ms.
      int timeout = 20000;
      Object o = message.getParam("timeout");
      if (o != null && (o instanceof Long)) {
        timeout = Integer.parseInt(o.toString());
      }
      if (timeout <= 0) {
        timeout = 200000;
      }

      builder.setSocketTimeoutMilliSecond(timeout);

      Object reqMethod = message.getParam("reqMethod");
      if (reqMethod != null && "get".equalsIgnoreCase((String) reqMethod)) {
        builder.reqMethod(MethodEnum.GET);
      }
      Map<String, String> headerMap = new HashMap<>();

      String refere = (String) message.getParam("referer");
      if (!TextUtils.isEmpty(refere)) {

        // A referer over 1024 chars is cut to 1024 only when api/version, such as a.b/1.0, is in
        // the remote whitelist; otherwise it is sent whole.
        if (refere.length() > 1024) {
          String configStr = UniApi.getConfigCenter()
              .getString("zenvelix_unicorn", "mtop_refere_truncate_whitelist",
                  "[]");
          JSONArray jsonArray = JSON.parseArray(configStr);
          if (jsonArray.contains(apiName + "/" + v)) {
            refere = refere.substring(0, 1024);
            UniApi.getLogger().d(TAG, "mtop_refere_truncate: " + refere);
          }
        }

        headerMap.put("referer", refere);
      }
      // add ext_headers
      String headerKey = "headers";
      // headers is preferred, and ext_headers is read only when no headers param exists; their
      // entries can overwrite the referer set above.
      if (!message.containParam(headerKey)) {
        headerKey = "ext_headers";
      }
      Object extHeaders = message.getParam(headerKey);
      if (extHeaders != null) {
        Map headersMap = null;
        if (extHeaders instanceof String) {
          headersMap = JSON.parseObject((String) extHeaders);
        } else if (extHeaders instanceof Map) {
          headersMap = (Map) extHeaders;
        }
        if (headersMap != null) {
          for (Object o1 : headersMap.keySet()) {
            String key = (String) o1;
            Object value = headersMap.get(key);
            headerMap.put(key, (value == null ? "" : value.toString()));
          }
        }
      }
      if (message.containParam("x-ua")) {

        // x-ua gets a fixed suffix that carries the app version name.
        headerMap.put("x-ua", (message.getParam("x-ua") + "_AliApp(LX/" + VersionUtils.getVersionName(
            context) + ")"));
      }
      builder.headers(headerMap);

      MtopResponse response = builder.syncRequest();
      // onResponse runs before any status check, so an override sees every response, including
      // null.
      onResponse(message, request, response);
      if (response != null) {
        if (response.isApiSuccess()) {
          FeedbackHandler.handleFeedback(message, apiName, response);
        } else if (!response.isNetworkError()) {
          if (MtopErrorHandler.isSessionInvalid(response)) {
            MtopErrorHandler.retryAfterLogin(builder, message);
            throw new LoginException();
          }
        }
        Map<String, List<String>> mapHeader = response.getHeaderFields();
        // The body is decoded and returned for failed API answers too, not only for successes.
        return decodeResponse(response.getBytedata(), StringUtils.getCharsetFromHeaders(mapHeader));
      }
    } catch (LoginException e) {
      // Rethrown here so the generic catch below does not swallow it.
      throw e;
    } catch (final Exception e) {
      // Any other exception is logged and ends in a null result.
      UniApi.getLogger().e(TAG, "invoke network.syncSend error.", e);

    }
    UniApi.getLogger().d(TAG, "getNetTaskResponse null result");
    return null;
  }

  public void onResponse(FusionMessage message, MtopRequest request, MtopResponse response) {
    // a successful answer of an API on the remote offline list is kept for when the network fails
    if (response != null && response.isApiSuccess()) {
      ZenvelixCache.getInstance().cacheResponse(request, response);
    }
  }

  protected SignitureType getSignatureType(FusionMessage message) {
    return SignitureType.SIGN_TYPE_NORMAL;//默认普通的签名方式
  }

}
