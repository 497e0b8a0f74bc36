/*
 * Shows a location row in the publisher form and opens location selection through the biz handler
 * when the row is tapped. isShowLocation records whether the row shows a real location
 * (bindLocationInfo) or the placeholder (bindPlaceholder). A tap forwards the public poiName,
 * poiCityName and locationInfo fields only when the flag is true, and checkDataReady reports the
 * flag.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.LocationWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

public class LocationPlugin extends BasePlugin {
	/**
	 * Starts false, so a fresh plugin is not ready until bindLocationInfo runs.
	 */
	public boolean isShowLocation = false;
	public String poiName;
	public String poiCityName;
	public String locationInfo;
	public String locationPlaceHoldText = "选择你的位置";

	/**
	 * 地址选择
	 */
	private LocationWidget mWidget;

	private IPublisherBiz mBizHandler;
	private ViewGroup mRootView;


	public LocationPlugin(ViewGroup root, IPublisherBiz babyService) {
		mBizHandler = babyService;
		mRootView = root;

		mWidget = new LocationWidget(mRootView.getContext());
		mRootView.addView(mWidget);
	}

	@Override
	public void bindData(PublisherDataBean.ComponentsBean data) {
		super.bindData(data);

		PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean = data.getProperties();
		if (propertiesBean != null) {
			// The placeholder text is only replaced and shown when properties exist; otherwise the
			// row text is left untouched.
			locationPlaceHoldText = propertiesBean.getPlaceHolderText();
			bindPlaceholder();
		}


		mWidget.mLlLocationContainer.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				UniApi.getUserTracker().uploadClickProps(v, "location", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".location.d0");
				// With only the placeholder showing, selection opens with all three values null,
				// so poi fields left over from earlier are not passed.
				if (isShowLocation) {
					mBizHandler.goToSelectLocation(poiName, poiCityName, locationInfo);
				} else {
					mBizHandler.goToSelectLocation(null, null, null);
				}
			}

		});

		// Registers impression logging for the container under the activity's spm prefix with the
		// suffix .location.d0, the same spm the click upload uses.
		ExposureLoggingUtil.exposureLogging(mWidget.mLlLocationContainer, ZenvelixPublisherActivity.sSpmAB + ".location.d0");
	}

	public void bindLocationInfo(String locationInfo) {
		// Only sets the displayed text and the flag; the argument does not update the public
		// locationInfo field that the tap handler sends.
		mWidget.mTvLocation.setText(locationInfo);
		isShowLocation = true;
	}

	/**
	 * Shows the placeholder text. The placeholder is not a location, so isShowLocation is false.
	 */
	public void bindPlaceholder() {
		mWidget.mTvLocation.setText(locationPlaceHoldText);
		isShowLocation = false;
	}

	@Override
	public boolean checkDataReady() {
		// True once a location has been bound; the placeholder alone does not count.
		return isShowLocation;
	}

}
