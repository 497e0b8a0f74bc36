/*
 * Supplies the footer shown while a scrolling list loads more items. It inflates a shared footer
 * layout with its arrow hidden, then switches the spinner and tip text as the refresh layout
 * reports state changes. getScrollRefreshView must run before onStateChanged, because it sets the
 * two views that onStateChanged uses. The mShowNoMoreText flag, set at construction or later
 * through its setter, decides after every change whether the footer is shown at all.
 */
package com.taobao.trip.gemini.feature.pull2refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.BaseLoadingView;

public class ScrollRefreshLoadMoreView extends ZenvelixRefreshViewLayout.BaseScrollRefreshView {
    private static final String LOADING = "正在加载";
    private static final String FAILED = "加载失败";

    private BaseLoadingView mProgressBar;
    private TextView mScrollRefreshTips;
    /**
     * When false, onStateChanged hides the whole content view after every state change, not only
     * in the NOMORE state.
     */
    private boolean mShowNoMoreText;

    public ScrollRefreshLoadMoreView(Context context, boolean mShowNoMoreText) {
        super(context);
        this.mShowNoMoreText = mShowNoMoreText;
    }

    @Override
    protected View getScrollRefreshView() {
        // The layout is inflated with a null parent, so the caller attaches the returned view. The
        // tip starts hidden until the first state change.
        LinearLayout templateView = (LinearLayout) LayoutInflater.from(
                getActivity()).inflate(R.layout.trip_common_refresh_pull_foot, null);
        ImageView footArrow = (ImageView) templateView.findViewById(R.id.foot_arrow);
        footArrow.setVisibility(View.GONE);
        mProgressBar = (BaseLoadingView) templateView.findViewById(R.id.foot_progressBar);
        mProgressBar.setLoadingMode(BaseLoadingView.LoadingMode.SMALL);
        mScrollRefreshTips = (TextView) templateView.findViewById(R.id.foot_tips);
        mScrollRefreshTips.setVisibility(View.GONE);
        return templateView;
    }

    @Override
    protected void onStateChanged(ZenvelixRefreshViewLayout.ScrollRefreshState oldState, ZenvelixRefreshViewLayout.ScrollRefreshState newState) {
        // The content view is made visible first so each state starts out shown; the check at the
        // end of this method may hide it again.
        getContentView().setVisibility(View.VISIBLE);
        switch (newState) {
            case REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                mScrollRefreshTips.setVisibility(View.VISIBLE);
                mScrollRefreshTips.setText(LOADING);
                break;

            case DONE:
                mProgressBar.setVisibility(View.GONE);
                mScrollRefreshTips.setVisibility(View.GONE);
                mScrollRefreshTips.setText(LOADING);
                // DONE and NOMORE reset the footer padding to zero, while REFRESHING and FAIL keep
                // whatever padding it already has.
                getContentView().setPadding(0, 0, 0, 0);
                break;

            case FAIL:
                mProgressBar.setVisibility(View.GONE);
                mScrollRefreshTips.setVisibility(View.VISIBLE);
                mScrollRefreshTips.setText(FAILED);
                break;

            case NOMORE:
                mProgressBar.setVisibility(View.GONE);
                getContentView().setPadding(0, 0, 0, 0);
                mScrollRefreshTips.setVisibility(View.VISIBLE);
                mScrollRefreshTips.setText("亲，没有更多了");
                break;
        }

        if (!mShowNoMoreText) {
            getContentView().setVisibility(View.GONE);
        }
    }

    public void setShowNoMoreText(boolean mShowNoMoreText) {
        this.mShowNoMoreText = mShowNoMoreText;
    }
}
