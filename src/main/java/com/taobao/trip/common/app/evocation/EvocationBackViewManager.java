/*
 * Puts a draggable back button over each resumed activity while an evocation is active, and
 * removes it when tapped, when the evocation ends or when the activity goes away. Holders are
 * keyed by activity hashCode. showBackView reuses, rebuilds or creates a holder, and
 * removeBackView detaches the view and forgets the holder. A shared ended flag decides whether
 * showBackView shows or removes: startEvocation clears it, while endEvocation or a tap sets it. A
 * tap also calls EvocationHandler.goBack with the config's back url.
 */
package com.taobao.trip.common.app.evocation;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class EvocationBackViewManager {
    /**
     * Matched against getSimpleName(), so entries must be simple class names. The list is copied
     * in the constructor, so later changes to the caller's list have no effect.
     */
    private final List<String> skipClassNames;
    /**
     * key -> Activity hashCode
     */
    private final Map<Integer, EvocationBackViewHolder> backViewHolders;
    /**
     * Starts as false, so overlays can be shown even before startEvocation has been called.
     */
    private final AtomicBoolean evocationEnded;
    private final EvocationBackViewCreator creator;

    public EvocationBackViewManager(@NonNull EvocationBackViewCreator creator, @NonNull List<String> skipClassNames) {
        backViewHolders = new HashMap<>();
        this.creator = creator;
        this.skipClassNames = new ArrayList<>(skipClassNames);
        evocationEnded = new AtomicBoolean(false);
    }

    /**
     * Wraps the created view in a full-size FrameLayout laid over the window content, with the
     * view at the start edge and centred vertically. The holder stores the container, not the
     * creator's view, so removal takes out the whole overlay.
     */
    private EvocationBackViewHolder attachBackView(@NonNull final Activity host, @NonNull final EvocationConfig config) {
        View backView = creator.createBackView(host, config);
        backView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Works in raw screen y. Example: a touch down at rawY 500 on a view at y 300
                // gives an offset of -200. A move to 530 is more than the 10 px slop away, so the
                // view moves to y 330 and the gesture counts as a drag, and the following up does
                // nothing. A touch that never moves more than 10 px ends with dragState 0 and
                // counts as a tap.
                float y = motionEvent.getRawY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragOffsetY = view.getY() - y;
                        touchDownY = y;
                        dragState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(y - touchDownY) > touchSlop) {
                            view.setY(y + dragOffsetY);
                            dragState = 2;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap removes this overlay and ends the evocation, so activities resumed
                        // later remove theirs too, and then opens the back url.
                        if (dragState == 0) {
                            removeBackView(host);
                            endEvocation();
                            EvocationHandler.getInstance().goBack(config.getBackUrl());
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        FrameLayout container = new FrameLayout(backView.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        backView.setLayoutParams(layoutParams);
        container.addView(backView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        host.getWindow().addContentView(container, params);
        EvocationBackViewHolder holder = new EvocationBackViewHolder(container, config);
        backViewHolders.put(host.hashCode(), holder);
        return holder;
    }

    private EvocationBackViewHolder getHolder(Activity activity) {
        return backViewHolders.get(activity.hashCode());
    }

    private EvocationBackViewHolder removeHolder(Activity activity) {
        return backViewHolders.remove(activity.hashCode());
    }

    /**
     * Compares configs by reference. The same object keeps the current view; any other object,
     * even one with equal values, replaces it.
     */
    private EvocationBackViewHolder refreshBackView(Activity activity, EvocationBackViewHolder holder, EvocationConfig config) {
        if (holder.getConfig() == config) {
            return holder;
        }
        removeBackView(activity);
        return attachBackView(activity, config);
    }


    private static final String TAG = "Evocation";

    /**
     * These drag fields are shared by the touch listeners of every back view this manager creates.
     */
    private int dragState;
    private float dragOffsetY;
    private float touchDownY;
    private float touchSlop = 10;

    public void endEvocation() {
        evocationEnded.set(true);
    }

    /**
     * Does nothing when the activity has no holder. The holder leaves the map before its view is
     * detached, and a parent that is not a ViewGroup leaves the view where it is.
     */
    public void removeBackView(@NonNull Activity activity) {
        EvocationBackViewHolder holder = removeHolder(activity);
        if (holder == null) {
            return;
        }
        UniApi.getLogger().d(TAG, "dismissBackView on Thread: " + Thread.currentThread().getName());
        View v = holder.getBackView();
        if (v != null && v.getParent() != null) {
            ViewParent parent = v.getParent();
            if (!(parent instanceof ViewGroup)) {
                return;
            }
            try {
                ((ViewGroup) parent).removeView(v);
            } catch (Throwable ex) {
                UniApi.getLogger().error(TAG, ex);
            }
        }
    }

    public void showBackView(@NonNull Activity activity, @NonNull EvocationConfig config) {
        // Once the evocation has ended, each activity that resumes loses its overlay instead of
        // getting one, until startEvocation is called.
        if (evocationEnded.get()) {
            removeBackView(activity);
            return;
        }
        if (skipClassNames.contains(activity.getClass().getSimpleName())) {
            return;
        }
        EvocationBackViewHolder holder = getHolder(activity);
        holder = holder == null ? attachBackView(activity, config) : refreshBackView(activity, holder, config);
        View backView = holder.getBackView();
        backView.setVisibility(View.VISIBLE);
    }

    public void startEvocation() {
        evocationEnded.set(false);
    }

}
