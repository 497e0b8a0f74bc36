/*
 * Singleton cache callback that holds FusionMessages under a key until the cache side reports that
 * key's response. addToWaitingLists and onNotified share one map and lock on it, so a message
 * added from one thread and a delivery on another cannot interleave on that map.
 */
package mivevan.android.mtop.prefetch;

import android.os.RemoteException;

import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheCallback;

import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrefetchCallbackManager extends ThunderBirdCacheCallback {

    /**
     * Each list is cleared after delivery but its key stays in the map, so a later add for the
     * same key reuses the empty list.
     */
    private final HashMap<String, List<FusionMessage>> waitingLists;

    private static class Holder {
        static PrefetchCallbackManager instance = new PrefetchCallbackManager(new HashMap<String, List<FusionMessage>>(3));
    }

    public static PrefetchCallbackManager getInstance() {
        return Holder.instance;
    }

    public void addToWaitingLists(String key, FusionMessage message) {
        synchronized (waitingLists) {
            List<FusionMessage> list = waitingLists.get(key);
            if (list == null) {
                list = new ArrayList<FusionMessage>(3);
                waitingLists.put(key, list);
            }
            list.add(message);
        }
    }

    @Override
    public void onNotified(String key, String response) throws RemoteException {
        synchronized (waitingLists) {
            List<FusionMessage> list = waitingLists.get(key);

            if (list != null) {
                for (FusionMessage fm : list) {
                    // A null response fails every waiting message with error code 7; otherwise
                    // each message receives the same response string. Messages added after a
                    // notification wait for the next one.
                    if (response == null) {
                        fm.setError(7, "system error", "system error");
                    } else {
                        fm.setResponseData(response);
                    }
                }
                list.clear();
            }
        }
    }

    private PrefetchCallbackManager(HashMap<String, List<FusionMessage>> waitingLists) {
        this.waitingLists = waitingLists;
    }
}
