package mivevan.android.navbar.tab.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling strip of tabs: its first child is the LinearLayout that holds one view
 * per tab. Subclasses draw the indicator and bind the strip to a ViewPager.
 */
public abstract class BaseTabLayout extends HorizontalScrollView {

    /**
     * Mode 0 measures a tab by its whole view; mode 1 by its content view (the text of a text tab).
     */
    private int tabMode;
    private final LinearLayout tabStrip;
    private final List<Tab> tabs = new ArrayList<>();

    public BaseTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab();
    }

    /**
     * Appends the tab's view (the view its holder made) to the strip.
     */
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        if (tab.getView() != null) {
            tabStrip.addView(tab.getView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        tabStrip.removeAllViews();
    }

    public int getTabCount() {
        return tabs.size();
    }

    @Nullable
    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabMode() {
        return tabMode;
    }

    public void setTabMode(int mode) {
        tabMode = mode;
        requestLayout();
    }

    public abstract void setSelectedTabIndicatorColor(@ColorInt int color);

    public abstract void setSelectedTabIndicatorHeight(int height);

    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        setupWithViewPager(viewPager, true);
    }

    public abstract void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh);

    /**
     * One tab: its view in the strip, the part of it that holds the content, and a tag (the tab's
     * holder).
     */
    public static class Tab {
        private View view;
        private View contentView;
        private Object tag;
        private int position = -1;

        public View getView() {
            return view;
        }

        public Tab setCustomView(View view) {
            this.view = view;
            return this;
        }

        /**
         * The content view, or the whole view when none was set.
         */
        public View getContentView() {
            return contentView != null ? contentView : view;
        }

        public Tab setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public int getPosition() {
            return position;
        }
    }
}
