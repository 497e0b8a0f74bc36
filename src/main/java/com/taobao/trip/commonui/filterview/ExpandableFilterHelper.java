/*
 * Shows and hides an ExpandableFilterView as an animated half-screen panel, moving it together
 * with an anchor view and a mask view. A shown flag makes a repeated show or dismiss call return
 * without doing anything. Showing stores the anchor and mask, animates the panel in, and makes a
 * touch on the mask dismiss it. Dismissing animates out with the same stored views, then drops
 * them.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.trip.commonui.util.AnimUtils;

//这是用来修饰filterView的类
public class ExpandableFilterHelper {

    private Context context;
    private ExpandableFilterView filterView;
    private ExpandableFilterAdapter adapter;

    private boolean shown;

    private View anchorView;
    private View maskView;


    private ExpandableFilterHelper(Context context, ExpandableFilterView filterView,
                                   ExpandableFilterAdapter adapter) {
        this.context = context;
        this.filterView = filterView;
        this.adapter = adapter;
        Log.d("Log", adapter+"");
    }

    public static ExpandableFilterHelper newInstance(Context context, ExpandableFilterView filterView,
                                                     ExpandableFilterAdapter adapter) {
        return new ExpandableFilterHelper(context, filterView, adapter);
    }


    public void dismiss() {
        if (!shown) return;
        shown = false;


        // This must run before the fields are cleared below, because the exit animation needs the
        // anchor and mask that were passed in on show.
        AnimUtils.halfScreenAnim(context, false, null, anchorView, filterView, maskView);

        anchorView = null;
        maskView = null;
    }

    public void showFilterView(View anchorView, View maskView) {
        if (shown)
            return;
        shown = true;
        filterView.setVisibility(View.VISIBLE);

        this.anchorView = anchorView;
        this.maskView = maskView;

        AnimUtils.halfScreenAnim(context, true, null, anchorView, filterView, maskView);
        // Returning true consumes the touch, so it does not reach the views under the mask.
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        onFilterShown();
    }

    private void onFilterShown() {

    }
}
