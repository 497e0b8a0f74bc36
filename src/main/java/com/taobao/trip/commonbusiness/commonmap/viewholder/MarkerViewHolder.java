package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a marker drawn into its icon. The plain holder keeps its size and is anchored at
 * the bottom centre.
 */
public class MarkerViewHolder {
    public Context mContext;
    public View view;
    public ImageView mIvIcon;
    public TextView mTvSmallTitle;
    public TextView mSubTitle;

    public Float[] getMarkerAnchor(boolean zoom) {
        return new Float[]{0.5f, 1f};
    }

    public void zoomSize(boolean zoom) {
    }
}
