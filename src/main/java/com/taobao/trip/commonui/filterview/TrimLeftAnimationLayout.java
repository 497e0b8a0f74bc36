/*
 * Lays out children in one horizontal row by left margin, and slides the row closed when a child
 * is removed. pushView places a new child at the end of the row. The end of the row is the sum of
 * each existing child's layout width plus a 5 dp gap per child. The child is then inserted at the
 * given index. popupView removes a child and recomputes every remaining child's offset the same
 * way. It animates only the children whose current leftMargin differs from that offset. Offsets
 * only add up when each child carries RelativeLayout.LayoutParams with an explicit pixel width,
 * since WRAP_CONTENT and MATCH_PARENT are negative constants.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.util.UIUtils;

public class TrimLeftAnimationLayout extends RelativeLayout {
	public TrimLeftAnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrimLeftAnimationLayout(Context context) {
		super(context);
	}

	/**
	 * Rewrites the view's leftMargin on every frame over 200 ms. For example, going from 120 to 40
	 * gives dis 80, so at interpolatedTime 0.5 the margin is 120 - 40 = 80.
	 */
	private void animateLeftMargin(final View view, final int to) {
		final int from = ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin;
		final int dis = from - to;
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				layoutParams.leftMargin = (int) (from - dis * interpolatedTime);
				view.setLayoutParams(layoutParams);
			}
		};
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
						.getLayoutParams();
				// Writes the target directly, so the final margin does not depend on which frame
				// was applied last.
				layoutParams.leftMargin = to;
				view.setLayoutParams(layoutParams);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animation.setDuration(200);
		view.startAnimation(animation);
	}	

	/**
	 * A view that is not a child gives index -1, which the range check below ignores.
	 */
	public void popupView(View view) {
		popupView(indexOfChild(view));
	}
	
	public void popupView(int index) {
		if (index >= 0 && index < getChildCount()) {
			final View view = getChildAt(index);
			// The view is removed first, so the loop sees only the survivors and the next child
			// takes over the removed one's offset.
			removeView(view);

			int lastRight = 0;
			for (int i = 0; i < getChildCount(); i++) {
				final View subView = getChildAt(i);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subView.getLayoutParams();
				// At density 2 the gap is 10 px, so widths 100, 80 and 60 give offsets 0, 110 and
				// 200. After the first child is removed, the others animate from 110 to 0 and from
				// 200 to 90.
				if (lastRight != layoutParams.leftMargin) {
					animateLeftMargin(subView, lastRight);
				}
				
				lastRight += layoutParams.width;
				lastRight += UIUtils.dip2px(getContext(), 5);
			}
		}
	}
	
	/**
	 * The new child's offset is always the end of the row, even when index inserts it earlier.
	 * With no children, it is added with whatever params it already has.
	 */
	public void pushView(int index, View child) {
		
		int childCount = getChildCount();
		if (childCount > 0) {
			RelativeLayout.LayoutParams last_child_params = (RelativeLayout.LayoutParams) getChildAt(childCount - 1).getLayoutParams();
			
			int lastRight = 0;
			for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
				final View subView = getChildAt(childIndex);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subView.getLayoutParams();
			
				int left = layoutParams.leftMargin;
				subView.measure(0, 0);
				lastRight += layoutParams.width;
				lastRight += UIUtils.dip2px(getContext(), 5);
			}
			
			RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
			// A child without params gets WRAP_CONTENT ones, so the margin can be stored before
			// addView.
			if (childParams == null) {
				childParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			childParams.leftMargin = lastRight;
			child.setLayoutParams(childParams);
		}
		addView(child, index);
	}
}
