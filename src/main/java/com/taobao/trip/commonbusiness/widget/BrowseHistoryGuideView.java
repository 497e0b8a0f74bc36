/*
 * Guide overlay with two image targets from an inflated layout. Tapping the top image hides the
 * view and opens the "browse_history" page with an empty bundle and no animation, while tapping
 * the bottom image only hides it. Every constructor inflates and wires the views, so the layout
 * must contain both image ids.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonui.OnSingleClickListener;

public class BrowseHistoryGuideView extends RelativeLayout {

    public BrowseHistoryGuideView(Context context) {
        super(context);
        initViews(context);
    }

    public BrowseHistoryGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BrowseHistoryGuideView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_browse_history_guide, this);
        ImageView ivBrowseHistoryGuideTop = (ImageView) findViewById(R.id.iv_browse_history_guide_top);
        ImageView ivBrowseHistoryGuideBottom = (ImageView) findViewById(R.id.iv_browse_history_guide_bottom);

        // Hiding comes before navigation, so the guide stays gone after the opened page is left.
        ivBrowseHistoryGuideTop.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //隐藏自己
                BrowseHistoryGuideView.this.setVisibility(GONE);

                // The page is opened with no extra arguments.
                Bundle bundle = new Bundle();
                NavHelper.openPage(context, "browse_history", bundle, NavHelper.Anim.none);
            }
        });

        ivBrowseHistoryGuideBottom.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //隐藏自己
                BrowseHistoryGuideView.this.setVisibility(GONE);
            }
        });
    }

    /**
     * Returns false unconditionally.
     */
    public static boolean isShowBrowseHistoryGuideView() {
        return false;
    }


}
