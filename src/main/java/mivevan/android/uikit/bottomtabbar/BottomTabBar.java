/*
 * Horizontal bottom tab bar that builds one BottomTabBarTab for each queued BottomTabBarItem,
 * tracks which tab is selected and reports selection changes to listeners. Callers queue items
 * with addItem, set colours and listeners through the chained setters, then call initialise.
 * initialise rebuilds every tab, fills unset item colours with the bar defaults, binds each item
 * onto its tab through BottomTabBarHelper and can select a first tab. Clicks and selectTab both go
 * through setSelectedTab, where selectedPosition (-1 for none) is the shared state. hide and show
 * slide the whole bar vertically, and onReset resizes the existing tabs.
 */
package mivevan.android.uikit.bottomtabbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import mivevan.android.appcompat.utils.UiUtils;
import com.taobao.trip.commonbusiness.fliggycontainer.WindowChangedReseter;

import java.util.ArrayList;

/**
 * Bottom Navigation Bar
 */
public class BottomTabBar extends LinearLayout implements WindowChangedReseter {
    /**
     * Items queued by addItem. They only become views when initialise runs, so changes made
     * afterwards need another initialise.
     */
    ArrayList<BottomTabBarItem> mBottomNavigationItems = new ArrayList<>();
    /**
     * Tabs built by the last initialise, in display order. A tab's index here equals the position
     * stored on it, and both click handling and selection rely on that.
     */
    ArrayList<BottomTabBarTab> mBottomNavigationTabs = new ArrayList<>();
    /**
     * Replaced on every hide or show, so only the latest animation is referenced.
     */
    private ViewPropertyAnimatorCompat animator;

    //colors
    private int activeColor;
    private int inActiveColor;
    private int barBackgroundColor;
    /**
     * When non-null, initialise applies this drawable instead of barBackgroundColor.
     */
    private Drawable backgroundDrawable;

    /**
     * -1 means no tab is selected. It is reset to -1 whenever the tabs are rebuilt or cleared.
     */
    private int selectedPosition  = -1;
    /**
     * Only initialise applies this, and only when it falls inside the built tab range; -1 disables
     * it.
     */
    private int firstSelectedPosition = -1;

    /**
     * Consulted before every selection, even for positions outside the tab range.
     */
    private InterruptedListener interruptedListener;
    private OnTabSelectedListener tabSelectedListener;

    private static final Interpolator interpolator = new LinearOutSlowInInterpolator();
    /**
     * Shared by hide and show; hide(int) overwrites it for every later animation too.
     */
    private int animationDuration = 500;

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * XML colours are read before layout, so the bar defaults are ready before any tab is added.
     */
    public BottomTabBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(context, attributeSet);
        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomTabBar(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        readAttributes(context, attributeSet);
        initLayout();
    }

    /**
     * translate In animation
     *
     * @param height height
     */
    private void translateIn(int height) {
        // Animates translationY to the given offset. show passes 0, which returns the bar to its
        // laid-out position, and the end action makes it VISIBLE once the slide finishes.
        animator = ViewCompat.animate(this);
        animator.setDuration(animationDuration);
        animator.setInterpolator(interpolator);
        animator.withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
            }
        });
        animator.translationY(height).start();
    }

    /**
     * translate Out animation
     *
     * @param height height
     */
    private void translateOut(int height) {
        // Slides the bar down by the given distance; hide passes the bar's own height. The bar is
        // set GONE only when the animation ends, so it stays drawn while it moves.
        animator = ViewCompat.animate(this);
        animator.setDuration(animationDuration);
        animator.setInterpolator(interpolator);
        animator.withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
        animator.translationY(height).start();
    }

    /**
     * init bottom navigation layout
     */
    private void initLayout() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setClipToPadding(false);
        // 12 dp of horizontal padding on each side. The 24 dp subtracted in the tab width
        // calculations matches these two paddings, and setClipToPadding(false) lets children draw
        // into the padding.
        setPadding(UiUtils.dip2px(getContext(), 12.0F), 0, UiUtils.dip2px(getContext(), 12.0F), 0);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(params);
    }

    /**
     * read from xml attributes
     *
     * @param context   context
     * @param attrs attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Without XML attributes the fallback colours below apply: the same dark grey for active
        // and inactive, and a white background.
        if (attrs != null) {
            try {
                // Styleable index 0 feeds the active colour, index 2 the inactive colour and index
                // 1 the background. Each falls back to the same values as the no-attributes
                // branch.
                TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.styleableAttributes, 0, 0);
                activeColor = array.getColor(R.styleable.attributeIndex0, UiUtils.parseColor("#3d3d3d"));
                inActiveColor = array.getColor(R.styleable.attributeIndex2, UiUtils.parseColor("#3d3d3d"));
                barBackgroundColor = array.getColor(R.styleable.attributeIndex1, Color.WHITE);
                array.recycle();
            } catch (Throwable e) {
                // Any failure while reading is swallowed, and the colours keep whatever was
                // already assigned.
                e.getMessage();
            }
        } else {
            activeColor = UiUtils.parseColor("#3d3d3d");
            inActiveColor = UiUtils.parseColor("#3d3d3d");
            barBackgroundColor = Color.WHITE;
        }
    }


    private void setSelectedTab(int position, boolean fromUser) {
        // The interrupt check runs first. A vetoed position changes nothing and fires no callback,
        // even when it is the current tab.
        if (interruptedListener != null && interruptedListener.shouldInterrupt(position)) {
            return;
        }
        // Positions outside the built tabs are ignored without any callback.
        if (position < mBottomNavigationTabs.size() && position >= 0) {
            // Captured before the update so that dispatchTabSelected can tell a reselect from a
            // change.
            int prevSelectedPosition = selectedPosition;
            if (selectedPosition != position) {
                // On the first selection after a rebuild selectedPosition is still -1, so there is
                // no old tab to unselect.
                if (selectedPosition != -1) {
                    BottomTabBarTab oldTab = mBottomNavigationTabs.get(selectedPosition);
                    oldTab.unSelect();
                }
                BottomTabBarTab newTab = mBottomNavigationTabs.get(position);
                newTab.select();
                selectedPosition = position;
            }
            // With fromUser false only the visuals update and listeners hear nothing.
            if (fromUser) {
                dispatchTabSelected(prevSelectedPosition, position);
            }
        }
    }

    /**
     * dispatchTabSelected
     */
    private void dispatchTabSelected(int prevPosition, int newPosition) {
        if (tabSelectedListener != null) {
            // Reselecting the current tab fires only onTabReselected. A change fires
            // onTabSelecting, then onTabUnselected for the old tab if there was one, then
            // onTabSelected. For example, moving from 0 to 2 gives Selecting(2), Unselected(0),
            // Selected(2).
            if (prevPosition == newPosition) {
                tabSelectedListener.onTabReselected(newPosition);
            } else {
                tabSelectedListener.onTabSelecting(newPosition);
                if (prevPosition != -1) {
                    tabSelectedListener.onTabUnselected(prevPosition);
                }
                tabSelectedListener.onTabSelected(newPosition);
            }
        }
    }

    /**
     * add a tab to navigation bar
     *
     * @param tab tab
     */
    private void addTab(final BottomTabBarTab tab, final BottomTabBarItem tabItem, int tabWidth) {
        if (tab == null || tabItem == null) {
            return;
        }

        // use default color if not set
        if (tabItem.getSelectedColor(getContext()) == 0) {
            // An item colour of 0 means the item has no colour set, so the bar default is written
            // into the item itself. This must happen before bindTab copies the colours onto the
            // tab.
            tabItem.setSelectedColor(activeColor);
        }
        if (tabItem.getNormalColor(getContext()) == 0) {
            tabItem.setNormalColor(inActiveColor);
        }
        // set tab position
        tab.setPosition(mBottomNavigationTabs.size());
        // The position set above is the list size before the tab is appended, so it equals the
        // tab's index in mBottomNavigationTabs. The width is the share computed by the caller.
        tab.setTabWidth(tabWidth);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is the tab itself. Its stored position drives a user selection,
                // which notifies listeners.
                BottomTabBarTab tab = (BottomTabBarTab) v;
                setSelectedTab(tab.getPosition(), true);
            }
        });
        //gen tab and bind to Item
        mBottomNavigationTabs.add(tab);

        // The tab is bound after it joins the list and before addView, so it is fully populated
        // when it is attached.
        BottomTabBarHelper.bindTab(tabItem, tab);

        addView(tab);
    }

    /**
     * add a BottomNavigationItem to BottomNavigationBar
     */
    public BottomTabBar addItem(BottomTabBarItem item) {
        mBottomNavigationItems.add(item);
        return this;
    }

    /**
     * remove BottomNavigationItem
     */
    public BottomTabBar removeItem(BottomTabBarItem item) {
        // Changes only the queue; existing tab views stay until the next initialise or clearAll.
        mBottomNavigationItems.remove(item);
        return this;
    }

    /**
     * Clear all items
     */
    public void clearAll() {
        // The background turns transparent, but backgroundDrawable, barBackgroundColor and
        // firstSelectedPosition are kept, so a later initialise restores them.
        removeAllViews();
        mBottomNavigationTabs.clear();
        mBottomNavigationItems.clear();
        setBackgroundColor(Color.TRANSPARENT);
        selectedPosition = -1;
    }

    /**
     * Apply to attributes
     */
    public void initialise() {
        // With no queued items the existing tabs are left untouched.
        if (!mBottomNavigationItems.isEmpty()) {
            removeAllViews();
            mBottomNavigationTabs.clear();
            selectedPosition = -1;
            //set background color
            if (backgroundDrawable != null) {
                setBackgroundDrawable(backgroundDrawable);
            } else {
                setBackgroundColor(barBackgroundColor);
            }

            // Tabs share the screen width minus the 24 dp of side padding, divided by the item
            // count. For example, on a 1080 px screen where 24 dp converts to 72 px, 1008 px
            // remain, so four items get 252 px each.
            int tabWidth = (UiUtils.getScreenWidth(getContext()) - UiUtils.dip2px(getContext(), 24.0F)) / mBottomNavigationItems.size();
            for (BottomTabBarItem tabItem : mBottomNavigationItems) {
                BottomTabBarTab tab = new BottomTabBarTab(getContext());
                // Null items get no tab, so the positions of later tabs count only the tabs
                // actually built.
                if (tabItem != null) {
                    addTab(tab, tabItem, tabWidth);
                }
            }

            //set first selected position
            if (mBottomNavigationTabs.size() > firstSelectedPosition && firstSelectedPosition > -1) {
                // Selected with fromUser true, so listeners receive the initial selection like a
                // user selection.
                selectTab(firstSelectedPosition, true);
            }
        }
    }


    /**
     * Recomputes the width share for the current screen width and applies it to the existing tabs.
     * The tabs are not rebuilt and the selection does not change.
     */
    public void onReset() {
        if (mBottomNavigationTabs == null || mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }
        int tabWidth = (UiUtils.getScreenWidth(getContext()) - UiUtils.dip2px(getContext(), 24.0F)) / mBottomNavigationItems.size();
        for (BottomTabBarTab tab : mBottomNavigationTabs) {
            if (tab != null) {
                tab.setTabWidth(tabWidth);
            }
        }
    }

    /**
     * Hide Bar
     */
    public void hide() {
        // Uses the current laid-out height. Before layout this is 0, so the bar would not move
        // before turning GONE.
        translateOut(getHeight());
    }

    /**
     * hide with animation duration
     *
     * @param animationDuration duration
     */
    public void hide(int animationDuration) {
        // Stored permanently, so later hide() and show() calls use this duration too.
        this.animationDuration = animationDuration;
        translateOut(getHeight());
    }

    /**
     * Show Bar
     */
    public void show() {
        translateIn(0);
    }

    /**
     * selects a Tab
     *
     * @param position position
     */
    public void selectTab(int position) {
        // Treated as a user selection, so listeners are notified.
        selectTab(position, true);
    }

    public void selectTab(int position, boolean fromUser) {
        setSelectedTab(position, fromUser);
    }

    public int getCurrentSelectedPosition() {
        // Returns 0 when nothing is selected, so callers cannot tell "no selection" apart from the
        // first tab.
        if (selectedPosition > -1 && selectedPosition < mBottomNavigationTabs.size()) {
            return selectedPosition;
        }
        return 0;
    }

    public int getTabSize() {
        return mBottomNavigationTabs.size();
    }

    /**
     * getBottomTabBarItem
     */
    public BottomTabBarItem getBottomTabBarItem(int position) {
        // Indexes the queued items, which can differ from tab indices when null items were queued.
        // Returns null past the end.
        if (position < mBottomNavigationItems.size()) {
            return mBottomNavigationItems.get(position);
        }
        return null;
    }

    /**
     * getBottomTabBarTab
     */
    public BottomTabBarTab getBottomTabBarTab(int position) {
        // Returns null past the end of the built tabs.
        if (position < mBottomNavigationTabs.size()) {
            return mBottomNavigationTabs.get(position);
        }
        return null;
    }

    /**
     * Get the current tab active color
     *
     * @return int
     */
    public int getActiveColor() {
        return activeColor;
    }

    /**
     * Set active color
     *
     * @param activeColor Hex String
     * @return BottomNavigationBar
     */
    public BottomTabBar setActiveColor(String activeColor) {
        // The value is only stored. Built tabs keep their colours until the next initialise, where
        // addTab gives it to items without their own selected colour. Color.parseColor throws
        // IllegalArgumentException for an unparseable string.
        this.activeColor = Color.parseColor(activeColor);
        return this;
    }

    /**
     * Set active color
     *
     * @param activeColorResource TabItem Color resource
     * @return BottomNavigationBar
     */
    public BottomTabBar setActiveColor(@ColorRes int activeColorResource) {
        // Resolved once from the resource at call time.
        this.activeColor = getContext().getResources().getColor(activeColorResource);
        return this;
    }

    /**
     * Get current bar background color. Default #ffffff
     *
     * @return int
     */
    public int getBackgroundColor() {
        return barBackgroundColor;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    /**
     * Set bar background color
     *
     * @param backgroundColor Hex String
     * @return BottomNavigationBar
     */
    public BottomTabBar setBarBackgroundColor(String backgroundColor) {
        this.barBackgroundColor = Color.parseColor(backgroundColor);
        // Applied at once as well as stored. If a background drawable is set, the next initialise
        // uses the drawable instead.
        setBackgroundColor(barBackgroundColor);
        return this;
    }

    /**
     * Set bar background color
     *
     * @param backgroundColorResource TabItem Color resource
     * @return BottomNavigationBar
     */
    public BottomTabBar setBarBackgroundColor(@ColorRes int backgroundColorResource) {
        this.barBackgroundColor = getContext().getResources().getColor(backgroundColorResource);
        setBackgroundColor(barBackgroundColor);
        return this;
    }

    /**
     * Set bar background drawable
     *
     * @param backgroundDrawable drawable
     * @return BottomNavigationBar
     */
    public BottomTabBar setBarBackgroundDrawable(Drawable backgroundDrawable) {
        // Null is ignored, so once a drawable is set this method cannot clear it.
        if (backgroundDrawable != null) {
            this.backgroundDrawable = backgroundDrawable;
            setBackgroundDrawable(backgroundDrawable);
        }
        return this;
    }

    /**
     * Get the current tab inactive color
     *
     * @return int
     */
    public int getInActiveColor() {
        return inActiveColor;
    }

    /**
     * Set inactive color
     *
     * @param inActiveColor Hex String
     * @return BottomNavigationBar
     */
    public BottomTabBar setInActiveColor(String inActiveColor) {
        // addTab uses this for items whose normal colour resolves to 0. Existing tabs are
        // unaffected until initialise.
        this.inActiveColor = Color.parseColor(inActiveColor);
        return this;
    }

    /**
     * Set inactive color
     *
     * @param inActiveColorResource TabItem Color resource
     * @return BottomNavigationBar
     */
    public BottomTabBar setInActiveColor(@ColorRes int inActiveColorResource) {
        this.inActiveColor = getContext().getResources().getColor(inActiveColorResource);
        return this;
    }

    public BottomTabBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
        return this;
    }

    public BottomTabBar setFirstSelectedPosition(int position) {
        // No range check here; initialise ignores values outside the built tabs.
        this.firstSelectedPosition = position;
        return this;
    }

    public BottomTabBar setInterruptedListener(InterruptedListener listener) {
        this.interruptedListener = listener;
        return this;
    }

    /**
     * Checked before a tab is selected; returning true cancels the selection.
     */
    public interface InterruptedListener {
        /**
         * Returning true cancels the selection before any state changes.
         */
        boolean shouldInterrupt(int position);
    }

    /**
     * When Tab was selected or unselected.
     */
    public interface OnTabSelectedListener {
        /**
         * Fires before onTabUnselected for the old tab, and onTabSelected fires after it.
         */
        void onTabSelecting(int position);
        void onTabSelected(int position);
        void onTabUnselected(int position);
        void onTabReselected(int position);
    }
}
