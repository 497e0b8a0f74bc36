/*
 * Turns raw touches on a view into a click or an upward-swipe callback. A subclass routes each
 * touch through onTouchEvent, which remembers the view and feeds the platform GestureDetector
 * built around this object. A single tap then becomes onClick on that view, and onFling calls
 * onVerticalGesture(true) only for an upward fling.
 */
package com.zenvelix.apppush;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class GestureListener implements GestureDetector.OnGestureListener, View.OnClickListener {
	private GestureDetector gestureDetector;
	private float[] lastDownPosition;
	private View targetView;

	public GestureListener(Context context) {
		gestureDetector = new GestureDetector(context, this);
		lastDownPosition = new float[2];

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		configuration.getScaledTouchSlop();
	}

	private void recordDownPosition(MotionEvent e) {
		lastDownPosition[0] = e.getX();
		lastDownPosition[1] = e.getY();
	}

	abstract void onVerticalGesture(boolean direction);

	public boolean onDown(MotionEvent e) {
		recordDownPosition(e);

		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {

		onClick(targetView);

		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if ((e1.getX() - e2.getX()) > 100) {
			Math.abs(velocityX);

		} else if ((e2.getX() - e1.getX()) > 100) {
			Math.abs(velocityX);

		}

		if ((e2.getY() - e1.getY()) > 100) {
			Math.abs(velocityY);

		} else if ((e1.getY() - e2.getY()) > 100) {
			// Reached on an upward fling, where the first event lies more than 100 pixels below
			// the second, e.g. y 500 up to 350; the callback runs only if the vertical speed also
			// exceeds 150.
			float distance = Math.abs(velocityY);
			if (distance > 150)
			{
				onVerticalGesture(true);
			}
		}

		return true;
	}

	public boolean onTouchEvent(View view, MotionEvent e) {
		// Stored before the detector runs, because onSingleTapUp fires inside that call and clicks
		// whichever view was passed last.
		this.targetView = view;
		return gestureDetector.onTouchEvent(e);
	}
}
