/*
 * Builds a text-only map marker, a title plus an arrow image, anchored at the bottom centre. Its
 * zoomSize resizes nothing; it swaps the arrow and the title background between a yellow pair and
 * a white pair of drawables.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

public class PureTextViewHolder extends MarkerViewHolder {

    private ImageView markerArrow;

    public PureTextViewHolder(Context mContext) {
        ViewGroup viewRoot = (ViewGroup) View.inflate(mContext,
                R.layout.common_map_text_marker_layout, null);
        mTvSmallTitle = (TextView) viewRoot.findViewById(R.id.map_text_marker_title);
        markerArrow = (ImageView) viewRoot.findViewById(R.id.map_text_marker_arrow);
        view = viewRoot;
    }

    @Override
    public Float[] getMarkerAnchor(boolean zoom) {
        Float[] anchor = new Float[2];
        // An x of 0.5 and a y of 1 put the anchor at the middle of the bottom edge, in both zoom
        // states.
        anchor[0] = 0.5f;
        anchor[1] = 1f;
        return anchor;
    }

    /**
     * 根据地图zoom改变marker的样式
     *
     * @param zoom
     */
    @Override
    public void zoomSize(boolean zoom) {
        // True selects the yellow arrow and background, and false the white ones. Both views are
        // the ones found in the constructor, which must have located them.
        if (zoom) {
            markerArrow.setImageResource(R.drawable.map_yellow_arrow);
            mTvSmallTitle.setBackgroundResource(R.drawable.map_bg_text_yellow);
        } else {
            markerArrow.setImageResource(R.drawable.map_white_arrow);
            mTvSmallTitle.setBackgroundResource(R.drawable.map_bg_text_white);
        }

    }
}
