/*
 * Shows a background colour or image for a config whose href parses as a URL, and reports type
 * "3".
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.tms.TmsWidget;

import java.net.URL;

import org.json.JSONObject;

public class TmsHtmlView extends TmsWidget{
	

	public TmsHtmlView(Context context) {
		super(context);
	}

	@Override
	public void destroy() {
		super.destroy();
	}



    protected void drawBackgroudImage(JSONObject config) {
        ZenvelixImageView bgView = (ZenvelixImageView) findViewById(R.id.trip_iv_bgimg);
        String bgImageUrl = config.optString("bgimage");
        if(!TextUtils.isEmpty(bgImageUrl)){
        	bgView.setVisibility(VISIBLE);
        	bgView.setImageUrl(bgImageUrl);
        }else{
        	// Without bgimage, the background image view is hidden.
        	bgView.setVisibility(GONE);
        }
    }
    
	@Override
	public boolean drawContent(JSONObject config) {
		super.drawContent(config);
        String url = config.optString("href");
        try{
        	// Parsing serves only as a check. optString gives an empty string for a missing href,
        	// which has no protocol and makes the constructor throw, so drawContent returns false
        	// before inflating.
        	new URL(url);
        }catch(Exception e){
        	return false;
        }
		// Inflates into this view, so drawBackgroudImage can find the background image view.
		RelativeLayout.inflate(mContext, R.layout.trip_tms_random_html, this);
        String tmpbgColor = config.optString("bgcolor");
        if(!TextUtils.isEmpty(tmpbgColor )){
            // The background colour is applied only when bgcolor is present.
            setBackgroundColor(convertColorToInt(convertColorToNative(tmpbgColor)));
        }
        drawBackgroudImage(config);
        
		return true;
	}

	public TmsHtmlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public String getType() {
        return "3";
    }
}
