/*
 * Lays out a scrollable strip of tabs driven by a ViewPager and draws an animated indicator for
 * them. setupWithViewPager registers this view as the pager's page-change listener and builds one
 * tab per page, taking tab content from the adapter through createHolder, which needs the adapter
 * to implement ITabBase. As pages scroll, onPageScrolled stores the page, offset and pixels,
 * passes the left, center and right edges of the source and target tabs to the indicator, and
 * scrolls the strip toward the current tab. The indicator is created on the first layout, and each
 * layout replays the stored scroll state so the edges match new sizes.
 */
package mivevan.android.navbar.tab.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.base.AnimatedIndicatorInterface;
import mivevan.android.navbar.base.AnimatedIndicatorType;
import mivevan.android.navbar.base.tab.ITabBase;
import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.base.tab.ITabDiy;
import mivevan.android.navbar.base.tab.ITabText;
import mivevan.android.navbar.tab.R;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixBaseTabHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextHolder;
import mivevan.android.navbar.tab.widget.tablayout.indicators.ZenvelixDefIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.LineFadeIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.LineMoveIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.PointFadeIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.PointMoveIndicator;
import mivevan.android.uikit.OnSingleClickListener;

public class ZenvelixTabLayout extends BaseTabLayout implements ViewPager.OnPageChangeListener {

    // 当前滚动所在的页面位置
    private int currentPage;
    // 偏移量
    private float positionOffset;
    // 偏移的像素
    private int pageOffsetPixels;
    // 点击后回调
    private ITabClickListener tabClickListener;
    // 上一次滚动到的偏移量，避免重复无意义的滚动调用
    private int lastScrollX = 0;
    // tab container
    private LinearLayout tabContainer;
    // 当前的tab位置
    private int currentPosition;

    // 动画滑块
    private AnimatedIndicatorInterface animatedIndicator;
    // 需要显示的颜色
    private @ColorInt int indicatorColor;
    // 指示器高度
    private int indicatorHeight;
    // 指示器动画类型
    private AnimatedIndicatorType indicatorType;
    // 是否居中
    private boolean centerAlign;

    public ZenvelixTabLayout(Context context) {
        this(context, null);
    }

    public ZenvelixTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The base class's first child is taken as the container holding the tab views; the cast
        // needs it to be a LinearLayout.
        tabContainer = (LinearLayout) super.getChildAt(0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        // Defaults when attributes are absent: 3dp height, black, no center alignment.
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.TabLayout_indicatorHeight, UiUtils.dp2px(3.0F));
        indicatorColor = typedArray.getColor(R.styleable.TabLayout_indicatorColor, Color.BLACK);
        centerAlign = typedArray.getBoolean(R.styleable.TabLayout_centerAlign, false);
        // The stored int is used as an ordinal of AnimatedIndicatorType, so it must lie within its
        // range; the default 0 picks the first constant.
        int indicatorTypeId = typedArray.getInt(R.styleable.TabLayout_indicatorType, 0);
        indicatorType = AnimatedIndicatorType.values()[indicatorTypeId];
        typedArray.recycle();
        // Disables the overscroll glow at the strip's ends.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 滚到当前tab位置
     */
    private void scrollToCurrentTab() {
        // 空就不用了
        if (getTabCount() <= 0) {
            return;
        }

        // currentPage is the left page from the last onPageScrolled call, not currentPosition.
        View selectedTab = tabContainer.getChildAt(currentPage);
        if (selectedTab == null) {
            return;
        }

        int scrollXEnd = 0;
        View nextTab = tabContainer.getChildAt(currentPage + 1);
        if (nextTab == null) {
            // 没有下一个tab 直接是到最右侧
            scrollXEnd = tabContainer.getWidth();
        } else {
            // The target x is the selected tab's left edge moved by positionOffset times the next
            // tab's width. Example: view width 1080, no left padding, selected tab left 400, next
            // tab width 200, offset 0.5: 400 + 100 = 500, minus 540 gives -40, plus half of 200
            // gives 60.
            int nextTabWidth = nextTab.getWidth();
            int currentTabOffset = (int) (nextTabWidth * positionOffset);
            scrollXEnd = selectedTab.getLeft() + currentTabOffset;
            // 不在首个tab或已有偏移时，让tab居中
            boolean needOffSet = currentPosition > 0 || currentTabOffset > 0;
            // On the first tab at rest no centering is applied, so the strip scrolls to that tab's
            // left edge.
            if (needOffSet) {
                scrollXEnd -= (getWidth() / 2 - getPaddingLeft());
                scrollXEnd += (nextTab.getRight() - nextTab.getLeft()) / 2;
            }
        }
        // 避免重复滚动
        if (scrollXEnd != lastScrollX) {
            lastScrollX = scrollXEnd;
            scrollTo(scrollXEnd, 0);
        }
    }

    /**
     * Each indicator is constructed with this layout, and setAnimatedIndicator then pushes the
     * stored color and height into it.
     */
    private void initIndicator() {
        // Any type not matched below falls back to ZenvelixDefIndicator.
        switch (indicatorType) {
            case POINT_MOVE:
                setAnimatedIndicator(new PointMoveIndicator(this));
                break;
            case LINE_MOVE:
                setAnimatedIndicator(new LineMoveIndicator(this));
                break;
            case POINT_FADE:
                setAnimatedIndicator(new PointFadeIndicator(this));
                break;
            case LINE_FADE:
                setAnimatedIndicator(new LineFadeIndicator(this));
                break;
            default:
                setAnimatedIndicator(new ZenvelixDefIndicator(this));
                break;
        }
    }

    /**
     * Returns null when base is neither ITabText nor ITabDiy, and setupWithViewPager skips that
     * page. ITabText is checked first, so a base implementing both gets a text holder. Subclasses
     * override this to add holder kinds before falling back here.
     */
    protected ZenvelixBaseTabHolder createHolder(final ITabBase base, Tab tab, int position) {
        ZenvelixBaseTabHolder viewHolder = null;
        if (base instanceof ITabText) {
            // 带有文字的tab
            ZenvelixTabTextHolder textHolder = new ZenvelixTabTextHolder(getContext(), tab, position);
            textHolder.setTabData((ITabText) base);
            viewHolder = textHolder;
        } else if (base instanceof ITabDiy) {
            // DIY的tab（需要实体给一个TabView）
            viewHolder = new ZenvelixBaseTabHolder(getContext(), tab, position) {
                private View tabView;

                @Override
                public void bindView() {
                    ((ITabDiy) base).bindTabView(getTabView(), getPosition());
                }

                @Override
                public View getTabView() {
                    // The DIY view is created on the first getTabView call and cached, so bindView
                    // and the click wiring in setupWithViewPager reuse one view.
                    if (tabView == null) {
                        tabView = ((ITabDiy) base).createTabView(getPosition());
                    }
                    return tabView;
                }
            };
        }
        return viewHolder;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing the indicator before super.draw puts the tab views on top of it.
        if (animatedIndicator != null) {
            animatedIndicator.draw(canvas);
        }
        super.draw(canvas);
    }

    public AnimatedIndicatorInterface getAnimatedIndicator() {
        return animatedIndicator;
    }

    public float getChildXCenter(int tabPosition) {
        View view = tabContainer.getChildAt(tabPosition);
        if (view != null) {
            // Integer division halves the width; a position with no child yields 0, as in the two
            // methods below.
            return view.getX() + (view.getWidth() / 2);
        }
        return 0;
    }

    public float getChildXLeft(int tabPosition) {
        View view = tabContainer.getChildAt(tabPosition);
        if (view != null) {
            // Centers the tab's measured content inside its slot. Example: slot x 100, width 200
            // and content width 120 give offset 40, so the left edge is 140 and getChildXRight
            // gives 260.
            float offset = (view.getWidth() - getTabViewWidth(tabPosition)) / 2f;
            return view.getX() + offset;
        }
        return 0;
    }

    public float getChildXRight(int tabPosition) {
        View view = tabContainer.getChildAt(tabPosition);
        if (view != null) {
            float offset = (view.getWidth() - getTabViewWidth(tabPosition)) / 2f;
            return view.getX() + view.getWidth() - offset;
        }
        return 0;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public float getTabViewWidth(int tabPosition) {
        Tab tab = getTabAt(tabPosition);
        int width = 0;
        if (tab != null) {
            // Mode 1, which ZenvelixTabComponent sets, measures only the content view; other modes
            // take the whole tab view. A missing tab or view gives width 0, which collapses the
            // left and right edges onto the slot center.
            View view = getTabMode() == 1 ? tab.getContentView() : tab.getView();
            if (view != null) {
                width = view.getWidth();
            }
        }
        return width;
    }

    public void notifyAllTabData() {
        int tabCount = getTabCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; ++i) {
                // Re-runs bindView on every tab that has a holder; tabs without one are skipped.
                ZenvelixBaseTabHolder tabHolder = ZenvelixBaseTabHolder.fromTab(getTabAt(i));
                if (tabHolder != null) {
                    tabHolder.bindView();
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (centerAlign) {
            // With centerAlign on, padding is applied once at least one tab exists. Padding of
            // half the width minus half the end tab lets the first and last tabs reach the center.
            // Example: width 1080 and first tab 200 give left padding 440.
            View firstChild = ((ViewGroup) getChildAt(0)).getChildAt(0);
            View lastChild = ((ViewGroup) getChildAt(0)).getChildAt(((ViewGroup) getChildAt(0)).getChildCount() - 1);
            if (firstChild != null && lastChild != null) {
                // Padding goes on the container, not this view, and is recomputed on every layout
                // pass, so it follows size changes of the end tabs.
                ViewCompat.setPaddingRelative(getChildAt(0), getWidth() / 2 - firstChild.getWidth() / 2, 0, getWidth() / 2 - lastChild.getWidth() / 2, 0);
            }
        }
        if (animatedIndicator == null) {
            // The indicator is created on first layout, after the constructor has read its type;
            // if setAnimatedIndicator supplied one earlier, this is skipped.
            initIndicator();
        }
        // Replays the last scroll state so indicator bounds and strip scroll are recomputed from
        // the new child positions; before any scroll this is page 0 at offset 0.
        onPageScrolled(currentPage, positionOffset, pageOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The strip settles on the current tab once dragging ends.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollToCurrentTab();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.currentPage = position;
        this.positionOffset = positionOffset;
        this.pageOffsetPixels = positionOffsetPixels;
        int leftCurPos;
        int widthCurPos;
        int endCurPos;
        int leftPosition;
        int widthPosition;
        int endPosition;
        // currentPosition is kept within position and position + 1, the two pages the pager is
        // between; a jump outside that pair resets it to position.
        if (position > currentPosition || position + 1 < currentPosition) {
            currentPosition = position;
        }
        // currentPosition equal to position + 1 means a drag back from that tab toward position,
        // so the indicator runs from currentPosition to position. Example: currentPosition 2,
        // position 1, offset 0.7 takes this branch.
        if (position != currentPosition) {
            leftCurPos = (int) getChildXLeft(currentPosition);
            widthCurPos = (int) getChildXCenter(currentPosition);
            endCurPos = (int) getChildXRight(currentPosition);
            leftPosition = (int) getChildXLeft(position);
            endPosition = (int) getChildXRight(position);
            widthPosition = (int) getChildXCenter(position);
            if (animatedIndicator != null) {
                animatedIndicator.setBounds(leftCurPos, leftPosition, widthCurPos, widthPosition, endCurPos, endPosition);
                // The value handed over is the indicator's current duration times the remaining
                // fraction 1 - positionOffset; 300 at offset 0.7 becomes 90.
                animatedIndicator.setDuration((long) ((int) animatedIndicator.getDuration() * (1 - positionOffset)));
            }
        } else {
            leftCurPos = (int) getChildXLeft(currentPosition);
            widthCurPos = (int) getChildXCenter(currentPosition);
            endCurPos = (int) getChildXRight(currentPosition);
            // Moving forward, the target is the next tab; on the last tab the target is the tab
            // itself, so the indicator stays put.
            View childAt = tabContainer.getChildAt(position + 1);
            if (childAt != null) {
                leftPosition = (int) getChildXLeft(position + 1);
                widthPosition = (int) getChildXCenter(position + 1);
                endPosition = (int) getChildXRight(position + 1);
            } else {
                leftPosition = (int) getChildXLeft(position);
                widthPosition = (int) getChildXCenter(position);
                endPosition = (int) getChildXRight(position);
            }

            if (animatedIndicator != null) {
                animatedIndicator.setBounds(leftCurPos, leftPosition, widthCurPos, widthPosition, endCurPos, endPosition);
                // Here the factor is positionOffset itself, so 300 at offset 0.25 gives 75.
                animatedIndicator.setDuration((long) ((int) animatedIndicator.getDuration() * positionOffset));
            }
        }
        // At rest the pager reports offset 0, which settles currentPosition on the page shown.
        if (positionOffset == 0) {
            currentPosition = position;
        }
        // Runs on every callback so the strip tracks the drag; the lastScrollX check skips equal
        // targets.
        scrollToCurrentTab();
    }

    @Override
    public void onPageSelected(int position) {
        // A selection updates currentPosition directly, so the following onPageScrolled calls
        // measure the indicator relative to the selected page.
        currentPosition = position;
    }

    public void setAnimatedIndicator(AnimatedIndicatorInterface animatedIndicator) {
        this.animatedIndicator = animatedIndicator;
        // The color and height stored on this layout are pushed in, so an indicator set before or
        // after those setters shows the same look; the height is passed as setPosition.
        this.animatedIndicator.setColor(indicatorColor);
        this.animatedIndicator.setPosition(indicatorHeight);
        invalidate();
    }

    public void setCenterAlign(boolean centerAlign) {
        this.centerAlign = centerAlign;
        // Padding is only applied inside onLayout, so a new layout pass is requested.
        requestLayout();
    }

    @Override
    public void setSelectedTabIndicatorColor(@ColorInt int color) {
        // Stored even without an indicator, so setAnimatedIndicator applies it later.
        indicatorColor = color;
        if (animatedIndicator != null) {
            animatedIndicator.setColor(color);
            invalidate();
        }
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        // Stored for the same reason as the color above.
        indicatorHeight = height;
        if (animatedIndicator != null) {
            animatedIndicator.setPosition(height);
            invalidate();
        }
    }

    public void setTabClickListener(ITabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public final void setViewPager(@Nullable ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }

    @Override
    public final void setupWithViewPager(@Nullable ViewPager viewPager) {
        setupWithViewPager(viewPager, true /* 总是默认为true */);
    }

    @Override
    public final void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        // Remove-then-add keeps repeated calls from registering this listener twice, and the tabs
        // of an earlier call are dropped before the pager's tabs are added.
        if (viewPager != null) {
            final ViewPager viewPagerTmp = viewPager;
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            removeAllTabs();
            // A null adapter or a count of zero leaves the strip empty after removeAllTabs.
            PagerAdapter adapter = viewPager.getAdapter();
            if (null != adapter) {
                int tabCount = adapter.getCount();
                if (tabCount > 0) {
                    ITabBase tabBase = null;
                    if (adapter instanceof ITabBase) {
                        tabBase = (ITabBase) adapter;
                    }
                    // If the adapter does not implement ITabBase, the method returns here after
                    // the old tabs were removed and without starting the indicator.
                    if (tabBase == null) {
                        return;
                    }
                    for (int i = 0; i < tabCount; ++i) {
                        // The adapter itself serves as tab data for every page; the holder tells
                        // pages apart by i.
                        ITabBase base = tabBase;
                        final Tab tab = newTab();
                        final ZenvelixBaseTabHolder viewHolder = createHolder(base, tab, i);
                        if (viewHolder == null || viewHolder.getTabView() == null) {
                            continue;
                        }
                        viewHolder.bindView();
                        final int position = i;
                        // A listener returning true from onTabClick consumes the click; otherwise
                        // the pager jumps to the page without smooth scrolling.
                        viewHolder.getTabView().setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                if (tabClickListener != null && tabClickListener.onTabClick(position, tab)) {
                                    return;
                                }
                                viewPagerTmp.setCurrentItem(position, false);
                            }
                        });
                        addTab(tab);
                    }
                }
            }
            // The indicator exists only after the first layout, so a binding made before that does
            // not start it here.
            if (animatedIndicator != null) {
                animatedIndicator.start();
            }
        }
    }
}
