/*
 * Load action for a ZenvelixLottieView: on success it applies the composition with the request's
 * play flag and calls onSuccess. On error it may show an asset placeholder and then calls onFail.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.zenvelix.commonui.widget.ZenvelixLottieView;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

/**
 * Binds a request to a ZenvelixLottieView, with an optional placeholder and callback.
 */
public class ZenvelixLottieViewAction extends AbsLottieAction
{
    private static String TAG;
    private RequestCreator.ZenvelixRequestCallback callback;
    private String placeholder;
    private ZenvelixLottieView view;
    
    static {
        ZenvelixLottieViewAction.TAG = ZenvelixLottieComponent.class.getSimpleName();
    }
    
    ZenvelixLottieViewAction(final ZenvelixLottieComponent component, final ZenvelixLottieRequest request, final ZenvelixLottieView view, final String s, final RequestCreator.ZenvelixRequestCallback callback) {
        super(component, request);
        this.view = view;
        this.placeholder = s;
        this.callback = callback;
    }
    
    @Override
    void cancel() {
        // Dropping the callback means that once cancelled, neither onSuccess nor onFail fires, but
        // the view can still be updated by complete or by error's placeholder.
        super.cancel();
        if (this.callback != null) {
            this.callback = null;
        }
    }
    
    @Override
    void complete(final String s, final Object o) {
        // Expects o to be a LottieComposition, which is what every dispatcher load passes.
        ZenvelixLottieComponent.setComposition(this.view, (LottieComposition)o, this.request.needPlay);
        if (this.callback != null) {
            this.callback.onSuccess();
        }
    }
    
    @Override
    void error(final String str) {
        if (this.placeholder != null && this.placeholder.startsWith("asset://")) {
            LottieComposition.Factory.a(StaticContext.getContext(), this.placeholder.substring(8), new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(final LottieComposition lottieComposition) {
                    ZenvelixLottieComponent.setComposition(ZenvelixLottieViewAction.this.view, lottieComposition, ZenvelixLottieViewAction.this.request.needPlay);
                }
            });
        }
        // The message is logged and onFail called whether or not a placeholder is shown.
        UniApi.getLogger().d(ZenvelixLottieViewAction.TAG, str);
        if (this.callback != null) {
            this.callback.onFail();
        }
    }
    
    @Override
    Object getTarget() {
        return this.view;
    }
}
