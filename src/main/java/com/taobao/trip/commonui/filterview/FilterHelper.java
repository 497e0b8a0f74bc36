/*
 * Fills a FilterView from a FilterAdapter and shows or hides it as an animated half-screen panel.
 * The constructor sends the view's disabled-item queries to the adapter. Showing with an anchor
 * and a mask animates the panel in and then rebuilds every tab. Dismissing animates out with the
 * stored views, clears them and resets the view. The no-argument showFilterView only rebuilds the
 * tabs and does no animation.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.view.View;

import com.taobao.trip.commonui.util.AnimUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterHelper {

    private Context context;
    private FilterView filterView;
    private FilterAdapter adapter;

    private boolean shown;

    private View anchorView;
    private View maskView;

    private FilterHelper(Context context, FilterView filterView, FilterAdapter adapter) {
        this.context = context;
        this.filterView = filterView;

        this.adapter = adapter;

        // Lets the view ask the adapter which items of a tab are disabled, using the tab index the
        // view reports.
        filterView.setOnTabChangedListener(new FilterView.OnTabChangedListener() {
            @Override
            public void onTabChanged(int itemIndex) {

            }

            @Override
            public List<Integer> getDisableItemList(int itemIndex) {
                return FilterHelper.this.adapter.getDisableItemList(itemIndex);
            }
        });
    }

    public static FilterHelper newInstance(Context context, FilterView filterView,
                                           FilterAdapter adapter) {
        return new FilterHelper(context, filterView, adapter);
    }


    public void dismiss() {
        if (!shown) return;
        shown = false;


        AnimUtils.halfScreenAnim(context, false, null, anchorView, filterView, maskView);

        anchorView = null;
        maskView = null;

        filterView.reset();
    }

    public void showFilterView(View anchorView, View maskView) {
        filterView.setVisibility(View.VISIBLE);

        this.anchorView = anchorView;
        this.maskView = maskView;


        AnimUtils.halfScreenAnim(context, true, null, anchorView, filterView, maskView);


        showFilterView();
    }

    public void showFilterView() {
        shown = true;
        // Reset runs before any addTab call, so each rebuild starts from the view's reset state.
        filterView.reset();
        for (int i = 0; i < adapter.getTabCount(); i++) {
            FilterView.TabInfo tabInfo = adapter.getTabInfo(i);
            List<FilterView.ItemInfo> itemInfoList = new ArrayList<FilterView.ItemInfo>(adapter.getItemCount(i));
            // Collects the positions of checked items. For example, three items with the first and
            // third checked give [0, 2], which addTab receives as that tab's checked indexes.
            List<Integer> checkedIndexList = new ArrayList<>();
            for (int j = 0; j < adapter.getItemCount(i); j++){
                FilterView.ItemInfo itemInfo = adapter.getItemInfo(i,j);
                itemInfoList.add(itemInfo);
                if(itemInfo.isChecked()){
                    checkedIndexList.add(j);
                }
            }
            // Because the array passed in has exactly the list's size, toArray fills that same
            // array and returns it.
            Integer[] checkedIndexes = checkedIndexList.toArray(new Integer[checkedIndexList.size()]);
            filterView.addTab(tabInfo,itemInfoList,checkedIndexes);
        }
    }


    /**
     * Tab positions run from zero to below getTabCount, and item positions from zero to below
     * getItemCount for their tab. The view reaches getDisableItemList through the listener set in
     * the constructor.
     */
    public interface FilterAdapter {
        public int getTabCount();

        public FilterView.TabInfo getTabInfo(int position);

        public int getItemCount(int position);

        public FilterView.ItemInfo getItemInfo(int tabPosition, int position);

        public List<Integer> getDisableItemList(int position);
    }
}
