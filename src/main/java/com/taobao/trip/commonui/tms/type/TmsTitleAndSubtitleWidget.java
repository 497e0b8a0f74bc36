/*
 * Builds a tile with an icon beside a title and subtitle on a rounded background that changes
 * color when pressed, all driven by a JSON cell and a scale factor from caculateFactor.
 * drawContent validates the required keys and parses sizes and colors with defaults. It then
 * inflates the layout as a child, hands sizing to layoutViews, and sets the backgrounds, icon and
 * text. layoutViews also records the tile's width and height, which getInitialWidth and
 * getInitialHeight return; both are 0 until drawContent reaches layoutViews.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

public class TmsTitleAndSubtitleWidget extends TmsFlowBaseWidget
{
	private View rootView;
	private ZenvelixImageView iconView;
	private TextView titleView;
	private TextView subtitleView;
	private View titleLayout;
	private View titleContainer;
	private int initialWidth = 0;
	private int initialHeight = 0;
	
	public TmsTitleAndSubtitleWidget(Context context, AttributeSet attrs,
									 int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TmsTitleAndSubtitleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TmsTitleAndSubtitleWidget(Context context) {
		super(context);
	}
	
	@Override
	protected boolean drawContent(JSONObject cellJO) {
		super.drawContent(cellJO);
		boolean initResult = true;
		
		// Image, title, subtitle and both background colors are required; the first empty one
		// returns false before the layout is inflated.
		String icon = cellJO.optString("image");
		if (TextUtils.isEmpty(icon)) return false;
		
		String title = cellJO.optString("title");
		if (TextUtils.isEmpty(title)) return false;
		
		String subtitle = cellJO.optString("sub_title");
		if (TextUtils.isEmpty(subtitle)) return false;
		
		String defaultColor = cellJO.optString("d_color");
		if (TextUtils.isEmpty(defaultColor)) return false;
		
		String pressedColor = cellJO.optString("p_color");
		if (TextUtils.isEmpty(pressedColor)) return false;
		
		//parse font sizes, defaults: title 26, subtitle 24
		String tempTitleFontSize = cellJO.optString("title_font_size");
		if(TextUtils.isEmpty(tempTitleFontSize)) tempTitleFontSize = "26";
		
		int titleFontSize = 26;
		// A value that does not parse keeps 26 here, and 24 for the subtitle below, matching the
		// defaults used when the keys are absent.
		try
		{
			titleFontSize = Integer.parseInt(tempTitleFontSize);
		}
		catch(NumberFormatException e)
		{
			//use default
		}

		String tempSubTitleFontSize = cellJO.optString("sub_title_font_size");
		if(TextUtils.isEmpty(tempSubTitleFontSize)) tempSubTitleFontSize = "24";
		
		int subTitleFontSize = 24;
		try
		{
			subTitleFontSize = Integer.parseInt(tempSubTitleFontSize);
		}
		catch(NumberFormatException e)
		{
			//use default
		}

		String bgImage = cellJO.optString("bgimage");
		
		String titeColor_2x1 = cellJO.optString("title_color");
		if (TextUtils.isEmpty(titeColor_2x1))
		{
			titeColor_2x1 = "#679071ff";
		}
		String subTitleColor_2x1 = cellJO.optString("sub_title_color");
		if (TextUtils.isEmpty(subTitleColor_2x1))
		{
			subTitleColor_2x1 = "#979c9fff";
		}
		
		double factor = caculateFactor(cellJO);
		
		// The layout is inflated without a parent and then added, so the layout file's root sizing
		// is not applied; the size and centering come from layoutViews instead.
		rootView = RelativeLayout.inflate(mContext, R.layout.trip_tms_title_subtitle_layout, null);
		addView(rootView);
		
		iconView = (ZenvelixImageView) rootView.findViewById(R.id.trip_iv_icon);
		titleView = (TextView) rootView.findViewById(R.id.trip_tv_title);
		subtitleView = (TextView) rootView.findViewById(R.id.trip_tv_subtitle);
		
		titleLayout = (View) rootView.findViewById(R.id.trip_tms_title_layout);
		titleContainer = (View) rootView.findViewById(R.id.trip_ll_title);
		
		layoutViews(factor);
		
		// Only a value that does not start with http is used here, and it is looked up as a
		// drawable name for the root background.
		if (bgImage != null && !bgImage.startsWith("http")) {
			Drawable bgImageDrawable = getDrawableByName(bgImage);
			rootView.setBackgroundDrawable(bgImageDrawable);
		}
		
		// StateListDrawable uses the first entry whose states match. The pressed entry is
		// therefore added before the enabled one, so p_color shows while the view is pressed and
		// d_color shows in the enabled state otherwise.
		StateListDrawable bgDrawable = new StateListDrawable(); 
		GradientDrawable disabledDrawable = new GradientDrawable();
		disabledDrawable.setColor(convertColorToInt(convertColorToNative(defaultColor)));
		disabledDrawable.setCornerRadius(3f);
		GradientDrawable pressedDrawable = new GradientDrawable();
		pressedDrawable.setColor(convertColorToInt(convertColorToNative(pressedColor)));
		pressedDrawable.setCornerRadius(3f);
		bgDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		bgDrawable.addState(new int[] { android.R.attr.state_enabled }, disabledDrawable);
		titleLayout.setClickable(false);
		titleLayout.setBackgroundDrawable(bgDrawable);
		
		// The icon is resolved the same way as in the other widgets: a mapped local drawable for
		// an http URL when one exists, otherwise the download; non-URL values are drawable names.
		if (icon.startsWith("http")){
		    String resource = HomeResourceMapping.getResource(icon);
		    if (!TextUtils.isEmpty(resource) && getDrawableByName(resource)!= null)
		        iconView.setImageDrawable(getDrawableByName(resource));
		    else iconView.setImageUrl(icon);
		} else {
		    iconView.setImageDrawable(getDrawableByName(icon));
		}
		
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(titleFontSize * factor));
		if (!TextUtils.isEmpty(titeColor_2x1))
		{
			titleView.setTextColor(convertColorToInt(convertColorToNative(titeColor_2x1)));
		}
		titleView.setText(title);
		
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(subTitleFontSize * factor));
		if (!TextUtils.isEmpty(subTitleColor_2x1))
		{
			subtitleView.setTextColor(convertColorToInt(convertColorToNative(subTitleColor_2x1)));
		}
		subtitleView.setText(subtitle);
		return initResult;
	}
	
	/**
	 * Sizes the root, icon, title container and subtitle margin from fixed base values multiplied
	 * by factor. For example, factor 2 gives a 580 by 240 root centered in its parent and a 204 by
	 * 172 icon with a 32px left margin. Existing params are updated in place; otherwise new ones
	 * are built.
	 */
	private void layoutViews(double factor)
	{
		//root_layout
		RelativeLayout.LayoutParams rootLayout_lp = (RelativeLayout.LayoutParams)rootView.getLayoutParams();
		int width = (int)(290.0 * factor);
		int height = (int)(120.0 * factor);
		if (rootLayout_lp == null)
		{
			rootLayout_lp = new RelativeLayout.LayoutParams(width, height);
			rootLayout_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootView.setLayoutParams(rootLayout_lp);
		}
		else 
		{
			rootLayout_lp.width = width;
			rootLayout_lp.height = height;
			rootLayout_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		
		//icon
		int leftMargin = (int)(16.0 * factor);
		int iconWidth = (int)(102.0 * factor);
		int iconHeight = (int)(86.0 * factor);
		RelativeLayout.LayoutParams icon_lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
		if (icon_lp == null)
		{
			icon_lp = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
			icon_lp.addRule(RelativeLayout.CENTER_VERTICAL);
			icon_lp.leftMargin = leftMargin;
			iconView.setLayoutParams(icon_lp);
		}
		else 
		{
			icon_lp.width = iconWidth;
			icon_lp.height = iconHeight;
			icon_lp.leftMargin = leftMargin;
		}
		
		//title container
		leftMargin = (int)(18.0 * factor);
		// On existing params only the left margin changes; the vertical centering rule is added
		// only when new params are created.
		RelativeLayout.LayoutParams titleContainer_lp = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
		if (titleContainer_lp == null)
		{
			titleContainer_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleContainer_lp.leftMargin = leftMargin;
			titleContainer_lp.addRule(RelativeLayout.CENTER_VERTICAL);
			titleContainer.setLayoutParams(titleContainer_lp);
		} else 
		{
			titleContainer_lp.leftMargin = leftMargin;
		}
		
		//subtitle
		int topMargin = (int)(1.0 * factor);
		LinearLayout.LayoutParams subtitle_lp = (LinearLayout.LayoutParams) subtitleView.getLayoutParams();
		if (subtitle_lp == null)
		{
			subtitle_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			subtitle_lp.topMargin = topMargin;
		}
		else 
		{
			subtitle_lp.topMargin = topMargin;
		}
		
		// The tile size reported to callers equals the root view size computed above.
		this.initialWidth = width;
		this.initialHeight = height;
	}
	
	@Override
	public int getInitialWidth() {
		return this.initialWidth;
	}

	@Override
	public int getInitialHeight() {
		return this.initialHeight;
	}

	@Override
	public String getType() {
		return "5";
	}

}
