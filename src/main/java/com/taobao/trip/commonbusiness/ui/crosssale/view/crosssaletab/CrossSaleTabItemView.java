/*
 * Lays out up to two cross-sale entries side by side, each a CrossSaleTabSingleItemView built from
 * an item and its click listener. Both slots get zero width and weight 1, so they share the row
 * equally. When the second item is null its slot is GONE and the first slot takes the full width.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.callback.CrossSaleTabItemViewClickListener;

/**
 * 要显示的交叉营销项
 */
public class CrossSaleTabItemView extends LinearLayout {

    private LinearLayout oneView;
    private CrossMarketingTabItem itemOne;

    private LinearLayout twoView;
    private CrossMarketingTabItem itemTwo;

    private CrossSaleTabItemViewClickListener callbackOne;
    private CrossSaleTabItemViewClickListener callbackTwo;

    /**
     * Slot one is only ever switched to VISIBLE here; a null first item leaves it in its default
     * state. Slot two is hidden whenever the second item is null, as it is after the single-item
     * constructor.
     */
    private void updateVisibility() {
        if (null != itemOne) {
            oneView.setVisibility(View.VISIBLE);
        }

        if (null != itemTwo) {
            twoView.setVisibility(View.VISIBLE);
        } else {
            twoView.setVisibility(View.GONE);
        }
    }

    private void initViews(Context context) {
        oneView = new CrossSaleTabSingleItemView(context, itemOne, callbackOne);
        twoView = new CrossSaleTabSingleItemView(context, itemTwo, callbackTwo);
        LinearLayout.LayoutParams param = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(oneView, param);
        // A fresh LayoutParams is needed so the 6 dp left margin applies only to the second slot.
        // Editing the first object would also shift slot one, because addView keeps that object.
        param = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        param.setMargins(Utils.dip2px(context, 6), 0, 0, 0);
        addView(twoView, param);
        updateVisibility();

    }

    public CrossSaleTabItemView(Context context, CrossMarketingTabItem itemOne, CrossMarketingTabItem itemTwo, CrossSaleTabItemViewClickListener callbackOne,
                                CrossSaleTabItemViewClickListener callbackTwo) {
        super(context);
        this.itemOne = itemOne;
        this.callbackOne = callbackOne;

        this.itemTwo = itemTwo;
        this.callbackTwo = callbackTwo;
        // The item and callback fields must be set before this call, since initViews reads them to
        // build both slots.
        initViews(context);
    }

    public CrossSaleTabItemView(Context context, CrossMarketingTabItem itemOne, CrossSaleTabItemViewClickListener callbackOne) {
        super(context);
        this.itemOne = itemOne;
        this.callbackOne = callbackOne;
        initViews(context);
    }

}
