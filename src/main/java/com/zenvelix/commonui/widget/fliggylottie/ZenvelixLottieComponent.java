package com.zenvelix.commonui.widget.fliggylottie;

import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;
import com.zenvelix.commonui.widget.ZenvelixLottieView;
import com.zenvelix.commonui.widget.fliggylottie.lottiecache.ZenvelixLottieCache;
import com.zenvelix.commonui.widget.fliggylottie.lottiecache.LottieCacheBean;
import com.taobao.downloader.Downloader;

import mivevan.android.uniapi.UniApi;

/**
 * Entry point for loading lottie animations into views. load returns a RequestCreator, and the
 * creator's into either reads this component's memory cache through getCacahe or calls
 * enqueueAction, which hands the action to the Dispatcher thread. setComposition is the one place
 * a composition is applied to a view, and both memory hits and completed actions use it. Builder
 * fills in the shared downloader and cache and passes the same cache to the component and its
 * dispatcher, so compositions the dispatcher stores can be found by getCacahe.
 */
public class ZenvelixLottieComponent
{
    private static final String TAG;
    private ZenvelixLottieCache cache;
    private Dispatcher dispatcher;
    
    static {
        TAG = "ZenvelixLottieComponent";
    }
    
    public ZenvelixLottieComponent(final Context context, final Dispatcher dispatcher, final ZenvelixLottieCache cache, final Stats stats) {
        this.dispatcher = dispatcher;
        this.cache = cache;
    }
    
    /**
     * Does nothing when the view is null, not attached to a window (getHandler returns null), or
     * has no inner animation view. Otherwise it stops a running animation, applies the
     * composition, rewinds to progress 0 and plays only when b is true.
     */
    public static void setComposition(final ZenvelixLottieView zenvelixLottieView, final LottieComposition composition, final boolean b) {
        if (zenvelixLottieView != null && zenvelixLottieView.getHandler() != null && zenvelixLottieView.mLottieAnimationView != null) {
            if (zenvelixLottieView.mLottieAnimationView.isAnimating()) {
                zenvelixLottieView.mLottieAnimationView.cancelAnimation();
            }
            zenvelixLottieView.mLottieAnimationView.setComposition(composition);
            zenvelixLottieView.mLottieAnimationView.setProgress(0.0f);
            if (b) {
                zenvelixLottieView.mLottieAnimationView.playAnimation();
            }
            UniApi.getLogger().d(ZenvelixLottieComponent.TAG, "set lottie view");
        }
    }
    
    public void cancelRequest(final AbsLottieAction action) {
        // A null action is logged but still forwarded, and handleCancel then ignores it.
        if (action == null) {
            UniApi.getLogger().e(ZenvelixLottieComponent.TAG, "action is null");
        }
        this.dispatcher.cancelAction(action);
    }
    
    public void enqueueAction(final AbsLottieAction action) {
        // A null action is logged but still posted, and handleRequest then returns without a
        // callback.
        if (action == null) {
            UniApi.getLogger().e(ZenvelixLottieComponent.TAG, "action is null");
        }
        this.dispatcher.dispatchReqest(action);
    }
    
    /**
     * Returns null when there is no cache, no entry for the URL, or the soft reference has been
     * cleared by the garbage collector, so a null result means "load again".
     */
    public LottieComposition getCacahe(final String s) {
        if (this.cache != null) {
            final LottieCacheBean lottieCacheBean = (LottieCacheBean)this.cache.loadSync(s);
            if (lottieCacheBean != null && lottieCacheBean.lottieComposition != null && lottieCacheBean.lottieComposition.get() != null) {
                return (LottieComposition)lottieCacheBean.lottieComposition.get();
            }
        }
        return null;
    }
    
    public RequestCreator load(final String s) {
        // A null or empty URL gives null, so callers must check before chaining.
        if (TextUtils.isEmpty((CharSequence)s)) {
            return null;
        }
        return new RequestCreator(this, s);
    }
    
    /**
     * Only posts the tag to the dispatcher thread.
     */
    public void pauseTag(final Object o) {
        this.dispatcher.dispatchPauseTag(o);
    }
    
    public void resumeTag(final Object o) {
        this.dispatcher.dispatchResumeTag(o);
    }
    
    public static class Builder
    {
        private ZenvelixLottieCache cache;
        private final Context context;
        private Downloader downloader;
        
        public Builder(final Context context) {
            this.context = context;
        }
        
        /**
         * The downloader and cache fall back to their shared instances when unset, and one Stats
         * built on that cache is given to both the dispatcher and the component.
         */
        public ZenvelixLottieComponent build() {
            final Context context = this.context;
            if (this.downloader == null) {
                this.downloader = Downloader.getInstance();
            }
            if (this.cache == null) {
                this.cache = ZenvelixLottieCache.getInstance();
            }
            final Stats stats = new Stats(this.cache);
            return new ZenvelixLottieComponent(context, new Dispatcher(context, null, this.downloader, this.cache, stats), this.cache, stats);
        }
    }
}
