/*
 * Builds a horizontal row of tab items from a tab bar bean and keeps one of them styled as
 * selected. setBarData picks the slide mode from the item count, clears the row and inflates one
 * item per entry. Each item carries its index as a tag, which both the click handler and the
 * restyling loop compare with the bean's selectedPos. With at most five items the tabs share the
 * screen width equally and touch scrolling is blocked; with more, each tab is 80dp wide and the
 * row scrolls. The bean is held by reference and its selectedPos is written directly when the
 * selection changes.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.biz.OnBottomTabBarItemClickListener;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import java.util.List;

public class BottomTabBar extends HorizontalScrollView {
    private LinearLayout mTabBarLayout;
    private HorizontalScrollView mRootView;
    private BottomTabBarBean mBarData;
    private static final int SLIDE_DISABLE_MODE = 1; // 不可滑动模式，条目平分屏幕宽度
    private static final int SLIDE_ENABLED_MODE = 0; // 可滑动模式，条目超过5条时进入该模式，可以滑动
    private static final int SLIDE_ENABLE_THRESHOLD = 5; // 可滑动模式的触发阈值，超过该阈值自动展示滑动样式
    /**
     * Holds SLIDE_DISABLE_MODE or SLIDE_ENABLED_MODE, set by updateSlideMode before the items are
     * built.
     */
    private int slideMode; // 滑动模式
    private OnBottomTabBarItemClickListener mItemClickListener; // item点击事件监听
    public BottomTabBar(Context context) {
        super(context);
        initViews();
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * When scrolling is disabled the touch listener consumes every touch on the scroll view, so
     * the row cannot be dragged; returning false lets the scroll view handle touches as usual.
     * Each built item installs this listener again, so the last call wins.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setScrollEnabled(final boolean enabled) {
        mRootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return !enabled;
            }

        });
    }

    /**
     * 给背景上tint
     * @param view
     * @param isSelected
     */
    private void tintTabBackground(View view,boolean isSelected) {
        // Views without a background are left untinted; SRC_ATOP paints the colour only over the
        // drawable's opaque pixels, so its shape is kept.
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            if (isSelected) {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFC900"), PorterDuff.Mode.SRC_ATOP));
            } else {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFFFFF"),PorterDuff.Mode.SRC_ATOP));
            }
        }
    }

    /**
     * 修改选中的头部样式
     * @param view
     */
    private void updateTabSelectionStyle(View view) {
        // Compares each tab child's Integer tag with selectedPos, so only the matching index gets
        // bold black text and the selected tint, and the others revert. A child without a title
        // view stops the loop, leaving later children unstyled.
        for (int i = 0; i < mTabBarLayout.getChildCount(); i++) {
            // item 的title根据选中状态，刷新他的加粗和颜色
            TextView textView = mTabBarLayout.getChildAt(i).findViewById(R.id.tv_item_title);
            if (textView == null) {
                return;
            }
            if (mBarData.selectedPos == (Integer) mTabBarLayout.getChildAt(i).getTag()) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(Color.BLACK);
                tintTabBackground(textView,true);
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextColor(Color.parseColor("#666666"));
                tintTabBackground(textView,false);
            }
        }
    }

    private View createTabItemView(int index) {
        // 创建tab item
        List<BottomTabBarBean.BottomTabBarItemBean> items = this.mBarData.itemList;
        View item = View.inflate(getContext(), R.layout.commonbusiness_common_map_bottom_tab_bar_item, null);
        TextView title = item.findViewById(R.id.tv_item_title);

        // With an empty list the inflated item is returned blank, untagged and without a click
        // handler.
        if (CollectionUtils.isNotEmpty(items)) {
            // Overwrites itemNum with the real list size, after setBarData has already used the
            // incoming itemNum to choose the slide mode.
            this.mBarData.itemNum = items.size();
            LinearLayout.LayoutParams itemLayoutParams;
            // 条目的宽度
            if (slideMode == SLIDE_DISABLE_MODE) {
                // 关闭滑动
                setScrollEnabled(false);
                // Example: a 1080px wide screen with 4 items gives each tab 270px.
                int itemWidth = ScreenUtils.getScreenW(getContext()) / mBarData.itemNum;
                itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                setScrollEnabled(true);
                int itemWidth = ScreenUtils.dpToPx(getContext(), 80);
                itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // 设置text 内容
            item.setTag(index);
            // An index past the list or an empty title gives an invisible title and the default
            // layout params, because the computed width is applied only in the else branch.
            if (items.size() <= index || TextUtils.isEmpty(items.get(index).title)) {
                title.setVisibility(INVISIBLE);
            } else {
                title.setVisibility(VISIBLE);
                title.setText(items.get(index).title);
                title.setTextColor(Color.parseColor("#666666"));
                item.setLayoutParams(itemLayoutParams);
                if (mBarData.selectedPos == index) {
                    title.setTextColor(Color.BLACK);
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tintTabBackground(title,true);
                }
            }

            setOnBarItemClickListener(item);
        }

        return item;
    }

    // 根据数据判断滑动模式
    private void updateSlideMode(int total) {
        // Example: 5 items keep the equal-width mode; 6 items switch to scrolling.
        if (total <= SLIDE_ENABLE_THRESHOLD)
            this.slideMode = SLIDE_DISABLE_MODE;
        else
            this.slideMode = SLIDE_ENABLED_MODE;
    }

    private void initViews() {
        mRootView = (HorizontalScrollView) inflate(getContext(), R.layout.commonbusiness_common_map_bottom_tab_bar, this);
        mTabBarLayout = mRootView.findViewById(R.id.ll_bottom_tab_bar);
    }

    private void setOnBarItemClickListener(View item) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击tab item 进行相关处理
                if (mBarData.selectedPos == (Integer) v.getTag()) return;
                // 记录当前选中位置
                mBarData.selectedPos = (Integer) v.getTag();
                // 刷新选中样式
                updateTabSelectionStyle(v);
                // 执行业务侧逻辑
                if (mItemClickListener != null)
                    mItemClickListener.itemClick(mBarData.itemList.get(mBarData.selectedPos));
            }
        });
    }

    public void clickBarItem(OnBottomTabBarItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public BottomTabBarBean.BottomTabBarItemBean getItemData() {
        return null;
    }

    public BottomTabBarBean getBarData() {
        return mBarData;
    }

    public int getSelectedPosition() {
        return mBarData == null ? 0 : mBarData.selectedPos;
    }

    public void setBarData(BottomTabBarBean data) {
        // Null data or an empty item list is ignored and the current tabs stay; data that equals
        // the current bean by its equals also skips the rebuild.
        if (data == null || CollectionUtils.isEmpty(data.itemList))
            return;
        if (data.equals(this.mBarData))
            return;
        this.mBarData = data;
        // check slidemode
        updateSlideMode(data.itemNum);
        // 页面底部的tab bar
        List<BottomTabBarBean.BottomTabBarItemBean> tabItems = data.itemList;
        if (CollectionUtils.isNotEmpty(tabItems)) {
            mTabBarLayout.removeAllViews();
        }
        // Items are rebuilt from scratch, so the selected styling comes from data.selectedPos at
        // this point.
        for (int i = 0; i < tabItems.size(); i++) {
            View tabItem = createTabItemView(i);
            mTabBarLayout.addView(tabItem);
        }
    }

    public void setSelectedPosition(int index) {
        if (this.mBarData == null || this.mBarData.itemList == null)
            return;
        // Out-of-range indexes are ignored; setting the selection this way never notifies the
        // click listener.
        if (index >= 0 && index < this.mBarData.itemList.size()) {
            this.mBarData.selectedPos = index;
            updateTabSelectionStyle(mTabBarLayout);
        }
    }

    public void showNoDataLabel() {

    }

    // 切换列表和卡片模式（列表展开，卡片不展开）
    public void switchCardMode(String mode) {
        // mode must not be null; any value other than the two keys leaves visibility unchanged.
        if (mode.equals("key_card")) {
            setVisibility(GONE);
        } else if (mode.equals("key_list")) {
            setVisibility(VISIBLE);
        }
    }

    public void slideBar() {

    }

}
