/*
 * Builds the base for title-bar buttons: a press-feedback frame layout that holds a hidden badge
 * view and, when button backgrounds are enabled, a 30dp dark background. Subclasses insert their
 * icon views into mLayout at index 0, so the badge stays last in drawing order and on top.
 * onRangeChange(offset) is the shared update path: it fades the dark background and recolors the
 * badge. setClickEnable and setEnableForceWhiteText re-run it with getCurOffset() so their changes
 * show at once. updateTheme only switches the badge between white and normal modes and leaves icon
 * color to subclasses.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvelix.commonui.navbar.base.BaseNavBarComponent;
import com.zenvelix.commonui.presslayout.ZenvelixPressFrameLayout;
import com.zenvelix.commonui.widget.ZenvelixBadgeView;
import com.zenvelix.rseller2.R;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.UIUtils;

import mivevan.android.uniapi.UniApi;

public abstract class AbstractLayoutComponent extends BaseNavBarComponent {
    private static final String TAG = AbstractLayoutComponent.class.getSimpleName();
    protected final Context mContext;
    protected final ZenvelixPressFrameLayout mLayout;
    protected ZenvelixBadgeView mBadgeView;
    /**
     * Created lazily on the first setEnableButtonBackground(true) and afterwards only shown or
     * hidden, so it is added to mLayout at most once.
     */
    private View darkBgView = null;
    /**
     * Mirrors the clickable state of mLayout; subclasses read it through isClickEnable to dim
     * their icons when false.
     */
    private boolean clickEnable = true;

    public AbstractLayoutComponent(Context context) {
        mContext = context;
        mLayout = new ZenvelixPressFrameLayout(context);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Press feedback stays off until setOnClickListener installs a listener, so a button with
        // no click handler shows no press effect.
        mLayout.setEnablePressAction(false);
        mBadgeView = new ZenvelixBadgeView(context);
        mBadgeView.setVisibility(View.GONE);
        // A 6.5dp minimum in both directions keeps a number-less red point a small dot at any
        // screen density.
        int width = UIUtils.dip2px(context, 6.5f);
        mBadgeView.setMinimumWidth(width);
        mBadgeView.setMinimumHeight(width);
        //布局到图标的右侧，垂直居中
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        mBadgeView.setNeedAutoOffset(true);
        // Added before any subclass view exists; subclasses then insert theirs at index 0, below
        // this badge.
        mLayout.addView(mBadgeView, params);
    }

    @Override public View getView() {
        return mLayout;
    }

    public void hideRedPoint() {
        mBadgeView.setVisibility(View.GONE);
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    @Override public void onRangeChange(float curOffset) {
        super.onRangeChange(curOffset);
        if (darkBgView != null) {
            // Offset 0 gives a fully opaque dark background and offset 1 hides it; for example,
            // 0.25 gives alpha 0.75.
            darkBgView.setAlpha(1.0f - curOffset);
        }
        mBadgeView.onColorChange(curOffset);
    }

    public void setBadgeCount(int num) {
        mBadgeView.setBadgeCount(num);
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
        mLayout.setClickable(clickEnable);
        // Re-applies the current offset so a subclass's onRangeChange override dims or restores
        // its icon immediately.
        onRangeChange(getCurOffset());
    }

    @Override public void setEnableButtonBackground(boolean enable) {
        mBadgeView.setEnableButtonBackgroundState(enable);
        if (enable) {
            if (darkBgView == null) {
                darkBgView = new View(mContext);
                darkBgView.setBackgroundResource(R.drawable.commonui_navbar_icon_dark_bg);
                int w = UIUtils.dip2px(mContext, 30f);
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(w, w);
                params.gravity = Gravity.CENTER;
                // Index 0 places the background beneath the icon views the subclass already added
                // and beneath the badge.
                mLayout.addView(darkBgView, 0, params);
            }
            darkBgView.setVisibility(View.VISIBLE);
        } else {
            if (darkBgView != null) {
                darkBgView.setVisibility(View.GONE);
            }
        }
    }

    @Override public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        super.setEnableForceWhiteText(enableForceWhiteText);
        mBadgeView.setEnableForceWhiteText(enableForceWhiteText);
        onRangeChange(getCurOffset());
    }

    public void setOnClickListener(OnSingleClickListener l) {
        // Press feedback is switched on here, together with the listener.
        mLayout.setEnablePressAction(true);
        mLayout.setOnClickListener(l);
    }

    public void showRedPointWithoutNum() {
        mBadgeView.showRedPointWithoutNum();
    }

    @Override public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        boolean useWhiteIcon = false;
        // With no network theme, or when useWhiteIcon() throws (the error is only logged), the
        // badge falls back to non-white mode.
        if (theme != null && theme.hasNetTheme()) {
            try {
                useWhiteIcon = theme.useWhiteIcon();
            } catch (Throwable e) {
                UniApi.getLogger().error(TAG,e);
            }
        }
        //使用主题色
        mBadgeView.switchModel(useWhiteIcon);
        //图标颜色是否根据主题色进行变化不在这里处理
    }

}
