/*
 * Runs prefetched network requests and holds back real requests for the same data until the
 * prefetch settles. A single lazily built instance owns three things: a memory cache of CacheItem
 * entries, a file cache that uses the same key transform, and a dedicated handler thread on which
 * posted fail, finish and store notifications run one at a time. notifyTaskStart puts a RUNNING
 * entry in place before it sends the prefetch request to FusionBus. While that entry is RUNNING,
 * dispatchMessage queues any real request whose policy key matches it. When a later FINISH or FAIL
 * notification arrives, notifyWaiters sends the queued requests. storeResponse also writes the
 * response, converted through the EncryptionUtils instance, to the file cache on a global
 * executor.
 */
package mivevan.android.mtop.prefetch;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import mivevan.android.cache.common.KeyTransformer;
import mivevan.android.cache.disk.FileCache;
import mivevan.android.cache.memory.LruCachePolicy;
import mivevan.android.cache.memory.MemoryCache;
import mivevan.android.cache.utils.CacheUtil;
import mivevan.android.common.utils.EncryptionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class PrefetchManager {
    /**
     * Evaluates to "mtop.PrefetchManager".
     */
    public static final String TAG = "mtop." + PrefetchManager.class.getSimpleName();
    /**
     * Marked volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    static volatile PrefetchManager INSTANCE;

    /**
     * These values go in Message.what and are read by the switch in handleMessage. The two
     * prefetch codes differ only in the typed flag they pass to executePrefetch.
     */
    private static final int MSG_PREFETCH_TASK = 1;
    private static final int MSG_SEND_MESSAGE = 2;
    private static final int MSG_NOTIFY_TASK_FAIL = 3;
    private static final int MSG_NOTIFY_TASK_FINISH = 4;
    private static final int MSG_STORE_TASK = 5;
    private static final int MSG_PREFETCH_CLASS_TASK = 6;

    private Handler handler;
    private HandlerThread handlerThread;
    private MemoryCache<String, CacheItem> memoryCache;
    private FileCache fileCache;
    private EncryptionUtils encryptionUtils;
    /**
     * Field initializers run before the constructor body, so context is already set when the LRU
     * policy and the file cache read it.
     */
    private Context context = StaticContext.context();

    private PrefetchManager() {
        LruCachePolicy<String, CacheItem> lruPolicy = new LruCachePolicy<String, CacheItem>() {
            @Override
            public int maxSize() {
                // Capacity comes from CacheUtil and is worked out from the context each time the
                // policy asks for it.
                return CacheUtil.getMemoryCacheSize(context);
            }

            @Override
            public int sizeOf(CacheItem cacheItem) {
                return 0;
            }
        };

        // Turns a String key into the MD5 digest of its default-charset bytes, written as 32
        // lowercase hex characters, two per byte. For example, byte 0x0A gives "0a" and byte 0xAB
        // gives "ab". If MD5 is unavailable, the key falls back to the decimal String of
        // hashCode(). The file cache is given this same transformer, so both caches derive the
        // same names from a key.
        KeyTransformer transformer = new KeyTransformer() {
            @Override
            public <K> K transform(K source) {
                String key;
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    messageDigest.update(((String) source).getBytes());
                    byte[] bytes = messageDigest.digest();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < bytes.length; i++) {
                        // The & 0xFF mask turns a signed byte such as -1 into 255. Without it,
                        // toHexString would return "ffffffff" for that byte.
                        int temp = bytes[i] & 0xFF;
                        // Values below 0x10 produce a single hex digit, so a leading "0" keeps
                        // every byte at exactly two characters.
                        if (temp < 0x10) {
                            sb.append("0");
                        }
                        sb.append(Integer.toHexString(temp));
                    }
                    key = sb.toString();
                } catch (NoSuchAlgorithmException e) {
                    key = String.valueOf(source.hashCode());
                }

                // Whatever K is, the caller receives a String. This only fits String keys, which
                // the cast on the update line already requires.
                return (K) key;
            }
        };
        memoryCache = new MemoryCache<>(lruPolicy, transformer);
        // Every message below runs in order on this one "Prefetch" thread, so status changes and
        // waiter dispatch never interleave with each other.
        handlerThread = new HandlerThread("Prefetch");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                UniApi.getLogger().d("Prefetch", "message = " + msg.what);
                try {
                    // Unknown codes, and an obj of the wrong type, are ignored without any effect.
                    switch (msg.what) {
                        case MSG_NOTIFY_TASK_FINISH:
                            if (msg.obj instanceof PrefetchTask) {
                                PrefetchTask task = (PrefetchTask) msg.obj;
                                // The response is placed in memory before the entry is marked
                                // FINISH and its waiters are sent. This way the item already holds
                                // the response when the queued requests go out.
                                cacheResponse(task.key, task.message, task.fusionMessage);
                                notifyTaskFinish(task.key);
                            }
                            break;
                        case MSG_NOTIFY_TASK_FAIL:
                            //fail msg
                            if (msg.obj instanceof String) {
                                notifyTaskFail((String) msg.obj);
                            }
                            break;
                        case MSG_PREFETCH_TASK:
                            if (msg.obj instanceof PrefetchMessage) {
                                PrefetchMessage prefetchMessage = (PrefetchMessage) msg.obj;
                                executePrefetch(prefetchMessage, false);
                            }
                            break;
                        case MSG_SEND_MESSAGE:
                            if (msg.obj instanceof MessageRef) {
                                MessageRef messageRef = (MessageRef) msg.obj;
                                PrefetchManager.this.dispatchMessage(messageRef);
                            }
                            break;
                        case MSG_PREFETCH_CLASS_TASK:
                            if (msg.obj instanceof PrefetchMessage) {
                                PrefetchMessage prefetchMessage = (PrefetchMessage) msg.obj;
                                executePrefetch(prefetchMessage, true);
                            }
                            break;

                        case MSG_STORE_TASK:
                            if (msg.obj instanceof PrefetchTask) {
                                PrefetchTask task = (PrefetchTask) msg.obj;
                                // Same as the finish case, except storeResponse also persists the
                                // response to the file cache.
                                storeResponse(task.key, task.message, task.fusionMessage);
                                notifyTaskFinish(task.key);
                            }
                            break;
                    }
                } catch (Exception e) {
                    UniApi.getLogger().w("Prefetch", "exception: " + e.getLocalizedMessage());
                }

                super.handleMessage(msg);
            }
        };
        // Sharing the transformer means a file entry and a memory entry for the same key use the
        // same derived name.
        fileCache = MtopFileCache.create(context, transformer);
        // Started on the prefetch looper itself, so the heartbeat shares the thread with the
        // prefetch messages.
        scheduleHeartbeat(handlerThread.getLooper());
        // If this fails, encryptionUtils stays null and is passed as null to the CacheItem
        // conversions.
        initEncryption();
    }

    /**
     * handleMessage does nothing except re-post, so one empty message arrives on the looper every
     * interval, with no end.
     */
    private void scheduleHeartbeat(Looper looper) {
        // 60000 ms is one minute.
        long interval = 60000L;
        Handler tmpHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                sendMessageDelayed(obtainMessage(), interval);
            }
        };
        tmpHandler.sendMessageDelayed(tmpHandler.obtainMessage(), interval);

    }

    /**
     * The first call creates the instance, which starts the handler thread and builds both caches.
     * Every later call returns that same instance.
     */
    public static PrefetchManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PrefetchManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PrefetchManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Reads the app key from the UniApi environment and builds the object only if it is still
     * null. Any exception is swallowed and leaves the field null.
     */
    private void initEncryption() {
        if (encryptionUtils == null) {
            try {
                encryptionUtils = new EncryptionUtils(UniApi.getEnvironment().getAppKey());
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Runs on the handler thread for MSG_SEND_MESSAGE. If the request has a policy and the memory
     * cache holds an item for the policy key, a FINISH or FAIL item sends the request now and a
     * RUNNING item queues it. In every other case the request is sent now.
     */
    private void dispatchMessage(MessageRef messageRef) {
        if (messageRef != null && messageRef.getRef() != null) {
            // The soft reference may have been cleared under memory pressure; the request is then
            // dropped without being sent.
            MTopNetTaskMessage message = messageRef.getRef().get();
            if (message == null) {
                return;
            }

            //prefetch
            IMTOPDataObject request = message.getRequest();
            if (request instanceof PrefetchRequest && ((PrefetchRequest) request)
                    .getPolicy() != null) {
                PrefetchPolicy policy = ((PrefetchRequest) request).getPolicy();

                //send message
                String requestKey = policy.getKey();
                CacheItem cacheItem = memoryCache.get(requestKey);
                if (cacheItem != null) {
                    UniApi.getLogger().d(TAG, "sendMessage status : " + cacheItem.getStatus().name());
                    // A status other than the three listed leaves the switch and falls through to
                    // the dispatch at the end.
                    switch (cacheItem.getStatus()) {
                        case FINISH:
                        case FAIL://prefetch success || prefetch fail
                            //response and send
                            dispatchToFusion(message);
                            return;
                        case RUNNING: //prefetching
                            //add to waiting list, and send message after prefetch finish
                            addPendingTask(requestKey, message);
                            return;
                    }
                }

            }
            //response and send
            dispatchToFusion(message);
        }
    }


    /**
     * Sends the queued requests in list order, then clears the list so that a second notification
     * does not send them again. For example, two requests queued while RUNNING are both sent on
     * finish, and the list is left empty.
     */
    private void notifyWaiters(CacheItem cacheItem) {
        ArrayList<MTopNetTaskMessage> messageList = cacheItem.getTaskList();
        if (messageList != null && messageList.size() > 0) {
            UniApi.getLogger().d(TAG, "notify message list: " + messageList.size());
            for (MTopNetTaskMessage message : messageList) {
                //send message
                dispatchToFusion(message);
            }
            messageList.clear();
        }
    }

    /**
     * When typed is true, the request's response class drives conversion. When it is false,
     * convertToNeedObject returns BaseOutDo.getData(), or null with a logged error if the output
     * is not a BaseOutDo. The message is then given to the policy, which performs the prefetch.
     */
    private <T extends BaseOutDo> void executePrefetch(PrefetchMessage message, boolean typed) {
        IMTOPDataObject mtopRequest = message.request;
        // Requests that are not PrefetchRequest instances, including null, are ignored.
        if (mtopRequest == null || !(mtopRequest instanceof PrefetchRequest)) {
            return;
        }

        PrefetchRequest prefetchRequest = (PrefetchRequest) mtopRequest;

        MTopNetTaskMessage tmpMessage;
        if (typed) {
            tmpMessage = new MTopNetTaskMessage(message.request, message.responseClass);
        } else {
            tmpMessage = new MTopNetTaskMessage(message.request, message.responseClass) {
                @Override
                public Object convertToNeedObject(Object output) {
                    //convert to type-less
                    try {
                        BaseOutDo outDo = (BaseOutDo) output;
                        return outDo.getData();
                    } catch (ClassCastException e) {
                        UniApi.getLogger().e(TAG, e.getMessage());
                        return null;
                    }
                }
            };
        }
        prefetchRequest.getPolicy().prefetch(tmpMessage);
    }

    /**
     * The response and timestamp are copied on the calling thread. Serialization and the file
     * write run on the global executor, so the handler thread never waits on disk. If conversion
     * returns null, nothing is written, and write exceptions are only logged.
     */
    private void saveToFile(final String key, FusionMessage message, CacheItem cacheItem) {
        final FileCacheItem item = new FileCacheItem();
        item.setResponse(message.getResponseData());
        item.setTimestamp(cacheItem.getTimestamp());

        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = CacheItem.convertToBytes(encryptionUtils, item);
                if (bytes != null) {
                    try {
                        fileCache.put(key, new ByteArrayInputStream(bytes));
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                    }
                }
            }
        });
    }

    //add to waiting task
    void addPendingTask(String key, MTopNetTaskMessage message) {
        // Reached from dispatchMessage only after the item for this key was found RUNNING. The
        // message is added to that item's task list and the item is put back under the same key.
        UniApi.getLogger().d(TAG, "addMtopTask -- requestKey : " + key);
        if (memoryCache != null) {
            CacheItem cacheItem = memoryCache.get(key);
            cacheItem.addMtopNetMessage(message);
            memoryCache.put(key, cacheItem);
        }
    }

    /**
     * Decodes the stored stream through CacheItem.convertToObject and accepts only a
     * FileCacheItem. It copies the response and timestamp into a new CacheItem whose status and
     * request are left unset. Returns null if there is no file cache or decoding gives anything
     * else.
     */
    CacheItem loadFromFile(String key) {
        if (fileCache != null) {
            InputStream inputStream = fileCache.get(key);
            Object object = CacheItem.convertToObject(encryptionUtils, inputStream);
            if (object != null && object instanceof FileCacheItem) {
                CacheItem item = new CacheItem();
                FileCacheItem tmpItem = (FileCacheItem) object;
                item.setResponse(tmpItem.getResponse());
                item.setTimestamp(tmpItem.getTimestamp());
                return item;
            }
        }
        return null;
    }

    /**
     * Asks the request's policy through getCachedItem rather than reading the memory cache
     * directly. Returns null for a request that is not a prefetch request, has no policy, or has
     * no cached item.
     */
    public Object getCachedResponse(MTopNetTaskMessage message) {
        IMTOPDataObject request = message.getRequest();
        if (request != null && request instanceof PrefetchRequest) {
            PrefetchPolicy policy = ((PrefetchRequest) request).getPolicy();
            if (policy != null) {
                CacheItem item = policy.getCachedItem();
                if (item != null) {
                    return item.getResponse();
                }
            }
        }
        return null;
    }

    CacheItem getFromMemory(String key) {
        return memoryCache != null ? memoryCache.get(key) : null;
    }

    //mark task fail
    void notifyTaskFail(String requestId) {
        // A key with no memory entry is a no-op. Otherwise the entry becomes FAIL, its waiters are
        // sent, and it is stored again.
        UniApi.getLogger().d(TAG, "notifyTaskFail -- requestKey : " + requestId);
        if (memoryCache != null) {
            CacheItem cacheItem = memoryCache.get(requestId);
            if (cacheItem != null) {
                cacheItem.setStatus(CacheItem.PrefetchStatus.FAIL);
                notifyWaiters(cacheItem);
                memoryCache.put(requestId, cacheItem);
            }
        }
    }

    //finish task
    void notifyTaskFinish(String requestId) {
        // Works the same way as notifyTaskFail apart from the status. dispatchMessage treats
        // FINISH and FAIL alike by sending at once.
        UniApi.getLogger().d(TAG, "notifyTaskFinish -- requestKey : " + requestId);
        if (memoryCache != null) {
            CacheItem cacheItem = memoryCache.get(requestId);
            if (cacheItem != null) {
                cacheItem.setStatus(CacheItem.PrefetchStatus.FINISH);
                notifyWaiters(cacheItem);
                memoryCache.put(requestId, cacheItem);
            }
        }
    }

    //mark task start
    boolean notifyTaskStart(String requestId, MTopNetTaskMessage message) {

        // Returns false, sending nothing, when the key is already RUNNING, or when an entry exists
        // and the policy still reports a cached item. Otherwise it replaces any entry with a new
        // RUNNING one that holds the request, sends the request, and returns true.
        UniApi.getLogger().d(TAG, "notifyTaskStart -- requestKey : " + requestId);
        if (memoryCache != null) {
            CacheItem tmpItem = memoryCache.get(requestId);

            if (tmpItem != null && tmpItem.getStatus() == CacheItem.PrefetchStatus.RUNNING) {
                UniApi.getLogger().d(TAG, "notifyTaskStart : dup prefetch task");
                return false;
            }
            //not expired
            if (tmpItem != null && ((PrefetchRequest) message.getRequest()).getPolicy().getCachedItem() != null) {
                UniApi.getLogger().d(TAG, "notifyTaskStart : cache is not expired.");
                return false;
            }

            CacheItem item = new CacheItem();
            item.setRequest(message.getRequest());
            item.setStatus(CacheItem.PrefetchStatus.RUNNING);
            // The entry is marked RUNNING before the request is sent, so a real request that
            // arrives meanwhile is queued instead of also going out.
            memoryCache.put(requestId, item);

            //ready
            dispatchToFusion(message);
            UniApi.getLogger().d(TAG, "notifyTaskStart : send prefetch task");
            return true;
        }
        return false;
    }

    /**
     * Moves the status change onto the handler thread, so it runs in order with the other prefetch
     * messages. Does nothing if the handler is null.
     */
    void postTaskFail(String requestId) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_NOTIFY_TASK_FAIL;
            msg.obj = requestId;
            handler.sendMessage(msg);
        }
    }

    /**
     * Bundles the key, the prefetch request and its response into a PrefetchTask. The handler then
     * caches the response and marks the key FINISH.
     */
    void postFinishTask(String requestId, MTopNetTaskMessage message, FusionMessage fusionMessage) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_NOTIFY_TASK_FINISH;
            PrefetchTask task = new PrefetchTask();
            task.key = requestId;
            task.message = message;
            task.fusionMessage = fusionMessage;
            msg.obj = task;
            handler.sendMessage(msg);
        }
    }

    /**
     * Same as postFinishTask except the handler takes the store path, which also writes the
     * response to the file cache.
     */
    void postStoreTask(String requestId, MTopNetTaskMessage message, FusionMessage fusionMessage) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_STORE_TASK;
            PrefetchTask task = new PrefetchTask();
            task.key = requestId;
            task.message = message;
            task.fusionMessage = fusionMessage;
            msg.obj = task;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs only for prefetch requests with a response. A missing entry is created fresh, so it has
     * no status. The response is set on the entry and the entry stored again, and the file copy
     * takes the entry's timestamp.
     */
    void storeResponse(String requestId, MTopNetTaskMessage mtopNetTaskMessage, FusionMessage fusionMessage) {
        if (mtopNetTaskMessage != null && fusionMessage != null && mtopNetTaskMessage
                .getRequest() instanceof PrefetchRequest) {

            //cache response
            CacheItem cacheItem = memoryCache.get(requestId);
            if (cacheItem == null) {
                cacheItem = new CacheItem();
            }
            cacheItem.setResponse(fusionMessage.getResponseData());
            memoryCache.put(requestId, cacheItem);
            //save to file
            saveToFile(requestId, fusionMessage, cacheItem);
        }
    }

    //cache response
    void cacheResponse(String requestId, MTopNetTaskMessage mtopNetTaskMessage, FusionMessage fusionMessage) {
        // Same as storeResponse but keeps the response in memory only.
        if (mtopNetTaskMessage != null && fusionMessage != null && mtopNetTaskMessage
                .getRequest() instanceof PrefetchRequest) {

            //cache response
            CacheItem cacheItem = memoryCache.get(requestId);
            if (cacheItem == null) {
                cacheItem = new CacheItem();
            }
            cacheItem.setResponse(fusionMessage.getResponseData());
            memoryCache.put(requestId, cacheItem);
        }
    }

    //send to fusion
    void dispatchToFusion(MTopNetTaskMessage message) {
        if (message != null) {
            UniApi.getLogger().d(TAG, "send message");
            // The FusionBus instance is looked up with the stored context on each send.
            FusionBus.getInstance(context).sendMessage(message);
        }
    }

    //message ref
    static class MessageRef {
        /**
         * A soft reference lets the request be reclaimed while it waits in the handler queue;
         * dispatchMessage then drops it.
         */
        private SoftReference<MTopNetTaskMessage> ref;

        public SoftReference<MTopNetTaskMessage> getRef() {
            return ref;
        }
    }

    //message
    private static class PrefetchMessage<T extends BaseOutDo> {
        /**
         * Read by executePrefetch; responseClass goes to the MTopNetTaskMessage constructor in
         * both the typed and untyped branches.
         */
        public IMTOPDataObject request;
        public Class<T> responseClass;
    }

    /**
     * Carries the key, the request and its response from a post method to the handler thread.
     */
    private static class PrefetchTask {
        public String key;
        public MTopNetTaskMessage message;
        public FusionMessage fusionMessage;
    }

}
