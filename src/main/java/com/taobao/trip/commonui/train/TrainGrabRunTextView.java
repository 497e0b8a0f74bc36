/*
 * Shows a number as a row of per-digit scrolling views, a fixed text, or a "- -" placeholder.
 * Callers set the numbers, text and styling through the setters first, then call
 * showInitDefaultNum or startShowWithNumAnimation, and each of those rebuilds every child view
 * from the current field values. For an animated number, every digit of targetNumber gets its own
 * TrainAutoScrollSingleNumTextView. That view starts at the matching digit of startNumber, with
 * the two numbers right-aligned, and scrolls to the target digit.
 */
package com.taobao.trip.commonui.train;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;

public class TrainGrabRunTextView extends LinearLayout {
	
	private int startNumber;
	private int targetNumber;
	private String showText;
	private Context context;
	private int showTextColor;
	private int numTextColor;
	private int numTextSize;
	private int postTimeSpeed;
	private int fractionSpeed;
	private int textSize = 0;
	private TrainAutoScrollSingleNumTextView.TextTypeface numTextTypeface;
	/**
	 * Holds the digit views made by the latest show call; it is cleared together with the
	 * children, so it never keeps views from an earlier call.
	 */
	private ArrayList<TrainAutoScrollSingleNumTextView> numberViews = new ArrayList<>();
	private TrainAutoScrollSingleNumTextView.Mode mode = TrainAutoScrollSingleNumTextView.Mode.UP;
	
	public TrainGrabRunTextView(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public TrainGrabRunTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}
	
	// Digit of the start number at the given position, right-aligned to the target number's digits; 0 where missing.
	private int startDigitAt(int at) {
		int retDigit = 0;
		try {
			if (targetNumber > 0 
					&& targetNumber >= startNumber
					&& at >= 0) {
				// How many more digits the target has than the start; e.g. target 1234 and start
				// 56 give 4 - 2 = 2, so the start digits line up under positions 2 and 3.
				int startBit = String.valueOf(targetNumber).toCharArray().length - String.valueOf(startNumber).toCharArray().length;
				int baseBit = at - startBit;
				// Positions to the left of the start number's first digit (at=0 and at=1 in the
				// 1234/56 example) keep 0; at=2 reads '5'.
				if (baseBit >= 0) {
					retDigit = Integer.parseInt(String.valueOf(String.valueOf(startNumber).toCharArray()[baseBit]));
				}
			}
		} catch (Exception e) {
			// Any parse or index failure falls through and returns 0, so the digit then scrolls up
			// from zero.
			e.printStackTrace();
		}
		return retDigit;
	}
	
	private void initLayout () {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public String getShowText() {
		return showText;
	}

	public int getShowTextColor() {
		return showTextColor;
	}

	public int getStartNumber() {
		return startNumber;
	}

	public int getTargetNumber() {
		return targetNumber;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setFractionSpeed(int fractionSpeed) {
		this.fractionSpeed = fractionSpeed;
	}

	public void setMode(TrainAutoScrollSingleNumTextView.Mode mode) {
		this.mode = mode;
	}
	
	public void setNumTextColor(int numTextColor) {
		this.numTextColor = numTextColor;
	}

	public void setNumTextSize(int numTextSize) {
		this.numTextSize = numTextSize;
	}

	public void setNumTextTypeface(TrainAutoScrollSingleNumTextView.TextTypeface numTextTypeface) {
		this.numTextTypeface = numTextTypeface;
	}

	public void setPostTimeSpeed(int postTimeSpeed) {
		this.postTimeSpeed = postTimeSpeed;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public void setShowTextColor(int showTextColor) {
		this.showTextColor = showTextColor;
	}

	public void setStartNumber(int startNumber) {
		this.startNumber = startNumber;
	}

	public void setTargetNumber(int targetNumber) {
		this.targetNumber = targetNumber;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	
	/**
	 * Builds initNum digit views that each show 0 and target 0; zero or a negative count leaves
	 * the row empty.
	 */
	public void showInitDefaultNum(int initNum) {
		if (getChildCount() > 0) removeAllViews();
		numberViews.clear();
		for (int i = 0; i < initNum; i++) {
			TrainAutoScrollSingleNumTextView numView = new TrainAutoScrollSingleNumTextView(context);
			numView.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
			
			// Each style setting is passed on only when it was set (positive, non-zero or
			// non-null); otherwise the digit view keeps its own default.
			if (postTimeSpeed > 0) {
				numView.setPostTimeSpeed(postTimeSpeed);
			}
			
			if (fractionSpeed > 0) {
				numView.setFractionSpeed(fractionSpeed);
			}
			
			if (numTextSize > 0) {
				numView.setTextSize(numTextSize);
			}
			
			if (numTextColor != 0) {
				numView.setTextColor(numTextColor);
			}
			if (numTextTypeface != null) {
				numView.setTextTypeface(numTextTypeface);
			}
			
			numView.setMode(mode);
			numView.setNumber(0);
			numView.setTargetNumber(0);
			addView(numView);
			numberViews.add(numView);
		}
		if (numberViews.size() > 0) {
			for (TrainAutoScrollSingleNumTextView numView : numberViews) {
				numView.invalidate();
			}
		}
	}
	
	public void startShowWithNumAnimation() {
		if (getChildCount() > 0) removeAllViews();
		numberViews.clear();
		// A non-empty showText takes priority over any number; the digit animation runs only when
		// showText is empty and targetNumber is positive.
		if (TextUtils.isEmpty(showText)) {
			if (targetNumber > 0) {
				String numStr = String.valueOf(targetNumber);
				if (!TextUtils.isEmpty(numStr)) {
					char[] chars = numStr.toCharArray();
					for (int i = 0; i < chars.length; i++) {
						char c = chars[i];
						TrainAutoScrollSingleNumTextView numView = new TrainAutoScrollSingleNumTextView(context);
						numView.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
						
						if (postTimeSpeed > 0) {
							numView.setPostTimeSpeed(postTimeSpeed);
						}
						
						if (fractionSpeed > 0) {
							numView.setFractionSpeed(fractionSpeed);
						}
						
						if (numTextSize > 0) {
							numView.setTextSize(numTextSize);
						}
						
						if (numTextColor != 0) {
							numView.setTextColor(numTextColor);
						}
						if (numTextTypeface != null) {
							numView.setTextTypeface(numTextTypeface);
						}
						
						numView.setMode(mode);
						// Position i indexes targetNumber's digits, so for target 1234 and start
						// 56 the views run 0→1, 0→2, 5→3, 6→4.
						numView.setNumber(startDigitAt(i));
						// targetNumber is positive here, so every char is '0' to '9' and parses to
						// a single digit.
						numView.setTargetNumber(Integer.parseInt(String.valueOf(c)));
						addView(numView);
						numberViews.add(numView);
					}
					
					if (numberViews.size() > 0) {
						for (TrainAutoScrollSingleNumTextView numView : numberViews) {
							numView.invalidate();
						}
					}
				}
			} else {
				// Zero or negative target with no text shows the "- -" placeholder, at textSize or
				// 18 when textSize is 0.
				TextView numView = new TextView(context);
				if (showTextColor != 0) {
					numView.setTextColor(showTextColor);
				}
				if (textSize != 0) {
					numView.setTextSize(textSize);					
				} else {
					numView.setTextSize(18);					
				}
				numView.setText("- -");
				addView(numView);
			}
		} else {
			TextView numView = new TextView(context);
			if (showTextColor != 0) {
				numView.setTextColor(showTextColor);
			}
			if (textSize != 0) {
				numView.setTextSize(textSize);					
			} else {
				numView.setTextSize(18);					
			}
			numView.setText(showText);
			addView(numView);
		}
	}
}
