/*
 * Shows a loading indicator by inflating a layout into this relative layout and forwarding mode
 * changes to the loading view inside it; each constructor calls initView, so setLoadingMode works
 * right after construction.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvelix.rseller2.R;

public class LoadingView extends RelativeLayout {

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    private LayoutInflater inflater;
    private BaseLoadingView loadingView;

    public void initView() {
        inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot false leaves the layout unattached, so the addView call
        // below adds it exactly once.
        View layout = inflater.inflate(R.layout.trip_common_loading,
                this, false);
        loadingView = (BaseLoadingView) layout.findViewById(R.id.loading);

        addView(layout);
        setBackgroundResource(R.drawable.bg_loading);
    }

    public  void setLoadingMode( BaseLoadingView.LoadingMode mode){
        loadingView.setLoadingMode(mode);
    }

}
