/*
 * Base adapter for a media grid: it sizes square cells so that a fixed number of columns, plus the
 * spacing between them, fills the given window width, and it holds a listener for select and
 * preview taps.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.rseller2.R;

import java.util.ArrayList;

public class BaseMediaSelectorAdapter extends MBaseAdapter<MediaInfo> {

    protected int horizentalNum = 4;
    protected int itemWidth;
    protected LinearLayout.LayoutParams itemLayoutParams;
    protected BaseMediaSelectorAdapter.onGridClickListener listener = null;

    protected BaseMediaSelectorAdapter(Context ctx, ArrayList<MediaInfo> models) {
        super(ctx, models);
    }

    public BaseMediaSelectorAdapter(Context ctx, ArrayList<MediaInfo> models, int windowWidth) {
        super(ctx, models);
        setItemWidth(windowWidth);
    }

    public void destroy(){}

    public void setItemWidth(int windowWidth) {
        int pading = context.getResources().getDimensionPixelSize(R.dimen.zenvelix_sticky_item_horizontalSpacing);
        // With four columns, a 1080-pixel width and 12-pixel spacing, the three gaps take 36
        // pixels, so each cell is (1080 - 36) / 4 = 261 pixels square; integer division drops any
        // remainder.
        itemWidth = (windowWidth - pading * (horizentalNum - 1)) / horizentalNum;
        itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
    }

    public void setListener(onGridClickListener listener) {
        this.listener = listener;
    }

    public interface onGridClickListener {
        void onSelectClicked(View checkView, int postion);

        void onPreviewClicked(int position);
    }
}
