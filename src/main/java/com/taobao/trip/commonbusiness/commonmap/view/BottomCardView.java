/*
 * Shows a bottom card whose content view comes from a card adapter, next to fixed tool buttons for
 * relocating, the route, jumping to the highlighted POI and closing the card. The constructors
 * inflate the layout and look up the buttons. setCardAdapter then builds the card view and wires
 * every button click, so no button reacts before an adapter is set. Click handlers read the
 * listener fields only when tapped, so listeners may be registered before or after the adapter.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.adapter.BaseBottomCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.biz.OnFloatToolButtonsClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiCardCloseListener;
import com.taobao.trip.commonbusiness.commonmap.model.BaseCardDataModel;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

public class BottomCardView extends FrameLayout {

    private static final String TAG = BottomCardView.class.getSimpleName();

    private FrameLayout mCardContainer;
    private View mLocationBtn; // 重新定位
    private View mPlayIconBtn; // 行程路线按钮
    private View mHighLightBtn; // 去poi高亮聚焦
    private View mRootView;
    private OnFloatToolButtonsClickListener mFloatToolBtnsClickListener;
    private View mPoiCardClose;
    private OnPoiCardCloseListener mCardCloseListener;

    private BaseBottomCardAdapter mAdapter;
    private View mCardView;

    public BottomCardView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Replaces whatever card view the container held with a fresh one from the adapter, so calling
     * setCardAdapter again swaps the card rather than stacking views. Without an adapter it only
     * logs an error and leaves the buttons with no click handlers.
     */
    private void bindCardAndClicks() {
        if (mAdapter == null) {
            UniApi.getLogger().e(TAG, "no card adapter bind");
            return;
        }
        // 渲染view
        mCardView = mAdapter.genRootView();
        mCardContainer.removeAllViews();
        mCardContainer.addView(mCardView);

        // 点击事件
        mLocationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onLocateBtnClick();
                }
            }
        });

        mPlayIconBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mFloatToolBtnsClickListener != null) {
                    // The play button always passes null to the listener; this view never fills in
                    // that argument.
                    mFloatToolBtnsClickListener.onPlayBtnClick(null);
                }
            }
        });

        mPoiCardClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCardCloseListener != null) {
                    mCardCloseListener.onPoiCardClose();
                }
            }
        });
        mHighLightBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onLocation2HighLight();
                }
            }
        });
    }

    private void initViews(Context context) {

        // Inflating with this as the parent attaches the layout to this view and returns this
        // view, so the ids below are looked up in the hierarchy just inflated.
        mRootView = inflate(context, R.layout.common_map_bottom_card, this);

        mCardContainer = mRootView.findViewById(R.id.common_map_card_content_container);

        mLocationBtn = mRootView.findViewById(R.id.fiv_location_icon);
        mPlayIconBtn = mRootView.findViewById(R.id.fiv_play_icon);
        mHighLightBtn = mRootView.findViewById(R.id.fiv_high_light_icon);
        mPoiCardClose = mRootView.findViewById(R.id.iftv_poi_card_close);
    }

    public BottomCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BottomCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void disableClose() {
        mPoiCardClose.setVisibility(GONE);
    }

    /**
     * Does nothing when no adapter is set or model is null; otherwise the adapter rebinds the card
     * view it already generated instead of a new one being created.
     */
    public void refreshCardData(BaseCardDataModel model) {
        if (mAdapter != null && model != null) {
            mAdapter.bindData(model);// 触发view刷新
        }
    }

    public void refreshOpeartionBox() {
        // The highlight button is shown only while the shared map config holds a marker in
        // mHightMarker; the view does not watch that field, so this must be called again whenever
        // it changes.
        if (CommonMapConfig.getInstance().mHightMarker != null) {
            mHighLightBtn.setVisibility(VISIBLE);
        } else {
            mHighLightBtn.setVisibility(GONE);
        }
    }

    /**
     * Click wiring happens only inside bindCardAndClicks, so this call is what makes the tool
     * buttons respond.
     */
    public void setCardAdapter(BaseBottomCardAdapter adapter) {
        this.mAdapter = adapter;// 单项渲染
        bindCardAndClicks();
    }

    public void setClickCloseCard(OnPoiCardCloseListener listener) {
        this.mCardCloseListener = listener;
    }

    public void setFloatToolBtnsClickListener(OnFloatToolButtonsClickListener listener) {
        this.mFloatToolBtnsClickListener = listener;
    }

    public void setPlayIconVisibility(boolean isVisible) {
        if (mPlayIconBtn != null)
            mPlayIconBtn.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
