package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;

/**
 * The pull-to-refresh layout under the name the trip pages use: ZenvelixRefreshViewLayout's
 * pull-down and scroll refresh, plus a pull-up at the bottom of the content that shows a footer
 * (clipped to the pulled distance) and, released past the footer's trigger height, calls the
 * page's pull-up listener.
 */
public class RefreshViewLayout extends ZenvelixRefreshViewLayout {

    public interface OnPullUpRefreshListener {
        void onPullUpRefresh();
    }

    /** A pull header or footer that this layout can size. */
    public abstract static class BasePullRefreshView extends ZenvelixRefreshViewLayout.BasePullRefreshView {
        public BasePullRefreshView(Context context) {
            super(context);
        }

        final View view() {
            return getContentView();
        }

        final void clip(int height) {
            setClipHeight(height);
        }

        final int trigger() {
            return getTriggerHeight();
        }
    }

    private OnPullUpRefreshListener pullUpRefreshListener;
    private BasePullRefreshView pullUpView;
    private View content;
    private final int touchSlop;
    private float upDownY;
    private boolean pullingUp;
    private int pulledUp;

    public RefreshViewLayout(Context context) {
        this(context, null);
    }

    public RefreshViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullUpRefreshListener(OnPullUpRefreshListener listener, BasePullRefreshView footer) {
        pullUpRefreshListener = listener;
        pullUpView = footer;
        if (content != null) {
            placeFooter();
        }
    }

    @Override
    public void setContentView(View view) {
        content = view;
        super.setContentView(view);
        if (pullUpView != null) {
            placeFooter();
        }
    }

    private void placeFooter() {
        View footer = pullUpView.view();
        if (footer.getParent() instanceof ViewGroup) {
            ((ViewGroup) footer.getParent()).removeView(footer);
        }
        if (content instanceof IRefreshListView) {
            ((IRefreshListView) content).addFooterRefreshView(footer);
        } else {
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        pullUpView.clip(0);
    }

    private boolean contentAtBottom() {
        if (content instanceof IRefreshScrollView) {
            return ((IRefreshScrollView) content).isReachTheBottom();
        }
        return content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pullUpRefreshListener != null && pullUpView != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                upDownY = ev.getY();
                pullingUp = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && upDownY - ev.getY() > touchSlop && contentAtBottom()) {
                pullingUp = true;
            }
            if (pullingUp) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullingUp) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pulledUp = Math.max(0, (int) ((upDownY - ev.getY()) / 2));
                pullUpView.clip(pulledUp);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullingUp = false;
                if (pulledUp > 0 && pulledUp >= pullUpView.trigger()) {
                    pullUpRefreshListener.onPullUpRefresh();
                }
                pulledUp = 0;
                pullUpView.clip(0);
                return true;
            default:
                return true;
        }
    }
}
