// Stand-in for the UI kit's com.taobao.uikit.extend.feature.features.ImageLoadFeature: loads the host image
// view's URL through Phenix (placeholder while loading, error image on failure, optional fade-in), hands
// the result to the listeners the page set, and holds loads back while paused.
package com.taobao.uikit.extend.feature.features;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.feature.features.AbsFeature;

public class ImageLoadFeature extends AbsFeature<ImageView> {
    private String url;
    private PhenixOptions options;
    private int placeHoldResId;
    private int errorResId;
    private Drawable placeHoldForeground;
    private boolean fadeIn;
    private boolean skipAutoSize;
    private boolean autoRelease = true;
    private Object strategyConfig;
    private boolean paused;
    private boolean pendingLoad;
    private PhenixTicket ticket;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    public void setImageUrl(String url, PhenixOptions options) {
        this.url = url;
        this.options = options;
        load();
    }

    public String getImageUrl() {
        return url;
    }

    public void reload(boolean force) {
        if (force || ticket == null) {
            load();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (pendingLoad) {
            load();
        }
    }

    private void load() {
        if (ticket != null) {
            ticket.cancel();
            ticket = null;
        }
        if (mHost == null) {
            return;
        }
        if (paused) {
            pendingLoad = true;
            return;
        }
        pendingLoad = false;
        if (TextUtils.isEmpty(url)) {
            mHost.setImageDrawable(placeHoldForeground);
            if (placeHoldForeground == null && placeHoldResId != 0) {
                mHost.setImageResource(placeHoldResId);
            }
            return;
        }
        if (placeHoldForeground != null) {
            mHost.setImageDrawable(placeHoldForeground);
        }
        PhenixCreator creator = Phenix.instance().load(url).placeholder(placeHoldResId).error(errorResId)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (fadeIn && mHost != null) {
                            mHost.setAlpha(0f);
                            mHost.animate().alpha(1f).setDuration(300).start();
                        }
                        return succListener != null && succListener.onHappen(event);
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        return failListener != null && failListener.onHappen(event);
                    }
                });
        if (options != null && options.bitmapProcessors != null) {
            creator.bitmapProcessors(options.bitmapProcessors);
        }
        ticket = creator.into(mHost);
    }

    public ImageLoadFeature succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }

    public ImageLoadFeature failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return this;
    }

    public void setPlaceHoldImageResId(int resId) {
        placeHoldResId = resId;
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    public void setPlaceHoldForeground(Drawable drawable) {
        placeHoldForeground = drawable;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /** Whether the URL may be rewritten to a CDN size; local images are never rewritten. */
    public void setSkipAutoSize(boolean skipAutoSize) {
        this.skipAutoSize = skipAutoSize;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    public void setStrategyConfig(Object strategyConfig) {
        this.strategyConfig = strategyConfig;
    }
}
