/*
 * Requests more data when the list stops scrolling with its last item in view. A non-null listener
 * installs a scroll listener. That listener calls onLoadMore with a callback. The callback stores
 * the has-more flag, copies it into the shared view model and refreshes the last position. After
 * the callback reports false, no more requests are made.
 */
package com.taobao.trip.gemini.feature.loadmore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.gemini.GeminiRecyclerView;
import com.taobao.trip.gemini.feature.IXCoreFeature;

public class LoadMoreFeature implements IXCoreFeature {
    /**
     * Starts true so the first scroll to the end can ask for data; it changes only through the
     * load callback.
     */
    private boolean mHasMore = true;
    private GeminiRecyclerView.OnLoadMoreListener mOnLoadMoreListener = null;

    public boolean usingLoadMore = false;
    private InternalLoadMoreViewModel mInternalLoadMoreViewModel = new InternalLoadMoreViewModel();

    public InternalLoadMoreViewModel getInternalLoadMoreViewModel(){
        return mInternalLoadMoreViewModel;
    }

    public void initFeature(final RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    // This cast throws ClassCastException unless the layout manager is a
                    // LinearLayoutManager.
                    int lastVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // Matches only when the final adapter position is visible; for example, with
                    // 20 items the last visible position must be 19.
                    if (lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
                        if (mOnLoadMoreListener != null && mHasMore) {
                            mOnLoadMoreListener.onLoadMore(new GeminiRecyclerView.ILoadMoreCallBack() {
                                @Override
                                public void setHasMoreData(boolean hasMoreData) {
                                    mHasMore = hasMoreData;
                                    mInternalLoadMoreViewModel.hasMoreData = hasMoreData;
                                    // Rebinds the last position so its row picks up the new flag.
                                    recyclerView.getAdapter().notifyItemChanged(recyclerView.getAdapter().getItemCount() - 1);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    public void setLoadMoreViewProvider(GeminiRecyclerView.ILoadMoreViewProvider provider) {
        mInternalLoadMoreViewModel.loadMoreViewProvider = provider;
    }

    public void setOnLoadMoreListener(GeminiRecyclerView.OnLoadMoreListener onLoadMoreListener, GeminiRecyclerView recyclerView) {
        mOnLoadMoreListener = onLoadMoreListener;
        usingLoadMore = mOnLoadMoreListener != null;
        // Passing null stops requests through the null check in the scroll handler, but a scroll
        // listener that is already installed stays attached.
        if (usingLoadMore) {
            initFeature(recyclerView);
        }
    }
}
