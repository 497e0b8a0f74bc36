/*
 * Shows the compact hotel search block as a LinearLayout. Each constructor inflates the layout and
 * hands the inflated view to a MiniSearchControlImpl before adding it as a child. Callers reach
 * that control through getControl, and the click callback, forced-hide flag and visibility
 * listener setters just forward to it.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;

public class HotelMiniSearchView extends LinearLayout {
    /**
     * Created during field initialisation, so it exists before any constructor calls
     * inflateAndAddView.
     */
    private MiniSearchControlImpl mMiniSearchControl = new MiniSearchControlImpl();

    public HotelMiniSearchView(@NonNull Context context) {
        super(context);
        inflateAndAddView(context);
    }

    public HotelMiniSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateAndAddView(context);
    }

    public HotelMiniSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateAndAddView(context);
    }

    private void inflateAndAddView(Context context) {
        // Inflated with attachToRoot false so the control can bind to the view before addView
        // attaches it here.
        View view = LayoutInflater.from(context).inflate(R.layout.commbiz_cross_hotel_mini_search_view, this, false);
        mMiniSearchControl.initView(view);
        addView(view);
    }

    @NonNull
    public IMiniSearchControl getControl() {
        return mMiniSearchControl;
    }

    public void setClickCallback(IMiniSearchClickCallback callback) {
        mMiniSearchControl.setClickCallback(callback);
    }

    public void setForceHideView(boolean forceHideView) {
        mMiniSearchControl.setForceHideView(forceHideView);
    }

    public void setVisibilityChangeListener(IVisibilityChangeListener listener) {
        mMiniSearchControl.setVisibilityChangeListener(listener);
    }
}
