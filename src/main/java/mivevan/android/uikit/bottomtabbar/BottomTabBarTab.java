/*
 * A single bottom-bar tab inflates a layout with a label, a static icon, a badge point, a custom
 * icon and a Lottie view, then switches them between a normal look and a selected look. Callers
 * set labels, colors, drawables or icon URLs and an optional Lottie path, then call initialise(),
 * which builds the icon through setIconView() and applies the current selection to the label and
 * to any attached icon and badge components. select() and unSelect() flip the shared selected
 * flag. setNormalLabel, setSelectedLabel, setLottiePath and setIconView read that flag to decide
 * what to show. With only URLs, setIconView loads both images through Phenix and builds the
 * state-list icon once both loads finish.
 */
package mivevan.android.uikit.bottomtabbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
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

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.bottomtabbar.badge.BadgePointItem;
import mivevan.android.uikit.bottomtabbar.badge.ConfigIconItem;
import mivevan.android.uikit.lottieview.ZenvelixLottieView;
import mivevan.android.uniapi.UniApi;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.BiConsumer;

public class BottomTabBarTab extends FrameLayout {

    /**
     * One interpolator is shared by every tab; tension 4 lets the scale briefly overshoot past its
     * 1.1 keyframes before settling.
     */
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4f);

    protected String mNormalLabel;
    protected String mSelectedLabel;
    protected String mSelectedIconUrl;
    protected String mNormalIconUrl;
    protected Drawable mNormalIcon;
    protected Drawable mSelectedIcon;
    protected int mNormalColor;
    protected int mSelectedColor;
    protected int mPosition;
    protected TextView mLabelView;
    protected ImageView mIconView;
    protected TextView mBadgePointView;
    protected ImageView mCustomIconView;
    protected int mBackgroundColor;
    /**
     * Selection is tracked here instead of in the View's own selected state, and isSelected()
     * returns this flag. Only the label and icon children get setSelected calls.
     */
    private boolean selected;
    private BadgePointItem badgePointComponent;
    private ConfigIconItem iconComponent;
    /**
     * Kept between calls so that a second select() can cancel a bounce that is still running
     * before it starts a new one.
     */
    private AnimatorSet selectAnimator;
    private ZenvelixLottieView lottieView;
    /**
     * When non-empty, selecting the tab plays this Lottie animation instead of bouncing the static
     * icon.
     */
    private String lottiePath;
    /**
     * Set by setTabWidth and added to the badge's left margin in setPointMargin, so the badge only
     * shifts if the width is set first.
     */
    private int horizontalOffset;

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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomTabBarTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Ignores null views. clearAnimation stops any view animation still attached, so the new
     * visibility takes effect at once.
     */
    private void applyVisibility(View view, int visible) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(visible);
    }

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

    public String getNormalIconUrl() {
        return mNormalIconUrl;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public String getSelectedIconUrl() {
        return mSelectedIconUrl;
    }

    void init() {
        // The tab is sized for a LinearLayout parent, with a fixed 55dp height at the bottom.
        // setTabWidth later replaces these params and keeps the same height and gravity.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                UiUtils.dip2px(getContext(), 55f));
        layoutParams.gravity = Gravity.BOTTOM;
        setLayoutParams(layoutParams);

        // attachToRoot is true, so the returned view is this tab itself and the lookups below
        // search its inflated children.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tabLayout, this, true);
        mLabelView = (TextView) contentView.findViewById(R.ViewId.labelViewId);
        mIconView = (ImageView) contentView.findViewById(R.ViewId.iconViewId);
        mBadgePointView = (TextView) contentView.findViewById(R.ViewId.badgePointViewId);
        mCustomIconView = (ImageView) contentView.findViewById(R.ViewId.customIconViewId);
        lottieView = (ZenvelixLottieView) contentView.findViewById(R.ViewId.lottieViewId);
        // The animation plays once for each select() instead of looping.
        lottieView.loop(false);
    }

    /**
     * Call this after the setters, because it reads the icons, colors and selection they store.
     * Subclasses that override it must call it too.
     */
    @CallSuper
    public void initialise() {
        setIconView();
        mLabelView.setSelected(selected);

        // The selected state maps to mSelectedColor, and both the unselected state and the empty
        // fallback map to mNormalColor. The label's setSelected call above picks the entry.
        // select() and unSelect() later replace this list with a single color.
        ColorStateList colorList = new ColorStateList(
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
        mLabelView.setTextColor(colorList);
        // The attached components are brought into the same selection state as the tab. Each one
        // is optional.
        if (selected) {
            if (iconComponent != null) {
                iconComponent.select();
            }
            if (badgePointComponent != null) {
                badgePointComponent.select();
            }
        } else {
            if (iconComponent != null) {
                iconComponent.deselect();
            }
            if (badgePointComponent != null) {
                badgePointComponent.deselect();
            }
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Marks the tab selected, tells the components, and switches the label to the selected text
     * and color. It then either plays the Lottie animation or bounces the static icon.
     */
    public void select() {
        this.selected = true;

        if (iconComponent != null) {
            iconComponent.select();
        }
        if (badgePointComponent != null) {
            badgePointComponent.select();
        }
        mLabelView.setTextColor(mSelectedColor);
        mLabelView.setText(mSelectedLabel);

        // Update resource icon...
        if (!TextUtils.isEmpty(lottiePath)) {
            // A Lottie path takes precedence: the Lottie view is shown, the static icon is hidden,
            // and the animation is set from the path.
            applyVisibility(lottieView, View.VISIBLE);
            applyVisibility(mIconView, View.GONE);
            lottieView.setAnimation(lottiePath, true);
        } else {
            // With no Lottie path, any running Lottie animation is stopped and the static icon is
            // shown so it can bounce.
            lottieView.cancelAnimation();
            applyVisibility(lottieView, View.GONE);
            applyVisibility(mIconView, View.VISIBLE);

            // Cancelling fires the old set's onAnimationCancel, which resets the scale to 1 before
            // the new set starts.
            if (selectAnimator != null) {
                selectAnimator.cancel();
            }

            // The scale is reset and any ViewPropertyAnimator on the icon is cancelled, so every
            // bounce starts from 1.
            mIconView.setScaleX(1);
            mIconView.setScaleY(1);
            mIconView.animate().cancel();
            selectAnimator = new AnimatorSet();
            // Both axes use the same keyframes, 1 to 1.1 to 1 to 1.1, over 280 ms, so the icon
            // pulses twice evenly in width and height.
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mIconView, View.SCALE_Y, 1, 1.1f, 1, 1.1f);
            objectAnimatorX.setDuration(280);
            objectAnimatorX.setInterpolator(overshootInterpolator);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mIconView, View.SCALE_X, 1, 1.1f, 1, 1.1f);
            objectAnimatorY.setDuration(280);
            objectAnimatorY.setInterpolator(overshootInterpolator);
            selectAnimator.playTogether(objectAnimatorX, objectAnimatorY);
            // The last keyframe is 1.1, so these callbacks snap the icon back to scale 1 when the
            // set ends or is cancelled.
            selectAnimator.addListener(new AnimatorListenerAdapter() {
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
            selectAnimator.start();
        }

        // Switches the StateListDrawable built in setIconView to its selected drawable.
        mIconView.setSelected(true);
    }

    /**
     * Both arguments are ignored. The call only rebuilds the icon through setIconView.
     */
    public void setAnchorStatus(Drawable drawable, boolean visible) {
        setIconView();
    }

    public void setBadgePointComponent(BadgePointItem badgePointComponent) {
        this.badgePointComponent = badgePointComponent;
    }

    /**
     * A null drawable leaves the current image unchanged.
     */
    public void setCustomIcon(Drawable drawable) {
        if (drawable != null) {
            mCustomIconView.setImageDrawable(drawable);
        }
    }

    public void setIconComponent(ConfigIconItem iconComponent) {
        this.iconComponent = iconComponent;
    }

    /**
     * A drawable set with setNormalIcon wins over mNormalIconUrl. If neither is set, the icon view
     * is left unchanged.
     */
    public void setIconView() {
        if (this.mNormalIcon != null) {
            try {
                // Set the initial icon...
                mIconView.setSelected(selected);
                // With no selected icon, the selected state reuses the normal icon, so the
                // drawable still swaps states but looks the same.
                StateListDrawable iconStateListDrawable = new StateListDrawable();
                iconStateListDrawable.addState(new int[]{android.R.attr.state_selected},
                        mSelectedIcon == null ? mNormalIcon : mSelectedIcon);
                iconStateListDrawable.addState(new int[]{-android.R.attr.state_selected},
                        mNormalIcon);
                iconStateListDrawable.addState(new int[]{},
                        mNormalIcon);
                mIconView.setImageDrawable(iconStateListDrawable);
            } catch (Exception e) {
                // If the build fails, the error is logged and the plain normal icon is shown with
                // no selected variant.
                UniApi.getLogger().error("setIconView", e);
                mIconView.setImageDrawable(this.mNormalIcon);
            }
        } else if (!TextUtils.isEmpty(this.mNormalIconUrl)) {
            // This future completes only when a non-null, non-intermediate drawable arrives. No
            // failure listener is registered, so a load that never succeeds leaves allOf below
            // pending and the icon unset.
            final CompletableFuture<Boolean> normalFuture = new CompletableFuture<>();
            Phenix.instance().load(this.mNormalIconUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                        // The loaded image is stored in the field. A later setIconView call then
                        // takes the drawable branch and does not fetch the image again.
                        BottomTabBarTab.this.mNormalIcon = succPhenixEvent.getDrawable();
                        normalFuture.complete(true);
                    }
                    return true;
                }
            }).fetch();

            final CompletableFuture<Boolean> future1 = new CompletableFuture<>();
            if (!TextUtils.isEmpty(this.mSelectedIconUrl)) {
                Phenix.instance().load(this.mSelectedIconUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                            BottomTabBarTab.this.mSelectedIcon = succPhenixEvent.getDrawable();
                            future1.complete(true);
                        }
                        return true;
                    }
                }).fetch();
            } else {
                // With no selected URL, this future is completed at once, so allOf waits only for
                // the normal icon.
                future1.complete(true);
            }

            // Build the icon once both the normal and the selected icon are loaded
            CompletableFuture.allOf(new CompletableFuture[]{normalFuture, future1}).whenComplete(new BiConsumer<Void, Throwable>() {
                @Override
                public void accept(Void result, Throwable throwable) {
                    // whenComplete runs on the thread that completes the last future, or on the
                    // calling thread if both are already done. A null mSelectedIcon again falls
                    // back to the normal icon.
                    try {
                        // Set the initial icon...
                        mIconView.setSelected(selected);
                        StateListDrawable iconStateListDrawable = new StateListDrawable();
                        iconStateListDrawable.addState(new int[]{android.R.attr.state_selected},
                                mSelectedIcon == null ? mNormalIcon : mSelectedIcon);
                        iconStateListDrawable.addState(new int[]{-android.R.attr.state_selected},
                                mNormalIcon);
                        iconStateListDrawable.addState(new int[]{},
                                mNormalIcon);
                        mIconView.setImageDrawable(iconStateListDrawable);
                    } catch (Exception e) {
                        UniApi.getLogger().error("setIconView", e);
                        mIconView.setImageDrawable(mNormalIcon);
                    }
                }
            });
        }
    }

    public void setItemBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    /**
     * If the tab is selected and the path is non-empty, the Lottie view is shown and the animation
     * starts. Otherwise the static icon is restored. Every call that takes the first branch
     * registers another listener on the same Lottie view.
     */
    public void setLottiePath(String lottiePath) {
        this.lottiePath = lottiePath;
        if (!TextUtils.isEmpty(lottiePath) && selected) {
            applyVisibility(lottieView, View.VISIBLE);
            // Hiding the static icon only when playback starts keeps a blank gap from showing
            // while the animation loads. Cancelling on end leaves the Lottie view on its last
            // frame.
            lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    lottieView.cancelAnimation();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    applyVisibility(mIconView, View.GONE);
                }
            });
            lottieView.setAnimation(lottiePath, true);
        } else {
            lottieView.cancelAnimation();
            applyVisibility(lottieView, View.GONE);
            applyVisibility(mIconView, View.VISIBLE);
        }
    }

    /**
     * The color applies to the label right away, whatever the selection. initialise() later
     * replaces it with the state list.
     */
    public void setNormalColor(int color) {
        this.mNormalColor = color;
        mLabelView.setTextColor(color);
    }

    /**
     * The drawable is stored wrapped through DrawableCompat, and setIconView prefers it to the
     * normal icon URL.
     */
    public void setNormalIcon(Drawable normalIcon) {
        this.mNormalIcon = DrawableCompat.wrap(normalIcon);
    }

    public void setNormalIconUrl(String normalIconUrl) {
        this.mNormalIconUrl = normalIconUrl;
    }

    /**
     * The visible text changes only while the tab is unselected. Otherwise the value is kept for
     * unSelect().
     */
    public void setNormalLabel(String mNormalLabel) {
        this.mNormalLabel = mNormalLabel;
        if (!this.selected) {
            mLabelView.setText(mNormalLabel);
        }
    }

    /**
     * This only acts when the badge has FrameLayout params. Example: a 300px tab at density 3
     * gives horizontalOffset (300 − 165) / 2 = 67, so leftMargin 10dp becomes 30 + 67 = 97px.
     */
    public void setPointMargin(int leftMargin, int topMargin) {
        ViewGroup.LayoutParams layoutParams = mBadgePointView.getLayoutParams();
        if (layoutParams == null || !(layoutParams instanceof FrameLayout.LayoutParams)) {
            return;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
        lp.leftMargin = UiUtils.dip2px(getContext(), leftMargin) + horizontalOffset;
        lp.topMargin = UiUtils.dip2px(getContext(), topMargin);
        mBadgePointView.setLayoutParams(lp);
    }

    public void setPointSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = mBadgePointView.getLayoutParams();
        if (layoutParams == null || !(layoutParams instanceof FrameLayout.LayoutParams)) {
            return;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
        // Only WRAP_CONTENT is passed through as is. Any other value, including MATCH_PARENT, is
        // treated as dp and converted.
        if (width == FrameLayout.LayoutParams.WRAP_CONTENT) {
            lp.width = width;
        } else {
            lp.width = UiUtils.dip2px(getContext(), width);
        }
        if (height == FrameLayout.LayoutParams.WRAP_CONTENT) {
            lp.height = height;
        } else {
            lp.height = UiUtils.dip2px(getContext(), height);
        }
        mBadgePointView.setLayoutParams(lp);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setSelectedIcon(Drawable selectedIcon) {
        this.mSelectedIcon = DrawableCompat.wrap(selectedIcon);
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        mSelectedIconUrl = selectedIconUrl;
    }

    /**
     * The visible text changes only while the tab is selected. Otherwise the value waits for
     * select().
     */
    public void setSelectedLabel(String mSelectedLabel) {
        this.mSelectedLabel = mSelectedLabel;
        if (this.selected) {
            mLabelView.setText(mSelectedLabel);
        }
    }

    /**
     * The width is in pixels. horizontalOffset is half the gap between the tab width and 55dp, and
     * it is negative when the tab is narrower than 55dp.
     */
    public void setTabWidth(int width) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                UiUtils.dip2px(getContext(), 55f));

        horizontalOffset = (width - UiUtils.dip2px(getContext(), 55f)) / 2;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }

    /**
     * Mirrors select() without any animation. The Lottie animation is stopped and hidden, and the
     * label and icon go back to their normal state.
     */
    public void unSelect() {
        this.selected = false;

        if (iconComponent != null) {
            iconComponent.deselect();
        }
        if (badgePointComponent != null) {
            badgePointComponent.deselect();
        }

        lottieView.cancelAnimation();
        applyVisibility(lottieView, View.GONE);
        applyVisibility(mIconView, View.VISIBLE);

        mLabelView.setTextColor(mNormalColor);
        mLabelView.setText(mNormalLabel);

        mIconView.setSelected(false);
    }
}
