/*
 * Builds a simple map marker with an icon and a small title from the normal marker layout,
 * anchored at its centre. zoomSize picks one of two icon sizes and also sets the height of the
 * icon's parent, so it needs to run whenever the zoom state changes.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.context.StaticContext;

public class NormalViewHolder extends MarkerViewHolder {

    public NormalViewHolder(Context mContext) {
        this.mContext = mContext;
        ViewGroup viewRoot = (ViewGroup) View.inflate(mContext, R.layout.destination_map_normal_marker, null);
        mIvIcon = (ImageView) viewRoot.findViewById(R.id.common_map_normal_marker_icon);
        mTvSmallTitle = (TextView) viewRoot.findViewById(R.id.common_map_normal_marker_title);
        view = viewRoot;
    }

    @Override
    public Float[] getMarkerAnchor(boolean zoom) {
        Float[] anchor = new Float[2];
        // Both fractions are 0.5, so the view's centre sits on the map position in either zoom
        // state.
        anchor[0] = anchor[1] = 0.5f;
        return anchor;
    }

    /**
     * 根据地图zoom改变marker的大小
     *
     * @param zoom
     */
    @Override
    public void zoomSize(boolean zoom) {
        if (mIvIcon == null) {
            return;
        }
        LinearLayout.LayoutParams ivParam = (LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
        // The parent must be a LinearLayout, or the cast throws. Its params get a wrap-content
        // fallback in the same way as the icon's.
        LinearLayout parent = (LinearLayout) mIvIcon.getParent();
        ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
        if (parentParams == null) {
            parentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (ivParam == null) {
            ivParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        if (zoom) {
            ivParam.height = ScreenUtils.dpToPx(StaticContext.getContext(), 41f);
            ivParam.width = ScreenUtils.dpToPx(StaticContext.getContext(), 35f);
        } else {
            ivParam.height = ScreenUtils.dpToPx(StaticContext.getContext(), 28f);
            ivParam.width = ScreenUtils.dpToPx(StaticContext.getContext(), 24f);
        }
        // The parent height is set to twice the icon height, so the view's midpoint, which is the
        // anchor, lies one icon height below the top. When zoomed, a 41 dp icon gives an 82 dp
        // parent. The parent width is left unchanged.
        parentParams.height = ivParam.height * 2;
        mIvIcon.setLayoutParams(ivParam);
        parent.setLayoutParams(parentParams);
    }
}
