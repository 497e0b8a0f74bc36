/*
 * Center title of the nav bar that switches among three layouts inside one inflated root: plain
 * text, image, and a trip layout of left text, center glyph and right text. A subtitle view sits
 * outside the holders and is shared by them. Type setters call showType, which makes one holder
 * visible, hides the others and refreshes colors, and then fill the active holder. Every text
 * color goes through resolveColor, which combines the element's own color, the theme color from
 * updateTheme, the base class flags and the current offset. Icon setters write to the left and
 * right icons of every holder, which inflates all three stubs.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zenvelix.commonui.navbar.components.BaseCenterComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixTextComponent;
import com.zenvelix.commonui.utils.ColorUtil;
import com.zenvelix.rseller2.R;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uikit.style.StyleColors;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixTitleComponent extends BaseCenterComponent {
    @ColorInt
    private static final int DEFAULT_TEXT_COLOR = StyleColors.TEXT_COLOR;
    /**
     * This uses ZenvelixTextComponent's simple name, so log lines from this class carry that tag.
     */
    private static final String TAG = ZenvelixTextComponent.class.getSimpleName();
    @ColorInt
    private int centerIconColor;
    /**
     * -1 until the first showType, so that first call always switches, even to type 0.
     */
    private int currentType;
    /**
     * Fixed order normal, image, trip; the icon setters loop over it to reach every variant.
     */
    private List<AbstractTitleHolder> holders;
    protected final Context mContext;
    @ColorInt
    private int titleColor;
    /**
     * Color from updateTheme; DEFAULT_TEXT_COLOR means no theme, which lets per-element colors
     * apply.
     */
    @ColorInt
    private int themeTextColor;
    private View rootView;
    private TitleNormalTypeHolder normalHolder;
    private TitleImageTypeHolder imageHolder;
    private TitleTripTypeHolder tripHolder;
    /**
     * Taken from the theme and handed to the image handler on every color change.
     */
    private boolean useWhiteIcon;
    @ColorInt
    private int leftIconColor;
    @ColorInt
    private int rightIconColor;
    /**
     * Belongs to the root layout, not a holder, so the normal and trip titles share it.
     */
    private TextView subTitleView;
    @ColorInt
    private int subTitleColor;

    public ZenvelixTitleComponent(Context context){
        int defaultColor=DEFAULT_TEXT_COLOR;
        this.themeTextColor=defaultColor;
        this.titleColor=defaultColor;
        this.subTitleColor=defaultColor;
        this.leftIconColor=defaultColor;
        this.rightIconColor=defaultColor;
        this.centerIconColor=defaultColor;
        this.currentType=-1;
        this.useWhiteIcon=false;
        this.holders=new ArrayList<>(3);
        this.mContext=context;
        // Inflated with no parent; the host attaches it through getView.
        this.rootView=View.inflate(this.mContext,R.layout.commonui_titlebar_component_title_layout,null);
        this.subTitleView=this.rootView.findViewById(R.id.commonui_titlebar_component_sub_title);
        this.normalHolder=new TitleNormalTypeHolder((ViewStub)this.rootView.findViewById(R.id.commonui_titlebar_component_title_normal_layout));
        this.holders.add(this.normalHolder);
        this.imageHolder=new TitleImageTypeHolder((ViewStub)this.rootView.findViewById(R.id.commonui_titlebar_component_title_image_layout));
        this.holders.add(this.imageHolder);
        this.tripHolder=new TitleTripTypeHolder((ViewStub)this.rootView.findViewById(R.id.commonui_titlebar_component_title_trip_layout));
        this.holders.add(this.tripHolder);
    }

    // 0: normal title, 1: image title, 2: trip title
    private void showType(int type) {
        // Repeating the current type does nothing, not even a color refresh; setters apply their
        // own colors afterwards.
        if (this.currentType != type) {
            this.currentType = type;
            if (type == 1) {
                this.imageHolder.show();
                this.normalHolder.hide();
                this.tripHolder.hide();
                // Only the image type hides the subtitle; switching back to normal or trip leaves
                // it hidden until applyText in setSubTitleText shows it again.
                this.subTitleView.setVisibility(View.GONE);
            } else if (type == 2) {
                this.tripHolder.show();
                this.normalHolder.hide();
                this.imageHolder.hide();
            } else {
                this.normalHolder.show();
                this.imageHolder.hide();
                this.tripHolder.hide();
            }
            // Refreshes colors through onRangeChange with the current offset so the newly visible
            // holder matches it.
            onRangeChange(getCurOffset());
        }
    }

    @ColorInt
    private int resolveColor(@ColorInt int baseColor, float offset) {
        int startColor;
        // Once a theme color other than the default is set, it becomes the end color, and
        // baseColor then matters only as the start color when the theme is disabled at offset
        // start.
        int endColor = this.themeTextColor;
        int defaultColor = DEFAULT_TEXT_COLOR;
        if (endColor == defaultColor) {
            if (isDisableThemeWhenOffsetStart()) {
                endColor = defaultColor;
            } else {
                endColor = baseColor;
            }
        }
        if (isDisableThemeWhenOffsetStart()) {
            startColor = baseColor;
        } else if (isEnableForceWhiteText()) {
            startColor = -1;
        } else {
            startColor = endColor;
        }
        // Worked case: with no theme, force-white on and a transparent bar, end is baseColor,
        // start is -1 (opaque white), and the result is ColorUtil.getColor(white, baseColor,
        // offset); on an opaque bar, baseColor is returned directly.
        return (startColor == endColor || !isTitleBarBgTransparent()) ? endColor : ColorUtil.getColor(startColor, endColor, offset);
    }

    private void applyTextColor(TextView textView, @ColorInt int color, float offset) {
        textView.setTextColor(resolveColor(color, offset));
    }

    private void applyText(TextView textView, CharSequence charSequence, @ColorInt int color) {
        applyTextColor(textView, color, getCurOffset());
        // Null or empty text hides the view, so clearing a title or subtitle collapses it.
        textView.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
        textView.setText(charSequence);
    }

    private void applyIconText(IconFontTextView iconFontTextView, String str, @ColorInt int color) {
        // Made visible whatever the string, unlike applyText; only strings starting with "&#x" go
        // through UIUtils.convertUnicode.
        iconFontTextView.setVisibility(View.VISIBLE);
        applyTextColor(iconFontTextView, color, getCurOffset());
        if (str.startsWith("&#x")) {
            iconFontTextView.setText(UIUtils.convertUnicode(str));
        } else {
            iconFontTextView.setText(str);
        }
    }

    public CharSequence getSubTitleText() {
        return this.subTitleView.getText();
    }

    public CharSequence getTitleText() {
        // Null for image or trip titles and before any title is set, while currentType is still
        // -1.
        if (this.currentType != 0) {
            return null;
        }
        return this.normalHolder.getTitleView().getText();
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    @Override
    protected final void onColorChange(float offset) {
        AbstractTitleHolder abstractTitleHolder;
        // Only the visible variant is recolored; the others catch up when showType switches to
        // them and refreshes. A type of -1 takes the last branch, which inflates the normal stub.
        int type = this.currentType;
        if (type == 1) {
            abstractTitleHolder = this.imageHolder;
            // Under force-white the image gets 1 - offset, so offset 0.25 becomes 0.75; otherwise
            // it is always 0. The subtitle is skipped because the image type hides it.
            float imageOffset = isEnableForceWhiteText()?1-offset:0.0f;
            this.imageHolder.getImgTitleImageHandler().onColorChange(imageOffset, this.useWhiteIcon);
        }else if (type == 2) {
            abstractTitleHolder=this.tripHolder;
            // Left and right trip texts share one color, resolved once from titleColor.
            int resolveColor=resolveColor(this.titleColor, offset);
            this.tripHolder.getTripLeftTitleView().setTextColor(resolveColor);
            this.tripHolder.getTripRightTitleView().setTextColor(resolveColor);
            applyTextColor(this.tripHolder.getTripCenterView(),this.centerIconColor,offset);
            applyTextColor(this.subTitleView,this.subTitleColor,offset);
        }else {
            abstractTitleHolder=this.normalHolder;
            applyTextColor(this.normalHolder.getTitleView(),this.titleColor,offset);
            applyTextColor(this.subTitleView,this.subTitleColor,offset);
        }
        applyTextColor(abstractTitleHolder.getLeftIconView(),this.leftIconColor,offset);
        applyTextColor(abstractTitleHolder.getRightIconView(),this.rightIconColor,offset);

    }

    public ZenvelixTitleComponent setCenterIconText(String leftText, String rightText, String iconText) {
        // Switches to the trip type first so its stub is inflated and visible before the texts are
        // applied.
        showType(2);
        applyText(this.tripHolder.getTripLeftTitleView(), leftText, this.titleColor);
        applyText(this.tripHolder.getTripRightTitleView(), rightText, this.titleColor);
        applyIconText(this.tripHolder.getTripCenterView(), iconText, this.centerIconColor);
        return this;
    }

    public ZenvelixTitleComponent setCenterIconTextColor(int color) {
        // An unchanged color returns without refreshing; the other color setters that call
        // onRangeChange follow the same pattern.
        if (this.centerIconColor != color) {
            this.centerIconColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disable) {
        // The holders keep their own copies of the flag; resolveColor reads the component's own.
        super.setDisableThemeWhenOffsetStart(disable);
        this.normalHolder.setDisableThemeWhenOffsetStart(disable);
        this.imageHolder.setDisableThemeWhenOffsetStart(disable);
        this.tripHolder.setDisableThemeWhenOffsetStart(disable);
    }

    @Override
    public void setEnableForceWhiteText(boolean enable) {
        super.setEnableForceWhiteText(enable);
        // Refreshes at once so the white start color takes effect without waiting for the next
        // offset change.
        onRangeChange(getCurOffset());
    }

    public ZenvelixTitleComponent setImageTitleBitmap(Bitmap bitmap, Bitmap whiteBitmap) {
        // Switching to the image type hides the subtitle.
        showType(1);
        this.imageHolder.getImgTitleImageHandler().setImageBitmap(bitmap, whiteBitmap);
        return this;
    }

    public ZenvelixTitleComponent setImageTitleRes(Drawable drawable, Drawable whiteDrawable) {
        showType(1);
        this.imageHolder.getImgTitleImageHandler().setImageDrawable(drawable, whiteDrawable);
        return this;
    }

    public ZenvelixTitleComponent setImageTitleUrl(String url, String whiteUrl) {
        showType(1);
        this.imageHolder.getImgTitleImageHandler().setImageUrl(url, whiteUrl);
        return this;
    }

    public ZenvelixTitleComponent setLeftIconColor(int color) {
        if (this.leftIconColor != color) {
            this.leftIconColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    public ZenvelixTitleComponent setLeftIconFontText(@StringRes int resId) {
        setLeftIconFontText(this.mContext.getString(resId));
        return this;
    }

    public ZenvelixTitleComponent setLeftIconFontTextSize(int size) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP.
        setLeftIconFontTextSize(1, size);
        return this;
    }

    public ZenvelixTitleComponent setLeftIconMarginRight(int margin) {
        try {
            // Reaches every holder and inflates all stubs; a failed RelativeLayout cast is logged,
            // and holders already handled keep the new margin.
            for (AbstractTitleHolder holder : this.holders) {
                ((RelativeLayout.LayoutParams) holder.getLeftIconView().getLayoutParams()).setMargins(0, 0, margin, 0);
            }
        } catch (Throwable th) {
            UniApi.getLogger().e(TAG, th);
        }
        return this;
    }

    public ZenvelixTitleComponent setRightIconColor(int color) {
        if (this.rightIconColor != color) {
            this.rightIconColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    public ZenvelixTitleComponent setRightIconFontText(@StringRes int resId) {
        setRightIconFontText(this.mContext.getString(resId));
        return this;
    }

    public ZenvelixTitleComponent setRightIconFontTextSize(int size) {
        setRightIconFontTextSize(1, size);
        return this;
    }

    public ZenvelixTitleComponent setRightIconMarginLeft(int margin) {
        try {
            for (AbstractTitleHolder holder : this.holders) {
                ((RelativeLayout.LayoutParams) holder.getRightIconView().getLayoutParams()).setMargins(margin, 0, 0, 0);
            }
        } catch (Throwable th) {
            UniApi.getLogger().e(TAG, th);
        }
        return this;
    }

    public ZenvelixTitleComponent setSubTitleColor(int color) {
        if (this.subTitleColor != color) {
            this.subTitleColor = color;
            onRangeChange(getCurOffset());
        }
        return this;
    }

    public ZenvelixTitleComponent setSubTitleText(@StringRes int resId) {
        // Goes through the plain string overload, so no part is bolded.
        return setSubTitleText(this.mContext.getString(resId));
    }

    public ZenvelixTitleComponent setSubTitleTextSize(float size) {
        setSubTitleTextSize(1, size);
        return this;
    }

    public ZenvelixTitleComponent setTitleColor(int color) {
        if (this.titleColor != color) {
            this.titleColor = color;
            // Recolors through onColorChange directly with the current offset, rather than through
            // onRangeChange.
            onColorChange(getCurOffset());
        }
        return this;
    }

    public ZenvelixTitleComponent setTitleText(@StringRes int resId) {
        setTitleText(this.mContext.getString(resId));
        return this;
    }

    public ZenvelixTitleComponent setTitleTextSize(float size) {
        setTitleTextSize(1, size);
        return this;
    }

    public ZenvelixTitleComponent setTripText(String leftText, String rightText, boolean isRoundTrip) {
        // isRoundTrip picks which of two icon-font string resources fills the center glyph.
        return setCenterIconText(leftText, rightText, this.mContext.getResources().getString(isRoundTrip ? R.string.icon_wangfandijia : R.string.icon_chufadaodaxiao));
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme zenvelixTheme) {
        int textColor = DEFAULT_TEXT_COLOR;
        // Without a usable theme, the default color and normal icons apply. A color string that
        // Color.parseColor rejects is logged and the default is kept, yet useWhiteIcon still comes
        // from the theme. super.updateTheme is not called here.
        if (zenvelixTheme == null || !zenvelixTheme.hasNetTheme() || TextUtils.isEmpty(zenvelixTheme.getTextColor())) {
            this.useWhiteIcon = false;
        } else {
            try {
                textColor = Color.parseColor(zenvelixTheme.getTextColor());
            } catch (Throwable th) {
                UniApi.getLogger().e(TAG, th);
            }
            this.useWhiteIcon = zenvelixTheme.useWhiteIcon();
        }
        // Assigned on every call, so removing a theme restores the per-element colors.
        this.themeTextColor = textColor;
        onRangeChange(getCurOffset());
    }

    public ZenvelixTitleComponent setLeftIconFontText(String str) {
        for (AbstractTitleHolder holder : this.holders) {
            // Each holder's icon is colored now, but later offset changes recolor only the visible
            // holder's icons.
            applyIconText(holder.getLeftIconView(), str, this.leftIconColor);
        }
        return this;
    }

    public ZenvelixTitleComponent setLeftIconFontTextSize(int unit, int size) {
        for (AbstractTitleHolder holder : this.holders) {
            holder.getLeftIconView().setTextSize(unit, (float) size);
        }
        return this;
    }

    public ZenvelixTitleComponent setRightIconFontText(String str) {
        for (AbstractTitleHolder holder : this.holders) {
            applyIconText(holder.getRightIconView(), str, this.rightIconColor);
        }
        return this;
    }

    public ZenvelixTitleComponent setRightIconFontTextSize(int unit, int size) {
        for (AbstractTitleHolder holder : this.holders) {
            holder.getRightIconView().setTextSize(unit, (float) size);
        }
        return this;
    }

    public ZenvelixTitleComponent setSubTitleText(String str) {
        return setSubTitleText(str, 0, 0);
    }

    public ZenvelixTitleComponent setSubTitleTextSize(int unit, float size) {
        this.subTitleView.setTextSize(unit, size);
        return this;
    }

    public ZenvelixTitleComponent setTitleText(String str) {
        // Switches to the normal type first; an empty string then hides the title view.
        showType(0);
        applyText(this.normalHolder.getTitleView(), str, this.titleColor);
        return this;
    }

    public ZenvelixTitleComponent setTitleTextSize(int unit, float size) {
        // Also resizes the three trip views, which inflates the trip stub, but leaves the subtitle
        // alone.
        this.normalHolder.getTitleView().setTextSize(unit, size);
        this.tripHolder.getTripCenterView().setTextSize(unit, size);
        this.tripHolder.getTripLeftTitleView().setTextSize(unit, size);
        this.tripHolder.getTripRightTitleView().setTextSize(unit, size);
        return this;
    }

    public ZenvelixTitleComponent setImageTitleRes(@DrawableRes int resId, @DrawableRes int whiteResId) {
        showType(1);
        this.imageHolder.getImgTitleImageHandler().setImageResource(resId, whiteResId);
        return this;
    }

    // Bolds the first occurrence of highlight inside text
    public ZenvelixTitleComponent setSubTitleText(String text, String highlight) {
        int end;
        int start;
        // Example: text "Fly to Paris" with highlight "Paris" gives start 7 and end 12; no match
        // gives 0 and 0, which leaves the subtitle unbolded.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(highlight) || !text.contains(highlight)) {
            end = 0;
            start = 0;
        } else {
            start = text.indexOf(highlight);
            end = highlight.length() + start;
        }
        return setSubTitleText(text, start, end);
    }

    public ZenvelixTitleComponent setSubTitleText(String str, int start, int end) {
        // The image type hides the subtitle, so it falls back to normal, while trip stays trip.
        // Before any title is set, currentType is -1 and showType(-1) does nothing, so no holder
        // becomes visible.
        int type = this.currentType;
        if (type == 1) {
            type = 0;
        }
        showType(type);
        if (!TextUtils.isEmpty(str)) {
            // The title shrinks to 15dip with a subtitle and returns to 18dip without one, through
            // setTitleTextSize, which also resizes the trip views.
            setTitleTextSize(15.0f);
        } else {
            setTitleTextSize(18.0f);
        }
        // The span needs a valid non-empty range inside the string: ("abc", 1, 5) fails end <=
        // length and is shown plain.
        if (!TextUtils.isEmpty(str) && start < end && start >= 0 && end > 0 && end <= str.length()) {
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            applyText(this.subTitleView, spannableString, this.subTitleColor);
        } else {
            applyText(this.subTitleView, str, this.subTitleColor);
        }
        return this;
    }
}
