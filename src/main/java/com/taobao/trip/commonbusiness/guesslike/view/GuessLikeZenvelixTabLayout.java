/*
 * Extends the shared tab layout in three ways. Every constructor installs a gradient line
 * indicator. Each tab holder can carry an exposure tag taken from that tab's data. Callers can
 * restyle all text tabs at once, with only the chosen index in bold. Exposure tags are set only
 * when the tab source implements GuessLikeTabText, which supplies a model for each position.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixBaseTabHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextHolder;
import mivevan.android.navbar.base.tab.ITabBase;
import mivevan.android.navbar.base.tab.ITabText;
import mivevan.android.navbar.tab.widget.tablayout.indicators.ZenvelixDefIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.LineMoveIndicator;
import com.taobao.trip.commonbusiness.guesslike.data.TabModel;
import com.taobao.trip.commonbusiness.guesslike.data.TrackArgs;
import com.taobao.trip.commonui.util.UIUtils;

/**
 * desc:猜你喜欢顶部导航
 */
public class GuessLikeZenvelixTabLayout extends ZenvelixTabLayout {

    public GuessLikeZenvelixTabLayout(Context context) {
        super(context);
        initIndicator();
    }

    public GuessLikeZenvelixTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndicator();
    }

    public GuessLikeZenvelixTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIndicator();
    }

    /**
     * Called by all three constructors, so the indicator is the same however the view is created.
     */
    private void initIndicator() {
        LineMoveIndicator defIndicator = new ZenvelixDefIndicator(this);
        // The gradient runs horizontally over 64dp between the two parsed colours, and CLAMP keeps
        // the end colour on any part of the indicator wider than that.
        LinearGradient linearGradient = new LinearGradient(0, 0, UIUtils.dip2px(64), 0,
                Color.parseColor("#FFE700"), Color.parseColor("#FFC900"), Shader.TileMode.CLAMP);
        defIndicator.setLinearGradient(linearGradient);
        defIndicator.setOffsetY(UIUtils.dip2px(12.5f));
        setAnimatedIndicator(defIndicator);
        setSelectedTabIndicatorHeight(UIUtils.dip2px(5f));
    }

    @Override
    protected ZenvelixBaseTabHolder createHolder(ITabBase tabBase, BaseTabLayout.Tab tab, int position) {
        // The superclass still builds the holder; this override only adds tagging, and a null
        // holder is returned as it came.
        ZenvelixBaseTabHolder holder = super.createHolder(tabBase, tab, position);
        if (holder != null) {
            if (tabBase instanceof GuessLikeTabText) {
                TabModel tabModel = ((GuessLikeTabText) tabBase).getTabData(position);
                if (tabModel != null) {
                    TrackArgs trackArgs = tabModel.trackArgs;
                    if (trackArgs != null) {
                        // The tag goes on the tab's own view, and a missing model or missing
                        // trackArgs simply skips tagging for that tab.
                        trackArgs.setExposureTag(holder.getTabView());
                    }
                }
            }
        }
        return holder;
    }

    /**
     * Every tab is visited, not only the old and new selection, so an index outside 0..count-1
     * leaves all tabs at normal weight. Holders that are not text holders are left alone.
     */
    public final void setSelectTabTextBold(int index) {
        int count = getTabCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                BaseTabLayout.Tab tab = getTabAt(i);
                ZenvelixBaseTabHolder tabHolder = ZenvelixBaseTabHolder.fromTab(tab);
                if (tabHolder instanceof ZenvelixTabTextHolder) {
                    TextView textView = ((ZenvelixTabTextHolder) tabHolder).getTextView();
                    if (i == index) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                    // Colour and the 16dp size are reapplied to every text tab on each call, so
                    // selection changes weight only and replaces whatever colour the tab had.
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
            }
        }
    }

    /**
     * Lets createHolder fetch the model behind a position; other ITabText sources get no exposure
     * tag.
     */
    public static interface GuessLikeTabText extends ITabText {
        TabModel getTabData(int position);
    }

}
