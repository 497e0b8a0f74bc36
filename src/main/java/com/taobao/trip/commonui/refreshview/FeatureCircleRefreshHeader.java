/*
 * Builds a pull-to-refresh header from an inflated layout that holds a status text and a logo.
 * RefreshHeaderType chooses the logo drawable, and RefreshHeaderBackgroundType chooses the
 * background. Both types are read only in getPullRefreshView, so the setters must be called before
 * the view is built. The clip height is modelled as the content view's top padding plus its
 * content height, and setClipHeight turns a height back into padding. State changes from
 * onStateChanged and from the OnPullListener callbacks only rewrite the status text.
 */
package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.UIUtils;

public class FeatureCircleRefreshHeader extends RefreshViewLayout.BasePullRefreshView implements OnPullListener {
	private TextView stateText;
	private View headerView;
	private ImageView logoView;
	private RefreshHeaderType headerType = RefreshHeaderType.NORMAL;
	private RefreshHeaderBackgroundType backgroundType = RefreshHeaderBackgroundType.WHITE;


	/**
	 * Has no effect on a header that has already been built.
	 */
	public void setRefreshHeaderType(final RefreshHeaderType type) {
		headerType = type;
	}

	public void setRefreshHeaderBackgroundType(final RefreshHeaderBackgroundType backgroundType) {
		this.backgroundType = backgroundType;
	}

	public FeatureCircleRefreshHeader(Context context) {
		super(context);
	}


	@Override
	protected View getPullRefreshView() {
		headerView = getActivity().getLayoutInflater().inflate(R.layout.trip_common_refresh_pull_circle_head, null);
		if(backgroundType == RefreshHeaderBackgroundType.WHITE){
			headerView.setBackgroundColor(Color.parseColor("#f2f3f4"));
		}else if(backgroundType == RefreshHeaderBackgroundType.BLUE){
			headerView.setBackgroundColor(Color.parseColor("#f2f3f4"));
		}
		stateText = (TextView) headerView.findViewById(R.id.tv_refresh_state);
		logoView = (ImageView) headerView.findViewById(R.id.image_refresh_logo);
		// -1 marks no drawable. Every enum value assigns one, and the check below skips
		// setImageResource when none was set.
		int refreshDrawableId = -1;
		switch (headerType) {
		case NORMAL:
			refreshDrawableId = R.drawable.refresh_header_normal;
			break;
		case FLIGHT:
			refreshDrawableId = R.drawable.refresh_header_flight;
			// The flight logo gets a fixed 77 by 30 dp box with its image scaled to fit inside.
			// The other logos keep the layout's own size.
			logoView.getLayoutParams().width = UIUtils.dip2px(77.0f);
			logoView.getLayoutParams().height = UIUtils.dip2px(30.0f);
			logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			break;
		case HOTEL:
			refreshDrawableId = R.drawable.refresh_header_hotel;
			break;
		case TICKET:
			refreshDrawableId = R.drawable.refresh_header_vacation;
			break;
		case SUPERMARKET:
			refreshDrawableId = R.drawable.refresh_header_supermarket;
			break;
		}

		if (refreshDrawableId > 0){
			logoView.setImageResource(refreshDrawableId);
		}
		
		// The returned view is this wrapper, not headerView, and the wrapper gets its own
		// background.
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.addView(headerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		if(backgroundType == RefreshHeaderBackgroundType.WHITE){
			linearLayout.setBackgroundColor(Color.parseColor("#f2f3f4"));
		}else if(backgroundType == RefreshHeaderBackgroundType.BLUE){
			linearLayout.setBackgroundColor(Color.parseColor("#f2f3f4"));
		}
		return linearLayout;
	}
	

	@Override
	protected void onStateChanged(RefreshViewLayout.PullRefreshState oldState,
			RefreshViewLayout.PullRefreshState newState) {
		// DONE returns to the pull prompt, and NOMORE shows a message that nothing more is
		// available to load.
		switch (newState) {
		case PULL_TO_REFRESH:
			stateText.setText("下拉刷新...");
			break;
		case RELEASE_TO_REFRESH:
			stateText.setText("释放刷新...");
			break;
		case REFRESHING:
			stateText.setText("正在刷新...");
			break;
		case DONE:
			stateText.setText("下拉刷新...");
			break;
		case NOMORE:
			stateText.setText("无可用加载项");
			break;
		}
	}

	@Override
	protected int getClipHeight() {
		// With a content height of 120 and top padding of -70, this returns 50.
		return getContentView().getPaddingTop() + getContentHeight();
	}

	@Override
	protected final void setClipHeight(int height) {
		// A clip height of 50 with content height 120 gives padding -70, which shifts the content
		// up so only its bottom 50 px remain in view.
		int paddingTop = height - getContentHeight();
		getContentView().setPadding(0, paddingTop, 0, 0);
	}

	@Override
	public void onPulling(View view) {
		// Unlike onStateChanged, these listener callbacks also force the text visible.
		stateText.setVisibility(View.VISIBLE);
		stateText.setText("下拉刷新...");
	}

	@Override
	public void onCanRefreshing(View contentView) {
		stateText.setVisibility(View.VISIBLE);
		stateText.setText("释放刷新...");
	}

	@Override
	public void onRefreshing(View contentView) {
		stateText.setVisibility(View.VISIBLE);
		stateText.setText("正在刷新...");
	}

	public enum RefreshHeaderType {
		NORMAL, FLIGHT, HOTEL, TICKET,SUPERMARKET
	}
	public enum RefreshHeaderBackgroundType {
		WHITE, BLUE
	}
}
