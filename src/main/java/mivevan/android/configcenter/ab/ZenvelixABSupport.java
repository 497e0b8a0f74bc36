/*
 * Keeps an in-memory map from rollout percentage strings to bucket names (A, B or C) and answers
 * whether a given percentage falls in bucket B. The map is first seeded from a JSON copy in shared
 * preferences, then replaced by the result of fetchBuckets, which is written back to that cache on
 * an executor. A "dataType" entry set to "net" marks network data so that a later cache load does
 * not overwrite it.
 */
package mivevan.android.configcenter.ab;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ZenvelixABSupport {
  /**
   * Written by the network callback and the cache loader and read by isTestBucket; besides percent
   * keys it may hold the "dataType" marker.
   */
  private ConcurrentHashMap<String, String> bucketMap = new ConcurrentHashMap();

  public ZenvelixABSupport() {
    this.loadCachedBuckets();
  }

  /**
   * Only the exact value "B" counts; an empty code, a missing key, or buckets A and C all return
   * false.
   */
  public boolean isTestBucket(String bizCode) {
    if (TextUtils.isEmpty(bizCode)) {
      UniApi.getLogger().debug("ZenvelixConfigCenter", "获取分桶信息，入参=" + bizCode);
      return false;
    } else {
      String bucket = this.bucketMap.get(bizCode);
      String message = "获取分桶信息，入参=" + bizCode + "，分桶=" + bucket;
      UniApi.getLogger().debug("ZenvelixConfigCenter", message);
      return "B".equals(bucket);
    }
  }

  public void fetchBuckets() {
    MendelABRequest.Request request = new MendelABRequest.Request();
    MTopNetTaskMessage<MendelABRequest.Request> message = new MTopNetTaskMessage<MendelABRequest.Request>(request, MendelABRequest.Response.class) {
      @Override
      public Object convertToNeedObject(Object parseObject) {
        if (parseObject instanceof MendelABRequest.Response) {
          com.alibaba.fastjson.JSONObject data = ((MendelABRequest.Response) parseObject).getData();
          if (data == null) {
            return null;
          }
          data = data.getJSONObject("bucketMap");
          if (data == null) {
            return null;
          }
          Map newBucketMap = new HashMap();
          Set<String> keys = data.keySet();
          Iterator iterator = keys.iterator();

          while (iterator.hasNext()) {
            String key = (String)iterator.next();
            com.alibaba.fastjson.JSONObject bucket = data.getJSONObject(key);
            if (bucket != null && !bucket.isEmpty()) {
              String bucketName = bucket.getString("bucketName");
              String percentPoint = null;
              int percent;
              Object percentKey;
              // Bucket C is keyed by half of the remaining percentage.
              if ("C".equals(bucketName)) {
                // Example: percentPoint 20 gives key (100 - 20) / 2 = 40, and 25 gives 37 by
                // integer division; a value that cannot be read leaves -1 and the entry is
                // skipped.
                percent = -1;

                try {
                  percent = bucket.getIntValue("percentPoint");
                } catch (Exception e) {
                  percent = -1;
                  UniApi.getLogger().error("ZenvelixConfigCenter", e);
                }

                if (percent != -1) {
                  percentKey = String.valueOf((100 - percent) / 2);
                  percentPoint = (String)percentKey;
                }
              } else if ("B".equals(bucketName)) {
                // For B and A the server's percentPoint string is the key itself; any other bucket
                // name leaves percentPoint null.
                percentKey = bucket.getString("percentPoint");
                percentPoint = (String)percentKey;
              } else if ("A".equals(bucketName)) {
                percentKey = bucket.getString("percentPoint");
                percentPoint = (String)percentKey;
              }

              // Entries without a key are dropped, and when two buckets map to the same key the
              // one read last wins.
              if (!TextUtils.isEmpty(percentPoint)) {
                newBucketMap.put(percentPoint, bucketName);
              }
            }
          }

          return newBucketMap;
        } else {
          return null;
        }
      }
    };
    message.setFusionCallBack(new FusionCallBack() {
      @Override
      public void onFailed(FusionMessage fusionMessage) {
        // A failed request leaves the current map unchanged.
        super.onFailed(fusionMessage);
      }

      @Override
      public void onFinish(FusionMessage fusionMessage) {
        super.onFinish(fusionMessage);
        // This is the map built by convertToNeedObject, or null.
        final Map abMap = (Map)fusionMessage.getResponseData();
        if (abMap == null) {
          // With no buckets, the old map, cached entries included, is replaced by one holding only
          // the net marker, so every isTestBucket call returns false until the next successful
          // fetch.
          ZenvelixABSupport.this.bucketMap = new ConcurrentHashMap();
          ZenvelixABSupport.this.bucketMap.put("dataType", "net");
        } else {
          // The live map is emptied and refilled rather than replaced, then marked as network
          // data.
          ZenvelixABSupport.this.bucketMap.clear();
          ZenvelixABSupport.this.bucketMap.putAll(abMap);
          ZenvelixABSupport.this.bucketMap.put("dataType", "net");
          GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
              // The stored JSON holds only the percent-to-bucket pairs; the net marker goes into
              // the live map, not into abMap.
              String abCacheMateria = JSON.toJSONString(abMap);
              String msg = "当前下发的实验分桶：" + abCacheMateria;
              UniApi.getLogger().debug("ZenvelixConfigCenter", msg);
              MendelCacheSharedPreferences.putCachedString("info", abCacheMateria);
            }
          });
        }

      }
    });
    FusionBus.getInstance(StaticContext.getContext()).dispatch(message);
  }

  public void loadCachedBuckets() {
    try {
      String cache = MendelCacheSharedPreferences.getCachedString("info", "");
      if (!TextUtils.isEmpty(cache)) {
        com.alibaba.fastjson.JSONObject cacheMap = JSON.parseObject(cache);
        if (cacheMap != null && !cacheMap.isEmpty()) {
          // Called from the constructor, the map is new and empty, so dataType is absent and the
          // cache is applied.
          if (this.bucketMap == null) {
            return;
          }

          String dataType = this.bucketMap.get("dataType");
          // Cached buckets never override ones already received from the network.
          if (!"net".equals(dataType)) {
            Set<Entry<String, Object>> entrySet = cacheMap.entrySet();
            Iterator iterator = entrySet.iterator();

            while(iterator.hasNext()) {
              Entry entry = (Entry)iterator.next();
              String percent = (String)entry.getKey();
              // Values are read with getString, so each bucket is stored as text.
              String bucket = cacheMap.getString(percent);
              this.bucketMap.put(percent, bucket);
            }

            String abCacheMateria = "当前缓存的实验分桶：" + cache;
            UniApi.getLogger().debug("ZenvelixConfigCenter", abCacheMateria);
          }
        }
      }
    } catch (Throwable e) {
      // Read and parse failures are logged and swallowed; entries copied before the failure stay
      // in the map.
      UniApi.getLogger().error("ZenvelixConfigCenter", e);
    }

  }
}
