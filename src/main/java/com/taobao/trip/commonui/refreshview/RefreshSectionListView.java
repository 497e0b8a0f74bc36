package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.taobao.trip.commonui.adapter.BaseSectionAdapter;

/**
 * A section list for a RefreshViewLayout: holds a RefreshListView whose adapter is a
 * BaseSectionAdapter and pins the header of the top section above it, pushed up by the next
 * section's header as it scrolls in. Refresh header and footer go into the list.
 */
public class RefreshSectionListView extends FrameLayout implements RefreshViewLayout.IRefreshListView {

    private final RefreshListView listView;
    private View pinnedView;
    private int pinnedSection = -1;

    public RefreshSectionListView(Context context, RefreshListView listView) {
        super(context);
        this.listView = listView;
        if (listView.getParent() instanceof ViewGroup) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinnedHeader();
            }
        });
    }

    private BaseSectionAdapter sectionAdapter() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof BaseSectionAdapter ? (BaseSectionAdapter) adapter : null;
    }

    void updatePinnedHeader() {
        BaseSectionAdapter adapter = sectionAdapter();
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int section = adapter == null || first < 0 ? -1 : adapter.getSectionId(first);
        if (section < 0) {
            if (pinnedView != null) {
                pinnedView.setVisibility(GONE);
            }
            return;
        }
        if (section != pinnedSection || pinnedView == null) {
            View view = adapter.getSectionView(pinnedView, section);
            if (view != pinnedView) {
                if (pinnedView != null) {
                    removeView(pinnedView);
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                pinnedView = view;
            }
            pinnedSection = section;
        }
        pinnedView.setVisibility(VISIBLE);
        float offset = 0;
        View next = listView.getChildAt(1);
        if (next != null && first + 1 < adapter.getCount() && adapter.isSectionHeader(first + 1)
                && next.getTop() < pinnedView.getHeight()) {
            offset = next.getTop() - pinnedView.getHeight();
        }
        pinnedView.setTranslationY(offset);
    }

    @Override
    public void addHeaderRefreshView(View headRefreshView) {
        listView.addHeaderRefreshView(headRefreshView);
    }

    @Override
    public void addFooterRefreshView(View footRefreshView) {
        listView.addFooterRefreshView(footRefreshView);
    }

    @Override
    public void fling(int velocityY) {
        listView.fling(velocityY);
    }

    @Override
    public boolean isReachTheTop() {
        return listView.isReachTheTop();
    }

    @Override
    public boolean isReachTheBottom() {
        return listView.isReachTheBottom();
    }

    @Override
    public void scrollToTop(boolean animation) {
        listView.scrollToTop(animation);
    }

    @Override
    public void scrollToBottom(boolean animation) {
        listView.scrollToBottom(animation);
    }

    @Override
    public void setOnScrollToBottomListener(RefreshViewLayout.OnScrollToBottomListener listener) {
        listView.setOnScrollToBottomListener(listener);
    }
}
