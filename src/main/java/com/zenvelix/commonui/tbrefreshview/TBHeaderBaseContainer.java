package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The pull-to-refresh header of TBSwipeRefreshLayout: it keeps the refresh state, tells the pull
 * listener of each change, and shows the pull progress.
 */
public abstract class TBHeaderBaseContainer extends FrameLayout {

    public enum RefreshState {
        NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, PREPARE_TO_SECOND_FLOOR,
        RELEASE_TO_ZENVELIX_FLOOR, SECOND_FLOOR_START, SECOND_FLOOR_END
    }

    protected RefreshState mState = RefreshState.NONE;
    protected TBSwipeRefreshLayout.OnPullRefreshListener mPullRefreshListener;

    public TBHeaderBaseContainer(Context context) {
        super(context);
    }

    public TBHeaderBaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshListener(TBSwipeRefreshLayout.OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public RefreshState getCurrentState() {
        return mState;
    }

    /** Moves to the new state; the header shows it and the listener hears of it. */
    public void changeToState(RefreshState state) {
        if (state == null || state == mState) {
            return;
        }
        RefreshState old = mState;
        mState = state;
        onStateChanged(old, state);
        if (mPullRefreshListener != null) {
            mPullRefreshListener.onRefreshStateChanged(old, state);
        }
    }

    protected abstract void onStateChanged(RefreshState oldState, RefreshState newState);

    /** How far the pull has gone toward the refresh distance, 0 to 1. */
    public abstract void setProgress(float progress);

    public abstract View getSecondFloorView();

    public abstract View getZenvelixFloorView();
}
