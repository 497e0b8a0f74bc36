/*
 * Shows one cross-sale banner image. Its height is derived from the display width, and a tap sends
 * the banner's link and tracking data to a PaySuccessClickLinstener.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;

public class CrossSaleModelView extends ZenvelixImageView {
    private Context context;
    private PaySuccessClickLinstener callback;

    public CrossSaleModelView(Context context, QueryTMSResourcesNet.CrossSaleModel crossSaleModel, PaySuccessClickLinstener callback) {
        super(context);
        this.context=context;
        this.callback=callback;
        bindModel(crossSaleModel);
    }

    /**
     * Sets the scale type, size and image URL, then attaches the click handler. crossSaleModel is
     * read without a null check, both here and in the listener.
     */
    private void bindModel(final QueryTMSResourcesNet.CrossSaleModel crossSaleModel){

        setClickable(true);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        // The height keeps a 640:120 ratio to the display width, using integer division. For
        // example, a 1080-pixel display gives 1080*120/640 = 202 pixels.
        int centerHeight=wm.getDefaultDisplay().getWidth()*120/640;
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, centerHeight);
        // The margins are raw pixels. These LinearLayout params take effect when the parent is a
        // LinearLayout.
        layoutParams.topMargin=20;
        layoutParams.bottomMargin=20;
        setLayoutParams(layoutParams);
        setImageUrl(crossSaleModel.image);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // href is preferred over href_h5. If both are empty, the tap is ignored.
                if(!TextUtils.isEmpty(crossSaleModel.href) ){
                    callback.onPaySuccessItemClick(crossSaleModel.href,crossSaleModel.trackName,crossSaleModel.hrefType,crossSaleModel.trackArgs);
                }else if(!TextUtils.isEmpty(crossSaleModel.href_h5)){
                    callback.onPaySuccessItemClick(crossSaleModel.href_h5,crossSaleModel.trackName,crossSaleModel.hrefType,crossSaleModel.trackArgs);
                }
            }
        });
    }
}
