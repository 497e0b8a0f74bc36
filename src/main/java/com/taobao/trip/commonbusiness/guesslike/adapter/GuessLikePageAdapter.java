/*
 * Drives a ViewPager of tabs, each showing a two-column staggered list of items, while reusing at
 * most three list views. A tab position maps to a page slot by position modulo three, realPosition
 * records which tab each page view currently shows, and positionList keeps the shown positions
 * sorted so views go into the container in tab order. Tab contents load lazily: when a tab without
 * items is instantiated or selected, the host view is asked for its data, and addListData stores
 * the reply and rebinds the page through refreshData. Each tab's scroll position and offset are
 * saved by tab id and restored after its page view is reattached.
 */
package com.taobao.trip.commonbusiness.guesslike.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.commonbusiness.guesslike.ZenvelixGuessLikeView;
import com.taobao.trip.commonbusiness.guesslike.GuessLikeDataConverter;
import com.taobao.trip.commonbusiness.guesslike.data.TabModel;
import com.taobao.trip.commonbusiness.guesslike.data.net.GuessLikeData;
import com.taobao.trip.commonbusiness.guesslike.view.GuessLikeZenvelixTabLayout;
import com.taobao.trip.commonbusiness.guesslike.view.NestedRecyclerView;
import com.taobao.trip.commonbusiness.guesslike.view.NestedRefreshScrollView;
import com.taobao.trip.commonbusiness.guesslike.view.NestedStaggeredGridLayoutManager;
import com.taobao.trip.commonbusiness.guesslike.view.StaggeredDividerItemDecoration;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description: 猜你喜欢列表数据适配器，对接ViewPager。
 */
public class GuessLikePageAdapter extends PagerAdapter implements GuessLikeZenvelixTabLayout.GuessLikeTabText {

    /**
     * Number of page views ever created; tabs that are three apart share one view.
     */
    private static final int MAX_SIZE = 3;

    private Context mContext;
    private List<TabModel> tabDataList;
    private ZenvelixGuessLikeView mGuessLikeView;
    private ViewPager mViewPager;
    private GuessLikeDataConverter mDataConverter;
    /**
     * Page views indexed by slot (position % MAX_SIZE); a view is never removed once it has been
     * created.
     */
    private SparseArray<NestedRecyclerView> pages = new SparseArray<>(MAX_SIZE);
    /**
     * Tab positions currently held by page views, kept in ascending order and used to pick the
     * child index in instantiateItem.
     */
    private LinkedList<Integer> positionList = new LinkedList<>();
    /**
     * Maps each page view to the tab position it last displayed; isViewFromObject relies on this
     * map.
     */
    private Map<RecyclerView, Integer> realPosition = new HashMap<>(MAX_SIZE);
    private NestedRefreshScrollView mNestedScrollView;
    /**
     * Holds the first visible item index per tab id, and offsets holds that item's top edge; both
     * are written by saveScrollState and read when a page is reattached.
     */
    private Map<String, Integer> scrollToPosition = new HashMap<>(32);
    private Map<String, Integer> offsets = new HashMap<>(32);

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        // Each scroll state change saves the state under the tab of the current ViewPager item. It
        // then invalidates span assignments so the staggered layout recomputes its columns on the
        // next layout pass.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            saveScrollState(recyclerView, getTabId(mViewPager.getCurrentItem()));
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
                staggeredGridLayoutManager.invalidateSpanAssignments();
            }
        }
    };


    public GuessLikePageAdapter(ViewPager viewPager, ZenvelixGuessLikeView guessLikeView, GuessLikeDataConverter dataConverter) {
        mContext = viewPager.getContext();
        mGuessLikeView = guessLikeView;
        mDataConverter = dataConverter;
        mViewPager = viewPager;
        mViewPager.setFocusable(false);
        mViewPager.setFocusableInTouchMode(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Selecting a tab that has no items asks the host view for that tab's data.
            @Override
            public void onPageSelected(int position) {
                TabModel tabData = getTabData(position);
                if (tabData == null || tabData.dataList == null || tabData.dataList.size() == 0) {
                    String tabId = getTabId(position);
                    mGuessLikeView.requestTabData(tabId);
                }

            }
        });
    }


    /**
     * Builds one page: a two-column vertical staggered list with 4.5dp side padding and item
     * spacing, no item animator, no overscroll, nested scrolling off, and its own
     * GuessLikeListAdapter. It links to mNestedScrollView as that field stands at creation, so
     * pages created before setNestedScrollView keep the earlier value.
     */
    private NestedRecyclerView createPageView() {
        NestedRecyclerView recyclerView = new NestedRecyclerView(mContext);
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(UIUtils.dip2px(4.5f), 0, UIUtils.dip2px(4.5f), 0);
        recyclerView.addOnScrollListener(mScrollListener);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new StaggeredDividerItemDecoration(UIUtils.dip2px(4.5f)));
        // 2列
        StaggeredGridLayoutManager linearLayoutManager = new NestedStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        linearLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setParentScrollerView(mNestedScrollView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // 防止Rv自己请求焦点，
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (layoutParams == null) {
            ViewGroup.LayoutParams rvParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(rvParam);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        recyclerView.setAdapter(new GuessLikeListAdapter(mContext, recyclerView));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }


    private int toPageSlot(int position) {
        return position % MAX_SIZE;
    }

    /**
     * Takes a slot, not a tab position, and returns null when no view has been created for that
     * slot.
     */
    private NestedRecyclerView getPage(int position) {
        if (mViewPager != null && position >= 0 && position <= pages.size()) {
            return pages.get(position);
        }
        return null;
    }

    private String getTabId(int position) {
        TabModel tabData = getTabData(position);
        if (tabData != null) {
            return tabData.id;
        }
        return null;
    }

    /**
     * Assumes a StaggeredGridLayoutManager and records the first span's first visible item. The
     * offset is that item's top edge, or 0 when its view is not laid out.
     */
    private void saveScrollState(RecyclerView recyclerView, String tabId) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int[] firstVisibleItemPositions = ((StaggeredGridLayoutManager) manager)
            .findFirstVisibleItemPositions(null);
        scrollToPosition.put(tabId, firstVisibleItemPositions[0]);
        View view = recyclerView.getLayoutManager().findViewByPosition(firstVisibleItemPositions[0]);
        int top = 0;
        if (view != null) {
            top = view.getTop();
        }
        offsets.put(tabId, top);
    }

    /**
     * Only the first tab with a matching id is updated: its items are converted with the tab index
     * and the page is rebound. An unknown id is ignored.
     */
    public void addListData(String tabId, List<GuessLikeData.ItemData> itemData, String oriData) {

        for (int i = 0; i < getCount(); i++) {
            TabModel tabData = getTabData(i);
            if (tabData == null) {
                continue;
            }
            if (TextUtils.equals(tabId, tabData.id)) {
                tabData.dataList = mDataConverter.convertListData(itemData, oriData, i);
                refreshData(i);
                break;
            }
        }
    }

    /**
     * Drops all saved scroll states and scrolls every page view created so far back to its top.
     */
    public void clearAllOffset() {
        scrollToPosition.clear();
        offsets.clear();
        Set<RecyclerView> recyclerViews = realPosition.keySet();

        for (RecyclerView recyclerView : recyclerViews) {
            if (recyclerView == null) {
                continue;
            }
            recyclerView.scrollToPosition(0);
        }
    }

    /* 依据tabId锁定view在viewPager的位置 */
    public int findTabIdIndex(String tabId) {
        for (int i = 0; i < getCount(); i++) {
            TabModel tabData = getTabData(i);
            if (tabData == null) {
                continue;
            }
            if (TextUtils.equals(tabId, tabData.id)) {
                return i;

            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return tabDataList == null ? 0 : tabDataList.size();
    }

    /**
     * Resolves the slot of the current item, so it returns whichever view currently sits in that
     * slot.
     */
    public NestedRecyclerView getCurrentView() {
        return getPage(toPageSlot(mViewPager.getCurrentItem()));
    }

    @Override
    public TabModel getTabData(int position) {
        return position > -1 && position < getCount() ? tabDataList.get(position) : null;
    }

    @Override
    public boolean isTabVisible(int position) {
        return true;
    }

    @Override
    public String getTabText(int position) {
        TabModel tabData = getTabData(position);
        return tabData != null ? tabData.title : null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String tabId = getTabId(position);

        // Example: position 4 maps to slot 1 and shares a view with position 1.
        int pageSlot = toPageSlot(position);
        NestedRecyclerView recyclerView = getPage(pageSlot);
        Integer integer = position;

        // A new view first records its own position, so the later oldPosition equals position, and
        // removing it from positionList changes nothing.
        if (recyclerView == null) {
            recyclerView = createPageView();
            pages.put(pageSlot, recyclerView);
            realPosition.put(recyclerView, integer);
        }
        // A tab with items is bound at once; an empty tab is cleared, shows a loading state and
        // requests its data.
        TabModel tabData = getTabData(position);
        // 有数据，不去加载
        if (tabData != null && tabData.dataList != null && tabData.dataList.size() > 0) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof GuessLikeListAdapter) {
                ((GuessLikeListAdapter) adapter).setData(tabData.dataList);
            }
            recyclerView.getLoadView().onRefreshComplete();
        } else {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // 清空
            if (adapter instanceof GuessLikeListAdapter) {
                ((GuessLikeListAdapter) adapter).setData(null);
            }
            recyclerView.getLoadView().onRefreshing();
            //去加载
            mGuessLikeView.requestTabData(tabId);
        }

        // This view already lays out this position; its data was rebound above, so no reattachment
        // is needed.
        if (this.positionList.contains(integer)) {
            return integer;
        }

        // oldPosition is the tab this view showed before; it is an Integer, so it is removed from
        // the list by value, not by index.
        Integer oldPosition = this.realPosition.get(recyclerView);
        this.realPosition.put(recyclerView, integer);
        this.positionList.remove(oldPosition);

        // Places the position relative to the first two listed positions, which also gives the
        // child index for addView. Example: with list [0,1,2] and position 3 reusing slot 0,
        // removing 0 leaves [1,2]. Since 3 is not below 1 and not between 1 and 2, it is appended,
        // and index -1 adds the view last.
        int firstPosition = this.positionList.size() > 0 ? this.positionList.get(0) : -1;
        int secondPosition = this.positionList.size() > 1 ? this.positionList.get(1) : -1;

        int index = 0;
        if (position < firstPosition) {
            this.positionList.add(0, integer);
        } else if (position > firstPosition && position < secondPosition) {
            this.positionList.add(1, integer);
            index = 1;
        } else {
            this.positionList.add(integer);
            index = -1;
        }
        // Before the view moves, its scroll state is saved under the tab it showed; the size check
        // skips this when the tab list has shrunk below that position.
        if (recyclerView.getParent() != null) {
            if (oldPosition < tabDataList.size()) {
                saveScrollState(recyclerView, getTabId(oldPosition));
            }
            ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
        }
        container.addView(recyclerView, index);
        NestedRecyclerView finalRecyclerView = recyclerView;
        // Restores the saved position after the view is attached; a tab with no saved state starts
        // at item 0 with offset 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ((StaggeredGridLayoutManager) finalRecyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(scrollToPosition.get(tabId) == null ? 0 : scrollToPosition.get(tabId), offsets.get(tabId) == null ? 0 : offsets.get(tabId));
            }
        });
        return integer;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches by reference against the Integer that instantiateItem recorded for the view.
        return this.realPosition.get(view) == object;
    }

    /**
     * Page views are never removed here; instantiateItem detaches a reused view from its parent
     * instead.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    public boolean showReadPoint(int position) {
        return false;
    }

    public void refreshData(final int position) {
        // Only the current item and its direct neighbours are rebound; other tabs get their items
        // when instantiateItem binds them.
        if (position <= -1 || position >= getCount() || Math.abs(mViewPager.getCurrentItem() - position) > 1) {
            return;
        }
        NestedRecyclerView recyclerView = getPage(toPageSlot(position));

        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof GuessLikeListAdapter) {
                final GuessLikeListAdapter adapter1 = (GuessLikeListAdapter) adapter;
                final TabModel tabData = getTabData(position);
                if (tabData != null && tabData.dataList != null && tabData.dataList.size() > 0) {
                    adapter1.setData(tabData.dataList);
                    recyclerView.getLoadView().onRefreshComplete();
                } else {
                    // With no items, an existing tab shows a failure message whose content view
                    // retries the request on click. A null tab entry shows a failure message with
                    // no retry.
                    adapter1.setData(null);
                    if (tabData != null) {
                        recyclerView.getLoadView().onRefreshFiled("加载失败，点击重试");
                        recyclerView.getLoadView().getContentView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recyclerView.getLoadView().onRefreshing();
                                mGuessLikeView.requestTabData(tabData.id);
                            }
                        });
                    } else {
                        recyclerView.getLoadView().onRefreshFiled("加载失败");
                    }
                }
            }
        }
    }

    public void setNestedScrollView(NestedRefreshScrollView scrollView) {
        mNestedScrollView = scrollView;
    }

    /**
     * Jumps to the first item before swapping the list, then converts the tab data, refreshes the
     * pager and binds tab 0. Saved scroll states are kept until clearAllOffset resets them.
     */
    public void setTabDataList(List<GuessLikeData.TabData> dataList, String oriData) {
        // 重置，置0
        mViewPager.setCurrentItem(0, false);
        tabDataList = mDataConverter.convertTabData(dataList, oriData);
        notifyDataSetChanged();
        // 默认取第一个
        refreshData(0);
    }
}
