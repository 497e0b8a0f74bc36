/*
 * Specialises the flight grid component for a grid whose first cell is two columns wide. It
 * overrides the base class's hooks for the max-number offset, item spacing and span sizes. After
 * the base bind, it records the section title and resets the recycler's margins.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonui.util.UIUtils;

public class CSFlightCountryGridComponent extends CSFlightGridComponent {

    @Override
    protected int getMaxNumOffset() {
        // Overrides the base class hook with a fixed offset of 1.
        return 1;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childPosition = parent.getChildAdapterPosition(view);
                // Gives a left gap to every cell except those that start a row. Because position 0
                // spans two columns, each position p >= 1 sits in column (p + 1) mod spanCount.
                // With spanCount 4, positions 3, 7 and 11 start rows, and (p + 1) % spanCount == 0
                // picks them out.
                if (childPosition == 0) {
                    outRect.left = 0;
                } else if (childPosition == 1) {
                    outRect.left = itemMargin;
                } else if ((childPosition + 1) % spanCount == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = itemMargin;
                }
            }
        };
    }

    @Override
    protected GridLayoutManager.SpanSizeLookup getSpanSizeLookup(final int spanCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes two spans and every other position takes one; the decoration
                // above relies on exactly this layout.
                if (position == 0) {
                    return 2;
                }
                return 1;
            }
        };
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        super.onBindData(data, position);
        // This runs after super.onBindData and reads data.title, so data must be non-null here.
        // The fresh layout params give 12 dp above and 24 dp below the grid and are applied again
        // on each bind.
        mGroupTitle = data.title;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UIUtils.dip2px(12);
        lp.bottomMargin = UIUtils.dip2px(24);
        mRecyclerView.setLayoutParams(lp);
    }
}
