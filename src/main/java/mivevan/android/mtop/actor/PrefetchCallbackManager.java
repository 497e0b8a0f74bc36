/*
 * Holds fusion messages that wait for a prefetch request already running under the same key, and
 * answers them when a key is notified. A single lazily made instance keeps one list per key.
 * Adding and notifying both lock that map, so a message added during a notification waits for it
 * to finish.
 */
package mivevan.android.mtop.actor;

import android.os.RemoteException;

import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheCallback;

import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理来自预拉取挂起的请求回调
 */
public class PrefetchCallbackManager extends ThunderBirdCacheCallback {

  private final HashMap<String, List<FusionMessage>> waitingLists;

  private static class InstanceHolder {

    /**
     * With the holder idiom, the instance is made on the first getInstance call.
     */
    static PrefetchCallbackManager instance = new PrefetchCallbackManager(new HashMap<String, List<FusionMessage>>(3));
  }

  public static PrefetchCallbackManager getInstance() {
    return InstanceHolder.instance;
  }

  private PrefetchCallbackManager(HashMap<String, List<FusionMessage>> lists) {
    waitingLists = lists;
  }

  public void addToWaitingLists(String key, FusionMessage message) {
    synchronized (waitingLists) {
      List<FusionMessage> list = waitingLists.get(key);
      if (list == null) {
        list = new ArrayList<>(3);
        waitingLists.put(key, list);
      }
      list.add(message);
    }
  }

  @Override
  public void onNotified(String key, String data) throws RemoteException {
    synchronized (waitingLists) {
      List<FusionMessage> list = waitingLists.get(key);
      if (list != null) {
        for (FusionMessage message : list) {
          // A null value, as sent after a failed request, fails every waiter with error 7.
          if (data == null) {
            message.setError(7, "system error", "system error");
          } else {
            Object prefetch = message.getParam("prefetch");
            // Messages parked by handlePrefetch carry a Map here, so tracking data is attached,
            // and any exception from that is ignored.
            if (prefetch instanceof Map) {
              try {

                ThunderBirdTracker.appendPrefetchInfo((Map) prefetch, data, message);
              } catch (Exception ignored) {
              }
            } else {
              message.setResponseData(data);
            }
          }
        }
        // The list is emptied, but the key stays in the map for reuse.
        list.clear();
      }
    }
  }
}
