package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The push-to-load-more footer of TBSwipeRefreshLayout: it keeps the load state and tells the push
 * listener of each change.
 */
public abstract class TBBaseLoadMoreFooter extends FrameLayout {

    public enum LoadMoreState {
        NONE, PUSH_TO_LOAD, RELEASE_TO_LOAD, LOADING
    }

    protected LoadMoreState mState = LoadMoreState.NONE;
    protected TBSwipeRefreshLayout.OnPushLoadMoreListener mPushLoadMoreListener;

    public TBBaseLoadMoreFooter(Context context) {
        super(context);
    }

    public TBBaseLoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPushLoadMoreListener(TBSwipeRefreshLayout.OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    public LoadMoreState getCurrentState() {
        return mState;
    }

    public void changeToState(LoadMoreState state) {
        if (state == null || state == mState) {
            return;
        }
        LoadMoreState old = mState;
        mState = state;
        onStateChanged(old, state);
        if (mPushLoadMoreListener != null) {
            mPushLoadMoreListener.onLoadMoreStateChanged(old, state);
        }
    }

    protected abstract void onStateChanged(LoadMoreState oldState, LoadMoreState newState);
}
