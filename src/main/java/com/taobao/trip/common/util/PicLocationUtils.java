/*
 * Computes picture rectangles and container LinearLayout params for a timeline grid of up to nine
 * pictures, spanning the screen width minus side margins. One picture is sized from its aspect
 * ratio and four form a 2x2 block. Other counts take cells in reading order from a three-column
 * grid that buildPicRects builds and caches statically. The gap is set to 3sp on first use unless
 * setGap set it earlier.
 */
package com.taobao.trip.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.Serializable;

public class PicLocationUtils implements Serializable {
	public static int PIC_MARGIN_SIDE_DP = 10;
	private static int screenWidth;
	private static Rect[] cachedRects;
	public static final int maxHeight = 1000;
	public static final int cutWidth = 550;
	public static final int cutHeight = 900;
	public static float density;
	/**
	 * -1 means not set; getMobileTimelinePicsViewParams then fills it in.
	 */
	private int gap = -1;

	private Rect[] buildPicRects(int targetWidth, int gap) {
		// cachedRects is static and is reused only while targetWidth and gap match the values it
		// was built from; otherwise it is rebuilt.
		if (cachedRects != null && cachedRects[2].right == targetWidth
				&& cachedRects[1].left - cachedRects[0].right == gap)
			return cachedRects;

		// For targetWidth 1040 and gap 9, w = round(1022/3) = 341. The third column starts at
		// targetWidth - w, so its right edge meets targetWidth exactly and absorbs the rounding.
		int w = Math.round((1.0f * (targetWidth - 2 * gap)) / 3);
		int singleGapW = w + gap;
		int singleGapW2 = 2 * w + gap;
		return (cachedRects = new Rect[] {
				new Rect(0, 0, w, w),
				new Rect(  singleGapW, 0,  singleGapW2, w),
				new Rect(targetWidth - w, 0,targetWidth, w),
				new Rect(0,  singleGapW, w,  singleGapW2),
				new Rect( singleGapW,  singleGapW,  singleGapW2,  singleGapW2),
				new Rect(targetWidth - w,  singleGapW, targetWidth,  singleGapW2),
				new Rect(0, 2 * w + 2 * gap, w, 3 * w + 2 * gap),
				new Rect( singleGapW, 2 * w + 2 * gap,  singleGapW2, 3 * w + 2 * gap),
				new Rect(targetWidth - w, 2 * w + 2 * gap, targetWidth, 3 * w + 2 * gap) });
	}

	private static void initDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		density = metrics.density;
	}

	public static int dip2px(Context context, int dip_value) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to nearest: 10dp at density 2.75 gives 27.5 + 0.5, so
		// 28.
		return (int) (dip_value * scale + 0.5);
	}

	/**
	 * Width and density are read once for the process; a zero width triggers the read.
	 */
	public static int getScreenWidth(Context context) {
		if (screenWidth == 0) {
			initDisplayMetrics(context);
		}
		return screenWidth;
	}

	public int getGap() {
		return gap;
	}

	public PicsViewParams getMobileTimelinePicsViewParams(Context context,
			boolean isTileMode, PicSize mSize, int picSize) {
		PicsViewParams params = new PicsViewParams();

		Rect[] picRects = null;
		LinearLayout.LayoutParams layoutParams = null;
		int actualWidth = getScreenWidth(context)
				- dip2px(context, PIC_MARGIN_SIDE_DP * 2);
		if (gap == -1)
			gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3.f, context
					.getResources().getDisplayMetrics());
		// Clamping keeps indexes within the nine-cell grid.
		if (picSize > 9)
			picSize = 9;
		int w = Math.round((1.0f * (actualWidth - 2 * gap)) / 3);
		int h = 0;
		int realWidth = 0;
		if (picSize == 4) {
			h = 2 * w + gap;
			layoutParams = new LinearLayout.LayoutParams(actualWidth, h);
		} else {
			h = 0;
			if (isTileMode) {
				realWidth = actualWidth;
			} else {
				realWidth = actualWidth / 2;
			}
			switch (picSize) {
			case 1:
				if (mSize == null) {
					h = realWidth;
				} else if (isTileMode) {
					float widthHeightRatio =( 1.0f * mSize.getWidth() / mSize
							.getHeight());
					float comHeightRatio =  13.0f/16;
					if (widthHeightRatio >= comHeightRatio) {// 宽高比不小于13/16
						h = Math.round(realWidth
								* ((1.0f * mSize.getHeight()) / mSize
										.getWidth()));
					} else {
						if(mSize.getHeight() > maxHeight &&  mSize.getWidth()<=440){
						realWidth = cutWidth;
						h = cutHeight;
						}else{ 
						realWidth = Math.round(actualWidth
								/ ((1.0f * mSize.getHeight()) / mSize
										.getWidth()));
						h = actualWidth;
						}
					}
				} else {
					// Outside tile mode the picture starts at half width; if that makes it taller
					// than wide, height is capped at the half width and width shrinks by the same
					// ratio.
					h = Math.round(realWidth * ((1.0f * mSize.getHeight())/ mSize.getWidth()));
					int tempW = realWidth;
					if(h>realWidth){
						realWidth = Math.round(tempW / ((1.0f * mSize.getHeight())/ mSize.getWidth()));
						h = tempW;
					}
				
				}
				break;
			// Two or three pictures take one row, five or six two rows, and seven to nine three
			// rows, with a gap between rows.
			case 2:
				h = w;
				break;
			case 3:
				h = w;
				break;
			case 5:
			case 6:
				h = w * 2 + gap;
				break;
			case 7:
			case 8:
			case 9:
				h = w * 3 + gap * 2;
				break;
			}
			layoutParams = new LinearLayout.LayoutParams(actualWidth, h);
		}

		layoutParams.leftMargin = dip2px(context, PIC_MARGIN_SIDE_DP);
		layoutParams.rightMargin = dip2px(context, PIC_MARGIN_SIDE_DP);
		layoutParams.bottomMargin = dip2px(context, 10);

		if (picSize == 1) {
			picRects = new Rect[] { new Rect(0, 0,
					Math.round(realWidth), h) };

		} else if (picSize == 4) {
			picRects = new Rect[4];
			picRects[0] = new Rect(0, 0, w, w);
			picRects[1] = new Rect(w + gap, 0, 2 * w + gap, w);
			picRects[2] = new Rect(0, w + gap, w, 2 * w + gap);
			picRects[3] = new Rect(w + gap, w + gap, 2 * w + gap, 2 * w + gap);
		} else {
			picRects = new Rect[picSize];
			for (int i = 0; i < picSize; ++i) {
				// After the first pass the cache check matches, so every iteration reads the same
				// array.
				picRects[i] = buildPicRects(actualWidth, gap)[i];
			}
		}
		params.picRects = picRects;
		params.layoutParams = layoutParams;
		return params;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	/**
	 * This is a non-static inner class, so creating one needs an enclosing PicLocationUtils
	 * instance.
	 */
	public class PicsViewParams {
		public Rect[] picRects;
		public LinearLayout.LayoutParams layoutParams;
	}

	public class PicSize implements Serializable {
		private static final long serialVersionUID = 4995624106842812016L;
		private String key;
		private int width;
		private int height;

		public int getHeight() {
			return height;
		}

		public String getKey() {
			return key;
		}

		public int getWidth() {
			return width;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}
}
