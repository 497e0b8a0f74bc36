/*
 * Holds a tab-bar badge's kind, text and colors in fields, and pushes each change onto the
 * attached view at once when BaseComponent's weak reference still holds one. Each color can come
 * from a resource id, a color string or a plain int, and the getters resolve them by a fixed
 * precedence using the view's context. Background and border setters rebuild the whole drawable
 * through BottomTabBarHelper.getBadgeDrawable, passing this item. Text setters only touch the
 * TextView, and setters called before a view is attached just store values.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarHelper;
import com.taobao.trip.commonbusiness.utils.ColorUtils;

public class BadgePointItem extends BaseComponent{
    /**
     * Badge kind; NULL is the starting value and what a null argument to setPointTpye becomes.
     */
    public static enum PointType {
        POINT,
        TEXT,
        NUM,
        NULL
    }

    /**
     * Fallback fill, used only when no resource or string is set and the int color has been set to
     * 0.
     */
    private final static int DEFAULTBACKGROUDNCOLOR = ColorUtils.parseColor("#ff5b45");

    private CharSequence mText;
    private PointType mPointType = PointType.NULL;
    /**
     * Starts as Color.RED, so getBackgroundColor reaches the default constant only after an
     * explicit setBackgroundColor(0).
     */
    private int mBackgroundColor = Color.RED;
    private int mBorderColor = Color.WHITE;
    private int mBorderWidth = 0;
    private int mTextColor = Color.WHITE;

    private String mBackgroundColorCode;
    private String mBorderColorCode;
    private String mTextColorCode;
    private int mBackgroundColorResource;
    private int mBorderColorResource;
    private int mTextColorResource;

    public BadgePointItem() {
    }

    /**
     * Rebuilds the badge drawable from the current state; does nothing when no view is attached or
     * it has been collected.
     */
    private void updateBackground() {
        if (isWeakReferenceValid()) {
            View badgeView = mViewRef.get();
            Context context = badgeView.getContext();
            badgeView.setBackgroundDrawable(BottomTabBarHelper.getBadgeDrawable(this, context));
        }
    }

    /**
     * A resource id wins, then a non-empty color string, then a non-zero int, then the default.
     * Example: after setBackgroundColorResource(r) then setBackgroundColor(Color.BLUE), the
     * resource color is still returned, because no setter clears the other sources.
     */
    public int getBackgroundColor(Context context) {
        if (mBackgroundColorResource != 0) {
            return context.getResources().getColor(mBackgroundColorResource);
        } else if (!TextUtils.isEmpty(mBackgroundColorCode)) {
            return ColorUtils.parseColor(mBackgroundColorCode);
        } else if (mBackgroundColor != 0) {
            return mBackgroundColor;
        }
        return DEFAULTBACKGROUDNCOLOR;
    }

    public BaseComponent setBackgroundColor(@ColorInt int backgroundColor) {
        mBackgroundColor = backgroundColor;
        updateBackground();
        return this;
    }

    public BaseComponent setBackgroundColor( @Nullable String colorCode) {
        mBackgroundColorCode = colorCode;
        updateBackground();
        return this;
    }

    public BaseComponent setBackgroundColorResource( @ColorRes int colorRes) {
        mBackgroundColorResource = colorRes;
        updateBackground();
        return this;
    }

    /**
     * Same precedence as the background but with no default step, so an int of 0 is returned as
     * is; strings go through Color.parseColor here rather than ColorUtils.
     */
    public int getBorderColor(Context context) {
        if (mBorderColorResource != 0) {
            return context.getResources().getColor(mBorderColorResource);
        } else if (!TextUtils.isEmpty(mBorderColorCode)) {
            return Color.parseColor(mBorderColorCode);
        }
        return mBorderColor;
    }

    public BaseComponent setBorderColor( @ColorInt int borderColor) {
        mBorderColor = borderColor;
        updateBackground();
        return this;
    }

    public BaseComponent setBorderColor( @Nullable String colorCode) {
        mBorderColorCode = colorCode;
        updateBackground();
        return this;
    }

    public BaseComponent setBorderColorResource( @ColorRes int colorRes) {
        mBorderColorResource = colorRes;
        updateBackground();
        return this;
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public BaseComponent setBorderWidth(@IntRange(from = 0, to = Integer.MAX_VALUE) int borderWidth) {
        mBorderWidth = borderWidth;
        updateBackground();
        return this;
    }

    public PointType getPointType() {
        return mPointType;
    }

    /**
     * Only stores the kind; unlike the color setters, it does not refresh the view.
     */
    public void setPointTpye( PointType pointType) {
        if(pointType!=null){
            mPointType = pointType;
        }else{
            mPointType = PointType.NULL;
        }
    }

    public CharSequence getText() {
        return mText;
    }

    /**
     * The text is always stored, but an empty or null text is not pushed, so an attached view
     * keeps showing its previous text.
     */
    public BadgePointItem setText(@Nullable CharSequence text) {
        mText = text;
        if (isWeakReferenceValid()) {
            TextView btv = getTextView();
            if (!TextUtils.isEmpty(text) && null != btv) {
                btv.setText(text);
            }
        }
        return this;
    }

    public int getTextColor(Context context) {
        if (mTextColorResource != 0) {
            return context.getResources().getColor(mTextColorResource);
        } else if (!TextUtils.isEmpty(mTextColorCode)) {
            return Color.parseColor(mTextColorCode);
        }
        return mTextColor;
    }

    public BadgePointItem setTextColor( @ColorInt int textColor) {
        mTextColor = textColor;
        setTextColor();
        return this;
    }

    public BadgePointItem setTextColor( @Nullable String colorCode) {
        mTextColorCode = colorCode;
        setTextColor();
        return this;
    }

    public BadgePointItem setTextColorResource( @ColorRes int colorRes) {
        mTextColorResource = colorRes;
        setTextColor();
        return this;
    }

    /**
     * Null when the attached view is not a TextView; callers in this class check
     * isWeakReferenceValid first.
     */
    public TextView getTextView() {
        View view = getView();
        if (view instanceof TextView) {
            return (TextView) view;
        }
        return null;
    }

    /**
     * Applies the resolved text color, using the view's own context for resource lookups.
     */
    public void setTextColor() {
        if (isWeakReferenceValid()) {
            TextView btv = getTextView();
            if(null != btv){
                btv.setTextColor(getTextColor(btv.getContext()));
            }
        }
    }

    /**
     * Show and hide change visibility immediately, with no animation.
     */
    @Override
    public void showAnimation(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAnimation(View view) {
        view.setVisibility(View.GONE);
    }
}
