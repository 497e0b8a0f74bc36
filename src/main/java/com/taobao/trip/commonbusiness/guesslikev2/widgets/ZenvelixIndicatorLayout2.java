/*
 * Shows a horizontally scrolling strip of tabs, one per non-empty JSON entry given to setData, and
 * keeps it in step with the ViewPager it listens to. setContainerEngine must run before setData,
 * because setData reads the default tab from the engine and tab clicks ask the engine for the
 * ViewPager. Page scroll callbacks write one shared x offset, mTranslationX. That offset both
 * scrolls the strip to centre the current tab and places the indicator image drawn behind the
 * tabs. Page selection restyles the tabs and uploads click tracking, while a tab click only
 * changes the ViewPager page, which then comes back through onPageSelected.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.dxwidget.IBindContainerEngine;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.fliggydinamicx.utils.UnitUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ZenvelixIndicatorLayout2 extends HorizontalScrollView implements ViewPager.OnPageChangeListener, IBindContainerEngine {
    private static final String TAG = "ZenvelixIndicatorLayout";

    /**
     * Own width, set in onSizeChanged; scrolling subtracts half of it so the current tab sits at
     * the centre, and it stays 0 until the first size pass.
     */
    private int screenWidth = 0;
    /**
     * Indicator image; starts as an empty BitmapDrawable, which draws nothing, until
     * loadIndicatorImage replaces it with a scaled copy.
     */
    private Drawable drawable;
    /**
     * Untranslated indicator box, from (0,0) to config.width by config.height.
     */
    private Rect mRectF;

    private LinearLayout containers;
    /**
     * Index shown as selected; a click on this tab is ignored and onPageSelected acts only when
     * the page differs.
     */
    private int currentIndex = 0;
    private int defaultSelectedIndex = 0;
    private ContainerEngine engine;
    private ZenvelixTabViewStyleConfig config = new ZenvelixTabViewStyleConfig();

    /**
     * Entries last passed to setData; compared by reference, so only a different array instance
     * rebuilds the tabs.
     */
    private JSONArray data;
    private String indicatorImage;

    /**
     * Left x of the indicator in the strip's scrolled coordinates; written by scrollToPosition and
     * applyStyleBounds, read by dispatchDraw.
     */
    private float mTranslationX;

    public ZenvelixIndicatorLayout2(Context context) {
        this(context, null);
    }

    public ZenvelixIndicatorLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化设置
        config.titleUnselectedSize = UnitUtils.px2adapterPx(context, 28);
        config.subtitleSize = UnitUtils.px2adapterPx(context, 20);
        config.titleHeight = UnitUtils.px2adapterPx(context, 60);
        config.subtitleHeight = UnitUtils.px2adapterPx(context, 30);
        config.titleMarginTop = UnitUtils.px2adapterPx(context, 7);
        config.subTitleMarginTop = UnitUtils.px2adapterPx(context, 59);
        config.titleSelectedSize = UnitUtils.px2adapterPx(context, 30);

        // The indicator box takes this width and height through mRectF, and the same config is
        // handed to every tab view.
        config.width = UnitUtils.px2adapterPx(context, 132);
        config.height = UnitUtils.px2adapterPx(context, 108);
        config.borderPadding = UnitUtils.px2adapterPx(context, 12);
        config.tagHeight = UnitUtils.px2adapterPx(context, 24);
        config.tagWidth = UnitUtils.px2adapterPx(context, 48);

        // Single child of the scroll view; holds the tab views in data order and is what gets
        // scrolled.
        containers = new LinearLayout(context);
        containers.setOrientation(LinearLayout.HORIZONTAL);
        addView(containers, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containers.setGravity(Gravity.CENTER_VERTICAL);

        drawable = new BitmapDrawable();
        mRectF = new Rect(0, 0, config.width, config.height);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    private int getTabLeft(int index) {
        return getChildLeft(index);
    }

    /**
     * Returns null for a null or empty entry so populateTabs skips it, otherwise a tab styled from
     * config and filled from the entry.
     */
    private View createTabView(JSONObject data) {
        if (data != null && !data.isEmpty()) {
            ZenvelixTabView zenvelixTabView = new ZenvelixTabView(getContext());
            zenvelixTabView.initStyle(config);
            zenvelixTabView.setData(data);
            return zenvelixTabView;
        }
        return null;
    }

    /**
     * Fetches the image asynchronously; only the final, non-intermediate result is scaled to the
     * tab box and swapped in, and invalidate() redraws the indicator with it.
     */
    private void loadIndicatorImage(String url) {
        Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent successEvent) {
                if (successEvent.getDrawable() != null && !successEvent.isIntermediate()) {
                    try {
                        BitmapDrawable bitmapDrawable = (successEvent.getDrawable());
                        drawable = scaleBackground(bitmapDrawable, config.width, config.height);
                        invalidate();
                    } catch (Throwable t) {
                        UniApi.getLogger().error("FliggyIndicatorLayout2", t);
                    }
                }
                return true;
            }
        }).fetch();
    }

    /**
     * Laid-out left edge of tab i, or 0 when i is out of range, such as i + 1 past the last tab;
     * at offset 0 that value has no effect.
     */
    private int getChildLeft(int i) {
        if (i >= 0 && i < containers.getChildCount()) {
            View child = containers.getChildAt(i);
            if (child != null) {
                return child.getLeft();
            }
        }

        return 0;
    }

    /**
     * Puts the indicator back at the left padding, where the first tab's margin ends, and resets
     * its right edge to config.width.
     */
    private void applyStyleBounds() {
        mTranslationX = config.borderPadding;
        mRectF.right = config.width;
    }

    /**
     * Rebuilds all tabs from data, rewires clicks and styles default_index as selected without
     * tracking; null or empty data returns early and leaves the old tabs in place.
     */
    private void populateTabs(int default_index) {
        if (data == null || data.size() <= 0) {
            return;
        }

        if (containers.getChildCount() != 0) {
            containers.removeAllViews();
        }

        for (int i = 0; i < data.size(); i++) {
            JSONObject tabData = data.getJSONObject(i);
            View tabView = createTabView(tabData);
            if (tabView != null) {
                containers.addView(tabView);
                // The strip gets borderPadding on its outer ends: a left margin on the first tab
                // and a right margin on the last; a one-entry list gets only the left margin
                // because the branches are exclusive.
                if (i == 0) {
                    // The cast holds because LinearLayout.addView gives a view without params
                    // LinearLayout.LayoutParams.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    layoutParams.setMargins(config.borderPadding, 0, 0, 0);
                    tabView.setLayoutParams(layoutParams);
                } else if (i == data.size() - 1) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    layoutParams.setMargins(0, 0, config.borderPadding, 0);
                    tabView.setLayoutParams(layoutParams);
                }
            }
        }
        bindTabClickListeners();
        updateTabSelection(default_index, false);
    }

    /**
     * Interpolates between the current and next tab's left edges: lefts 300 and 432 at offset 0.5
     * give 366; with a 1080 wide view it scrolls to 366 − 540 = −174, which HorizontalScrollView
     * clamps to 0.
     */
    private void scrollToPosition(int position, float positionOffset) {
        // Calculate the position of the current tab
        mTranslationX = getTabLeft(position) + ((getTabLeft(position + 1) - getTabLeft(position)) * positionOffset);

        scrollTo((int) mTranslationX - screenWidth / 2, 0);
        invalidate();
    }

    /**
     * Clicking another tab only jumps the ViewPager without animation; selection and tracking then
     * follow from onPageSelected. If the engine returns no pager, nothing happens.
     */
    private void bindTabClickListeners() {
        int tabCount = containers.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final int position = i;
            View tabView = containers.getChildAt(i);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentIndex != position) {
                        UniApi.getLogger().debug("TabPerfectViewPager", "当前点击-" + position);
                        ViewPager viewPager = (engine.getTabViewPager());
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies every trackArgs value as a string into a map, or passes null when there are none, and
     * reports the click with trackName and spm.
     */
    private void uploadTrackClick(View view, String trackName, String argSpm, JSONObject trackArgJson) {
        Map<String, String> trackArgs = null;
        if (trackArgJson != null) {
            trackArgs = new HashMap<>();
            Set<String> trackArgsKeySet = trackArgJson.keySet();
            for (String key : trackArgsKeySet) {
                trackArgs.put(key, trackArgJson.getString(key));
            }
        }
        UniApi.getUserTracker().uploadClickProps(view, trackName, trackArgs, argSpm);
    }

    /**
     * Reads the tracking fields of the entry at tabIndex; returns without upload when the index is
     * past the data or the entry is null.
     */
    private void trackTabClick(View view, int tabIndex) {
        if (data == null || data.size() <= tabIndex) return;
        JSONObject tabData = data.getJSONObject(tabIndex);
        if (tabData == null) {
            return;
        }
        String spm = tabData.getString("spm");
        JSONObject trackArg = tabData.getJSONObject("trackArgs");
        uploadTrackClick(view, tabData.getString("trackName"), spm, trackArg);
    }

    /**
     * Marks the tab at position selected and the others unselected; tracking is uploaded only when
     * refreshNewDataLoad is true, which only onPageSelected passes. Views that are not
     * ZenvelixTabView are left alone.
     */
    private void updateTabSelection(int position, boolean refreshNewDataLoad) {
        for (int i = 0; i < containers.getChildCount(); i++) {
            View tabView = containers.getChildAt(i);
            if (i == position) {
                if (refreshNewDataLoad) {
                    trackTabClick(tabView, i);
                    UniApi.getLogger().debug(TAG, "点击埋点" + i);
                }
                if (tabView instanceof ZenvelixTabView) ((ZenvelixTabView) tabView).setSelected();
            } else {
                if (tabView instanceof ZenvelixTabView) ((ZenvelixTabView) tabView).setUnSelected();
            }
        }
    }

    /**
     * Stretches the bitmap to exactly newWidth × newHeight, ignoring aspect ratio: a 264×216 image
     * scaled to 132×108 uses 0.5 on both axes. A null input gives an empty drawable.
     */
    private Drawable scaleBackground(BitmapDrawable oldDrawable, int newWidth, int newHeight) {
        if (oldDrawable == null) {
            return new BitmapDrawable();
        }
        int width = oldDrawable.getIntrinsicWidth();
        int height = oldDrawable.getIntrinsicHeight();

        Bitmap oldBitmap = oldDrawable.getBitmap();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(null, newBitmap);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Draw the indicator background at the current tab position, below the tabs
        canvas.translate(mTranslationX, 0);
        drawable.setBounds(mRectF);
        drawable.draw(canvas);

        canvas.restore();
        // Children are drawn after restore(), so the translation applies only to the indicator.
        super.dispatchDraw(canvas);
    }

    /**
     * Called on every scroll frame, so the indicator and the strip follow the swipe between tabs.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollToPosition(position, positionOffset);
    }

    /**
     * Fires for swipes and for tab clicks through setCurrentItem; skipping the current page keeps
     * the default tab chosen in setData from being tracked again.
     */
    @Override
    public void onPageSelected(int position) {
        if (position != currentIndex) {
            currentIndex = position;
            updateTabSelection(currentIndex, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reports this view's height to the engine on each size change; before an engine is set it
        // is not reported.
        screenWidth = w;

        if (engine != null) {
            engine.setTabHeight(h);
        }
    }

    /**
     * Must be called before setData; also registers this view with the engine as its tab
     * indicator.
     */
    public void setContainerEngine(ContainerEngine containerEngine) {
        engine = containerEngine;
        containerEngine.addTabIndicator(this);
    }

    /**
     * A new array instance resets the indicator, takes the default tab from the engine, selects it
     * without tracking and scrolls to it. The image reloads only when its URL string differs from
     * the last one, independently of the data check.
     */
    public void setData(JSONArray data, String indicatorImage) {
        if (this.data == null || this.data != data) {
            this.data = data;
            applyStyleBounds();
            UniApi.getLogger().debug(TAG, "刷新后需要回归到起始点");
            defaultSelectedIndex = engine.getDefaultSelectedTab();
            currentIndex = defaultSelectedIndex;
            populateTabs(defaultSelectedIndex);
            scrollToPosition(defaultSelectedIndex, 0);
            UniApi.getLogger().debug("tabIndex", "设置数据,默认选中" + defaultSelectedIndex);
        }
        if (this.indicatorImage == null || !this.indicatorImage.equals(indicatorImage)) {
            this.indicatorImage = indicatorImage;
            loadIndicatorImage(indicatorImage);
        }
    }

}
