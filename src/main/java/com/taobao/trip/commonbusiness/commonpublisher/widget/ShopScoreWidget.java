/*
 * Inflates a name label and an item container for callers to fill, and keeps both in public
 * fields. inflateLayout binds the views and then lowers the elevation. Each constructor calls it
 * once after super.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;

public class ShopScoreWidget extends LinearLayout {
    public LinearLayout mLlItemContainer;
    public TextView mTvName;

    public ShopScoreWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        bindViews(LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_shop_score, this));
        // Only API 21 and up have setElevation. The value -100 lets siblings at default elevation
        // draw over this widget.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    private void bindViews(View rootView) {
        // rootView is this widget, since inflate attaches to the root it is given and returns that
        // root.
        this.mTvName = (TextView) rootView.findViewById(R.id.tv_name);
        this.mLlItemContainer = (LinearLayout) rootView.findViewById(R.id.ll_score_item_container);
    }

    public ShopScoreWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public ShopScoreWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
