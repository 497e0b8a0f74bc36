/*
 * Centre title of the navbar that switches among three lazily inflated variants (normal text,
 * images, trip) plus a separate titleView, and recolours them as progress, visibility and theme
 * change. Setters pick the variant through switchType, which shows one holder, hides the others
 * and reapplies colours through setContentAlpha. onProgressChanged colours the active variant
 * through resolveColor, which follows the same rule as the text button but uses themeColor. apply
 * reads the colour and fade flag from the theme. The nested builder is registered with
 * AutoService.
 */
package mivevan.android.navbar.impl.components.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.annotation.DrawableRes;

import com.google.auto.service.AutoService;

import mivevan.android.navbar.components.BaseCenterComponent;
import mivevan.android.navbar.components.IZenvelixTitleComponent;
import mivevan.android.navbar.impl.R;
import mivevan.android.navbar.impl.components.button.ZenvelixTextComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixTitleComponent extends BaseCenterComponent implements IZenvelixTitleComponent {

    protected final Context context;
    private static final String logTag = ZenvelixTextComponent.class.getSimpleName();
    private static final int defaultTextColor = Color.parseColor("#333333");
    // 0: normal text title, 1: image title, 2: trip title
    private int currentType = -1;
    private View rootView;
    private AbstractTitleHolder normalHolder;
    private AbstractTitleHolder imageHolder;
    private AbstractTitleHolder tripHolder;
    private TextView titleView;
    @ColorInt
    private int themeColor = defaultTextColor;
    @ColorInt
    private int normalColor = defaultTextColor;
    @ColorInt
    private int titleColor = defaultTextColor;
    private boolean fadeEnabled = false;
    /**
     * The icon colours copy titleColor's initial value in a chain at construction; setTitleColor
     * later changes only titleColor, not these.
     */
    @ColorInt
    private int leftIconColor = titleColor;
    @ColorInt
    private int rightIconColor = leftIconColor;
    @ColorInt
    private int tripIconColor = rightIconColor;
    /**
     * Holds all three holders, normal, image and trip, so setRightIconFontText can reach every
     * variant.
     */
    private List<AbstractTitleHolder> holders = new ArrayList<>(3);

    public ZenvelixTitleComponent(Context context) {
        this.context = context;
        // The layout is inflated without a parent; callers attach it through getView.
        this.rootView = View.inflate(context, R.layout.title_component, null);
        this.titleView = (TextView) this.rootView.findViewById(R.id.title_text);
        // Holders only keep their stubs here; nothing is inflated until a holder's getter or show
        // runs.
        this.normalHolder = new TitleNormalTypeHolder((ViewStub) this.rootView.findViewById(R.id.normal_title_stub));
        holders.add(this.normalHolder);
        this.imageHolder = new TitleImageTypeHolder((ViewStub) this.rootView.findViewById(R.id.image_title_stub));
        holders.add(this.imageHolder);
        this.tripHolder = new TitleTripTypeHolder((ViewStub) this.rootView.findViewById(R.id.trip_title_stub));
        holders.add(this.tripHolder);
    }

    private void switchType(int type) {
        // Repeating the current type does nothing. Any type other than 1 or 2 shows the normal
        // holder. Only the image type hides titleView, so after switching from 1 back to 0
        // titleView stays GONE until setViewText sets its visibility again.
        if (this.currentType != type) {
            this.currentType = type;
            if (type == 1) {
                this.imageHolder.show();
                this.normalHolder.hide();
                this.tripHolder.hide();
                this.titleView.setVisibility(View.GONE);
            } else if (type == 2) {
                this.tripHolder.show();
                this.normalHolder.hide();
                this.imageHolder.hide();
            } else {
                this.normalHolder.show();
                this.imageHolder.hide();
                this.tripHolder.hide();
            }
            // Recolours the newly shown variant at the current progress.
            this.setContentAlpha(this.getProgress());
        }
    }

    private int resolveColor(@ColorInt int originColor, float percent) {
        // themeColor takes the place of the normal colour and originColor the place of the
        // selected one. With no theme, theming not disabled, the view visible and scrolling, and
        // originColor black, the result blends white toward black by percent; when not scrolling
        // it is plain black.
        int realNormalColor = themeColor == defaultTextColor ? (isDisableThemeWhenOffsetStart() ? defaultTextColor : originColor) : themeColor;
        int realSelectedColor = isDisableThemeWhenOffsetStart() ? originColor : (isVisible() ? Color.WHITE : realNormalColor);
        return (realSelectedColor == realNormalColor || !isScrolling()) ? realNormalColor : ColorUtil.blendColor(realSelectedColor, realNormalColor, percent);
    }

    private void applyColor(TextView textView, @ColorInt int originColor, float percent) {
        textView.setTextColor(resolveColor(originColor, percent));
    }

    private void setViewText(TextView textView, CharSequence text, @ColorInt int originColor) {
        applyColor(textView, originColor, getProgress());
        // Empty or null text hides the view instead of leaving a blank gap.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }

    @Override
    protected final void onProgressChanged(float progress) {
        AbstractTitleHolder handler;
        // Each branch reaches its views through holder getters, which inflate the stub when
        // needed; with currentType still -1 the else branch inflates the normal variant but leaves
        // it hidden.
        if (currentType == 1) {
            handler = imageHolder;
            ((TitleImageTypeHolder) imageHolder).getImageHandler().updateAlpha(isVisible() ? 1 - progress : 0, fadeEnabled);
        } else if (currentType == 2) {
            // The image alpha is 1 - progress while visible and 0 otherwise; for example, progress
            // 0.25 gives 0.75.
            handler = tripHolder;
            // Both trip texts share one colour derived from normalColor.
            int tripTextColor = resolveColor(normalColor, progress);
            ((TitleTripTypeHolder) tripHolder).getLeftText().setTextColor(tripTextColor);
            ((TitleTripTypeHolder) tripHolder).getRightText().setTextColor(tripTextColor);
            applyColor(((TitleTripTypeHolder) tripHolder).getIconView(), tripIconColor, progress);
            applyColor(titleView, titleColor, progress);
        } else {
            handler = normalHolder;
            applyColor(((TitleNormalTypeHolder) normalHolder).getTextView(), normalColor, progress);
            applyColor(titleView, titleColor, progress);
        }
        // Only the current variant's icons are recoloured here.
        applyColor(handler.getLeftIcon(), leftIconColor, progress);
        applyColor(handler.getRightIcon(), rightIconColor, progress);
    }

    public ZenvelixTitleComponent setImages(Bitmap left, Bitmap right) {
        // Switching first shows the image holder, which inflates it, so the handler exists before
        // it is used.
        this.switchType(1);
        ((TitleImageTypeHolder) imageHolder).getImageHandler().setBitmaps(left, right);
        return this;
    }

    public ZenvelixTitleComponent setImageRes(@DrawableRes int left, @DrawableRes int right) {
        this.switchType(1);
        ((TitleImageTypeHolder) imageHolder).getImageHandler().setResIds(left, right);
        return this;
    }

    public ZenvelixTitleComponent setImageDrawables(Drawable left, Drawable right) {
        this.switchType(1);
        ((TitleImageTypeHolder) imageHolder).getImageHandler().setDrawables(left, right);
        return this;
    }

    public ZenvelixTitleComponent setImageUrls(String left, String right) {
        this.switchType(1);
        ((TitleImageTypeHolder) imageHolder).getImageHandler().setUrls(left, right);
        return this;
    }

    public ZenvelixTitleComponent setTitleColor(@ColorInt int color) {
        if (this.titleColor != color) {
            this.titleColor = color;
            // The new colour is applied at once through setContentAlpha.
            this.setContentAlpha(getProgress());
        }
        return this;
    }

    public ZenvelixTitleComponent setPlainTitle(String title) {
        // Passing start and end as 0 fails the start < end check, so no bold span is added.
        return setTitleSpan(title, 0, 0);
    }

    // Bolds the range [start, end) of the title when it is a valid range.
    public ZenvelixTitleComponent setTitleSpan(String title, int start, int end) {
        // An existing normal or trip variant is kept and the image variant is replaced by normal;
        // while currentType is still -1, switchType gets -1 and changes nothing.
        this.switchType(this.currentType == 1 ? 0 : this.currentType);
        if (!TextUtils.isEmpty(title)) {
            // Non-empty titles get 15 dip and empty ones 18 dip; setTitleSize sizes the normal and
            // trip holder views, not titleView.
            setTitleSize(15.0f);
        } else {
            setTitleSize(18.0f);
        }
        // end must be strictly less than the length: on "Hello", 0 to 3 bolds "Hel", but 0 to 5
        // falls back to plain text.
        if (!TextUtils.isEmpty(title) && start < end && start >= 0 && end > 0 && end < title.length()) {
            SpannableString builder = new SpannableString(title);
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setViewText(titleView, builder, titleColor);
        } else {
            setViewText(titleView, title, titleColor);
        }
        return this;
    }

    public ZenvelixTitleComponent setNormalColor(@ColorInt int color) {
        if (this.normalColor != color) {
            this.normalColor = color;
            // Calls onProgressChanged directly to recolour the active variant with the new normal
            // colour.
            this.onProgressChanged(getProgress());
        }
        return this;
    }

    public ZenvelixTitleComponent setNormalText(String title) {
        this.switchType(0);
        setViewText(((TitleNormalTypeHolder) normalHolder).getTextView(), title, normalColor);
        return this;
    }

    public ZenvelixTitleComponent setTitleSize(float size) {
        return setTextSize2(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * Each getter inflates its holder's stub, so this inflates the normal and trip variants even
     * when neither is shown; they stay hidden until switchType shows them.
     */
    public ZenvelixTitleComponent setTextSize2(int unit, float size) {
        ((TitleNormalTypeHolder) normalHolder).getTextView().setTextSize(unit, size);
        ((TitleTripTypeHolder) tripHolder).getIconView().setTextSize(unit, size);
        ((TitleTripTypeHolder) tripHolder).getLeftText().setTextSize(unit, size);
        ((TitleTripTypeHolder) tripHolder).getRightText().setTextSize(unit, size);
        return this;
    }

    @Override
    public CharSequence getTitleText() {
        // Returns null while the image or trip variant is active or before any type is chosen.
        return this.currentType == 0 ? ((TitleNormalTypeHolder) normalHolder).getTextView().getText() : null;
    }

    @Override
    public IZenvelixTitleComponent setTitleIcons(String left, String right) {
        return this.setImageUrls(left, right);
    }

    @Override
    public IZenvelixTitleComponent setTitleBitmaps(Bitmap left, Bitmap right) {
        return this.setImages(left, right);
    }

    @Override
    public IZenvelixTitleComponent setTitleImages(@DrawableRes int left, @DrawableRes int right) {
        return this.setImageRes(left, right);
    }

    public ZenvelixTitleComponent setRightIconFontText(@StringRes int resId) {
        return setRightIconFontText(context.getString(resId));
    }

    /**
     * The icon-font text after the title (an arrow, say), on every title type.
     */
    public ZenvelixTitleComponent setRightIconFontText(String text) {
        // Visits all three holders, inflating any that are not yet inflated; empty text hides
        // every right icon.
        for (AbstractTitleHolder holder : holders) {
            setViewText(holder.getRightIcon(), text, rightIconColor);
        }
        return this;
    }

    /**
     * A tap anywhere on the title.
     */
    public ZenvelixTitleComponent setLayoutClickListener(View.OnClickListener listener) {
        // The listener goes on the root view, so it covers the whole component area.
        rootView.setOnClickListener(listener);
        return this;
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    @Override
    public IZenvelixTitleComponent setTitleColor(String color) {
        return this.setPlainTitle(color);
    }

    @Override
    public IZenvelixTitleComponent setTitleDrawables(Drawable left, Drawable right) {
        return this.setImageDrawables(left, right);
    }

    @Override
    public IZenvelixTitleComponent setTitleStyle(int style) {
        return this.setNormalColor(style);
    }

    @Override
    public IZenvelixTitleComponent setTitleSize(int unit, float size) {
        return this.setTextSize2(unit, size);
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        // Visibility changes the selected colour in resolveColor and the image alpha, so the
        // colours are reapplied.
        this.setContentAlpha(this.getProgress());
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean b) {
        super.setDisableThemeWhenOffsetStart(b);
        normalHolder.setDisableTheme(b);
        imageHolder.setDisableTheme(b);
        tripHolder.setDisableTheme(b);
    }

    @Override
    public IZenvelixTitleComponent setTitleText(String title) {
        return this.setNormalText(title);
    }

    @Override
    public IZenvelixTitleComponent setTitleAlign(int align) {
        return this.setTitleColor(align);
    }

    @Override
    public void apply(IZenvelixTheme theme) {
        int color = defaultTextColor;
        boolean fadeEnabled = false;
        // Only an active theme with a non-empty id is read; an unparsable id keeps the default
        // colour but still takes the fade flag from theme.isVisible.
        if (theme != null && theme.isActive() && !TextUtils.isEmpty(theme.getId())) {
            try {
                color = Color.parseColor(theme.getId());
            } catch (Throwable ignored) {
            }
            fadeEnabled = theme.isVisible();
        }
        this.fadeEnabled = fadeEnabled;
        themeColor = color;
        // Reapplies colours so the new theme colour and fade flag take effect at the current
        // progress.
        setContentAlpha(getProgress());
    }

    @AutoService(IZenvelixTitleComponent.Builder.class)
    public static class ZenvelixTitleComponentBuilder implements IZenvelixTitleComponent.Builder {
        /**
         * Each call builds a new, separate component for the given context.
         */
        @Override
        public IZenvelixTitleComponent create(Context context) {
            return new ZenvelixTitleComponent(context);
        }
    }

}
