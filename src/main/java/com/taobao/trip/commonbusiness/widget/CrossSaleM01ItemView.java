/*
 * Renders one cross-sale row. The three-argument constructor inflates the row layout, shows the
 * entry's icon and text, loads an optional tag image through Phenix, and makes the whole row
 * clickable. A click passes the entry's link, track name, link type and track arguments to the
 * supplied PaySuccessClickLinstener.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;

/**
 * @Description 交易成功页交叉营销单条资源位视图-M01模版
 */
public class CrossSaleM01ItemView extends LinearLayout {

    private Context context;
    private ZenvelixImageView resourceTypeIcon;
    private TextView resourceInfor;
    private ImageView hotIcon;
    private PaySuccessClickLinstener callback;
    public  CrossSaleM01ItemView(Context context) {
        super(context);
    }
    /**
     * The callback is stored before bindData runs because the row's click listener calls it. The
     * element is declared non-null.
     */
    public  CrossSaleM01ItemView(Context context, @NonNull QueryTMSResourcesNet.CrossSaleYellowbar element, PaySuccessClickLinstener callback) {
        super(context);
        this.context=context;
        this.callback=callback;
        bindData(element);
    }
    /**
     * The views are looked up only after inflation adds them to this LinearLayout. When the entry
     * is null the row stays empty and cannot be clicked.
     */
    private void bindData(final QueryTMSResourcesNet.CrossSaleYellowbar crossSaleYellowbar){
        LayoutInflater.from(context).inflate(R.layout.item_cross_sale_m01_view, this);
        resourceTypeIcon=(ZenvelixImageView)findViewById(R.id.cross_sale_m01_iv);
        resourceInfor=(TextView) findViewById(R.id.cross_sale_m01_resource_info);
        hotIcon=(ImageView) findViewById(R.id.cross_sale_m01_hot_iv);
        if(crossSaleYellowbar!=null){
            resourceTypeIcon.setImageUrl(crossSaleYellowbar.iconImage);
            resourceInfor.setText(crossSaleYellowbar.text);
            // The image is fetched only when a tag URL exists; otherwise hotIcon keeps whatever
            // the layout gives it.
            if(!TextUtils.isEmpty(crossSaleYellowbar.tagImage)){
                // The tag image is set only on a success event that carries a drawable. On failure
                // the tag stays empty and the row keeps its click listener.
                Phenix.instance().load(crossSaleYellowbar.tagImage).succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (null != event && null != event.getDrawable()) {
                            hotIcon.setImageBitmap(event.getDrawable().getBitmap());
                        }
                        return true;
                    }
                }).failListener(new IPhenixListener<FailPhenixEvent>() {//请求失败监听器
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        return true;
                    }
                }).fetch();
            }
            // The whole row is the click target, not just the icon or the text.
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // href takes priority over href_h5. If both are null or empty, the click does
                    // nothing and the callback is not called.
                    if(!TextUtils.isEmpty(crossSaleYellowbar.href)){
                        callback.onPaySuccessItemClick(crossSaleYellowbar.href,crossSaleYellowbar.trackName,crossSaleYellowbar.hrefType,crossSaleYellowbar.trackArgs);
                    }else if(!TextUtils.isEmpty(crossSaleYellowbar.href_h5)){
                        callback.onPaySuccessItemClick(crossSaleYellowbar.href_h5,crossSaleYellowbar.trackName,crossSaleYellowbar.hrefType,crossSaleYellowbar.trackArgs);
                    }

                }
            });
        }
    }
}
