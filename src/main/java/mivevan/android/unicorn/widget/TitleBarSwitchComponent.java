/*
 * Builds a pill-shaped horizontal row of text tabs, centered inside the inherited pressLayout, in
 * which one tab at a time shows the active colors. applyStyle parses four color strings into
 * fields. HeaderSwitchButton reads those fields each time it is painted, so the style has to be
 * applied before setTabs. Until then every color is 0, which is fully transparent. setTabs
 * rebuilds the buttons. A tap, or clickTab, unselects the button at selectedIndex, selects the
 * tapped one, stores its index and then notifies tabClickListener.
 */
package mivevan.android.unicorn.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.uikit.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部切换的TAB
 */
public class TitleBarSwitchComponent extends AbstractLayoutComponent {
    /**
     * Packed ARGB values from Color.parseColor. The item colors fill the container and the button
     * backgrounds, and the text colors tint the titles.
     */
    protected int itemColor;
    protected int activeItemColor;
    protected int textColor;
    protected int activeTextColor;
    /**
     * Kept in the same order as the titles given to setTabs, and matching the children of
     * tabContainer one to one.
     */
    protected List<HeaderSwitchButton> tabButtons = new ArrayList<HeaderSwitchButton>();
    protected LinearLayout tabContainer;
    /**
     * Position in tabButtons of the highlighted tab. The click handler reads it before overwriting
     * it, so it must stay inside the list.
     */
    protected int selectedIndex = 0;
    protected ITabClickListener tabClickListener;

    public TitleBarSwitchComponent(Context ctx) {
        super(ctx);
        tabContainer = new LinearLayout(ctx);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);

        // The width wraps the tabs and the height is fixed at 30dp. Child index 0 puts the
        // container first in pressLayout's drawing order.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtils.dip2px(30.0F));
        layoutParams.gravity = Gravity.CENTER;
        pressLayout.addView(tabContainer, 0, layoutParams);
    }

    public void clickTab(int index) {
        // An out-of-range index is ignored silently. callOnClick runs the button's own listener,
        // so selection and notification happen just as for a tap.
        if (index >= 0 && index < tabButtons.size()) {
            tabButtons.get(index).callOnClick();
        }
    }

    /**
     * A missing key or a value that Color.parseColor cannot read makes it throw. The fields
     * assigned before that point keep their new values and the container background is not
     * changed.
     */
    public void applyStyle(JSONObject style) {
        String itemColor = style.getString("item_color");
        String activeItemColor = style.getString("active_item_color");
        String textColor = style.getString("text_color");
        String activeTextColor = style.getString("active_text_color");

        this.itemColor = Color.parseColor(itemColor);
        this.activeItemColor = Color.parseColor(activeItemColor);
        this.textColor = Color.parseColor(textColor);
        this.activeTextColor = Color.parseColor(activeTextColor);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(this.itemColor);
        // The radius equals the container's 30dp height, which is at least half of it, so both
        // ends become full semicircles.
        bg.setCornerRadius(UiUtils.dip2px(30.0F));
        tabContainer.setBackground(bg);
    }

    /**
     * selectedIndex survives a rebuild if it still fits, else it goes back to 0, and the tab at
     * that position starts selected. Clicks read tabButtons at selectedIndex, so it has to fall
     * inside the new list.
     */
    public void setTabs(List<String> tabs) {
        tabContainer.removeAllViews();
        tabButtons.clear();
        // For example, with selectedIndex 3 and a new list of two titles, it resets to 0. With an
        // empty list it also becomes 0, but there is no button, so nothing is selected.
        if (selectedIndex >= tabs.size()) {
            selectedIndex = 0;
        }

        for (int i = 0; i < tabs.size(); i++) {
            HeaderSwitchButton button = new HeaderSwitchButton(context);
            // A final copy of the loop counter, so each listener keeps its own position instead of
            // the changing i.
            final int index = i;
            button.setTitle(tabs.get(i));
            // Only repaints colors and does not fire the listener, so building the tabs never
            // notifies tabClickListener.
            button.setSelected(i == selectedIndex);
            button.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The old button is cleared before selectedIndex moves. Tapping the tab that
                    // is already selected clears it, selects it again and still notifies.
                    tabButtons.get(selectedIndex).setSelected(false);
                    button.setSelected(true);
                    selectedIndex = index;
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(selectedIndex, button);
                    }
                }
            });
            tabButtons.add(button);
            tabContainer.addView(button);
        }
    }

    public void setTabClickListener(ITabClickListener listener) {
        tabClickListener = listener;
    }

    /**
     * Non-static inner class, so it reads the outer component's current color fields whenever it
     * is constructed or reselected.
     */
    class HeaderSwitchButton extends RelativeLayout {
        TextView titleView;

        public HeaderSwitchButton(Context ctx) {
            super(ctx);
            titleView = new TextView(ctx);
            titleView.setTextColor(textColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            titleView.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each tab's width is its text width plus 30dp of side margin.
            params.leftMargin = UiUtils.dip2px(15.0F);
            params.rightMargin = UiUtils.dip2px(15.0F);
            params.addRule(CENTER_IN_PARENT);
            addView(titleView, params);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        @Override
        public void setSelected(boolean selected) {
            // Builds a fresh drawable with the same 30dp radius as the container, so the selected
            // tab shows as a pill inside the pill.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(selected ? activeItemColor : itemColor);
            bg.setCornerRadius(UiUtils.dip2px(30.0F));
            setBackground(bg);

            titleView.setTextColor(selected ? activeTextColor : textColor);
        }
    }

}
