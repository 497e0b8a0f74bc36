/*
 * Shows a row of equal-width buttons at the bottom of an order detail page and reports tracking
 * events for it. Construction inflates the container and commits a page-enter event. setData then
 * rebuilds one button per bean and logs exposure for the bar and for each button. A tapped button
 * logs a click and hands its action to dealClick. That method opens a web page or dials a number
 * through BottomBarUtils.
 */
package com.taobao.trip.commonbusiness.orderdetailbottombar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomBar extends LinearLayout {

    private static final String SEEK_HELP_BUTTON_TYPE = "SPECIAL";
    /**
     * Passed as the control name with every click event.
     */
    private static final String BOTTOM_BRA_TRACK_NAME = "contact";
    private LinearLayout mContainerView;
    private Context mContext;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public BottomBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // In the layout editor nothing is inflated or tracked, so mContext and mContainerView stay
        // null there.
        if (!isInEditMode()) {
            mContext = context;
            // Runs on every construction, so each new bar commits its own page-enter event.
            trackPageEnter();
            initView();
        }
    }

    private void initView() {
        // Passing this as root attaches the inflated layout directly to the bar.
        View inflateView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_bottom_bar_view, this);
        mContainerView = (LinearLayout) inflateView.findViewById(R.id.order_detail_bottom_bar_container);
    }

    public void setData(BottomBarBean mData) {
        if (mData == null) {
            UniApi.getLogger().e("setData", "data is null");
            return;
        }
        // Buttons are rebuilt before the exposure event for the whole bar is sent.
        refreshButtons(mData.buttons);
        trackExposure7(this, mData.trackInfo);
    }

    /**
     * 刷新button列表
     */
    private void refreshButtons(List<BottomBarBean.ButtonsBean> buttons) {
        if (buttons == null) {
            UniApi.getLogger().e("refreshViewByData", "data is null");
            return;
        }
        //依次进行未布局的无用更新删除
        renderButtons(buttons);
    }

    private void renderButtons(List<BottomBarBean.ButtonsBean> buttonsList) {
        if (buttonsList == null || buttonsList.size() == 0)
            return;
        // Clearing first means each setData call replaces the row instead of appending to it.
        mContainerView.removeAllViews();
        // Integer division of the screen width: 1080 px over 3 buttons gives 360 each, while 1080
        // over 7 gives 154 and leaves 2 px unused. Null entries still count in the size, so their
        // slot stays empty.
        int width = UIUtils.getScreenWidth(mContext) / buttonsList.size();
        for (int i = 0; i < buttonsList.size(); i++) {
            addButton(i, buttonsList.get(i), width);
        }
    }

    private void addButton(final int index, final BottomBarBean.ButtonsBean buttonsBean, int width) {
        if (buttonsBean == null)
            return;
        View item = LayoutInflater.from(mContext).inflate(R.layout.order_detail_bottom_bar_subview, null);
        // Every button is 52 dp tall at the width worked out in renderButtons.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, UIUtils.dip2px(52.0F));
        TextView button = (TextView) item.findViewById(R.id.order_detail_bottom_bar_text);
        ZenvelixImageView mIconImg = (ZenvelixImageView) item.findViewById(R.id.order_detail_bottom_bar_icon);
        ZenvelixImageView tipImg = (ZenvelixImageView) item.findViewById(R.id.order_detail_bottom_bar_tip);
        View line = item.findViewById(R.id.order_detail_bottom_bar_line);
        // The divider is hidden on the first slot so lines only fall between buttons. If entry 0
        // is null, the first visible button still shows its line.
        if (index == 0) {
            line.setVisibility(GONE);
        } else {
            line.setVisibility(VISIBLE);
        }
        trackExposure7(item, buttonsBean.trackInfo);
        mIconImg.setImageUrl(buttonsBean.leftIconUrl);
        button.setText(buttonsBean.title);
        BottomBarBean.BubbleBean bubble = buttonsBean.bubble;
        // The badge image is set only when a bubble is present; otherwise the tip view is left as
        // inflated.
        if (bubble != null) {
            tipImg.setImageUrl(bubble.bgImageUrl);
        }

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the action runs, so it is recorded even when the
                // action is missing or unknown.
                trackClick(v, buttonsBean.trackInfo);
                dealClick(buttonsBean.action);
            }
        });
        mContainerView.addView(item, layoutParams);
    }

    /**
     * 页面标志进入
     */
    private void trackPageEnter() {
        Map<String, String> result = new HashMap<>();
        Context context = getContext();
        // The source class name is added only when the bar sits in an Activity; otherwise the
        // event carries an empty map.
        if (context instanceof Activity) {
            result.put("from", ((Activity) context).getLocalClassName());
        }
        UniApi.getUserTracker().trackCommitEvent("BottomBar", null, result);
    }

    /**
     * 曝光7
     */
    private void trackExposure7(View view, BottomBarBean.TrackInfoBean trackInfo) {
        if (trackInfo == null) {
            UniApi.getLogger().e("trackExposure", "trackExposure data is null");
            return;
        }

        Map<String, String> result = new HashMap<>();
        Map<String, String> trackExtParam = trackInfo.trackExtParam;
        if (trackExtParam != null) {
            result.putAll(trackExtParam);
        }
        // Put after putAll, so this timestamp overrides any create_time in the extra parameters.
        result.put("create_time", Long.toString(System.currentTimeMillis()));
        UniApi.getUserTracker().trackExposure(trackInfo.spm, view, result);
    }

    /**
     * 点击7
     */
    private void trackClick(View view, BottomBarBean.TrackInfoBean trackInfo) {
        if (trackInfo == null) {
            UniApi.getLogger().e("trackClick", "trackClick data is null");
            return;
        }
        Map<String, String> result = new HashMap<>();
        Map<String, String> trackExtParam = trackInfo.trackExtParam;
        if (trackExtParam != null) {
            result.putAll(trackExtParam);
        }
        // As with exposure, the current time overrides any create_time passed in the extra
        // parameters.
        result.put("create_time", Long.toString(System.currentTimeMillis()));
        UniApi.getUserTracker().uploadClickProps(view, BOTTOM_BRA_TRACK_NAME, result, trackInfo.spm);
    }

    /**
     * 按钮点击处理
     */
    public void dealClick(BottomBarBean.ActionBean action) {
        if (action == null || action.type == null) {
            UniApi.getLogger().e("dealClick", "dealClick data is null");
            return;
        }
        // A null type is logged and ignored above, before the switch. Unknown types do
        // nothing. OPEN_URL and POP_SUB_WINDOW both open value as a web page.
        switch (action.type) {
            case "OPEN_URL":
            case "POP_SUB_WINDOW":
                BottomBarUtils.jumpH5NoAction(mContext, action.value);
                break;
            case "PHONE_CALL":
                BottomBarUtils.callPhone(mContext, action.value);
                break;
            default:
                break;
        }
    }
}
