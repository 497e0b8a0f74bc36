/*
 * Shows the banner list as an auto-advancing carousel. drawContent inflates a layout holding a
 * ViewFlow and a dot indicator, and feeds the banners to the ViewFlow through a BannerAdapter.
 * When there is more than one banner, it also wires up the indicator and starts the flow timer,
 * which destroy stops.
 */
package com.taobao.trip.commonui.tms.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.circle_flow.CircleFlowIndicator;
import com.taobao.trip.commonui.circle_flow.ViewFlow;
import com.taobao.trip.commonui.tms.BannerAdapter;
import com.taobao.trip.commonui.tms.TmsWidget;

import org.json.JSONArray;
import org.json.JSONObject;

public class TmsMultiWidget extends TmsWidget {

	public TmsMultiWidget(Context context) {
		super(context);
	}

	public TmsMultiWidget(Context content, AttributeSet attrs, int defStyle) {
		super(content, attrs, defStyle);
	}

	public TmsMultiWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The ViewFlow exists only after drawContent has inflated the layout, so the lookup can return
	 * null here.
	 */
	@Override
	public void destroy() {
		super.destroy();

		ViewFlow viewFlow = (ViewFlow) findViewById(R.id.trip_vf_img);
		if (viewFlow != null) {
			viewFlow.stopAutoFlowTimer();
		}
	}

	@Override
	protected boolean drawContent(JSONObject config) {

		super.drawContent(config);

		JSONArray banners = config.optJSONArray("banner");
		if (banners == null || banners.length() == 0) {
			return false;
		} else {

			// The interval comes from "round" in seconds, e.g. 5 gives 5000 ms; a missing, zero or
			// negative value falls back to 1000 ms.
			int roundInSeconds = config.optInt("round");
			int round = 1000;

			if (roundInSeconds > 0) {
				round = roundInSeconds * 1000;
			}

			RelativeLayout.inflate(mContext,
					R.layout.trip_tms_multi_image, this);

			ViewFlow viewFlow = (ViewFlow) findViewById(R.id.trip_vf_img);

			viewFlow.setmSideBuffer(banners.length());

			BannerAdapter adapter = new BannerAdapter(this, banners);
			viewFlow.setAdapter(adapter);

			CircleFlowIndicator indicator = (CircleFlowIndicator) findViewById(R.id.trip_cfi_dot);
			if (banners.length() > 1) {
				indicator.setVisibility(View.VISIBLE);
				viewFlow.setFlowIndicator(indicator);
				viewFlow.setTimeSpan(round);
				viewFlow.startAutoFlowTimer();
				// The starting position is a multiple of the banner count, e.g. 30000 for 3
				// banners.
				viewFlow.setSelection(banners.length()*10000);
			} else {
				// A single banner gets no dots and no timer.
				indicator.setVisibility(View.GONE);
				viewFlow.setSelected(false);
			}

			return true;
		}
	}

}
