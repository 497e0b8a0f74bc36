/*
 * Fluent builder for one load: needCache, needPlay and placeholder set options on a single request
 * or on the creator, and into finishes the chain. into must run on the main thread. It serves a
 * memory-cache hit at once and otherwise wraps the request, view, placeholder and callback in a
 * ZenvelixLottieViewAction that it queues on the component's dispatcher.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.zenvelix.commonui.widget.ZenvelixLottieView;

import mivevan.android.uniapi.UniApi;

public class RequestCreator
{
    private static final String TAG;
    private final ZenvelixLottieComponent component;
    ZenvelixLottieRequest request = null;
    private String placeholder;
    
    static {
        TAG = ZenvelixLottieComponent.class.getSimpleName();
    }
    
    public RequestCreator(@NonNull final ZenvelixLottieComponent component, final String url) {
        this.placeholder = null;
        this.component = component;
        this.request = this.createRequest(url);
    }
    
    private ZenvelixLottieRequest createRequest(final String url) {
        final ZenvelixLottieRequest zenvelixLottieRequest = new ZenvelixLottieRequest();
        zenvelixLottieRequest.url = url;
        return zenvelixLottieRequest;
    }
    
    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
    
    /**
     * Policy 1 enables the memory cache. needCache(false) stores 2, which is treated as disabled.
     */
    private boolean isMemoryCacheEnabled(final int n) {
        return n == 1;
    }
    
    public void into(final ZenvelixLottieView zenvelixLottieView, final ZenvelixRequestCallback zenvelixRequestCallback) {
        // A null view or a call off the main thread is logged and dropped without calling either
        // callback method.
        if (zenvelixLottieView == null || !this.isMainThread()) {
            UniApi.getLogger().e(RequestCreator.TAG, "Target zenvelixLottieView is null or run on working thread");
            return;
        }
        // On a memory hit the view is set and onSuccess called at once, and nothing is dispatched.
        if (this.isMemoryCacheEnabled(this.request.memoryPolicy)) {
            final LottieComposition cacahe = this.component.getCacahe(this.request.url);
            if (cacahe != null) {
                ZenvelixLottieComponent.setComposition(zenvelixLottieView, cacahe, this.request.needPlay);
                UniApi.getLogger().d(RequestCreator.TAG, "lottie memory cache get: " + this.request.url);
                if (zenvelixRequestCallback != null) {
                    zenvelixRequestCallback.onSuccess();
                }
                return;
            }
        }
        this.component.enqueueAction((AbsLottieAction)new ZenvelixLottieViewAction(this.component, this.request, zenvelixLottieView, this.placeholder, zenvelixRequestCallback));
    }
    
    public RequestCreator needCache(final boolean b) {
        int memoryPolicy = 2;
        if (b) {
            memoryPolicy = 1;
        }
        this.request.memoryPolicy = memoryPolicy;
        return this;
    }
    
    public RequestCreator needPlay(final boolean needPlay) {
        this.request.needPlay = needPlay;
        return this;
    }
    
    public RequestCreator placeholder(final String placeholder) {
        this.placeholder = placeholder;
        return this;
    }
    
    public RequestCreator tag(final String s) {
        return this;
    }
    
    public interface ZenvelixRequestCallback
    {
        void onFail();
        
        void onSuccess();
    }
}
