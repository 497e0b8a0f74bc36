/*
 * Renders a list row from a load-more view model: each bind empties the row's RelativeLayout and,
 * if a provider is set, adds the view it builds for the current hasMoreData flag.
 */
package com.taobao.trip.gemini.feature.loadmore;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvelix.rseller2.R;
import com.taobao.trip.gemini.GeminiAbstractItemUIComponent;
import com.taobao.trip.gemini.GeminiRecyclerAdapter;
import com.taobao.trip.gemini.IGeminiViewModel;

public class InternalLoadMoreItemComponent extends GeminiAbstractItemUIComponent {
    @Override
    public void bindView(Context mContext, GeminiRecyclerAdapter mAdapter, IGeminiViewModel holder, int position) {
        InternalLoadMoreViewModel vm = (InternalLoadMoreViewModel) holder;
        if (vm.loadMoreViewProvider != null) {
            ((RelativeLayout)itemView).removeAllViews();
            ((RelativeLayout)itemView).addView(vm.loadMoreViewProvider.getLoadMoreView(mContext, ((RelativeLayout)itemView), vm.hasMoreData));
        } else {
            ((ViewGroup)itemView).removeAllViews();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.xore_load_more_item_component;
    }
}
