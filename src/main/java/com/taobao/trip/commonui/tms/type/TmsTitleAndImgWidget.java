/*
 * Builds a tile with an icon, a title and an optional subtitle from a JSON cell, sized by a scale
 * factor from caculateFactor. drawContent checks the required keys and fills in defaults, then
 * inflates the layout. It lets layoutViews size the icon area, separator and subtitle and record
 * the tile's base size, and then sets the icon, texts and colors. getInitialWidth and
 * getInitialHeight return the size recorded while drawing, so their values mean something only
 * after drawContent has passed layoutViews.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

public class TmsTitleAndImgWidget extends TmsFlowBaseWidget
{

	private TextView titleView;
	private ZenvelixImageView iconView;
	private TextView descView;
	private ImageView maskView;
	private View iconLayout;
	private View separatorView;
	/**
	 * Set by layoutViews to the icon area height plus its top margin, then raised by the scaled
	 * title font size in drawContent.
	 */
	private int initialHeight;
	private int initialWidth;

	public TmsTitleAndImgWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TmsTitleAndImgWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TmsTitleAndImgWidget(Context context) {
		super(context);
	}

	@Override
	protected boolean drawContent(JSONObject cellJO) 
	{
		super.drawContent(cellJO);
		boolean initResult = true; //results of this method
		String tv_title = cellJO.optString("title");
		// Title and image are required; if either is missing the method returns false before
		// anything is inflated, so the widget stays empty.
		if (TextUtils.isEmpty(tv_title)) return false;
		String iv_icon = cellJO.optString("image");
		if (TextUtils.isEmpty(iv_icon)) return false;
		String tv_desc = cellJO.optString("sub_title");
		String toBeParsed_title_font_size = cellJO.optString("title_font_size");
        if (TextUtils.isEmpty(toBeParsed_title_font_size))
        {
            toBeParsed_title_font_size = "30";
        }
		int desc_font_size = 30;
		int title_font_size = 30;
        // A size that does not parse keeps 30, the same value used when the key is absent; the
        // subtitle size below works the same way.
        try
        {
        	title_font_size = Integer.parseInt(toBeParsed_title_font_size);
        }
        catch (NumberFormatException e)
        {
        }
		String toBeParsed_desc_font_size = cellJO.optString("sub_title_font_size");
        if (TextUtils.isEmpty(toBeParsed_desc_font_size))
        {
            toBeParsed_desc_font_size = "30";
        }
        try
        {
        	desc_font_size = Integer.parseInt(toBeParsed_desc_font_size);
        }
        catch (NumberFormatException e)
        {
        }
        String title_color = cellJO.optString("title_color");
        if (TextUtils.isEmpty(title_color))
        {
        	title_color = "#656b71ff";
        }
        String desc_color = cellJO.optString("sub_title_color");
        if (TextUtils.isEmpty(desc_color))
        {
        	desc_color = "#ffffffff";
        }
        double factor = caculateFactor(cellJO); //calculate the scale factor 
        
		RelativeLayout.inflate(mContext, R.layout.trip_tms_title_img_layout, this);
		titleView = (TextView)findViewById(R.id.trip_tv_title);
		iconView = (ZenvelixImageView) findViewById(R.id.trip_iv_icon);
		descView = (TextView)findViewById(R.id.trip_tv_desc);
		maskView = (ImageView)findViewById(R.id.trip_iv_mask);
		separatorView = (View)findViewById(R.id.trip_v_sep);
		iconLayout = (View)findViewById(R.id.trip_rl_icon);
		
		// Must run before the title height is added below, because layoutViews overwrites
		// initialHeight.
		layoutViews(factor);
		
		// A remote URL is first mapped to a bundled drawable name through HomeResourceMapping, and
		// the download is skipped only when that name yields a drawable. Any other value is used
		// directly as a drawable name.
		if (iv_icon.startsWith("http")){
		    String resource = HomeResourceMapping.getResource(iv_icon);
		    if (!TextUtils.isEmpty(resource) && getDrawableByName(resource)!= null)
		        iconView.setImageDrawable(getDrawableByName(resource));
		    else iconView.setImageUrl(iv_icon);

		} else {
		    iconView.setImageDrawable(getDrawableByName(iv_icon));
		}
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(title_font_size * factor));
        titleView.setTextColor(convertColorToInt(convertColorToNative(title_color)));
		titleView.setText(tv_title);
		// Example: with factor 1.5, layoutViews sets 390 + 30 = 420, and a 30px title adds 45, so
		// getInitialHeight returns 465.
		initialHeight += (int)(title_font_size * factor);
		// Without a subtitle, both the subtitle and its mask are GONE; the mask is shown only
		// together with the subtitle.
		if(TextUtils.isEmpty(tv_desc))
		{
			descView.setVisibility(View.GONE);
	    	maskView.setVisibility(View.GONE);
		}
		else
		{
			descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(desc_font_size * factor));
			descView.setTextColor(convertColorToInt(convertColorToNative(desc_color)));
			descView.setText(tv_desc);
			descView.setVisibility(View.VISIBLE);
	    	maskView.setVisibility(View.VISIBLE);
		}
		return initResult;
	}

	/**
	 * Scales fixed base sizes by factor. For example, factor 1.5 gives an icon area of 435 by 390
	 * with a 30px top margin and a 99px subtitle height. Each view's params are changed in place
	 * when they exist; otherwise new ones are created and set.
	 */
	private void layoutViews(double factor)
	{
		RelativeLayout.LayoutParams iconLayout_lp = (RelativeLayout.LayoutParams)iconLayout.getLayoutParams();
		int width = (int)(290.0 * factor);
		int height = (int)(260.0 * factor);
		int topMargin = (int)(20.0 * factor);
		if (iconLayout_lp == null)
		{
			iconLayout_lp = new RelativeLayout.LayoutParams(width, height);
			iconLayout_lp.topMargin = topMargin;
			iconLayout.setLayoutParams(iconLayout_lp);
		}
		else 
		{
			iconLayout_lp.width = width;
			iconLayout_lp.height = height;
			iconLayout_lp.topMargin = topMargin;
		}
		
		RelativeLayout.LayoutParams separatorView_lp = (RelativeLayout.LayoutParams) separatorView.getLayoutParams();
		int leftMargin = (int)(12.0 * factor);
		if (separatorView_lp == null) {
			separatorView_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			separatorView_lp.addRule(RelativeLayout.RIGHT_OF, R.id.trip_tv_title);
			separatorView_lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.trip_rl_icon);
			separatorView.setLayoutParams(separatorView_lp);
		} else {
			separatorView_lp.leftMargin = leftMargin;
		}
		
		RelativeLayout.LayoutParams descView_lp = (RelativeLayout.LayoutParams)descView.getLayoutParams();
		leftMargin = (int)(14.0 * factor);
		int bottomMargin = (int)(10.0 * factor);
		int descHeight = (int)(66.0 * factor);
		if (descView_lp == null)
		{
			descView_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, descHeight);
			descView_lp.leftMargin = leftMargin;
			descView_lp.bottomMargin = bottomMargin;
			descView.setLayoutParams(descView_lp);
		}
		else 
		{
			descView_lp.height = descHeight;
			descView_lp.leftMargin = leftMargin;
			descView_lp.bottomMargin = bottomMargin;
		}
		// Width is the icon area width. Height is reset here, so calling this again discards any
		// title height added earlier.
		this.initialWidth = width;
		this.initialHeight = height + topMargin;
	}

	@Override
	public String getType() {
		return "6";
	}
	
	@Override
	public int getInitialWidth() {
		return this.initialWidth;
	}

	@Override
	public int getInitialHeight() {
		return this.initialHeight;
	}

}
