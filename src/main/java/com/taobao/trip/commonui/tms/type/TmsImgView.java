/*
 * Shows an image banner from a JSON config. drawContent inflates the layout into this view,
 * applies the optional background colour and image, then loads the main image at the size chosen
 * by getCDNImageUrl. It reports type "1".
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.tms.TmsWidget;
import com.taobao.trip.commonui.util.UIUtils;

import org.json.JSONObject;

public class TmsImgView extends TmsWidget{

	public TmsImgView(Context context) {
		super(context);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	public TmsImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only delegates to the parent's measurement.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public String getType() {
		return "1";
	}

    protected void drawBackgroudImage(JSONObject config) {
        ZenvelixImageView bgView = (ZenvelixImageView) findViewById(R.id.trip_iv_bgimg);
        String bgImageUrl = config.optString("bgimage");
        if(!TextUtils.isEmpty(bgImageUrl)){
        	bgView.setVisibility(VISIBLE);
        	bgView.setImageUrl(bgImageUrl);
        }else{
        	// An empty bgimage hides the background view.
        	bgView.setVisibility(GONE);
        }
    }

	@Override
	public boolean drawContent(JSONObject config) {
		super.drawContent(config);
		View contentView = RelativeLayout.inflate(mContext, R.layout.trip_tms_random_img, this);
        String tmpbgColor = config.optString("bgcolor");
        if(!TextUtils.isEmpty(tmpbgColor )){
            setBackgroundColor(convertColorToInt(convertColorToNative(tmpbgColor)));
        }
		drawBackgroudImage(config);
		
         ZenvelixImageView imgView = (ZenvelixImageView)contentView.findViewById(R.id.trip_iv_img);
         String img = config.optString("image");
         if(TextUtils.isEmpty(img)){
        	 // A config without image still draws, showing only the background.
        	 return true;
         }
         imgView.setImageUrl(getCDNImageUrl(img));

		return true;
	}

	public String getCDNImageUrl(String url) {
		int width=0;
		int height=0;
		// Home banners ask for a screen-wide image with a fixed aspect: a 1080 px screen gives
		// 1080 by 401 (1080 × 0.371875 = 401.625, truncated).
		if(!TextUtils.isEmpty(getBdName()) && getBdName().contains("home_banner")){ //在首页做图片大小的适配
			float maxWidth = UIUtils.getScreenWidth(mContext);
			width = (int)maxWidth;
			height=(int)(maxWidth*0.371875f);
		}
		// Other widgets pass 0 for both sizes to the two-argument overload.
		return getCDNImageUrl(url,width,height);
	}
}
