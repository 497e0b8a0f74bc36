/*
 * Reports prefetch cache outcomes to AppMonitor and attaches prefetch timing properties to a
 * message's response. commitPrefetchAlarm turns error codes -1 and -2 into failure alarms and any
 * other code into a success alarm. appendPrefetchInfo adds the end time and the collected
 * properties to the data before setting it as the response.
 */
package mivevan.android.mtop.actor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 拉取链路全链路打点逻辑
 */
class ThunderBirdTracker {

  private static final HashMap<String, String> errorCodeToHitType = new HashMap<>();

  static {
    errorCodeToHitType.put("-1", "miss");
    errorCodeToHitType.put("-2", "expires");
  }

  private static String buildTrackingJson(FusionMessage message, String cacheStatus, String prefectKey,
      long start) {

    Map<String, String> result = new HashMap<>();

    result.put("mtopName", getMtopApiName(message));
    result.put("isHit", cacheStatus);

    // For a miss, the prefetch key is recorded; for other statuses, the start time and the current
    // time are recorded as requestStart and requestEnd.
    if ("miss".equalsIgnoreCase(cacheStatus)) {
      result.put("prefetchKey", prefectKey);

    } else {
      String end = String.valueOf(System.currentTimeMillis());
      result.put("requestStart", String.valueOf(start));
      result.put("requestEnd", end);
    }

    return JSON.toJSONString(result);
  }

  private static String getMtopApiName(FusionMessage message) {

    return (String) message.getParam("api");
  }

  static void appendPrefetchInfo(Map<String, String> key, Object data, FusionMessage message) {

    long end = System.currentTimeMillis();
    // With prefetching switched off, the data is set unchanged.
    if (PrefetchSwitcher.isPrefetchEnabled()) {
      key.put("end", String.valueOf(end));
      // Map data gets the properties merged at its top level, the same as the JSONObject path
      // below.
      if (data instanceof Map) {

        ((Map) data).putAll(key);

      } else if (data instanceof String) {
        if (PrefetchSwitcher.isStringManipulationEnabled()) {
          UniApi.getLogger().d("MtopPrefetch", "使用字符串操作附加prefetch信息");
          String prefetchStr = "\"prefetch\":" + JSON.toJSONString(key);
          UniApi.getLogger().d("MtopPrefetch", "prefetch info: " + prefetchStr);
          String result = (String) data;
          // Requires a JSON object string ending in }: {"a":1} becomes {"a":1,"prefetch":{...}},
          // with the properties nested under prefetch.
          String toAppend = result.substring(0, result.length() - 1);
          UniApi.getLogger().d("MtopPrefetch", "before append: " + result);
          toAppend = toAppend.concat(",").concat(prefetchStr).concat("}");
          UniApi.getLogger().d("MtopPrefetch", "after append: " + toAppend);
          data = toAppend;
        } else {
          UniApi.getLogger().d("MtopPrefetch", "使用jsonobj附加prefetch信息");
          long startObj = System.currentTimeMillis();
          // Here the properties are merged at the top level instead of under a prefetch field.
          JSONObject jsonObject = JSON.parseObject((String) data);
          jsonObject.putAll(key);
          data = jsonObject;
          long endObj = System.currentTimeMillis();
          UniApi.getLogger().d("MtopPrefetch", "json反序列化耗时" + (endObj - startObj));
        }
      }
    }
    message.setResponseData(data);
  }

  static void commitPrefetchAlarm(FusionMessage message, String key, String errorCode,
      long start) {
    // Example: -1 gives a failure alarm tagged miss and -2 one tagged expires. memory, ongoing or
    // any other code such as 3 gives a success alarm whose isHit is that code.
    if (errorCodeToHitType.containsKey(errorCode)) {
      String errorCodeShort = errorCodeToHitType.get(errorCode);
      if (!TextUtils.isEmpty(errorCodeShort)) {
        AppMonitor.Alarm.commitFail(
            "mtop",
            "prefetch",
            buildTrackingJson(message, "miss", key, start),
            errorCode,
            errorCodeShort);
      } else {
        AppMonitor.Alarm.commitFail(
            "mtop",
            "prefetch",
            buildTrackingJson(message, "miss", key, start),
            errorCode,
            errorCode);
      }
    } else {
      AppMonitor.Alarm.commitSuccess("mtop", "prefetch", buildTrackingJson(message, errorCode, key, start));
    }
  }
}
