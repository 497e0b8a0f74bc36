/*
 * Lets a pull-to-refresh layout ask a ScrollView whether it sits at its top or bottom, jump to
 * either end, and hear of scrolling through three separately settable listeners. Each scroll
 * change runs a near-bottom check, then the two scroll-change callbacks, then the framework's own
 * handling. Touch handling turns framework exceptions into "not handled", and over-scroll effects
 * are switched off on API 9 and later.
 */
package com.taobao.trip.commonui.refreshview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class RefreshScrollView extends ScrollView implements RefreshViewLayout.IRefreshScrollView{
	
	private RefreshViewLayout.OnScrollToBottomListener scrollToBottomListener;
	private OnScrollListener scrollListener;
	public OnRefreshScrollListner mOnRefreshListenerScroll;
	@TargetApi(9)
	private void initOverScrollMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
	public RefreshScrollView(Context context) {
		super(context);
		initOverScrollMode();
	}

	public RefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOverScrollMode();
	}
	
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean isReachTheBottom() {
		try {
			// Needs exact equality with the single child's height; a missing child throws and is
			// reported as false.
			return getScrollY() + getMeasuredHeight() == getChildAt(0).getMeasuredHeight();
		} catch (Exception e) {
			Log.w("StackTrace", e);
			return false;
		}
	}

	@Override
	public boolean isReachTheTop() {
		return 0 == (getScrollY());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			// framework touch handling may throw (e.g. pointer index out of range); ignore the event
			return false;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (null != scrollToBottomListener) {
			try {
				// Fires on every scroll event while fewer than 50dp remain below the viewport, not
				// just once. Example: density 2 gives 100px; with child 2000, view 800 and scrollY
				// 1150, 50 is under 100, so it fires.
				if (getChildAt(0).getMeasuredHeight() - getScrollY()
						- getMeasuredHeight() < 50 * getDensity(getContext())) {
					scrollToBottomListener.onScrollToBottom();
				}
			} catch (Exception e) {
				Log.w("StackTrace", e);
			}
		}
		if(mOnRefreshListenerScroll != null){
			mOnRefreshListenerScroll.onScrollChanged( l, t, oldl,oldt);
		}
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
	}
	 
	@Override
	public void scrollToBottom(boolean smooth) {
		// ScrollView clamps this target to the largest valid scroll offset, so it lands on the
		// true bottom.
		scrollTo(0, getChildAt(0).getMeasuredHeight());
	}

	@Override
	public void scrollToTop(boolean smooth) {
		scrollTo(0, 0);
	}

	@Override
	public void setOnScrollToBottomListener(RefreshViewLayout.OnScrollToBottomListener listener) {
		this.scrollToBottomListener = listener;
	}
	
	public void setOnScrollRefreshChangeListener(OnScrollListener listener){
		scrollListener = listener;
	}
	public interface OnScrollListener {
		void onScrollChanged( int l, int t, int oldl,int oldt);
	}
	
	@Override
	public void setOnRefreshScrollListner(OnRefreshScrollListner l) {
		mOnRefreshListenerScroll =  l;
		
	}

    public interface OnRefreshScrollListner {
        public abstract void onScrollChanged( int l, int t, int oldl,int oldt);
    }
}
