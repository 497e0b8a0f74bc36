/*
 * Draws a tile with a large title, a subtitle split across two text views, an icon and a rounded,
 * bordered background whose fill changes when pressed, all read from a JSON object. Every key is
 * optional: empty text keys leave their views invisible, and an empty image hides the icon. The
 * scale factor computed in drawContent is kept in a field, so getInitialWidth and getInitialHeight
 * derive the tile size from it; both return 0 before drawContent runs.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

public class TmsWidget_2X1 extends TmsFlowBaseWidget
{
	/**
	 * Set only by drawContent, and 0 until then.
	 */
	private double scaleFactor;
	
	public TmsWidget_2X1(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TmsWidget_2X1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TmsWidget_2X1(Context context) {
		super(context);
	}
	
	@Override
	protected boolean drawContent(JSONObject contentJO) 
	{
		super.drawContent(contentJO);
		// Inflated without a parent and then added, so the layout file's root sizing is not
		// applied.
		View rootView = RelativeLayout.inflate(mContext, R.layout.trip_tms_layout_2x1, null);
		addView(rootView);
		
		String title = contentJO.optString("title");
		String subTitle = contentJO.optString("sub_title");
		String titleColor = contentJO.optString("title_color");
		String subTitleColor = contentJO.optString("sub_title_color");
		String defaultColor = contentJO.optString("d_color");
		String pressedColor = contentJO.optString("p_color");
		String imageURL = contentJO.optString("image");
		
		// These lookups search the whole widget, which works because rootView has just been added.
		TextView tvTitle = (TextView)findViewById(R.id.trip_tv_title);
		TextView tvSubTitle1 = (TextView)findViewById(R.id.trip_tv_sub_title1);
		TextView tvSubTitle2 = (TextView)findViewById(R.id.trip_tv_sub_title2);
		ZenvelixImageView icon = (ZenvelixImageView)findViewById(R.id.trip_iv_icon);
		
		//calculate the scale factor
		scaleFactor = caculateFactor(contentJO);
		
		//font size
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(36 * scaleFactor));
		tvSubTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(20 * scaleFactor));
		tvSubTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(20 * scaleFactor));
		
		//layout
		RelativeLayout.LayoutParams iv_layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
		if (iv_layoutParams != null)
		{
			iv_layoutParams.width = (int) (116 * scaleFactor);
			iv_layoutParams.height = (int) (95 * scaleFactor);
		}
		
		if(TextUtils.isEmpty(title)) 
		{
			// INVISIBLE, unlike GONE, keeps the title's space in the layout.
			tvTitle.setVisibility(View.INVISIBLE);
		}
		else
		{
			tvTitle.setText(title);
			if (!TextUtils.isEmpty(titleColor) && !TextUtils.isEmpty(titleColor))
			{
				titleColor = convertColorToNative(titleColor);
				tvTitle.setTextColor(convertColorToInt(titleColor));
			}
		}
		
		if(TextUtils.isEmpty(subTitle))
		{
			tvSubTitle1.setVisibility(View.INVISIBLE);
			tvSubTitle2.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Text such as "a|b" goes onto the two lines, and parts after the second are dropped.
			// "a|" splits into one part because Java drops trailing empty strings, so neither view
			// gets text. Without a bar, the whole subtitle goes on the first line.
			if (subTitle.contains("|")) {
				String[] subTitles = subTitle.split("\\|");
				if (subTitles.length >= 2) {
					tvSubTitle1.setText(subTitles[0]);
					tvSubTitle2.setText(subTitles[1]);
				}
			} else {
				tvSubTitle1.setText(subTitle);
			}
			
			if (!TextUtils.isEmpty(subTitleColor) && !TextUtils.isEmpty(subTitleColor))
			{
				subTitleColor = convertColorToNative(subTitleColor);
				int color = convertColorToInt(subTitleColor);
				tvSubTitle1.setTextColor(color);
				tvSubTitle2.setTextColor(color);
			}
		}
		
		if(TextUtils.isEmpty(imageURL))
		{
			icon.setVisibility(View.GONE);
		}
		else
		{
			if (imageURL.startsWith("http")){
                String resource = HomeResourceMapping.getResource(imageURL);
                if (!TextUtils.isEmpty(resource) && getDrawableByName(resource)!= null)
                    icon.setImageDrawable(getDrawableByName(resource));
                else icon.setImageUrl(imageURL);
            } else {
                icon.setImageDrawable(getDrawableByName(imageURL));
            }
		}
		
		StateListDrawable bgDrawable = new StateListDrawable(); 
		GradientDrawable disabledDrawable = new GradientDrawable();
		GradientDrawable pressedDrawable = new GradientDrawable();
		
		// Both states share the scaled corner radius and a 1px border and differ only in fill.
		// Each fill is set only when its color key is present.
		float radius = (float) (2.5 * scaleFactor);
		disabledDrawable.setCornerRadius(radius);
		disabledDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		disabledDrawable.setStroke(1, Color.parseColor("#d3dde3"));
		
		pressedDrawable.setCornerRadius(radius);
		pressedDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		pressedDrawable.setStroke(1, Color.parseColor("#d3dde3"));
		
		if (!TextUtils.isEmpty(defaultColor)) 
		{
			defaultColor = convertColorToNative(defaultColor);
			disabledDrawable.setColor(convertColorToInt(defaultColor));
		}

		if (!TextUtils.isEmpty(pressedColor)) 
		{
			pressedColor = convertColorToNative(pressedColor);
			pressedDrawable.setColor(convertColorToInt(pressedColor));
		}

		// The pressed entry is added first because StateListDrawable uses the first state set that
		// matches.
		bgDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		bgDrawable.addState(new int[] { android.R.attr.state_enabled }, disabledDrawable);

		// setBackground exists from Jelly Bean on; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
			rootView.setBackground(bgDrawable);
		else 
			rootView.setBackgroundDrawable(bgDrawable);

		return true;
	}

	@Override
	public int getInitialWidth() {
		// Example: factor 1.5 gives 450 here, and the height below gives (int)202.5 = 202.
		return (int) (300 * scaleFactor);
	}

	@Override
	public int getInitialHeight() {
		return (int) (135 * scaleFactor);
	}

	@Override
	public String getType() {
		return "9";
	}
}
