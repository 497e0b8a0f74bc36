/*
 * Shows a short, centred label inside the press layout inherited from AbstractLayoutComponent, and
 * recolours it as the bar's progress, visibility and theme change. setSelectedColor,
 * setContentAlpha and apply all end in updateTextColor, which picks the effective normal and
 * selected colours and blends them only while scrolling. apply parses a colour from the theme id
 * into normalColor. The nested builder is registered with AutoService, so instances can be
 * obtained through IZenvelixTextComponent.Builder without naming this class.
 */
package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.google.auto.service.AutoService;

import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.IZenvelixTextComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uniapi.UniApi;

public class ZenvelixTextComponent extends AbstractLayoutComponent implements IZenvelixTextComponent {

    private static final String logTag = ZenvelixTextComponent.class.getSimpleName();
    private TextView textView;
    @ColorInt
    private int selectedColor;
    @ColorInt
    private int normalColor;
    @ColorInt
    private static final int defaultTextColor = Color.parseColor("#333333");
    
    public ZenvelixTextComponent(Context context) {
        super(context);
        // Both colours start at the default, so updateTextColor treats the normal colour as
        // unthemed until apply stores a different parsed colour.
        selectedColor = normalColor = defaultTextColor;
        this.textView = new TextView(context);
        this.textView.setTextColor(defaultTextColor);
        this.textView.setGravity(Gravity.CENTER);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
        this.textView.setMaxLines(2);
        // Adding at index 0 places the label before any children pressLayout already holds, so it
        // is drawn beneath them.
        pressLayout.addView(this.textView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void updateTextColor(float percent) {
        // An unthemed normal colour falls back to selectedColor unless theming is disabled at
        // offset start. For example, with normal still the default, theming enabled and the view
        // visible, normal becomes selectedColor and selected becomes white, so a scroll blends
        // white toward selectedColor by percent.
        int realNormalColor = normalColor == defaultTextColor ? (isDisableThemeWhenOffsetStart() ? defaultTextColor : selectedColor) : normalColor;
        int realSelectedColor = isDisableThemeWhenOffsetStart() ? selectedColor : (isVisible() ? Color.WHITE : realNormalColor);
        int textColor = (realSelectedColor == realNormalColor || !isScrolling()) ? realNormalColor : ColorUtil.blendColor(realSelectedColor, realNormalColor, percent);
        this.textView.setTextColor(textColor);
        // A non-clickable label is drawn at 60% opacity whatever its colour.
        this.textView.setAlpha(this.isClickable() ? 1.0f : 0.6f);
    }

    public ZenvelixTextComponent setSelectedColor(@ColorInt int color) {
        if (this.selectedColor != color) {
            this.selectedColor = color;
            // The label is recoloured at once at the current progress; setting the same colour
            // again does no work.
            this.updateTextColor(getProgress());
        }
        return this;
    }
    
    // Labels longer than two characters are cut to four and split over two lines.
    public ZenvelixTextComponent setLabelText(String text) {
        // Null or empty text gives length 0, so it takes the else branch and is passed to setText
        // unchanged.
        int length = TextUtils.isEmpty(text) ? 0 : text.length();
        if (length > 2) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
            final StringBuilder builder = new StringBuilder(text);
            // Only the first four characters are kept, then a line break goes after the second:
            // "ABCDEF" becomes "AB\nCD" and "ABC" becomes "AB\nC".
            if (length > 4) {
                builder.delete(4, length);
            }
            builder.insert(2, "\n");
            textView.setText(builder.toString());
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            textView.setText(text);
        }
        return this;
    }

    @Override
    public IZenvelixTextComponent setText(String text) {
        setLabelText(text);
        return this;
    }

    @Override
    public void setContentAlpha(float alpha) {
        super.setContentAlpha(alpha);
        // The alpha is reused as the blend fraction for the text colour.
        updateTextColor(alpha);
    }

    @Override
    public void apply(IZenvelixTheme theme) {
        super.apply(theme);
        int color = defaultTextColor;
        // Only an active theme with a non-empty id changes the colour; a parse failure is logged
        // and the default is kept, which updateTextColor then treats as unthemed.
        if (theme != null && theme.isActive() && !TextUtils.isEmpty(theme.getId())) {
            try {
                color = Color.parseColor(theme.getId());
            } catch (Throwable e) {
                UniApi.getLogger().error(logTag, e);
            }
        }
        normalColor = color;
        updateTextColor(getProgress());
    }

    @AutoService(IZenvelixTextComponent.Builder.class)
    public static class ZenvelixTextComponentBuilder implements IZenvelixTextComponent.Builder {
        @Override
        public IZenvelixTextComponent create(Context context) {
            return new ZenvelixTextComponent(context);
        }
    }
}
