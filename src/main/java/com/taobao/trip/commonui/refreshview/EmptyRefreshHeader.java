/*
 * A pull-to-refresh header with no visible content, just a blank view inside a centered
 * LinearLayout. The blank view's height serves as the clip height, read by getClipHeight and
 * written by setClipHeight. The refresh triggers once the pull reaches the content height.
 */
package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class EmptyRefreshHeader extends RefreshViewLayout.BasePullRefreshView {

	View view;

	public EmptyRefreshHeader(Context context) {
		super(context);
	}

	@Override
	protected int getClipHeight() {
		// view is assigned only in getPullRefreshView, so that must run before the clip height is
		// read or set.
		return view.getLayoutParams().height;
	}

	@Override
	protected View getPullRefreshView() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER);

		view = new View(getActivity());
		// Starts at height 0, so the header is fully collapsed until setClipHeight grows it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		view.setLayoutParams(lp);
		layout.addView(view);

		return layout;
	}

	@Override
	protected int getTriggerHeight() {
		return getContentHeight();
	}

	@Override
	protected void setClipHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}

	@Override
	protected void onStateChanged(RefreshViewLayout.PullRefreshState oldState, RefreshViewLayout.PullRefreshState newState) {

	}
}
