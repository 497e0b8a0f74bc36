/*
 * Runs lottie load requests on one handler thread. The public dispatch methods post messages,
 * DispatcherHandler routes each message to a handle method, and handleRequest picks an asset load
 * or a URL load depending on the form of the URL. Each successful load passes the composition to
 * the action's complete and then stores a soft reference to it in the shared cache under the full
 * request URL, which ZenvelixLottieComponent.getCacahe reads back for memory hits. Network
 * downloads leave the handler thread for the global executor. The constructor starts the thread
 * that the handler's looper belongs to, so it must run before any dispatch.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.zenvelix.commonui.widget.fliggylottie.lottiecache.ZenvelixLottieCache;
import com.zenvelix.commonui.widget.fliggylottie.lottiecache.LottieCacheBean;
import com.taobao.downloader.Downloader;
import com.taobao.trip.gemini.convert.GlobalExecutorService;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;

public class Dispatcher
{
    static String TAG;
    /**
     * Shared with ZenvelixLottieComponent by the builder. It is read for disk hits and written
     * after each successful load, and FileCacheListener writes to it too.
     */
    ZenvelixLottieCache cache;
    /**
     * Message codes. DispatcherHandler switches on the same literal values, so the two must stay
     * in step.
     */
    final static int TAG_PAUSE = 5;
    final static int TAG_RESUME = 6;
    final static int REQUEST_SUBMIT = 1;
    final static int NETWORK_STATE_CHANGE = 3;
    final static int REQUEST_CANCEL = 2;
    private DispatcherThread thread;
    private final Handler handler;
    
    static {
        Dispatcher.TAG = ZenvelixLottieComponent.class.getSimpleName();
    }
    
    public Dispatcher(final Context context, final Object o, final Downloader dowaloader, final ZenvelixLottieCache cache, final Stats stats) {
        this.thread = new DispatcherThread();
        this.thread.start();
        this.cache = cache;
        // start() must come before getLooper(), which returns null for a thread that is not alive
        // and otherwise waits until the looper exists.
        this.handler = new DispatcherHandler(this.thread.getLooper(), this);
    }
    
    /**
     * Blocking download. It returns the body only for status 200 with at least one byte, so a 404,
     * a 304 or a 200 with an empty body all give null, which the caller reports as an error.
     */
    private byte[] fetchBytes(final String s) {
        final Request request = (Request)new RequestImpl(s);
        request.setExtProperty("CheckContentLength", "true");
        final Response syncSend = new DegradableNetwork((Context)null).syncSend(request, (Object)null);
        if (syncSend == null || syncSend.getStatusCode() != 200 || syncSend.getBytedata() == null || syncSend.getBytedata().length <= 0) {
            return null;
        }
        return syncSend.getBytedata();
    }
    
    /**
     * Only sets the action's flag, and ignores null, so cancelAction(null) does nothing.
     */
    private void handleCancel(final AbsLottieAction absLottieAction) {
        if (absLottieAction != null) {
            absLottieAction.cancel();
        }
    }
    
    private void handleNetworkChange(final NetworkInfo networkInfo) {
    }
    
    private void handlePauseTag(final Object o) {
    }
    
    private void handleRequest(final AbsLottieAction absLottieAction) {
        if (absLottieAction == null) {
            return;
        }
        if (absLottieAction.request == null) {
            return;
        }
        if (TextUtils.isEmpty((CharSequence)absLottieAction.request.url)) {
            return;
        }
        final String url = absLottieAction.request.url;
        if (url.startsWith("asset://")) {
            this.loadAsset(absLottieAction);
        }
        else if ((url.startsWith("http://") || url.startsWith("https://")) && url.endsWith("json")) {
            this.loadComposition(absLottieAction);
        }
        else {
            absLottieAction.error("resource path is invalid.");
        }
    }
    
    private void handleResumeTag(final Object o) {
    }
    
    private void loadAsset(final AbsLottieAction action) {
        final String url = action.request.url;
        LottieComposition.Factory.a(StaticContext.getContext(), url.substring(8), new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(final LottieComposition lottieComposition) {
                UniApi.getLogger().d(Dispatcher.TAG, "lottie assets load success: " + action.request.url);
                action.complete(url, lottieComposition);
                Dispatcher.this.cache.saveSync(url, new LottieCacheBean(new SoftReference<LottieComposition>(lottieComposition)));
            }
        });
    }
    
    /**
     * Tries the disk cache first and falls back to a download. On success either path completes
     * the action and caches the composition in memory under the request URL.
     */
    private void loadComposition(final AbsLottieAction action) {
        URL url;
        try {
            url = new URL(action.request.url);
        }
        catch (Exception ex) {
            UniApi.getLogger().error(Dispatcher.TAG, (Throwable)ex);
            url = null;
        }
        // The URL is parsed only as a check: a malformed URL is logged and the action gets neither
        // complete nor error.
        if (url == null) {
            return;
        }
        // With no cache, the disk step is skipped and the request goes straight to the network.
        if (this.cache != null) {
            final InputStream diskCache = this.cache.loadDiskCache(action.request.url);
            if (diskCache != null) {
                UniApi.getLogger().d(Dispatcher.TAG, "lottie disk cache load success: " + action.request.url);
                try {
                    LottieComposition.Factory.b(StaticContext.getContext(), diskCache, new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(final LottieComposition lottieComposition) {
                            action.complete(action.request.url, lottieComposition);
                            Dispatcher.this.cache.saveSync(action.request.url, new LottieCacheBean(new SoftReference<LottieComposition>(lottieComposition)));
                        }
                    });
                }
                catch (Throwable t) {
                    UniApi.getLogger().e(Dispatcher.TAG, t.getMessage());
                }
                // A disk hit returns here even if handling the stream threw, so no download is
                // tried for that request.
                return;
            }
        }
        // The blocking fetch runs on the global executor, not on the dispatcher thread, so later
        // messages such as cancels are still handled while it downloads.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final byte[] fetchBytes = Dispatcher.this.fetchBytes(action.request.url);
                if (fetchBytes != null) {
                    UniApi.getLogger().d(Dispatcher.TAG, "lottie net load success: " + action.request.url);
                    final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(fetchBytes);
                    try {
                        LottieComposition.Factory.b(StaticContext.getContext(), byteArrayInputStream, new OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(final LottieComposition lottieComposition) {
                                action.complete(action.request.url, lottieComposition);
                                Dispatcher.this.cache.saveSync(action.request.url, new LottieCacheBean(new SoftReference<LottieComposition>(lottieComposition)));
                            }
                        });
                        // The raw downloaded bytes, not the composition, are written to disk, so a
                        // later loadComposition for the same URL finds them through loadDiskCache.
                        UniApi.getLogger().d(Dispatcher.TAG, "lottie cache file save result: " + Dispatcher.this.cache.saveDiskCache(action.request.url, fetchBytes));
                    }
                    catch (Throwable t) {
                        UniApi.getLogger().e(Dispatcher.TAG, t.getMessage());
                    }
                } else {
                    // Only a failed fetch calls error. Exceptions while handling fetched bytes are
                    // just logged.
                    action.error("lottie net load failed.");
                }
            }
        });
    }
    
    /**
     * Messages are handled one at a time on the dispatcher thread in the order they were posted,
     * so a cancel posted after a request is seen after that request was routed.
     */
    public void cancelAction(final AbsLottieAction absLottieAction) {
        this.handler.sendMessage(this.handler.obtainMessage(2, (Object)absLottieAction));
    }
    
    public void dispatchPauseTag(final Object obj) {
        this.handler.sendMessage(this.handler.obtainMessage(5, obj));
    }
    
    public void dispatchReqest(final AbsLottieAction absLottieAction) {
        this.handler.sendMessage(this.handler.obtainMessage(1, (Object)absLottieAction));
    }
    
    public void dispatchResumeTag(final Object obj) {
        this.handler.sendMessage(this.handler.obtainMessage(6, obj));
    }
    
    private static class DispatcherHandler extends Handler
    {
        private final Dispatcher dispatcher;
        
        DispatcherHandler(final Looper looper, final Dispatcher dispatcher) {
            super(looper);
            this.dispatcher = dispatcher;
        }
        
        @Override
        public void handleMessage(final Message message) {
            // Any what value other than 1, 2, 3, 5 or 6 is dropped.
            switch (message.what) {
                case 1: {
                    this.dispatcher.handleRequest((AbsLottieAction)message.obj);
                    break;
                }
                case 2: {
                    this.dispatcher.handleCancel((AbsLottieAction)message.obj);
                    break;
                }
                case 3: {
                    this.dispatcher.handleNetworkChange((NetworkInfo)message.obj);
                    break;
                }
                case 6: {
                    this.dispatcher.handleResumeTag(message.obj);
                    break;
                }
                case 5: {
                    this.dispatcher.handlePauseTag(message.obj);
                    break;
                }
            }
        }
    }
    
    /**
     * One HandlerThread, so all dispatcher messages run one after another on it.
     */
    static class DispatcherThread extends HandlerThread
    {
        DispatcherThread() {
            super("Zenvelix_Lottie10");
        }
    }
}
