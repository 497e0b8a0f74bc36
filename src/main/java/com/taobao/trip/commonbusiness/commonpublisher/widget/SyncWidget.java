/*
 * Inflates a sync-status layout into this LinearLayout and exposes its icon and text views as
 * public fields for callers to fill in. Each of the three constructors calls initView right after
 * super, so both fields are set by the time construction returns.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class SyncWidget extends LinearLayout {

    public IconFontTextView mIftvSyncIcon;
    public TextView mTvSyncText;

    public SyncWidget(Context context) {
        super(context);
        initView(context);
    }

    public SyncWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SyncWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // With a non-null root and no attach flag, inflate attaches the layout to this widget and
        // returns the widget itself, so the lookups below search its new children.
        View v = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_is_sync, SyncWidget.this);
        mIftvSyncIcon = v.findViewById(R.id.iftv_sync_icon);
        mTvSyncText = v.findViewById(R.id.tv_sync_text);
        // setElevation exists only from API 21, so older devices skip it; the negative value
        // lowers this view beneath siblings left at the default elevation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            this.setElevation(-100);
        }
    }
}
