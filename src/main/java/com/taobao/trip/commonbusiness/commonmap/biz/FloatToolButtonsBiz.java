/*
 * Looks up the close and search-around buttons inside the map float layer and shows or hides both
 * together.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class FloatToolButtonsBiz implements IFloatToolButtonsBiz {

    private IconFontTextView mCloseBtn;
    private Button mSearchAroundBtn;
    private TextView mSearchText;

    public FloatToolButtonsBiz(CommonMapFloatLayerView floatLayerView) {
        if(floatLayerView != null) {
            mCloseBtn = floatLayerView.findViewById(R.id.iftv_close_map);
            mSearchAroundBtn = floatLayerView.findViewById(R.id.btn_search_around_here);
        }else {
            // A null layer view only prints the stack trace of an exception thrown and caught
            // right here. Construction still completes, leaving both button fields null for
            // switchVisibility.
            try {
                throw new Exception("不能传入空的CommonMapFloatLayerView！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void switchVisibility(boolean isVisible) {
        if(isVisible) {
            mCloseBtn.setVisibility(View.VISIBLE);
            mSearchAroundBtn.setVisibility(View.VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so the hidden buttons also give up their layout space.
            mSearchAroundBtn.setVisibility(View.GONE);
            mCloseBtn.setVisibility(View.GONE);
        }
    }

}
