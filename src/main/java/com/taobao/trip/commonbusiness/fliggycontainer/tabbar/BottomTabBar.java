package com.taobao.trip.commonbusiness.fliggycontainer.tabbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.fliggycontainer.WindowChangedReseter;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.widget.UIUtils;

import java.util.ArrayList;

/**
 * Horizontal bar of tabs. Items are registered with addItem() first; initialise() then builds one
 * BottomTabBarTab view per non-null item. Selection indexes refer to mBottomNavigationTabs.
 */
public class BottomTabBar extends LinearLayout implements WindowChangedReseter {
    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();
    private static final int DEFAULT_ANIMATION_DURATION = 500;
    private static final int PADDING_WIDTH = 12; // unit is dip
    private int mAnimationDuration = DEFAULT_ANIMATION_DURATION;
    /**
     * -1 means nothing is selected. Both the current and the first-selected position start at this
     * value.
     */
    private static final int DEFAULT_SELECTED_POSITION = -1;
    private int mActiveColor;
    private int mInActiveColor;
    private int mBackgroundColor;
    private Drawable mBackgroundDrawable;
    private OnTabSelectedListener mTabSelectedListener;
    private InterruptedListener mInterruptedListener;
    ArrayList<BottomTabBarItem> mBottomNavigationItems = new ArrayList<BottomTabBarItem>();
    ArrayList<BottomTabBarTab> mBottomNavigationTabs = new ArrayList<BottomTabBarTab>();
    private int mSelectedPosition = DEFAULT_SELECTED_POSITION;
    private int mFirstSelectedPosition = DEFAULT_SELECTED_POSITION;
    private ViewPropertyAnimatorCompat mTranslationAnimator;
    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        setupLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomTabBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        setupLayout();
    }

    private void animateHide(int desY) {
        mTranslationAnimator = ViewCompat.animate(this);
        mTranslationAnimator.setDuration(mAnimationDuration);
        mTranslationAnimator.setInterpolator(INTERPOLATOR);
        mTranslationAnimator.withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
        mTranslationAnimator.translationY(desY).start();
    }


    /**
     * Visibility switches to VISIBLE only when the slide ends. A bar left GONE by animateHide
     * stays hidden while it moves back.
     */
    private void animateShow(int desY) {
        mTranslationAnimator = ViewCompat.animate(this);
        mTranslationAnimator.setDuration(mAnimationDuration);
        mTranslationAnimator.setInterpolator(INTERPOLATOR);
        mTranslationAnimator.withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        });
        mTranslationAnimator.translationY(desY).start();
    }


    private void setupLayout() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets the tabs draw into the side padding instead of being clipped at it.
        setClipToPadding(false);
        // The same 12 dip on each side is subtracted from the screen width when tab widths are
        // computed.
        setPadding(UIUtils.dip2px(getContext(), PADDING_WIDTH),0,UIUtils.dip2px(getContext(), PADDING_WIDTH),0);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(layoutParams);
    }

    /**
     * @param context app context
     * @param attrs   Attributes
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes, or when reading them throws, the fixed defaults below apply. On a
        // throw, fields not yet assigned stay 0.
        if (attrs == null) {
            mActiveColor = ColorUtils.parseColor("#3d3d3d");
            mInActiveColor = ColorUtils.parseColor("#3d3d3d");
            mBackgroundColor = Color.WHITE;
        } else {
            try {

                final TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BottomTabBar, 0, 0);
                mActiveColor = styledAttrs.getColor(R.styleable.BottomTabBar_bnbActiveColor, ColorUtils.parseColor("#3d3d3d"));
                mInActiveColor = styledAttrs.getColor(R.styleable.BottomTabBar_bnbInactiveColor, ColorUtils.parseColor("#3d3d3d"));
                mBackgroundColor = styledAttrs.getColor(R.styleable.BottomTabBar_bnbBackgroundColor, Color.WHITE);
                styledAttrs.recycle();
            } catch (Throwable throwable) {
                Log.e("BottomTabBar", throwable.getMessage());
            }
        }
    }

    /**
     * Set the selected position of the tabs
     *
     * @param newPosition the position to select
     * @param doCallback set true to call Listener events onSelect and
     *                  onReselect
     */

    private void changeSelection(int newPosition, boolean doCallback) {
        // The listener can veto a selection. A veto happens before any tab state changes or any
        // callback fires.
        if (null != this.mInterruptedListener&&mInterruptedListener.isBeforeCheckInterrupted(newPosition)) {
            return;
        }
        // Out-of-range positions, including -1, are ignored without error.
        if (newPosition < mBottomNavigationTabs.size() && newPosition >= 0) {
            int oldPosition = mSelectedPosition;
            // Selecting the current tab changes no views, but with doCallback it still reports a
            // reselect.
            if (oldPosition != newPosition) {
                if (oldPosition != DEFAULT_SELECTED_POSITION)
                    mBottomNavigationTabs.get(oldPosition).unSelect();
                mBottomNavigationTabs.get(newPosition).select();
                // The new position is stored before the callbacks run, so a listener already sees
                // it through getCurrentSelectedPosition().
                mSelectedPosition = newPosition;
            }
            if (doCallback) {
                dispatchTabSelected(oldPosition, newPosition);
            }
        }
    }

    /**
     * Trigger callbacks to the listener for changing the tabs
     *
     * @param oldPosition previous position
     * @param newPosition new Position
     */
    private void dispatchTabSelected(int oldPosition, int newPosition) {

        if (mTabSelectedListener != null) {
            // Order for a change: onTabPreSelected, then onTabUnselected for the old tab (skipped
            // when none was selected), then onTabSelected.
            if (oldPosition == newPosition) {
                mTabSelectedListener.onTabReselected(newPosition);
            } else {
                mTabSelectedListener.onTabPreSelected(newPosition);
                if (oldPosition != DEFAULT_SELECTED_POSITION) {
                    mTabSelectedListener.onTabUnselected(oldPosition);
                }
                mTabSelectedListener.onTabSelected(newPosition);
            }
        }
    }

    private void addTab(BottomTabBarTab bottomNavigationTab, BottomTabBarItem bottomNavigationItem, int tabWidth) {
        if (null != bottomNavigationTab && null != bottomNavigationItem) {
            // A colour of 0 counts as unset, so the item takes the bar's colour. A fully
            // transparent item colour is therefore replaced.
            if (bottomNavigationItem.getSelectedColor(getContext()) == 0) {
                bottomNavigationItem.setSelectedColor(mActiveColor);
            }

            if (bottomNavigationItem.getNormalColor(getContext()) == 0) {
                bottomNavigationItem.setNormalColor(mInActiveColor);
            }
            // The position is the tab's index in the tab list, so null items leave no gaps.
            bottomNavigationTab.setPosition(mBottomNavigationTabs.size());
            bottomNavigationTab.setTabWidth(tabWidth);
            bottomNavigationTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomTabBarTab tab = (BottomTabBarTab) v;
                    changeSelection(tab.getPosition(), true);
                }
            });
            mBottomNavigationTabs.add(bottomNavigationTab);
            BottomTabBarHelper.refreshTabWithData(bottomNavigationItem, bottomNavigationTab);
            addView(bottomNavigationTab);
        }
    }

    /**
     * Counts the number of {@link BottomTabBarTab}
     *
     * @return the number of {@link BottomTabBarTab}
     */
    public int getTabSize() {
        return mBottomNavigationTabs.size();
    }

    /**
     * Adds a {@link BottomTabBarItem} to the {@link BottomTabBar}
     *
     * @param item a {@link BottomTabBarItem}
     * @return the {@link BottomTabBar}
     */
    public BottomTabBar addItem(BottomTabBarItem item) {
        mBottomNavigationItems.add(item);
        return this;
    }

    /**
     * Remove a {@link BottomTabBarItem} from the {@link BottomTabBar}
     *
     * @param item a {@link BottomTabBarItem}
     * @return the {@link BottomTabBar}
     */
    public BottomTabBar removeItem(BottomTabBarItem item) {
        mBottomNavigationItems.remove(item);
        return this;
    }


    /**
     * Removes all the {@link BottomTabBar} items
     */
    public void clearAll() {
        // mFirstSelectedPosition and mBackgroundDrawable are kept, so the next initialise()
        // applies them again.
        removeAllViews();
        mBottomNavigationTabs.clear();
        mBottomNavigationItems.clear();
        setBackgroundColor(Color.TRANSPARENT);
        mSelectedPosition = DEFAULT_SELECTED_POSITION;
    }

    /**
     * Allows refresh the BottomTabBar to match the added {@link BottomTabBarItem}s
     */
    public void initialise() {

        // With no items this does nothing: existing views stay, and the division below never sees
        // zero.
        if (!mBottomNavigationItems.isEmpty()) {
            removeAllViews();
            mBottomNavigationTabs.clear();
            mSelectedPosition = DEFAULT_SELECTED_POSITION;

            if (mBackgroundDrawable != null) {
                setBackgroundDrawable(mBackgroundDrawable);
            } else {
                setBackgroundColor(mBackgroundColor);
            }

            // Width comes from the full screen width, not this view's width. Example: 1080 px
            // screen at density 3 gives (1080 - 72) / 3 = 336 px per tab for three items. Null
            // items still count in the divisor.
            final int tabWidth = (int) ((UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(getContext(), PADDING_WIDTH * 2)) / mBottomNavigationItems.size());

            for (BottomTabBarItem bottomNavigationItem : mBottomNavigationItems) {
                BottomTabBarTab bottomNavigationTab = new BottomTabBarTab(getContext());
                if (bottomNavigationItem != null) {
                    addTab(bottomNavigationTab, bottomNavigationItem, tabWidth);
                }
            }


            // The first selection goes through selectTab, so callbacks fire and the interrupt
            // listener can still veto it.
            if (mBottomNavigationTabs.size() > mFirstSelectedPosition
                    && mFirstSelectedPosition > -1) {
                selectTab(mFirstSelectedPosition);
            }
        }
    }


    /**
     * hides the BottomTabBar
     */
    public void hide() {
        // Slides the bar down by its own height. Before layout the height is 0, so the bar does
        // not move and only becomes GONE.
        animateHide(getHeight());
    }

    /**
     * hides the BottomTabBar
     */
    public void hide(int duration) {
        // The new duration is kept and used by every later hide() and show().
        mAnimationDuration = duration;
        animateHide(getHeight());
    }

    /**
     * show the BottomTabBar
     */
    public void show() {
        animateShow(0);
    }


    /**
     * Selects a tab in the {@link BottomTabBar} and triggers the callbacks
     *
     * @param position the position of the tab you want to select
     */
    public void selectTab(int position) {
        selectTab(position, true);
    }

    public void selectTab(int position, boolean doCallback) {
        changeSelection(position, doCallback);
    }

    /**
     * Sets a listener for tab changes
     *
     * @param tabSelectedListener a listener for tab changes
     * @return the {@link BottomTabBar}
     */
    public BottomTabBar setTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.mTabSelectedListener = tabSelectedListener;
        return this;
    }

    public BottomTabBar setInterruptedListener(InterruptedListener interruptedListener) {
        this.mInterruptedListener = interruptedListener;
        return this;
    }

    /**
     * Sets the color of an active item (icon and label)
     *
     * @param color a hex color value
     * @return the {@link BottomTabBar}
     */
    public BottomTabBar setActiveColor(String color) {
        // Color.parseColor throws IllegalArgumentException on an unparseable string. Only tabs
        // built afterwards by initialise() pick up the new colour.
        this.mActiveColor = Color.parseColor(color);
        return this;
    }

    /**
     * Sets the color of an active item (icon and label)
     *
     * @param color a color from the resources
     * @return the {@link BottomTabBar}
     */
    public BottomTabBar setActiveColor(@ColorRes int color) {
        this.mActiveColor = getContext().getResources().getColor(color);
        return this;
    }

    /**
     * Sets the color of an inactive item (icon and label)
     *
     * @param color a hex color value
     * @return the {@link BottomTabBar}
     */
    public BottomTabBar setInActiveColor(String color) {
        this.mInActiveColor = Color.parseColor(color);
        return this;
    }

    /**
     * Sets the color of an inactive item (icon and label)
     *
     * @param color a color from the resources
     * @return the {@link BottomTabBar}
     */
    public BottomTabBar setInActiveColor(@ColorRes int color) {
        this.mInActiveColor = getContext().getResources().getColor(color);
        return this;
    }

    /**
     * Sets the color of the background
     *
     * @param color a hex color value
     * @return the {@link BottomTabBar}
     */
    public BottomTabBar setBarBackgroundColor(String color) {
        this.mBackgroundColor = Color.parseColor(color);
        // Applied at once, but on initialise() a background drawable, if one was set, takes
        // precedence.
        setBackgroundColor(mBackgroundColor);
        return this;
    }

    /**
     * Sets the color of the background
     *
     * @param color a color from the resources
     * @return the {@link BottomTabBar}
     */
    public BottomTabBar setBarBackgroundColor(@ColorRes int color) {
        this.mBackgroundColor = getContext().getResources().getColor(color);
        setBackgroundColor(mBackgroundColor);
        return this;
    }

    /**
     * Sets a background drawable and overrides the background colour if defined
     *
     * @param drawable background drawable
     * @return the {@link BottomTabBar}
     */
    public BottomTabBar setBarBackgroundDrawable(Drawable drawable) {
        // Null is ignored, so a drawable once set cannot be cleared here.
        if (drawable != null) {
            this.mBackgroundDrawable = drawable;
            setBackgroundDrawable(drawable);
        }
        return this;
    }

    /**
     * Sets the first selected tab position
     *
     * @param position the tab position
     * @return the {@link BottomTabBar}
     */
    public BottomTabBar setFirstSelectedPosition(int position) {
        // Only read by initialise(); nothing is selected immediately.
        this.mFirstSelectedPosition = position;
        return this;
    }

    /**
     * @return return the current selected tab position
     */
    public int getCurrentSelectedPosition() {
        // Returns 0 when nothing is selected, so "no selection" cannot be told apart from the
        // first tab.
        return mSelectedPosition > DEFAULT_SELECTED_POSITION
                && mSelectedPosition < mBottomNavigationTabs.size() ? mSelectedPosition : 0;
    }


    /**
     * @return the inactive color of an item (icon and label)
     */
    public int getInActiveColor() {
        return mInActiveColor;
    }

    /**
     * @return the active color of an item (icon and label)
     */
    public int getActiveColor() {
        return mActiveColor;
    }

    /**
     * @return the background color
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * @return the background drawable
     */
    public Drawable getBackgroundDrawable() {
        return mBackgroundDrawable;
    }


    /**
     * @param position the {@link BottomTabBarItem} position
     * @return a {@link BottomTabBarItem}
     */
    public BottomTabBarItem getBottomTabBarItem(int position) {

        // Only the upper bound is checked; a negative position reaches ArrayList.get, which
        // throws.
        if (position < mBottomNavigationItems.size()) {
            return mBottomNavigationItems.get(position);
        }
        return null;
    }

    /**
     * @param position the {@link BottomTabBarTab} position
     * @return a {@link BottomTabBarTab}
     */
    public BottomTabBarTab getBottomTabBarTab(int position) {
        if (position < mBottomNavigationTabs.size()) {
            return mBottomNavigationTabs.get(position);
        }
        return null;
    }

    @Override
    public void onReset() {
        // Both lists are created at declaration; with no items nothing is resized. Widths use the
        // same formula as initialise(), divided by the item count.
        if(null!=mBottomNavigationTabs && null!=mBottomNavigationItems && !mBottomNavigationItems.isEmpty()){
            final int tabWidth = (int) ((UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(getContext(), PADDING_WIDTH * 2)) / mBottomNavigationItems.size());
            for (BottomTabBarTab tab : mBottomNavigationTabs) {
                if(null!=tab){
                    tab.setTabWidth(tabWidth);
                }
            }
        }
    }

    /**
     * Listener for receiving events triggered when tab state changes and
     * contains methods called when a tab is selected, deselected or
     * reselected.
     */
    public interface OnTabSelectedListener {
        /**
         * Called when a tab enters the selected state.
         *
         * @param position The position of the tab that was selected
         */
        void onTabSelected(int position);

        /**
         * Called before a tab enters the selected state.
         *
         * @param position The position of the tab that was pre selected
         */
        void onTabPreSelected(int position);

        /**
         * Called when a tab exits the selected state.
         *
         * @param position The position of the tab that was unselected
         */
        void onTabUnselected(int position);

        /**
         * Called when a tab that is already selected is chosen again.
         *
         * @param position The position of the tab that was reselected.
         */
        void onTabReselected(int position);
    }

    /**
     * Returning true cancels the selection of that position before anything changes. This covers
     * clicks, selectTab and the first selection.
     */
    public interface InterruptedListener {
        boolean isBeforeCheckInterrupted(int position);
    }
}
