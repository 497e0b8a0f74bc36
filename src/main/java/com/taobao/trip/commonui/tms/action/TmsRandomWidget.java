/*
 * Shows one banner from the list, picked by taking the current time in milliseconds modulo the
 * list length, and sizes it to fill this view. onMeasure only adds a debug log when either
 * dimension is unconstrained and otherwise leaves measuring to the parent class.
 */
package com.taobao.trip.commonui.tms.action;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.tms.TmsWidget;

import mivevan.android.uniapi.UniApi;

import org.json.JSONArray;
import org.json.JSONObject;

public class TmsRandomWidget extends TmsWidget {

	public TmsRandomWidget(Context context) {
		super(context);
	}

	public TmsRandomWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TmsRandomWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean drawContent(JSONObject config) {

		super.drawContent(config);

		long now = System.currentTimeMillis();
		JSONArray array = config.optJSONArray("banner");
		if (array == null || array.length() == 0) {
			return false;
		} else {
			// A time of 1000003 ms with 4 banners picks index 3; if that entry is not an object,
			// the draw fails instead of trying another entry.
			JSONObject banner = array.optJSONObject((int) (now % array
					.length()));

			if (banner == null) {
				return false;
			}

			RelativeLayout bannerWidget = getBannerView(banner);

			if (bannerWidget == null) {
				return false;
			}

			bannerWidget.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			// Earlier banners are removed so that only the newly picked one is shown.
			if (getChildCount() > 0) {
				removeAllViews();
			}

			addView(bannerWidget);

			return true;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		if(widthMode == MeasureSpec.UNSPECIFIED
				|| heightMode == MeasureSpec.UNSPECIFIED) {
		    UniApi.getLogger().d("TmsRandomWidget", "onMeasure() method widthMode or heightMode is MeasureSpec.UNSPECIFIED");
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
