/*
 * Drives the header that switches the flight city picker between single-select and multi-select.
 * Clicking the header records an exposure, flips its arrow icon, syncs the highlight in a
 * MultipleCityPopView and shows that view in a popup anchored to the header. Dismissing the popup
 * flips the icon back. Choosing an option sets the proxy's select type, updates the header title,
 * closes the popup and hands the proxy to the linked MultipleCityManager so its chip bar and list
 * follow the new mode. initUI must run before setData, which reads the header view and the
 * activity.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.manager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.FlightCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.SmartPopupWindow;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class MultipleCityPopManager {

    private static final String TAG = "MultipleCityPopManager";

    private Activity mContext;
    private View layoutView;
    private MultipleCityPopView mMultipleCityPopView;
    private TextView citySelectTitle;
    private IconFontTextView citySelectIcon;
    private BaseCSProxy mCsProxy;
    private SmartPopupWindow mPopupWindow;
    private MultipleCityManager mMultipleCityManager;

    public void setMultipleCityManager(MultipleCityManager multipleCityManager){
        mMultipleCityManager = multipleCityManager;
    }

    /**
     * The header shows only for the flight business in single-select mode, with bizMode 0 and the
     * hide flag off. A proxy that is not a FlightCSProxy keeps bizMode 0 and the flag false, so
     * only its biz type and mode decide.
     */
    private void updateViewVisibility() {
        if (mCsProxy != null) {
            int bizMode = 0;
            boolean isHideMultipleSelectHeaderView = false;

            if (mCsProxy instanceof FlightCSProxy) {
                bizMode = ((FlightCSProxy) mCsProxy).getBizMode();
                isHideMultipleSelectHeaderView = ((FlightCSProxy) mCsProxy).isHideMultipleSelectHeaderView;
            }

            if (mCsProxy.getBizType().equals("flight") && mCsProxy.isSingleSeclectCity()
                    && bizMode == 0 && !isHideMultipleSelectHeaderView) {
                layoutView.setVisibility(View.VISIBLE);
            } else {
                layoutView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Animates the icon's X-axis rotation between the given angles over 250 ms: 0 to 180 on open
     * and 180 to 0 on dismiss.
     */
    public void cityIconRotation(int start, int end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(citySelectIcon, "rotationX", start, end);
        animator.setDuration(250);
        animator.start();
    }

    /**
     * Only the window shown last is tracked. This does nothing when no window has been shown or
     * that window is already closed.
     */
    public void dismissSelectPopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void initUI(Activity context) {
        mContext = context;
        layoutView = context.findViewById(R.id.commbiz_city_multiple_select_view);
        citySelectTitle = mContext.findViewById(R.id.biz_city_multiple_view_title);
        citySelectIcon = mContext.findViewById(R.id.biz_city_multiple_view_icon);
        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSUtils.expoProps("", "FlightCitySelect", null, "change_model", "show", mCsProxy);
                cityIconRotation(0, 180);
                refreshPopView();
                showSelectPopWindow(mMultipleCityPopView, v);
            }
        });

    }

    /**
     * Builds a fresh pop view on every setData call, replacing the previous view and its listener.
     */
    public void loadPopView() {
        mMultipleCityPopView = new MultipleCityPopView(mContext);
        mMultipleCityPopView.setOnCitySelectListener(new MultipleCityPopView.OnCitySelectListener() {
            @Override
            public void onCitySelectClick(int selectType) {
                if (mCsProxy != null) {
                    // The single tag sets SINGLE. Any other tag sets DOUBLE and also turns on
                    // second-city selection.
                    if (selectType == MultipleCityPopView.SINGE_CITY_SELECT_TAG) {
                        CSUtils.uploadClickProps(mMultipleCityPopView, "change_model", "ds_c_click", mCsProxy);
                        mCsProxy.setCitySelectType(BaseCSProxy.CitySelectType.SINGLE);
                    } else {
                        CSUtils.uploadClickProps(mMultipleCityPopView, "change_model", "dm_c_click", mCsProxy);
                        mCsProxy.setCitySelectType(BaseCSProxy.CitySelectType.DOUBLE);
                        mCsProxy.setSecondCitySelect(true);
                    }
                    // The title reads "single-select city" or "multi-select city", following the
                    // proxy's mode after the change.
                    citySelectTitle.setText(mCsProxy.isSingleSeclectCity() ? "单选城市":"多选城市");
                    dismissSelectPopWindow();
                    // Without a linked manager the mode still changes, but the chip bar is not
                    // re-evaluated.
                    if (mMultipleCityManager!=null){
                        mMultipleCityManager.setData(mCsProxy);
                    }
                }
            }
        });
    }

    /**
     * Highlights the option that matches the proxy's current mode. A null proxy falls to the
     * multi-select highlight.
     */
    public void refreshPopView() {
        if (mMultipleCityPopView != null) {
            if (mCsProxy != null && mCsProxy.isSingleSeclectCity()) {
                mMultipleCityPopView.refreshUI(MultipleCityPopView.SINGE_CITY_SELECT_TAG);
            } else {
                mMultipleCityPopView.refreshUI(MultipleCityPopView.MORE_CITY_SELECT_TAG);
            }
        }
    }

    public void setData(BaseCSProxy csProxy) {
        mCsProxy = csProxy;
        updateViewVisibility();
        loadPopView();
    }

    /**
     * Creates a new popup on each show, using the application context, dismissible by an outside
     * touch and focusable. It is kept in mPopupWindow so dismissSelectPopWindow can close it.
     */
    public void showSelectPopWindow(View contentView, View anchorView) {
        SmartPopupWindow popWindow = SmartPopupWindow.Builder
                .build(mContext.getApplicationContext(), contentView)
                .setOutsideTouchDismiss(true)
                .setFocusable(true)
                .createPopupWindow();
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cityIconRotation(180, 0);
            }
        });
        popWindow.showAtAnchorView(anchorView, 2, 0);
        mPopupWindow = popWindow;
    }

}
