/*
 * A tab view that inflates an icon, label, point and message bubble, reads its icon size,
 * drawables and enabled and checked state from XML attributes, and switches between a checked and
 * an unchecked look. Clicks go through onClick, which lets an unchecked tab become checked only
 * when the OnCheckedListener agrees, then swaps icon and label and plays a bounce; clicking a
 * checked tab reports reClicked instead. setChecked(true) reuses that path through performClick,
 * so without a listener a tab cannot become checked.
 */
package com.taobao.trip.commonui.tabhost.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvelix.rseller2.R;

public class TabButton extends FrameLayout implements View.OnClickListener {
    /**
     * Shared by all buttons; a tension of 4 makes the animation run past its end value before
     * settling back.
     */
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4.0f);
    /**
     * Kept so that a later click can cancel a bounce that is still running.
     */
    private AnimatorSet checkAnimator;
    private boolean checked;
    private OnCheckedListener checkedListener;
    private Drawable checkedDrawable;
    private CharSequence checkedLabel;
    private boolean enabled;
    private ImageView iconView;
    private int iconSizePx;
    private TextView labelView;
    private View pointView;
    private TextView messageView;
    private CharSequence uncheckedLabel;
    private Drawable uncheckedDrawable;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Returns null when the attribute is absent, using -1 as the not-found marker for
     * getResourceId.
     */
    private Drawable loadDrawable(TypedArray attrs, int resId) {
        int i = attrs.getResourceId(resId, -1);
        if (-1 != i) {
            return ContextCompat.getDrawable(getContext(), i);
        }
        return null;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.tabbutton, this, true);
        this.iconView = (ImageView) findViewById(R.id.icon);
        this.labelView = (TextView) findViewById(R.id.label);
        this.pointView = findViewById(R.id.point);
        this.messageView = (TextView) findViewById(R.id.message);
        // defStyle is passed as the default style attribute, so a theme attribute can supply
        // TabButton values; the TypedArray is recycled at the end of this block.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabButton, defStyle, 0);
        if (a != null) {
            // A missing iconSize attribute yields -1 and falls back to 30dp; the size is set
            // before the drawables below because their setters resize against iconSizePx.
            this.iconSizePx = a.getDimensionPixelSize(R.styleable.TabButton_iconSize, -1);
            if (this.iconSizePx == -1) {
                setIconSizeDp(30);
            }

            this.checkedDrawable = loadDrawable(a, R.styleable.TabButton_checkedDrawable);
            if (this.checkedDrawable != null) {
                setCheckedDrawable(this.checkedDrawable);
            }
            this.uncheckedDrawable = loadDrawable(a, R.styleable.TabButton_uncheckedDrawable);
            if (this.uncheckedDrawable != null) {
                setUnCheckedDrawable(this.uncheckedDrawable);
            }
            // No listener is set yet, so tabChecked=true runs the check path through performClick
            // but ends unchecked, since onClick reverts when no listener approves.
            setEnabled(a.getBoolean(R.styleable.TabButton_tabEnable, true));
            setChecked(Boolean.valueOf(a.getBoolean(R.styleable.TabButton_tabChecked, false)));
            setOnClickListener(this);
            a.recycle();
        }
    }

    /**
     * Acts only while enabled; a click never unchecks a checked tab, it only reports reClicked.
     */
    @Override
    public void onClick(View v) {
        if (this.enabled) {
            if (this.checked) {
                if (this.checkedListener != null) {
                    this.checkedListener.reClicked(this);
                }
            } else {
                // checked is flipped to true before the listener is asked, so the listener sees
                // the tab as checked while it decides.
                this.checked = !this.checked;
                // The listener decides whether the tab may become checked
                if (this.checkedListener != null && this.checkedListener.checked(this)) {
                    this.iconView.setImageDrawable(this.checked ? this.checkedDrawable : this.uncheckedDrawable);
                    if (this.labelView != null) {
                        // Falls back to the unchecked label when no checked label was set.
                        this.labelView.setText((!this.checked || TextUtils.isEmpty(this.checkedLabel)) ? this.uncheckedLabel : this.checkedLabel);
                    }
                    // Any earlier bounce is cancelled and the scale reset so that the new state
                    // starts from normal size.
                    if (this.checkAnimator != null) {
                        this.checkAnimator.cancel();
                    }
                    this.iconView.setScaleX(1.0f);
                    this.iconView.setScaleY(1.0f);
                    if (this.checked) {
                        this.iconView.animate().cancel();
                        this.checkAnimator = new AnimatorSet();
                        // Both axes run the keyframes 1.0, 1.1, 1.0, 1.1 together over 280 ms, so
                        // the icon pulses twice and ends scaled to 1.1.
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this.iconView, ImageView.SCALE_Y, new float[]{1.0f, 1.1f, 1.0f, 1.1f});
                        animator1.setDuration(280);
                        animator1.setInterpolator(overshootInterpolator);
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this.iconView, ImageView.SCALE_X, new float[]{1.0f, 1.1f, 1.0f, 1.1f});
                        animator2.setDuration(280);
                        animator2.setInterpolator(overshootInterpolator);
                        this.checkAnimator.playTogether(new Animator[]{animator1, animator2});
                        // Only cancellation resets the scale; a bounce that finishes normally
                        // leaves the icon at 1.1.
                        this.checkAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                TabButton.this.iconView.setScaleX(1.0f);
                                TabButton.this.iconView.setScaleY(1.0f);
                            }
                        });
                        this.checkAnimator.start();
                        return;
                    }
                    return;
                }
                // Reached when the listener is null or refuses; the flag returns to unchecked and
                // the icon and label are left as they were.
                this.checked = false;
            }
        }
    }

    /**
     * An empty or null text hides the bubble even when visable is true, and hiding also clears its
     * text.
     */
    public void setBubbleVisable(boolean visable, String text) {
        if (this.messageView != null) {
            if (!visable || TextUtils.isEmpty(text)) {
                this.messageView.setVisibility(GONE);
                this.messageView.setText("");
                return;
            }
            this.messageView.setVisibility(VISIBLE);
            this.messageView.setText(text);
        }
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            if (checked) {
                // The checked look is applied first; performClick then runs onClick, which decides
                // the state, and if the tab is still unchecked afterwards the unchecked icon and
                // label are restored.
                this.iconView.setImageDrawable(this.checkedDrawable);
                if (this.labelView != null) {
                    this.labelView.setText(TextUtils.isEmpty(this.checkedLabel) ? this.uncheckedLabel : this.checkedLabel);
                }
                performClick();
                if (!this.checked) {
                    this.iconView.setImageDrawable(this.uncheckedDrawable);
                    if (this.labelView != null) {
                        this.labelView.setText(this.uncheckedLabel);
                    }
                }
                return;
            }
            // Unchecking skips the listener's approval and the animation, and notifies unChecked.
            this.checked = false;
            this.iconView.setImageDrawable(this.uncheckedDrawable);
            if (this.labelView != null) {
                this.labelView.setText(this.uncheckedLabel);
            }
            this.checkedListener.unChecked(this);
        }
    }

    /**
     * A non-zero iconSizePx has the drawable passed through Utils.resizeDrawable with that size as
     * width and height; the icon is updated now only if the tab is checked, otherwise the drawable
     * waits for the next check.
     */
    public void setCheckedDrawable(Drawable checkedDrawable) {
        this.checkedDrawable = checkedDrawable;
        if (this.iconSizePx != 0) {
            this.checkedDrawable = Utils.resizeDrawable(getContext(), checkedDrawable, this.iconSizePx, this.iconSizePx);
        }
        if (this.checked) {
            this.iconView.setImageDrawable(this.checkedDrawable);
        }
    }

    public void setCheckedDrawableRes(int checkedDrawableId) {
        this.checkedDrawable = ContextCompat.getDrawable(getContext(), checkedDrawableId);
        if (this.iconSizePx != 0) {
            this.checkedDrawable = Utils.resizeDrawable(getContext(), this.checkedDrawable, this.iconSizePx, this.iconSizePx);
        }
    }

    public void setCheckedLabel(CharSequence text) {
        this.checkedLabel = text;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIconSizeDp(int sizeDp) {
        setIconSizePx((int) Utils.dipToPixels(getContext(), (float) sizeDp));
    }

    /**
     * Affects only drawables set afterwards; icons already loaded keep their size.
     */
    public void setIconSizePx(int iconSize) {
        this.iconSizePx = iconSize;
    }

    /**
     * Also stores the text as the unchecked label used when toggling, but only when a label view
     * exists.
     */
    public void setLabelText(CharSequence text) {
        if (this.labelView != null) {
            this.uncheckedLabel = text;
            this.labelView.setText(text);
        }
    }

    public void setLabelTextColor(ColorStateList colorStateList) {
        if (this.labelView != null) {
            this.labelView.setTextColor(colorStateList);
        }
    }

    public void setLabelTextColor(int color) {
        if (this.labelView != null) {
            this.labelView.setTextColor(color);
        }
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.checkedListener = listener;
    }

    public void setPointVisable(boolean visable) {
        if (this.pointView != null) {
            if (visable) {
                this.pointView.setVisibility(VISIBLE);
            } else {
                this.pointView.setVisibility(GONE);
            }
        }
    }

    /**
     * Resizes like setCheckedDrawable and shows the drawable at once when the tab is unchecked.
     */
    public void setUnCheckedDrawable(Drawable unCheckDrawable) {
        this.uncheckedDrawable = unCheckDrawable;
        if (this.iconSizePx != 0) {
            this.uncheckedDrawable = Utils.resizeDrawable(getContext(), unCheckDrawable, this.iconSizePx, this.iconSizePx);
        }
        if (!this.checked) {
            this.iconView.setImageDrawable(this.uncheckedDrawable);
        }
    }

    public void setUnCheckedDrawableRes(int unCheckedDrawableId) {
        this.uncheckedDrawable = ContextCompat.getDrawable(getContext(), unCheckedDrawableId);
        this.iconView.setImageDrawable(this.uncheckedDrawable);
    }
}
