package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that a RefreshViewLayout can hold: the refresh header and footer become its first
 * and last rows, it tells when it shows its top or its bottom, and it reports reaching the bottom.
 */
public class RefreshListView extends ListView implements RefreshViewLayout.IRefreshListView {

    private RefreshViewLayout.OnScrollToBottomListener scrollToBottomListener;
    private boolean animationSelected = true;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (clientScrollListener != null) {
                    clientScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollToBottomListener != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount && isReachTheBottom()) {
                    scrollToBottomListener.onScrollToBottom();
                }
                if (clientScrollListener != null) {
                    clientScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private OnScrollListener clientScrollListener;

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        clientScrollListener = listener;
    }

    @Override
    public void addHeaderRefreshView(View headRefreshView) {
        addHeaderView(asRow(headRefreshView), null, false);
    }

    @Override
    public void addFooterRefreshView(View footRefreshView) {
        addFooterView(asRow(footRefreshView), null, false);
    }

    /** A view that sat in another layout (the refresh layout holds it until it has content) gets a list row's params. */
    private static View asRow(View view) {
        if (!(view.getLayoutParams() instanceof AbsListView.LayoutParams)) {
            view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public boolean isReachTheTop() {
        return getChildCount() == 0
                || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean isReachTheBottom() {
        int count = getChildCount();
        return count == 0 || getLastVisiblePosition() == getCount() - 1
                && getChildAt(count - 1).getBottom() <= getHeight() - getPaddingBottom();
    }

    @Override
    public void scrollToTop(boolean animation) {
        scrollToPostion(animation, 0);
    }

    @Override
    public void scrollToBottom(boolean animation) {
        scrollToPostion(animation, Math.max(0, getCount() - 1));
    }

    @Override
    public void setOnScrollToBottomListener(RefreshViewLayout.OnScrollToBottomListener listener) {
        scrollToBottomListener = listener;
    }

    /** Whether {@link #scrollToPostion} may scroll smoothly; when off every jump is immediate. */
    public void setAnimationSelected(boolean animationSelected) {
        this.animationSelected = animationSelected;
    }

    public void scrollToPostion(boolean smooth, int position) {
        if (smooth && animationSelected) {
            smoothScrollToPositionFromTop(position, 0);
        } else {
            setSelection(position);
        }
    }
}
