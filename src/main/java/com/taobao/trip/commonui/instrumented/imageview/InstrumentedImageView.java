/*
 * An image view that reports image load outcomes to an Instrumentation object, judged by which
 * drawable is set. The Instrumentation exists only when shouldTrackUser returns true, which this
 * class never does. Unless a subclass overrides it, every call falls straight through to the
 * parent view. When tracking is on, initInstrumentation starts a session and setImageDrawable
 * reports each new image.
 */
package com.taobao.trip.commonui.instrumented.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zenvelix.commonui.widget.ZenvelixImageView;

public class InstrumentedImageView extends ZenvelixImageView implements Instrumented {

    private Instrumentation instrumentation = null;
    private boolean drawEnabled;
    private boolean tracking;

    public InstrumentedImageView(final Context context) {
        super(context);
        init();
    }

    public InstrumentedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InstrumentedImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        drawEnabled = false;
        // Decided once, during construction.
        tracking = shouldTrackUser();
        if (tracking) {
            instrumentation = new Instrumentation(this);
        }
    }

    /**
     * Does nothing when tracking is off. Otherwise it initializes with the element name and starts
     * at once.
     */
    public void initInstrumentation(final String element) {
        if (instrumentation == null) {
            return;
        }

        instrumentation.init(element);
        instrumentation.onStart();
    }

    public boolean shouldTrackUser() {
        return false;
    }

    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (instrumentation != null && drawEnabled) {
            instrumentation.onDraw(canvas);
        }
    }

    /**
     * Matches by reference against the fields in Drawables, so Drawables.init should already have
     * run. Until then both fields are null, and setting a null drawable takes the placeholder
     * branch. The error drawable reports onFailure, and any other drawable reports onSuccess.
     */
    public void setImageDrawable(final Drawable drawable) {
        if (instrumentation == null) {
            super.setImageDrawable(drawable);
            return;
        }
        if (drawable == Drawables.sPlaceholderDrawable) {
            // placeholder: nothing to report yet
        } else if (drawable == Drawables.sErrorDrawable) {
            instrumentation.onFailure();
        } else {
            instrumentation.onSuccess();
        }
        super.setImageDrawable(drawable);
    }

}
