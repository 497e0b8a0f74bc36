/*
 * Lottie load listener that hands the loaded composition to its action under the stored URL and
 * then stores a soft reference to it in the dispatcher's cache. This completes the action and
 * caches the result under the same key, as the dispatcher's own load listeners do.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.zenvelix.commonui.widget.fliggylottie.lottiecache.LottieCacheBean;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;

class FileCacheListener implements OnCompositionLoadedListener
{
    final Dispatcher dispatcher;
    final AbsLottieAction action;
    final String url;
    
    FileCacheListener(final Dispatcher dispatcher, final AbsLottieAction action, final String url) {
        this.dispatcher = dispatcher;
        this.action = action;
        this.url = url;
    }
    
    @Override
    public void onCompositionLoaded(final LottieComposition lottieComposition) {
        // The log shows the request URL, while complete and the cache use this.url, which the
        // constructor takes separately and may differ.
        UniApi.getLogger().d(Dispatcher.TAG, "lottie flie cache load success: " + this.action.request.url);
        this.action.complete(this.url, lottieComposition);
        this.dispatcher.cache.saveSync(this.url, new LottieCacheBean(new SoftReference<LottieComposition>(lottieComposition)));
    }
}
