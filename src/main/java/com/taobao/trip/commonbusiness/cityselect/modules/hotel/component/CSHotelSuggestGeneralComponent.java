/*
 * Shows a "猜你想搜" grid of suggested cities, loaded once when the view is created. The request
 * carries the code of the first region-1 entry in search history. The response list is stored in
 * mDataList, and updateList then either hides the whole section when the list is empty or fills
 * the grid adapter and builds the heading from the first entry's subtitle.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.component;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.net.CSHotelSuggestGeneralNet;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSGridComponent;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.util.List;

public class CSHotelSuggestGeneralComponent extends CSGridComponent {

    private List<CityEntryData> mDataList;
    private CityListResponseData.CitySectionData mSectionData = new CityListResponseData.CitySectionData();
    private CSHotelSuggestGeneralNet.CSSuggestGeneralData mSuggestGeneralData;
    private String mSubTitle;

    /**
     * Walks search history in order and returns the code of the first entry whose region is 1;
     * with no history or no such entry, the request is sent with "0".
     */
    private String getCurrentCityCode() {
        List<CityEntryData> historyList = mCSProxy.getHistoryManager().getHistoryList();
        if (historyList != null) {
            for (CityEntryData entryData : historyList) {
                if (entryData != null && entryData.getRegion() == 1) {
                    return entryData.getCode();
                }
            }
        }
        return "0";
    }

    /**
     * Returns true when the section's own visibility flipped, for example from GONE before any
     * data to VISIBLE once a non-empty list arrives. The first entry's subtitle becomes the
     * heading, and then every entry's subtitle is cleared, so the text appears only in the title.
     */
    private boolean updateList() {
        boolean isVisibleChanged = false;
        int preVisibility = itemView.getVisibility();
        if (mDataList == null || mDataList.size() == 0) {
            itemView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
        } else {
            CityEntryData cityEntryData = mDataList.get(0);
            if (cityEntryData != null) {
                mSubTitle = cityEntryData.getSubTitle();
                setTitleText();
                for (CityEntryData entryData : mDataList) {
                    entryData.setSubTitle("");
                }
            }
            itemView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
            mSectionData.data = mDataList;
            mGridAdapter.setData(mSectionData);
            mGridAdapter.notifyDataSetChanged();
        }
        if (preVisibility != itemView.getVisibility()) {
            isVisibleChanged = true;
        }
        return isVisibleChanged;
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        mGroupTitle = data.title;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UIUtils.dip2px(12);
        lp.bottomMargin = UIUtils.dip2px(24);
        mRecyclerView.setLayoutParams(lp);
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        mGridAdapter.setNeedExpand(false);
        requestSuggestGeneralData();
    }

    public void requestSuggestGeneralData() {

        CSHotelSuggestGeneralNet.CSSuggestGeneralRequest request = new CSHotelSuggestGeneralNet.CSSuggestGeneralRequest();
        request.cityCode = getCurrentCityCode();
        CSHotelSuggestGeneralNet.getGeneralRequest(request, new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                updateList();
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                Object data = message.getResponseData();
                // A response of any other type, or one without data, leaves mDataList unchanged
                // before the list is refreshed.
                if (data != null && data instanceof CSHotelSuggestGeneralNet.CSSuggestGeneralResponse) {
                    mSuggestGeneralData = ((CSHotelSuggestGeneralNet.CSSuggestGeneralResponse) data).getData();
                    if (mSuggestGeneralData != null) {
                        mDataList = mSuggestGeneralData.getResult();
                    }
                }
                updateList();
            }
        });
    }

    /**
     * With no subtitle the heading is plain text. Otherwise the subtitle is placed inside a
     * colored font tag, so a subtitle of "上海" renders "猜你想搜 上海 的热门城市" with the city highlighted.
     */
    public void setTitleText() {
        if (TextUtils.isEmpty(mSubTitle)) {
            mTitleView.setText("猜你想搜");
        } else {
            mTitleView.setText(Html.fromHtml("猜你想搜 <font color='#EDA42F'> " + mSubTitle + "</font> 的热门城市"));
        }
    }
}
