// Stand-in for the UI kit's com.taobao.uikit.feature.features.FeatureList: the features of one host view,
// one per class, and the calls a host makes around its drawing and layout.
package com.taobao.uikit.feature.features;

import android.graphics.Canvas;
import android.view.View;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;

import java.util.ArrayList;

public class FeatureList<T extends View> extends ArrayList<AbsFeature<? super T>> {
    private final T host;

    public FeatureList(T host) {
        this.host = host;
    }

    /** Sets the feature up for the host; false when a feature of the same class is already there. */
    @SuppressWarnings("unchecked")
    public boolean addFeature(AbsFeature<? super T> feature) {
        if (feature == null || findFeature(feature.getClass()) != null) {
            return false;
        }
        feature.constructor(host.getContext(), null, 0);
        ((AbsFeature<T>) feature).setHost(host);
        add(feature);
        host.requestLayout();
        host.invalidate();
        return true;
    }

    public AbsFeature<? super T> findFeature(Class<?> featureClass) {
        for (AbsFeature<? super T> feature : this) {
            if (feature.getClass() == featureClass) {
                return feature;
            }
        }
        return null;
    }

    public boolean removeFeature(Class<?> featureClass) {
        AbsFeature<? super T> feature = findFeature(featureClass);
        if (feature == null) {
            return false;
        }
        remove(feature);
        feature.setHost(null);
        host.invalidate();
        return true;
    }

    public void beforeDraw(Canvas canvas) {
        for (AbsFeature<? super T> feature : this) {
            if (feature instanceof CanvasCallback) {
                ((CanvasCallback) feature).beforeDraw(canvas);
            }
        }
    }

    public void afterDraw(Canvas canvas) {
        for (int i = size() - 1; i >= 0; i--) {
            if (get(i) instanceof CanvasCallback) {
                ((CanvasCallback) get(i)).afterDraw(canvas);
            }
        }
    }

    public void beforeDispatchDraw(Canvas canvas) {
        for (AbsFeature<? super T> feature : this) {
            if (feature instanceof CanvasCallback) {
                ((CanvasCallback) feature).beforeDispatchDraw(canvas);
            }
        }
    }

    public void afterDispatchDraw(Canvas canvas) {
        for (int i = size() - 1; i >= 0; i--) {
            if (get(i) instanceof CanvasCallback) {
                ((CanvasCallback) get(i)).afterDispatchDraw(canvas);
            }
        }
    }

    public void beforeOnDraw(Canvas canvas) {
        for (AbsFeature<? super T> feature : this) {
            if (feature instanceof CanvasCallback) {
                ((CanvasCallback) feature).beforeOnDraw(canvas);
            }
        }
    }

    public void afterOnDraw(Canvas canvas) {
        for (int i = size() - 1; i >= 0; i--) {
            if (get(i) instanceof CanvasCallback) {
                ((CanvasCallback) get(i)).afterOnDraw(canvas);
            }
        }
    }

    public void beforeOnLayout(boolean changed, int left, int top, int right, int bottom) {
        for (AbsFeature<? super T> feature : this) {
            if (feature instanceof LayoutCallback) {
                ((LayoutCallback) feature).beforeOnLayout(changed, left, top, right, bottom);
            }
        }
    }

    public void afterOnLayout(boolean changed, int left, int top, int right, int bottom) {
        for (AbsFeature<? super T> feature : this) {
            if (feature instanceof LayoutCallback) {
                ((LayoutCallback) feature).afterOnLayout(changed, left, top, right, bottom);
            }
        }
    }
}
