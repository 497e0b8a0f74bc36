package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A video cell of the picker grid: the photo cell with the video's length over its cover.
 */
public class VideoItem extends PhotoItem {

    private final TextView durationView;

    public VideoItem(Context context) {
        super(context);
        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        durationView.setGravity(Gravity.END);
        mRlPhotoItem.addView(durationView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the cover at path and the length, given in milliseconds, as m:ss.
     */
    public void setImageDrawable(String path, int duration, long size) {
        getBgItem().setImageUrl(path);
        int seconds = duration / 1000;
        durationView.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    public void clearImage() {
        getBgItem().setImageDrawable(null);
        durationView.setText("");
    }
}
