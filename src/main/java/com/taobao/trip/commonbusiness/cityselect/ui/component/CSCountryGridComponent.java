/*
 * Grid section variant whose first item spans two columns, with left-only spacing and fixed
 * vertical margins around its list. It customizes CSGridComponent by overriding its decoration,
 * span-size and max-number-offset hooks, and it records the section title on each bind.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonui.util.UIUtils;

public class CSCountryGridComponent extends CSGridComponent {

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // The wide first item shifts every row start by one, so a row begins where (pos+1)
                // is a multiple of spanCount. Example with 4 columns: row one holds pos 0 (2
                // spans), 1 and 2; pos 3 starts row two because (3+1)%4 is 0, so it gets left 0,
                // and so does pos 7.
                if (pos == 0) {
                    outRect.left = 0;
                } else if (pos == 1) {
                    outRect.left = itemMargin;
                } else if ((pos + 1) % spanCount == 0) {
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
                if (position == 0) {
                    // Always 2, whatever spanCount is, so the decoration above depends on this
                    // exact width.
                    return 2;
                }
                return 1;
            }
        };
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        super.onBindData(data, position);
        mGroupTitle = data.title;
        // The list's layout params are replaced on each bind, giving it full width, wrap-content
        // height, a 12dp top margin and a 24dp bottom margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UIUtils.dip2px(12);
        layoutParams.bottomMargin = UIUtils.dip2px(24);
        mRecyclerView.setLayoutParams(layoutParams);
    }

    @Override
    protected int getMaxNumOffset() {
        return 1;
    }
}
