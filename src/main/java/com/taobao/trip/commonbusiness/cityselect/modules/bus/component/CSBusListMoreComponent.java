/*
 * Draws the expand/collapse row under a suggestion list and toggles how many items that list
 * shows. When the view is created, it reads four values from the parent adapter if that adapter is
 * a CSSuggestAdapter: the full data size, the initial item cap, the label text and the adapter to
 * refresh. Each click flips isExpand and sets the cap to the full size or back to the initial one.
 * It then notifies the real adapter and redraws the label and arrow through setClickMoreData.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus.component;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSBaseAdapter;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

/**
 * 更多
 */
public class CSBusListMoreComponent extends CSBaseComponent<CSSuggestItemData> {

    private TextView mMoreTextView;
    private IconFontTextView mMoreIconView;
    private View mMoreLineView, mMoreView;
    CSSuggestAdapter mAdapter;
    /**
     * Starts false, so the first draw shows the collapsed state.
     */
    private boolean isExpand;
    /**
     * Item cap that is restored when the row collapses.
     */
    private int mFirstMaxNum;
    /**
     * Captured once in onViewCreated; later changes to the parent's list are not reflected here.
     */
    int mDataListSize;
    String mMoreText;
    RecyclerView.Adapter mRealAdapter;


    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_more_component_bus_type;
    }

    @Override
    public void onViewCreated(@NonNull View v) {
        mMoreTextView = (TextView) findViewById(R.id.cs_list_more_text);
        mMoreLineView = findViewById(R.id.cs_list_more_line);
        mMoreIconView = (IconFontTextView) findViewById(R.id.cs_list_more_icon);
        mMoreView = findViewById(R.id.cs_list_more_view);
        // Without a CSSuggestAdapter parent these fields keep their defaults, and the empty label
        // makes setClickMoreData return early.
        if (mParentAdapter != null && mParentAdapter instanceof CSSuggestAdapter) {
            mAdapter = (CSSuggestAdapter) mParentAdapter;
            if (mAdapter != null) {
                mDataListSize = mAdapter.getDataList() != null ? mAdapter.getDataList().size() : 0;
                mRealAdapter = mAdapter.getRealAdapter();
                mFirstMaxNum = mAdapter.getFirstMaxNum();

                mMoreText = mAdapter.getMoreText();
            }
        }

        setClickMoreData();
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isExpand flips before the null check, so the state toggles even when there is no
                // adapter to update.
                isExpand = !isExpand;
                if (mAdapter == null) {
                    return;
                } else if (isExpand) {
                    mAdapter.setMaxNum(mDataListSize);
                } else {
                    mAdapter.setMaxNum(mFirstMaxNum);
                }
                if(mRealAdapter != null) {
                    // The cap is held by the suggest adapter, but the list is redrawn through the
                    // real adapter, so the real adapter is the one notified.
                    mRealAdapter.notifyDataSetChanged();
                }

                setClickMoreData();
            }
        });
        if(mMoreView instanceof LinearLayout) {
            // The plain "展开更多" label is centered; labels that carry a custom suffix are
            // start-aligned.
            int gravity = "展开更多".equals(mMoreText)? Gravity.CENTER:Gravity.START;
            ((LinearLayout)mMoreView).setGravity(gravity);
        }

    }
    // 点击更多和收起
    public void setClickMoreData() {
        // With no label text nothing is redrawn, and the text view keeps whatever visibility it
        // already has.
        if (TextUtils.isEmpty(mMoreText)) {
            return;
        } else {
            mMoreTextView.setVisibility(View.VISIBLE);
        }
        // The arrow is rotated 270 degrees when expanded and 90 when collapsed. The 5dp margin
        // sits above the arrow when expanded and below it when collapsed.
        mMoreIconView.setRotation(isExpand?270:90);
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)mMoreIconView.getLayoutParams();
        if(isExpand) {
            mMoreIconView.setRotation(270);
            lps.topMargin = UIUtils.dip2px(5);
            lps.bottomMargin = UIUtils.dip2px(0);
        } else {
            lps.topMargin = 0;
            lps.bottomMargin = UIUtils.dip2px(5);
            mMoreIconView.setRotation(90);
        }
        mMoreIconView.setLayoutParams(lps);
        // A custom label gets a prefix: "站点" reads "查看更多站点" collapsed and "收起站点" expanded, with
        // the divider shown. The default label is swapped whole and the divider is hidden.
        if(!"展开更多".equals(mMoreText)) {
            mMoreTextView.setText((isExpand?"收起":"查看更多") + mMoreText);
            mMoreLineView.setVisibility(View.VISIBLE);
        } else {
            mMoreTextView.setText(isExpand?"收起":"展开更多");
            mMoreLineView.setVisibility(View.GONE);
        }

    }

    /**
     * Nothing to bind here, because all state comes from the parent adapter at view creation.
     */
    @Override
    public void onBindData(CSSuggestItemData data, int position) {

    }
}
