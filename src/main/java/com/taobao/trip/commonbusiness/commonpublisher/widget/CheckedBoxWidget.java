/*
 * Inflates an icon-plus-text row into this widget and exposes both child views as public fields
 * for callers to fill in. Every constructor runs the same setup right after its superclass
 * constructor, so the fields are ready once construction returns.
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

public class CheckedBoxWidget extends LinearLayout {
    public IconFontTextView mIftvAnonymousIcon;
    public TextView mTvAnonymousText;

    public CheckedBoxWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children to this widget and returns the
        // widget itself, so the lookups below search its own subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_is_anonymous, this);
        this.mIftvAnonymousIcon = (IconFontTextView) view.findViewById(R.id.iftv_anonymous_icon);
        this.mTvAnonymousText = (TextView) view.findViewById(R.id.tv_anonymous_text);
        // setElevation exists only from API 21 on. The negative value puts this widget below
        // siblings at default elevation in drawing order.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

    public CheckedBoxWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckedBoxWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
