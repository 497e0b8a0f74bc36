/*
 * Builds a map marker view from a layout that holds a MixLeftRightMarkerView, and fills the
 * inherited title, icon and subtitle fields from that view. The map side reads getMarkerAnchor to
 * place the marker and calls zoomSize to switch the icon between two sizes. It calls
 * resizeViewHolderWithContent to push new title text into the marker view.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.view.MixLeftRightMarkerView;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.context.StaticContext;

public class MixViewHolder extends MarkerViewHolder {
    MixLeftRightMarkerView markerView;

    public MixViewHolder(Context mContext) {
        // The root is inflated without a parent and becomes the marker's view. The child widgets
        // come from the embedded marker view's getters rather than from lookups in the root.
        ViewGroup viewRoot = (ViewGroup) View.inflate(mContext, R.layout.common_map_mix_marker_layout, null);
        markerView = (MixLeftRightMarkerView) viewRoot
            .findViewById(R.id.mix_marker_layout);
        mTvSmallTitle = markerView.getTitle();
        mIvIcon = markerView.getMapMixIcon();
        mSubTitle = markerView.getSubTtile();
        view = viewRoot;
    }

    @Override
    public Float[] getMarkerAnchor(boolean zoom) {
        // Anchor fractions are x, then y, of the view. The values 0.1 and 1 put the anchor on the
        // bottom edge, a tenth of the width from the left, and the result is the same in both zoom
        // states.
        Float[] anchor = new Float[2];
        if (zoom) {
            anchor[0] = 0.1f;
            anchor[1] = 1f;
        } else {
            anchor[0] = 0.1f;
            anchor[1] = 1f;
        }
        return anchor;
    }

    public void resizeViewHolderWithContent(String mainTitle, String subTitle) {
        if (markerView != null) {
            markerView.setMarkerData(mainTitle, subTitle);
        }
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
        // The cast requires the icon to sit in a LinearLayout. If the icon has no params, a
        // wrap-content object stands in before the dp sizes are applied.
        LinearLayout.LayoutParams ivParam = (LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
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
        mIvIcon.setLayoutParams(ivParam);
    }
}
