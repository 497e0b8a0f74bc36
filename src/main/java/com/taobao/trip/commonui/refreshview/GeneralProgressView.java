/*
 * Draws a circular progress arc of 20 dp radius centered in the view, with a logo bitmap riding
 * near the arc's end. The logo spins while the view is refreshing. getProxyProgress reads
 * outerProgress by default, and reads progress once setInnerProgress() has switched the view over.
 * setRefresh starts or stops refreshRunnable, which advances rotationAngle and reposts itself.
 * Attaching restarts the loop when refreshing, and detaching removes it. The progress setters only
 * store values, which take effect on the next draw.
 */
package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.UIUtils;

public class GeneralProgressView extends View {
	final static int BASE_STAND_HEIGHT = 100;
	private static final int trackColor = Color.parseColor("#d5d5d5");

	private float outerProgress;
	float progress;
	private boolean refreshing = false;
	private Paint arcPaint;
	private Bitmap logoBitmap;
	private Paint logoPaint;
	private float rotationAngle;

	/**
	 * Adds 6 degrees per post, so a full turn takes 60 posts, about 960 ms plus scheduling delay.
	 * The modulo keeps the angle between 0 and 354.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			rotationAngle += 6;
			rotationAngle %= 360;
			invalidate();
			GeneralProgressView.this.postDelayed(refreshRunnable, 16);
		}
	};

	/**
	 * At density 3 this is 300 px.
	 */
	public int getStandHeight() {
		return (int) (BASE_STAND_HEIGHT * UIUtils.getDensity(getContext()));
	}

	public GeneralProgressView(Context context) {
		super(context);
		initPaints();
	}
	
	public GeneralProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setColor(trackColor);
		arcPaint.setStrokeWidth(2 * UIUtils.getDensity(getContext()));
		arcPaint.setStyle(Paint.Style.STROKE);
		
		logoPaint = new Paint();
		logoPaint.setAntiAlias(true);
		logoPaint.setStyle(Paint.Style.FILL);
		logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_flight);
	}

	private float getProgress() {
		return outerProgress;
	}
	
	boolean innerProgress = false;
	
	
	public float getInnerProgress() {
		return progress;
	}

	/**
	 * Nothing in this class sets innerProgress back to false, so the switch is one-way.
	 */
	public float getProxyProgress() {
		if (innerProgress)
			return getInnerProgress();
		else
			return getProgress();
	}

	@Override
	protected void onAttachedToWindow() {
		// Restarts the spin loop on reattach, since onDetachedFromWindow removed it.
		if (refreshing) {
			post(refreshRunnable);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(refreshRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // A progress of 0.25 sweeps 90 degrees clockwise from the top, because the arc starts at
        // -90.
        int sweepAngle = (int) (360f * getProxyProgress());
		final int halfWidth = getWidth() / 2;
		final int halfHeight = getHeight() / 2;
		final int logoHalfSize = 20;
		final float density = UIUtils.getDensity(getContext());
		RectF rectF = 
				new RectF(halfWidth - logoHalfSize * density, halfHeight - logoHalfSize * density, 
						halfWidth + logoHalfSize * density, halfHeight + logoHalfSize * density);
		canvas.drawArc(rectF, -90, sweepAngle, false, arcPaint);

		if (refreshing) {
			// Only the logo angle gets the rotation, so the logo circles while the drawn arc stays
			// still.
			sweepAngle += rotationAngle;
		}
		// the arc starts at -90 degrees; the logo sits slightly behind its end
		sweepAngle -= 30;
		final int dip = logoBitmap.getHeight() / 2;
		// The logo center lies on a circle of radius 19 dp minus half the bitmap height. At
		// density 2 with a 20 px bitmap, that is 38 - 10 = 28 px from the view center. Subtracting
		// half the bitmap size turns the center into the top-left translation.
		int logoCenterX = (int) (halfWidth + ((logoHalfSize - 1) * density - dip) * Math.cos(sweepAngle * (Math.PI / 180)) - logoBitmap.getWidth() / 2);
		int logoCenterY = (int) (halfHeight + ((logoHalfSize - 1) * density - dip) * Math.sin(sweepAngle * (Math.PI / 180)) - logoBitmap.getHeight() / 2);
		Matrix matrix = new Matrix();
		matrix.setTranslate(logoCenterX, logoCenterY);
		// Rotating by the angle plus 90 degrees about the bitmap's own center turns the logo so it
		// follows the circle.
		matrix.preRotate(sweepAngle + 90, logoBitmap.getWidth() / 2.0f, logoBitmap.getHeight() / 2.0f);
		canvas.drawBitmap(logoBitmap, matrix, logoPaint);
	}

	public void setInnerProgress() {
		this.innerProgress = true;
	}
	
	public void setProgress(float progress) {
		this.outerProgress = progress;
	}

	/**
	 * Stopping only removes pending posts, so rotationAngle keeps its value and the next start
	 * resumes from there.
	 */
	public void setRefresh(boolean refresh) {
		this.refreshing = refresh;
		if (refresh) {
			post(refreshRunnable);
		} else {
			removeCallbacks(refreshRunnable);
		}
	}
	public void setInnerProgress(float progress) {
		this.progress = progress;
	}
}
