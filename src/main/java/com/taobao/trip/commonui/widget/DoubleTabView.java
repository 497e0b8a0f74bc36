/*
 * Two-tab switch whose left and right TextViews swap a white and a #009ff0 color scheme on click
 * and report which side was chosen. init binds the tabs once and is run by the text setters, so
 * set a text or call init before setSelection.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;

public class DoubleTabView extends LinearLayout implements View.OnClickListener{

    private TextView leftTab;
    private TextView rightTab;
    private onTabChangeListener tabChangeListener;

    public void setTabChangeListener(onTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public interface onTabChangeListener
    {
        void onTabChangeListener(boolean isLeft);
    }

    private boolean initialized;

    public DoubleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The lookups assume the layout is already inflated; the initialized flag keeps the listeners
     * from being bound twice.
     */
    public void init() {
        if (initialized)
        {
            return;
        }
        initialized = true;
        leftTab = (TextView) findViewById(R.id.text_doubletab_tab_left);
        rightTab = (TextView) findViewById(R.id.text_doubletab_tab_right);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The chosen tab gets a white background and blue text, and the other tab the reverse. The
        // listener fires even when the same tab is clicked again.
        if (v.getId()==R.id.text_doubletab_tab_left)
        {
            leftTab.setBackgroundColor(Color.parseColor("#ffffff"));
            leftTab.setTextColor(Color.parseColor("#009ff0"));
            rightTab.setBackgroundColor(Color.parseColor("#009ff0"));
            rightTab.setTextColor(Color.parseColor("#ffffff"));
            if (tabChangeListener != null)
            {
                tabChangeListener.onTabChangeListener(true);
            }
        }else if(v.getId()==R.id.text_doubletab_tab_right)
        {
            leftTab.setBackgroundColor(Color.parseColor("#009ff0"));
            leftTab.setTextColor(Color.parseColor("#ffffff"));
            rightTab.setBackgroundColor(Color.parseColor("#ffffff"));
            rightTab.setTextColor(Color.parseColor("#009ff0"));
            if (tabChangeListener != null)
            {
                tabChangeListener.onTabChangeListener(false);
            }
        }
    }

    public void setLeftText(String text)
    {
        init();
        leftTab.setText(text);
    }

    public void setRightText(String text)
    {
        init();
        rightTab.setText(text);
    }

    /**
     * Goes through onClick, so it recolors and notifies the listener. Positions other than 0 or 1
     * are ignored, and before init the tab fields are null.
     */
    public void setSelection(int position)
    {
        if (position==0)
        {
            onClick(leftTab);
        }else if (position==1)
        {
            onClick(rightTab);
        }
    }
}
