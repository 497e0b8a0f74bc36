/*
 * Renders a content cell from a JSON object: inflates the text layout into this widget, then
 * applies an optional background color, background image, icon and title, with the title's color
 * and size taken from the JSON. An empty key hides its view or leaves it as the layout defines it,
 * and drawContent returns true on every path.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.tms.TmsWidget;
import com.taobao.trip.commonui.util.UIUtils;

import org.json.JSONObject;

public class TmsTextView extends TmsWidget 
{

	public TmsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TmsTextView(Context context) {
		super(context);
	}
	
	@Override
	public boolean drawContent(JSONObject contentJO) 
	{
		super.drawContent(contentJO);
		// Inflating with this widget as the root attaches the views here, so each findViewById
		// below depends on this step coming first.
		RelativeLayout.inflate(mContext, R.layout.trip_tms_random_text, this);
		boolean needCenter = true;
        String bgColor = contentJO.optString("bgcolor");
        if (!TextUtils.isEmpty(bgColor)) {
            bgColor = convertColorToNative(bgColor);
            setBackgroundColor(convertColorToInt(bgColor));
        }
		drawBackgroudImage(contentJO);
        String img = contentJO.optString("image");
        ZenvelixImageView ivIcon = (ZenvelixImageView) findViewById(R.id.trip_iv_icon);
        // An absent icon is GONE rather than INVISIBLE, so it takes no space in the layout.
        if (TextUtils.isEmpty(img))
        	ivIcon.setVisibility(View.GONE);
        else 
        {
        	ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageUrl(img);
        }
        String txt = contentJO.optString("title");
        TextView tvContent = (TextView) findViewById(R.id.trip_tv_content);
        if (TextUtils.isEmpty(txt))
        	tvContent.setVisibility(View.GONE);
        else {
            String txtBgColor = contentJO.optString("title_bg_color");
            if (!TextUtils.isEmpty(txtBgColor)) {
                txtBgColor = convertColorToNative(txtBgColor);
                tvContent.setBackgroundColor(convertColorToInt(txtBgColor));
            }
        	
            String txtColor = contentJO.optString("title_color");
            if (!TextUtils.isEmpty(txtColor)) {
                txtColor = convertColorToNative(txtColor);
                int color = convertColorToInt(txtColor);
                tvContent.setTextColor(color);
            }
            tvContent.setText(txt);
            String sizeTxt = contentJO.optString("title_font_size");
            
            // A size that is not numeric or not positive returns early and keeps the layout's own
            // text size; the color and text have already been applied by then.
            if (!TextUtils.isEmpty(sizeTxt))
            {
            	int size = 0;
            	try
            	{
            		size = Integer.parseInt(sizeTxt);
            		if (size <= 0)
            			return needCenter;
            	}
            	catch(NumberFormatException e)
            	{
            		return needCenter;
            	}
                
                // font size is specified relative to a 640px wide screen
                int screenWidth = UIUtils.getScreenWidth(mApp.getApplicationContext());
                // Example: on a 1080px wide screen the factor is 1.6875, so a size of 30 becomes
                // (int)50.625 = 50 px.
                float factor = screenWidth / 640f;
                size = (int)(size * factor);
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
		
		return needCenter;
	}
	
	/**
	 * Shows the bgimage URL in the background image view, or hides that view when the key is
	 * empty; the layout must already be inflated.
	 */
	protected void drawBackgroudImage(JSONObject contentJO) {
        ZenvelixImageView ivBgIcon = (ZenvelixImageView) findViewById(R.id.trip_iv_bgimg);
        String bgIcon = contentJO.optString("bgimage");
        if (!TextUtils.isEmpty(bgIcon)) {
            ivBgIcon.setVisibility(View.VISIBLE);
            ivBgIcon.setImageUrl(bgIcon);
        } else {
            ivBgIcon.setVisibility(View.GONE);
        }
    }

	@Override
	public String getType() {
		return "2";
	}

	
}
