/*
 * Renders one bottom navigation tab, with a label, an icon, a badge point, a custom icon and a
 * Lottie animation view, all inflated from one layout. It switches the tab between its normal and
 * selected looks. Callers first hand in colours, icons, labels and optional Lottie sources through
 * the setters, then call initialise() to build the icon's state drawable and the label's colour
 * list. After that, select() and unSelect() flip the isSelected flag, which decides the label
 * text, colour and typeface and which animation runs. setViewVisiable keeps exactly one of the
 * icon and the Lottie view on screen. The optional icon and badge components are told of every
 * selection change.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenvelix.commonui.widget.ZenvelixLottieView;
import com.zenvelix.commonui.widget.fliggylottie.ZenvelixLottieProvider;
import com.zenvelix.commonui.widget.fliggylottie.RequestCreator;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.BadgePointItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.ConfigIconItem;
import com.taobao.trip.commonui.widget.UIUtils;

import mivevan.android.uniapi.UniApi;

public class BottomTabBarTab extends FrameLayout {

    /**
     * Tab height in dp, turned into pixels with dip2px; setTabWidth also subtracts it from the
     * screen width to get mPaddingWidth.
     */
    private static final int PADDING_HEIGHT = 55;
    /**
     * A tension of 4.0 makes the icon bounce overshoot past each keyframe before it settles; one
     * static instance is shared by every tab's animators.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4.0f);
    /**
     * Optional collaborators that stay null until their setters run; initialise, select and
     * unSelect forward the selection state to them only when they are present.
     */
    private ConfigIconItem mIconComponent;
    private BadgePointItem mBadgePointComponent;

    protected TextView mLabelView;
    protected ImageView mIconView;
    protected TextView mBadgePointView;
    protected ImageView mCustomIconView;

    protected Drawable mNormalIcon;
    protected Drawable mSelectedIcon;

    protected int mNormalColor;
    protected int mSelectedColor;
    /**
     * Pixel offset added to the badge's left margin in setPointMargin; it stays 0 until
     * setTabWidth computes it.
     */
    private int mPaddingWidth;
    protected int mBackgroundColor;

    protected String mSelectedLabel;
    protected String mNormalLabel;
    protected int mPosition;
    private AnimatorSet mAnimatorSet;
    /**
     * The only record of selection this class reads; isSelected() below returns it instead of the
     * View's own selected state.
     */
    private boolean isSelected;
    private boolean mSelectedBold;
    private ZenvelixLottieView mLottieView;
    /**
     * A local Lottie asset path, preferred over the selected network Lottie in select(); the two
     * network slots hold an http URL or "" when rejected.
     */
    private String mLottiePath;
    private String mSelectedNetLottie;
    private String mNormalNetLottie;

    /**
     * Kept in one field so setNetLottie can remove it and add it again, which leaves at most one
     * registration of this listener on the Lottie view.
     */
    private final AnimatorListenerAdapter mLottieViewAnimatorListenerAdapter = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            setViewVisiable(mLottieView);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mLottieView.cancelAnimation();
        }
    };

    public BottomTabBarTab(Context context) {
        this(context, null);
    }

    public BottomTabBarTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabBarTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument framework constructor, available from API 21; like the others it ends in
     * init().
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomTabBarTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Assumes a LinearLayout parent: the tab asks for full width and a fixed 55dp height, pinned
     * to the bottom. Inflating with attachToRoot true adds the layout's children straight into
     * this FrameLayout. Looping is off, so each Lottie animation plays once.
     */
    void init() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(getContext(), PADDING_HEIGHT));
        layoutParams.gravity = Gravity.BOTTOM;
        setLayoutParams(layoutParams);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fixed_bottom_navigation_item, this, true);
        mLabelView = view.findViewById(R.id.fixed_bottom_navigation_title);
        mIconView = view.findViewById(R.id.fixed_bottom_navigation_icon);
        mBadgePointView = view.findViewById(R.id.fixed_bottom_navigation_badge_point);
        mCustomIconView = view.findViewById(R.id.fixed_bottom_custom_icon);
        mLottieView = view.findViewById(R.id.fixed_bottom_navigation_lottie);
        mLottieView.loop(false);
    }

    /**
     * Reads the colours, icons and selection flag set so far, so call it after the setters. In the
     * colour list the first matching state wins: selected maps to mSelectedColor, while unselected
     * and the empty fallback map to mNormalColor. select() and unSelect() later replace this list
     * with plain colours.
     */
    @CallSuper
    public void initialise() {
        setIconView();
        mLabelView.setSelected(isSelected);
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{-android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        mSelectedColor,
                        mNormalColor,
                        mNormalColor
                }
        );
        mLabelView.setTextColor(colorStateList);
        if (isSelected) {
            if (mIconComponent != null) {
                mIconComponent.select();
            }
            if (mBadgePointComponent != null) {
                mBadgePointComponent.select();
            }
        } else {
            if (mIconComponent != null) {
                mIconComponent.unSelect();
            }
            if (mBadgePointComponent != null) {
                mBadgePointComponent.unSelect();
            }
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Sets the flag first so that later setter calls see the tab as selected. The animation is
     * chosen in order: the local Lottie path, then the selected network Lottie, and otherwise a
     * scale bounce on the plain icon.
     */
    public void select() {
        isSelected = true;
        if (mIconComponent != null) {
            mIconComponent.select();
        }
        if (mBadgePointComponent != null) {
            mBadgePointComponent.select();
        }
        mLabelView.setTextColor(mSelectedColor);
        mLabelView.setText(mSelectedLabel);
        mLabelView.setTypeface(mSelectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        if (!TextUtils.isEmpty(mLottiePath)) {
            setViewVisiable(mLottieView);
            mLottieView.setAnimation(mLottiePath, true);
        } else if (!TextUtils.isEmpty(mSelectedNetLottie)) {
            // Loads the network Lottie and plays it if it loads; on failure the callback switches
            // back to the icon.
            loadLottieAnimation(mSelectedNetLottie, true);
        } else {
            // Cancels any earlier bounce and resets the scale to 1, so a quick re-select starts
            // from rest rather than from halfway through the last run.
            mLottieView.cancelAnimation();
            setViewVisiable(mIconView);
            if (mAnimatorSet != null) {
                mAnimatorSet.cancel();
            }
            mIconView.setScaleX(1);
            mIconView.setScaleY(1);
            mIconView.animate().cancel();
            mAnimatorSet = new AnimatorSet();
            // Both axes run the keyframes 1.0, 1.1, 1.0, 1.1 over 280 ms together. The listener
            // below snaps the scale back to 1 on end or cancel, so the icon never stays enlarged.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mIconView, View.SCALE_Y, 1.0f, 1.1f, 1.0f, 1.1f);
            animator.setDuration(280);
            animator.setInterpolator(OVERSHOOT_INTERPOLATOR);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mIconView, View.SCALE_X, 1.0f, 1.1f, 1.0f, 1.1f);
            animator2.setDuration(280);
            animator2.setInterpolator(OVERSHOOT_INTERPOLATOR);
            mAnimatorSet.playTogether(animator, animator2);
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mIconView.setScaleX(1);
                    mIconView.setScaleY(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIconView.setScaleX(1);
                    mIconView.setScaleY(1);
                }
            });
            mAnimatorSet.start();
        }
        // Marks the icon selected whichever branch ran, so the StateListDrawable from setIconView
        // draws the selected image.
        mIconView.setSelected(true);
    }

    public void setAnchorStatus(Drawable icon, boolean isSelected) {
        setIconView();
    }

    public void setBadgePointComponent(BadgePointItem mBadgePointComponent) {
        this.mBadgePointComponent = mBadgePointComponent;
    }

    /**
     * 设置自定义图标内容
     */
    public void setCustomIcon(Drawable icon) {
        if (icon != null) {
            mCustomIconView.setImageDrawable(icon);
        }
    }

    public void setIconComponent(ConfigIconItem mIconComponent) {
        this.mIconComponent = mIconComponent;
    }

    /**
     * Builds a state drawable in which the selected state falls back to the normal icon when no
     * selected icon was set. Because the first matching state wins, the empty state set goes last
     * as the default. If building it throws, the error is logged and the normal icon is shown
     * alone.
     */
    public void setIconView() {
        try {
            mIconView.setSelected(isSelected);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, mSelectedIcon == null ? mNormalIcon : mSelectedIcon);
            stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, mNormalIcon);
            stateListDrawable.addState(new int[]{}, mNormalIcon);
            mIconView.setImageDrawable(stateListDrawable);
        } catch (Exception e) {
            UniApi.getLogger().error("setIconView", e);
            mIconView.setImageDrawable(mNormalIcon);
        }
    }

    public void setItemBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    /**
     * Always stores the path, so a later select() will use it. It only starts the animation now if
     * the path is non-empty and the tab is already selected; otherwise it stops any animation and
     * shows the icon.
     */
    public void setLottiePath(String lottiePath) {
        mLottiePath = lottiePath;
        if (!TextUtils.isEmpty(lottiePath) && isSelected) {
            setViewVisiable(mLottieView);
            mLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    setViewVisiable(mLottieView);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mLottieView.cancelAnimation();
                }
            });
            mLottieView.setAnimation(lottiePath, true);
        } else {
            mLottieView.cancelAnimation();
            setViewVisiable(mIconView);
        }
    }

    /**
     * @param autoPlay selected=true autoPlay为true时，选中后自动播放动画。其他情况下都会展示动画的最后一帧
     */
    public void setNetLottie(String pLottie, boolean selected, boolean autoPlay) {
        if (TextUtils.isEmpty(pLottie) || !pLottie.startsWith("http")) {
            if (selected) {
                mSelectedNetLottie = "";
            } else {
                mNormalNetLottie = "";
            }
            if (selected == isSelected()) {
                setViewVisiable(mIconView);
            }
            return;
        }
        if (selected) {
            mSelectedNetLottie = pLottie;
        } else {
            mNormalNetLottie = pLottie;
        }
        if (selected == isSelected()) {
            // The slot matches the current state, so the Lottie view is shown at once and loaded.
            // On success, autoPlay replays from progress 0; otherwise the animation is frozen on
            // its last frame (progress 1). On failure the icon comes back.
            setViewVisiable(mLottieView);
            ZenvelixLottieProvider.get().load(pLottie).needCache(true).into(mLottieView, new RequestCreator.ZenvelixRequestCallback() {
                @Override
                public void onSuccess() {
                    if (autoPlay) {
                        mLottieView.setProgress(0);
                        mLottieView.playAnimation();
                    } else {
                        mLottieView.cancelAnimation();
                        mLottieView.setProgress(1);
                    }
                    setViewVisiable(mLottieView);
                }

                @Override
                public void onFail() {
                    UniApi.getLogger().e("ZenvelixLottieView", "ZenvelixLottieView load failed");
                    setViewVisiable(mIconView);
                }
            });
            mLottieView.removeAnimatorListener(mLottieViewAnimatorListenerAdapter);
            mLottieView.addAnimatorListener(mLottieViewAnimatorListenerAdapter);
        } else {
            // The slot is for the state the tab is not in, so the request is only built with
            // caching on, with no target view.
            ZenvelixLottieProvider.get().load(pLottie).needCache(true);
        }
    }

    /**
     * Used by select() with true and unSelect() with false. True plays from the current progress
     * without resetting it to 0, unlike setNetLottie; false freezes the animation on its last
     * frame. The view is enabled and shown only after a load succeeds.
     */
    private void loadLottieAnimation(String pLottie, boolean selected) {
        ZenvelixLottieProvider.get().load(pLottie).needCache(true).into(mLottieView, new RequestCreator.ZenvelixRequestCallback() {
            @Override
            public void onSuccess() {
                mLottieView.setEnabled(true);
                setViewVisiable(mLottieView);
                if (selected) {
                    mLottieView.playAnimation();
                } else {
                    mLottieView.cancelAnimation();
                    mLottieView.setProgress(1);
                }
            }

            @Override
            public void onFail() {
                UniApi.getLogger().e("ZenvelixLottieView", "ZenvelixLottieView load failed");
                setViewVisiable(mIconView);
            }
        });
    }

    /**
     * Sets a plain label colour at once, which replaces any colour list from initialise().
     */
    public void setNormalColor(int mNormalColor) {
        this.mNormalColor = mNormalColor;
        mLabelView.setTextColor(mNormalColor);
    }

    /**
     * The wrapped drawable takes effect only on the next setIconView() or initialise().
     */
    public void setNormalIcon(Drawable icon) {
        mNormalIcon = DrawableCompat.wrap(icon);
    }

    /**
     * Shown right away only while the tab is unselected; otherwise it is stored for unSelect().
     */
    public void setNormalLabel(String mNormalLabel) {
        this.mNormalLabel = mNormalLabel;
        if (!isSelected) {
            mLabelView.setText(mNormalLabel);
        }
    }

    /**
     * 设置红点位置
     *
     * @param leftMarginDp   左边margin值
     * @param topMarginDp    顶部margin值
     * @param leftAlignParam 是否左对齐
     */
    public void setPointMargin(int leftMarginDp, int topMarginDp, boolean leftAlignParam) {
        ViewGroup.LayoutParams layoutParams = mBadgePointView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) layoutParams;
            params.leftMargin = UIUtils.dip2px(getContext(), leftMarginDp) + mPaddingWidth;
            params.topMargin = UIUtils.dip2px(getContext(), topMarginDp);
            if (leftAlignParam) {
                params.gravity = Gravity.LEFT;
            } else {
                params.gravity = Gravity.RIGHT;
            }
            mBadgePointView.setLayoutParams(params);
        }
    }

    /**
     * 设置角标尺寸大小
     *
     * @param width  dp
     * @param height dp
     */
    public void setPointSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = mBadgePointView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) layoutParams;
            // WRAP_CONTENT is passed through as it is; every other value is treated as dp and
            // converted to pixels.
            if (width == LayoutParams.WRAP_CONTENT) {
                params.width = width;
            } else {
                params.width = UIUtils.dip2px(getContext(), width);
            }
            if (height == LayoutParams.WRAP_CONTENT) {
                params.height = height;
            } else {
                params.height = UIUtils.dip2px(getContext(), height);
            }
            mBadgePointView.setLayoutParams(params);
        }
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
    }

    public void setSelectedIcon(Drawable selectedIcon) {
        mSelectedIcon = DrawableCompat.wrap(selectedIcon);
    }

    public void setSelectedLabel(String mSelectedLabel) {
        this.mSelectedLabel = mSelectedLabel;
        if (isSelected) {
            mLabelView.setText(mSelectedLabel);
        }
    }

    public void setSelectedTextBold(boolean selectedBold) {
        mSelectedBold = selectedBold;
        if (isSelected) {
            mLabelView.setTypeface(mSelectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /**
     * screenWidth is in pixels and becomes the tab's exact width. Example: 360 px at density 2
     * makes 55dp equal 110 px, so mPaddingWidth = (360 - 110) / 2 = 125, the space on each side of
     * a 55dp-wide centre.
     */
    public void setTabWidth(int screenWidth) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(getContext(), PADDING_HEIGHT));
        mPaddingWidth = (screenWidth - UIUtils.dip2px(getContext(), PADDING_HEIGHT)) / 2;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = screenWidth;
        setLayoutParams(layoutParams);
    }

    /**
     * Stops any running Lottie before the normal-state visuals go in. A normal network Lottie is
     * loaded and frozen on its last frame; without one, the icon is shown. The typeface always
     * goes back to normal, whatever mSelectedBold is.
     */
    public void unSelect() {
        isSelected = false;
        if (mIconComponent != null) {
            mIconComponent.unSelect();
        }
        if (mBadgePointComponent != null) {
            mBadgePointComponent.unSelect();
        }
        mLottieView.cancelAnimation();
        if (!TextUtils.isEmpty(mNormalNetLottie)) {
            loadLottieAnimation(mNormalNetLottie, false);
        } else {
            setViewVisiable(mIconView);
        }
        mLabelView.setTextColor(mNormalColor);
        mLabelView.setText(mNormalLabel);
        mLabelView.setTypeface(Typeface.DEFAULT);
        // Lets the state drawable fall back to the normal icon.
        mIconView.setSelected(false);
    }

    /**
     * Exactly one of the icon and the Lottie view is visible after this call. Null is ignored, and
     * any view that is not a ZenvelixLottieView shows the icon.
     */
    private void setViewVisiable(View view) {
        if (view == null) {
            return;
        }
        // Only the argument's type is checked; the two member views are what get toggled.
        if (view instanceof ZenvelixLottieView) {
            mIconView.setVisibility(GONE);
            mLottieView.setVisibility(VISIBLE);
        } else {
            mLottieView.setVisibility(GONE);
            mIconView.setVisibility(VISIBLE);
        }
    }

    /**
     * Gives callers direct access to the inflated badge view, for example to set its text or
     * visibility.
     */
    public TextView getBadgePointView() {
        return mBadgePointView;
    }

    public ImageView getCustomIconView() {
        return mCustomIconView;
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public TextView getLabelView() {
        return mLabelView;
    }

    /**
     * Returns whatever setPosition stored, or 0 if it was never called.
     */
    public int getPosition() {
        return mPosition;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

}
