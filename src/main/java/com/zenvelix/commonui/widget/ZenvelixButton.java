/*
 * Applies preset button looks to a centred text view. setZenvelixStyle calls setBtnStyle for the
 * background and text colour, then applyHeight for height and text size. applyHeight then replaces
 * the background with a layered shadow drawable when a shadow was asked for. Sizes are design
 * units converted by ZenvelixScreenCalculate. The two round-corner styles can take a custom
 * background colour stored by setTextBgColor, which is read only during setBtnStyle.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zenvelix.commonui.utils.ZenvelixScreenCalculate;
import com.taobao.trip.commonui.util.UIUtils;
import com.zenvelix.photoselect.widget.ShadowProperty;
import com.zenvelix.photoselect.widget.ShadowViewDrawable;
import com.zenvelix.rseller2.R;

/**
 * TextView styled from fixed presets. setZenvelixStyle sets the background, text color, height and
 * text size together.
 */
public class ZenvelixButton extends TextView {

    /**
     * The number in each name is the height in design units passed to ZenvelixScreenCalculate,
     * before any shadow allowance.
     */
    public enum EZenvelixBtnHeight {
        EZenvelixBtnHeight48,
        EZenvelixBtnHeight64,
        EZenvelixBtnHeight72,
        EZenvelixBtnHeight88,
        EZenvelixBtnHeight96,
        EZenvelixBtnHeight132
    }

    /**
     * Each style maps to one background drawable and one text colour in setBtnStyle; only the
     * RoundCorner styles read textBgColor.
     */
    public enum EZenvelixBtnStyle {
        EZenvelixBtnSolidStrong,
        EZenvelixBtnSolidImportant,
        EZenvelixBtnSolidSecondary,
        EZenvelixBtnBorderStrong,
        EZenvelixBtnBorderImportant,
        EZenvelixBtnBorderSecondary,
        EZenvelixBtnBottomYellow,
        EZenvelixBtnBottomRed,
        EZenvelixBtnRoundCornerYellow,
        EZenvelixBtnRoundCornerGray
    }

    public ZenvelixButton(Context context) {
        this(context, null);
    }

    public ZenvelixButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every style relies on centred text, so gravity is fixed here once.
        setGravity(Gravity.CENTER);
    }

    public void setZenvelixStyle(EZenvelixBtnStyle btnStyle, EZenvelixBtnHeight btnHeight) {
        setZenvelixStyle(btnStyle, btnHeight, false);
    }

    /**
     * The shadow applies only to EZenvelixBtnSolidStrong and EZenvelixBtnSolidImportant; needShadow is
     * ignored for other styles. setBtnStyle runs first because the shadow background replaces the
     * background it sets.
     */
    public void setZenvelixStyle(EZenvelixBtnStyle btnStyle, EZenvelixBtnHeight btnHeight, boolean needShadow) {
        setBtnStyle(btnStyle);
        applyHeight(btnStyle, btnHeight, (btnStyle == EZenvelixBtnStyle.EZenvelixBtnSolidStrong ||
                btnStyle == EZenvelixBtnStyle.EZenvelixBtnSolidImportant) && needShadow);
        // applyHeight edited the layout params in place, so a layout pass is requested for the new
        // height to take effect.
        requestLayout();
        invalidate();
    }

    /**
     * Layers a shadow under the solid button drawable. EZenvelixBtnSolidImportant gets its own
     * shadow color and foreground; any other style gets the strong ones.
     */
    private void applyShadowBackground(EZenvelixBtnStyle btnStyle) {
        final int shadowColor = 0x77FFCB00;
        final int shadowColor_2 = 0x77FF9300;
        final float shadowRadius = 2.0f;
        final float dy = 0.2f;
        final int space = 6;
        final int shadowSide = 4369;
        final int rimPadding = 6;

        ShadowProperty mShadowProperty = new ShadowProperty()
                .setShadowColor(btnStyle == EZenvelixBtnStyle.EZenvelixBtnSolidImportant ? shadowColor : shadowColor_2)
                .setShadowDy(UIUtils.dip2px(getContext(), dy))
                .setShadowRadius(UIUtils.dip2px(getContext(), shadowRadius))
                .setShadowSide(shadowSide);

        ShadowViewDrawable shadowDrawable = new ShadowViewDrawable(
                mShadowProperty,
                Color.WHITE,
                ZenvelixScreenCalculate.calculateActualPixels(space),
                ZenvelixScreenCalculate.calculateActualPixels(space)
        );

        // Both resources must inflate to GradientDrawable or the cast throws; the drawable is used
        // without mutate().
        GradientDrawable foreGround = (GradientDrawable) getResources().getDrawable(R.drawable.bg_zenvelix_button_solid_strong);
        if (btnStyle == EZenvelixBtnStyle.EZenvelixBtnSolidImportant) {
            foreGround = (GradientDrawable) getResources().getDrawable(R.drawable.bg_zenvelix_button_solid_important);
        }
        Drawable[] drawables = new Drawable[]{
                shadowDrawable, foreGround
        };

        LayerDrawable bgShadowDrawable = new LayerDrawable(drawables);

        // Layer 0, the shadow, fills the whole background.
        bgShadowDrawable.setLayerInset(0, 0, 0, 0, 0);
        // The button face is inset by the shadow offset on the left, right and bottom, and by
        // rimPadding design units at the top, leaving room for the shadow around it.
        bgShadowDrawable.setLayerInset(
                1, mShadowProperty.getShadowOffset(),
                ZenvelixScreenCalculate.calculateActualPixels(rimPadding),
                mShadowProperty.getShadowOffset(),
                mShadowProperty.getShadowOffset());

        setBackgroundDrawable(bgShadowDrawable);
        ViewCompat.setLayerType(this, LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Requires layout params, so the view must be in a layout or have params set before
     * setZenvelixStyle is called. Example: EZenvelixBtnHeight88 with a shadow passes 88 + 16 = 104
     * units for the height and 32 for the text size.
     */
    private void applyHeight(EZenvelixBtnStyle btnStyle, EZenvelixBtnHeight btnHeight, boolean needShadow) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        final int shadowAdjust = 16;

        final int height_48 = 48;
        final int height_64 = 64;
        final int height_72 = 72;
        final int height_88 = 88;
        final int height_96 = 96;
        final int height_132 = 132;

        final int text_24 = 24;
        final int text_28 = 28;
        final int text_30 = 30;
        final int text_32 = 32;
        final int text_36 = 36;

        // The shadow allowance is added before the preset height; without a shadow it starts from
        // 0, so EZenvelixBtnHeight48 gives exactly 48 units.
        int targtHeight = needShadow ? shadowAdjust : 0;

        switch (btnHeight) {
            case EZenvelixBtnHeight48:
                targtHeight = targtHeight + height_48;
                layoutParams.height = ZenvelixScreenCalculate.calculateActualPixels(targtHeight);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ZenvelixScreenCalculate.calculateActualPixels(text_24));
                break;
            case EZenvelixBtnHeight64:
                targtHeight = targtHeight + height_64;
                layoutParams.height = ZenvelixScreenCalculate.calculateActualPixels(targtHeight);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ZenvelixScreenCalculate.calculateActualPixels(text_28));
                break;
            case EZenvelixBtnHeight72:
                targtHeight = targtHeight + height_72;
                layoutParams.height = ZenvelixScreenCalculate.calculateActualPixels(targtHeight);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ZenvelixScreenCalculate.calculateActualPixels(text_30));
                break;
            case EZenvelixBtnHeight88:
                targtHeight = targtHeight + height_88;
                layoutParams.height = ZenvelixScreenCalculate.calculateActualPixels(targtHeight);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ZenvelixScreenCalculate.calculateActualPixels(text_32));
                break;
            case EZenvelixBtnHeight96:
                targtHeight = targtHeight + height_96;
                layoutParams.height = ZenvelixScreenCalculate.calculateActualPixels(targtHeight);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ZenvelixScreenCalculate.calculateActualPixels(text_36));
                break;
            // The two tallest presets share the same 36-unit text size.
            case EZenvelixBtnHeight132:
                targtHeight = targtHeight + height_132;
                layoutParams.height = ZenvelixScreenCalculate.calculateActualPixels(targtHeight);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ZenvelixScreenCalculate.calculateActualPixels(text_36));
                break;
        }


        // Runs after the height is set and overwrites the background that setBtnStyle chose.
        if (needShadow) {
            applyShadowBackground(btnStyle);
        }
    }

    private void setBtnStyle(EZenvelixBtnStyle btnStyle) {
        switch (btnStyle) {
            case EZenvelixBtnSolidStrong:
                setBackgroundResource(R.drawable.bg_zenvelix_button_solid_strong);
                setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case EZenvelixBtnSolidImportant:
                setBackgroundResource(R.drawable.bg_zenvelix_button_solid_important);
                setTextColor(Color.parseColor("#333333"));
                break;
            case EZenvelixBtnSolidSecondary:
                setBackgroundResource(R.drawable.bg_zenvelix_button_solid_secondary);
                setTextColor(Color.parseColor("#333333"));
                break;
            case EZenvelixBtnBorderStrong:
                setBackgroundResource(R.drawable.bg_zenvelix_button_border_strong);
                setTextColor(Color.parseColor("#F6A200"));
                break;
            case EZenvelixBtnBorderImportant:
                setBackgroundResource(R.drawable.bg_zenvelix_button_border_important);
                setTextColor(Color.parseColor("#333333"));
                break;
            case EZenvelixBtnBorderSecondary:
                setBackgroundResource(R.drawable.bg_zenvelix_button_border_secondary);
                setTextColor(Color.parseColor("#333333"));
                break;
            case EZenvelixBtnBottomYellow:
                setBackgroundResource(R.drawable.bg_zenvelix_button_bottom_yellow);
                setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case EZenvelixBtnBottomRed:
                setBackgroundResource(R.drawable.bg_zenvelix_button_bottom_red);
                setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case EZenvelixBtnRoundCornerYellow:
                // Only a non-empty colour string replaces the preset yellow; the button text stays
                // #333333 either way.
                if (!TextUtils.isEmpty(textBgColor)) {
                    try{
                        GradientDrawable btnRoundCornerUnSubmit =
                                (GradientDrawable) getResources().getDrawable(R.drawable.bg_zenvelix_button_bottom_round_corner).mutate();
                        // mutate() keeps the new colour off other users of the same drawable
                        // resource; a string Color.parseColor rejects, such as "abc", throws and
                        // falls back to the yellow preset.
                        btnRoundCornerUnSubmit.setColor(Color.parseColor(textBgColor));
                        setBackgroundDrawable(btnRoundCornerUnSubmit);
                    } catch (IllegalArgumentException e){
                        setBackgroundResource(R.drawable.bg_zenvelix_button_bottom_round_corner_yellow);
                    }
                } else {
                    setBackgroundResource(R.drawable.bg_zenvelix_button_bottom_round_corner_yellow);
                }
                setTextColor(Color.parseColor("#333333"));
                break;
            case EZenvelixBtnRoundCornerGray:
                // Same handling as the yellow style, but falls back to the gray drawable.
                if (!TextUtils.isEmpty(textBgColor)) {
                    try {
                        GradientDrawable btnRoundCornerUnSubmit =
                                (GradientDrawable) getResources().getDrawable(R.drawable.bg_zenvelix_button_bottom_round_corner).mutate();
                        btnRoundCornerUnSubmit.setColor(Color.parseColor(textBgColor));
                        setBackgroundDrawable(btnRoundCornerUnSubmit);
                    } catch (IllegalArgumentException e) {
                        setBackgroundResource(R.drawable.bg_zenvelix_button_bottom_round_corner_gray);
                    }
                } else {
                    setBackgroundResource(R.drawable.bg_zenvelix_button_bottom_round_corner_gray);
                }
                setTextColor(Color.parseColor("#333333"));
                break;
        }
    }

    /**
     * Null or empty keeps the preset colors. Setting this does not restyle the button; call
     * setZenvelixStyle afterwards for it to show.
     */
    private String textBgColor = null;
    /**
     * 圆角按钮的背景色修改接口
     */
    public void setTextBgColor(String bgColor) {
        // Only EZenvelixBtnRoundCornerYellow and EZenvelixBtnRoundCornerGray read this value.
        textBgColor = bgColor;
    }
}
