/*
 * Wraps a mini search panel for order pages in a LinearLayout. Each constructor inflates the order
 * layout, passes the inflated view to a MiniSearchOlderControlImpl so it can bind and size its
 * widgets, and then adds that view as a child. The setters only forward the click callback, the
 * force-hide flag and the visibility listener to the control, and getControl exposes the control
 * for any other calls.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.crosssale.hotel.IMiniSearchClickCallback;
import com.taobao.trip.commonbusiness.crosssale.hotel.IMiniSearchControl;
import com.taobao.trip.commonbusiness.crosssale.hotel.IVisibilityChangeListener;
import com.taobao.trip.commonbusiness.crosssale.hotel.MiniSearchControlImpl;

public class Hotel4OrderMiniSearchView extends LinearLayout {
    /**
     * Assigned by the field initialiser, which runs before every constructor body, so the control
     * already exists when inflateView calls initView.
     */
    private MiniSearchControlImpl mMiniSearchControl = new MiniSearchOlderControlImpl();


    public Hotel4OrderMiniSearchView(@NonNull Context context) {
        super(context);
        inflateView(context);
    }

    private void inflateView(Context context){
        // attachToRoot is false, so inflate returns the layout itself rather than this view, and
        // that layout is what initView binds and addView attaches.
        View v = LayoutInflater.from(context).inflate(R.layout.commbiz_cross_hotel_mini_search_4_order_view,this,false);
        mMiniSearchControl.initView(v);
        addView(v);
    }

    public Hotel4OrderMiniSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public Hotel4OrderMiniSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }


    /**
     * Not null, because the field is set during construction and never reassigned in this class.
     */
    @NonNull
    public IMiniSearchControl getControl(){
        return mMiniSearchControl;
    }

    public void setClickCallback(IMiniSearchClickCallback callback) {
        mMiniSearchControl.setClickCallback(callback);
    }

    public void setForceHideView(boolean forceHide) {
        mMiniSearchControl.setForceHideView(forceHide);
    }

    public void setVisibilityChangeListener(IVisibilityChangeListener listener){
        mMiniSearchControl.setVisibilityChangeListener(listener);
    }


}
