/*
 * Wraps a URL image view and swallows exceptions from layout and from setting URLs, so they do not
 * reach the caller. It also chooses, per URL, whether the CDN auto-size step is skipped: GIF URLs
 * skip it and others keep it. Two explicit setters force either choice.
 */
package mivevan.android.uikit.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ZenvelixImageView extends TUrlImageView {

    public final static String TAG = "ZenvelixImageView";

    public ZenvelixImageView(Context context) {
        super(context);
    }

    public ZenvelixImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public ZenvelixImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);


    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //支持容错处理
        try {
            // An Exception thrown by the parent layout pass is caught and dropped.
            super.onLayout(changed, left, top, right, bottom);
        }

        catch(Exception ex) {
            if (BuildConfig.DEBUG) {
                String msg = ex.getMessage();
            }
        }

    }

    @Override
    public void setImageUrl(String url) {
        //支持容错处理
        try {
            // Empty or null URLs go straight to the parent without touching the auto-size flag, so
            // the flag keeps its earlier setting.
            if (TextUtils.isEmpty(url)) {
                super.setImageUrl(url);
                return;
            }

            //gif图片处理
            if(url.endsWith(".gif")){
            	// The match is case-sensitive on the very end of the string: "a.gif" skips
            	// auto-size, but "a.GIF" and "a.gif?x=1" do not.
            	this.setSkipAutoSize(true);
            }else{
            	this.setSkipAutoSize(false);
            }

            if (BuildConfig.DEBUG) {
                String msg = "url=" + url;
            }
            super.setImageUrl(url);
        }

        catch(Exception ex) {
            if (BuildConfig.DEBUG) {
                String msg = ex.getMessage();
            }
        }
    }

    /**
     * 强制cdn自动剪切
     */
    public void setImageUrlForceAutoSize(String url){
    	// Ignores the extension and catches any Throwable, so even a GIF URL keeps auto-size here.
    	try{
    		this.setSkipAutoSize(false);
    		super.setImageUrl(url);
    	}catch(Throwable e){

    	}
    }

    /**
     * 禁止cdn自动剪切
     */
    public void setImageUrlSkipAutoSize(String url){
    	// Skips auto-size for any URL, whatever its extension.
    	try{
    		this.setSkipAutoSize(true);
    		super.setImageUrl(url);
    	}catch(Throwable e){

    	}
    }
}
