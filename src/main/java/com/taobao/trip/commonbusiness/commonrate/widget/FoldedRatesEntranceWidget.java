/*
 * Shows a tip line for folded (hidden) rates and, when tapped, opens a URL that comes from the
 * model. bindData reads the model's HideRateInfoBean and fills in the tip text and the jump target
 * when it is present, or hides the text when it is not. Both the exposure log and the click log
 * use the id "181.<spmB>.folded_rate_entrance.d0".
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FoldedRateEntranceWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonui.OnSingleClickListener;

public class FoldedRatesEntranceWidget extends BaseRateWidget {

    /**
     * Holds the view returned by inflate with this as root, which is the widget itself, so the
     * click listener covers the whole row.
     */
    private View mRootView;
    private TextView mTvTips;

    public FoldedRatesEntranceWidget(Context context) {
        super(context);
        initView(context);
    }

    public FoldedRatesEntranceWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FoldedRatesEntranceWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * jumpUrl and spmB are captured by each new listener, so a rebind replaces the previous
     * listener and its target.
     */
    private void setJumpClickListener(final String jumpUrl, final String spmB) {
        if (mRootView == null) {
            return;
        }

        mRootView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                RateUserTrackUtil.uploadClick(v, "folded_rate_entrance", "181." + spmB + ".folded_rate_entrance." + "d0");
                // The URL is opened with the widget's own context; the third argument is passed as
                // null.
                JumpUtils.jumpbyUrl(getContext(), jumpUrl, null);
            }
        });
    }

    @Override
    public void bindData(int pos, BaseRateWidgetModel model) {
        if (model instanceof FoldedRateEntranceWidgetModel) {
            final FoldedRateEntranceWidgetModel entranceModel = (FoldedRateEntranceWidgetModel) model;
            PictureRateListReview.HideRateInfoBean data = entranceModel.data;
            if (data != null) {
                mTvTips.setText(data.getHideRateShowMsg());
                mTvTips.setVisibility(View.VISIBLE);
                setJumpClickListener(data.getHideRateJumpUrl(), entranceModel.spmB);
            } else {
                // INVISIBLE keeps the tip's space in the layout, unlike GONE, and a click listener
                // set by an earlier bind stays on the row.
                mTvTips.setVisibility(View.INVISIBLE);
            }
            // Exposure is logged on every bind of this model type, whether or not hide-rate data
            // was present.
            RateUserTrackUtil.exposureLogging(mTvTips, "181." + entranceModel.spmB + ".folded_rate_entrance." + "d0");
        }
    }

    @Override
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mRootView = inflater.inflate(R.layout.commonbiz_rate_folded_rates_entrance, this);
        // Called on the widget itself, which works because the inflated layout is already attached
        // to this.
        mTvTips = findViewById(R.id.tv_tips);
    }

}
