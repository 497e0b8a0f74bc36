/*
 * Draws a horizontal step indicator: small stroked circles joined by lines, with a text label
 * under each circle. Callers supply the item list, the current step, and optionally one index
 * whose label and neighbouring lines take a custom color, or whose label is replaced by custom
 * text. onDraw works out each line's width in dp from the screen width. It then colors and draws
 * every item's circle, outgoing line and label. Circles and lines sit at a quarter of the view's
 * height and labels at three quarters.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.trip.commonui.bean.ProgressLineItem;

import java.util.List;

public class ProgressLineView extends View {
	/**
	 * Width in dp of each connecting line, recomputed at the start of every onDraw.
	 */
	private int itemWidth = 100;
	/**
	 * With -1 no step is current: onDraw then draws every label in inactiveColor and every line in
	 * activeColor.
	 */
	private int currentItem = -1;
	private Paint textPaint;
	private Paint linePaint;
	private Paint circlePaint;
	private List<ProgressLineItem> lineItems;
	/**
	 * Index whose label takes itemColor; the lines on both sides of its circle take itemColor too,
	 * and the previous item's label is forced to activeColor. At -1 no item matches.
	 */
	private int itemColorIndex = -1;
	private String itemColor;
	/**
	 * Index whose label is replaced by itemText, only when itemText is non-empty.
	 */
	private int itemTextIndex = -1;
	private String itemText;

	/**
	 * Eight hex digits are AARRGGBB for Color.parseColor, so this is activeColor at partial alpha.
	 */
	private String inactiveColor = "#4c3d3d3d";
	private String activeColor = "#3d3d3d";
	private String whiteModeColor = "#3d3d3d";
	
	private BackgorundType backgroundType = BackgorundType.BLUE;

	public enum BackgorundType {
		BLUE,
		WHITE
	}
	
	public void setProgressLineItems(List<ProgressLineItem> lineItems) {
		this.lineItems = lineItems;
	}

	public void setBackgroundType(BackgorundType backgroundType) {
		this.backgroundType = backgroundType;
		invalidate();
	}

	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
		invalidate();
	}

	public void setItemColor(int itemColorIndex, String itemColor) {
		this.itemColorIndex = itemColorIndex;
		this.itemColor = itemColor;
		invalidate();
	}

	public void setItemText(int itemTextIndex, String itemText) {
		this.itemTextIndex = itemTextIndex;
		this.itemText = itemText;
		invalidate();
	}

	public ProgressLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		linePaint = new Paint();
		circlePaint = new Paint();
		circlePaint.setStrokeWidth(3);
		linePaint.setAntiAlias(true);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.parseColor(activeColor));
		circlePaint.setColor(Color.parseColor(activeColor));
		linePaint.setColor(Color.parseColor(activeColor));
		linePaint.setStrokeWidth(6);
		textPaint.setTextSize(UIUtils.dip2px(getContext(), 15));
		circlePaint.setTextSize(UIUtils.dip2px(getContext(), 15));
		if(backgroundType == BackgorundType.WHITE){
			activeColor = whiteModeColor;
		}
	}

	public ProgressLineView(Context context) {
		super(context);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(3);
		textPaint.setColor(Color.parseColor(activeColor));
		circlePaint.setColor(Color.parseColor(activeColor));
		linePaint.setColor(Color.parseColor(activeColor));
		linePaint.setStrokeWidth(6);
		textPaint.setTextSize(UIUtils.dip2px(getContext(), 15));
		circlePaint.setTextSize(UIUtils.dip2px(getContext(), 15));
		if(backgroundType == BackgorundType.WHITE){
			activeColor = whiteModeColor;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(backgroundType == BackgorundType.WHITE){
			activeColor = whiteModeColor;
		}
		// No item list means nothing is drawn.
		if (lineItems == null) {
			return;
		}
		int size = lineItems.size();
		// Screen width is converted to dp so all layout math below stays in dp, and dip2px
		// converts back at each draw call.
		int screenWidth = UIUtils.px2dip(getContext(), (int) UIUtils
				.getScreenWidth(getContext()));
		// Width (in dp) of each connecting line, after margins and circle gaps
		int itemRealWidth = screenWidth - 96 - size * 2 * 4;
		// With fewer than two items there is no connecting line, so the width is 0. Example: a 360dp screen with
		// 4 items gives itemRealWidth 360 - 96 - 32 = 232, and itemWidth (232 - 48) / 3 = 61dp per
		// line.
		itemWidth = size > 1 ? (itemRealWidth - (size - 1) * 8 * 2) / (size - 1) : 0;
		for (int i = 0; i < size; i++) {
			// Labels up to and including currentItem are active. Lines before currentItem are
			// active, while the current item's outgoing line and all later lines are inactive.
			if (i <= currentItem) {
				textPaint.setColor(Color.parseColor(activeColor));
				if(i == currentItem || currentItem == -1){
					linePaint.setColor(Color.parseColor(inactiveColor));
				}else{
					linePaint.setColor(Color.parseColor(activeColor));
				}
			} else {
				textPaint.setColor(Color.parseColor(inactiveColor));
				if(i == currentItem || currentItem == -1){
					linePaint.setColor(Color.parseColor(activeColor));
				}else{
					linePaint.setColor(Color.parseColor(inactiveColor));
				}
			}
			// Applied after the progress colors so the override wins for this item and the one
			// before it.
			if (i == itemColorIndex || i == (itemColorIndex - 1)) {
				if(i == itemColorIndex){
					textPaint.setColor(Color.parseColor(itemColor));
				}else{
					textPaint.setColor(Color.parseColor(activeColor));
				}
				linePaint.setColor(Color.parseColor(itemColor));
			}
			// The first item uses fixed offsets: circle centre at 52dp with a 4dp radius, and a
			// line from 64dp. Its label starts at 48 - (length/2)*10 dp with integer division, so
			// a 4-character name starts at 28dp.
			if (i == 0) {
				canvas.drawCircle(UIUtils.dip2px(getContext(), 52),
						getHeight() / 4, UIUtils.dip2px(getContext(), 4),
						circlePaint);
				canvas.drawLine(UIUtils.dip2px(getContext(), 64),
						getHeight() / 4,
						UIUtils.dip2px(getContext(), itemWidth + 64),
						getHeight() / 4, linePaint);
				if(i == itemTextIndex && !TextUtils.isEmpty(itemText)){
					canvas.drawText(itemText,
							UIUtils.dip2px(getContext(), 48 - itemText.length() / 2 * 10),
							getHeight() * 3 / 4, textPaint);
				}else{
					canvas.drawText(lineItems.get(i).getName(),
							UIUtils.dip2px(getContext(), 48 - lineItems.get(i).getName().length() / 2 * 10),
							getHeight() * 3 / 4, textPaint);
				}
			} else {
				// Circle centre is 52 + i*(24 + itemWidth) dp. With itemWidth 61 and i = 1 that is
				// 137dp, leaving an 8dp gap before the line that starts at 149dp.
				canvas.drawCircle(UIUtils.dip2px(getContext(), 48 + i * 16
						+ i * itemWidth + i * 8 + 4), getHeight() / 4,
						UIUtils.dip2px(getContext(), 4), circlePaint);
				// The last item has no outgoing line.
				if (i < lineItems.size() - 1) {
					// The line runs from 64 + i*(24 + itemWidth) dp for itemWidth dp. For i = 1
					// and itemWidth 61 it spans 149 to 210dp, 8dp short of the next circle's left
					// edge at 218dp.
					canvas.drawLine(UIUtils.dip2px(getContext(), 48 + i * 16
							+ 8 + (i + 1) * 8 + i * itemWidth), getHeight() / 4,
							UIUtils.dip2px(getContext(), 48 + i * 16 + 8
									+ (i + 1) * 8 + (i + 1) * itemWidth),
									getHeight() / 4, linePaint);
				}
				// The label is shifted left by 5dp per character, about half its width at an
				// assumed 10dp per character.
				if(i == itemTextIndex && !TextUtils.isEmpty(itemText)){
					canvas.drawText(itemText, UIUtils.dip2px(getContext(),
							48 + i * 16 + i * itemWidth + i * 4
							- itemText.length() * 5),
							getHeight() * 3 / 4, textPaint);
				}else{
					canvas.drawText(lineItems.get(i).getName(), UIUtils.dip2px(getContext(),
							48 + i * 16 + i * itemWidth + i * 4
							- lineItems.get(i).getName().length() * 5),
							getHeight() * 3 / 4, textPaint);
				}
			}
		}
	}
}
