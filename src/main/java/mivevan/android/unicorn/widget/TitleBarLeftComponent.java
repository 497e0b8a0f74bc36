/*
 * Left side of a navigation bar: a 30dp icon slot followed by a "关闭" text that stays hidden until
 * showCloseText is called. State calls such as alpha, focus, visibility, theme and active are
 * applied to this component and forwarded to the current icon component. A theme whose id parses
 * as a color string sets the close text's base color. updateTextColor then derives the shown color
 * from that color, visibility, scrolling state and progress. The icon can be swapped at runtime,
 * and the container's content is replaced each time.
 */
package mivevan.android.unicorn.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixIconFontComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

public class TitleBarLeftComponent extends AbstractLayoutComponent {
    private TextView closeText;
    /**
     * Fixed-width holder for the icon's view, so replacing the icon keeps its position and click
     * listener.
     */
    private LinearLayout iconContainer;
    private INavBarComponent iconComponent;
    private static final String TAG3 = "TitleBarLeftComponent";
    @ColorInt
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");
    @ColorInt
    private int customColor = -1;

    @ColorInt
    private int normalColor = DEFAULT_TEXT_COLOR;
    @ColorInt
    private int currentColor = normalColor;

    public TitleBarLeftComponent(Context context) {
        super(context);
        int padding = UiUtils.dp2px(6);
        iconComponent = ComponentFactory.createIconFontComponent(context);
        closeText = new TextView(context);
        closeText.setText("关闭");
        closeText.setLines(1);
        closeText.setTextColor(normalColor);
        closeText.setGravity(Gravity.CENTER);
        closeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        closeText.setPadding(padding, padding, padding, padding);
        closeText.setVisibility(View.GONE);

        iconContainer = new LinearLayout(context);
        iconContainer.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dp2px(30), ViewGroup.LayoutParams.MATCH_PARENT));
        iconContainer.addView(iconComponent.getView());

        LinearLayout leftContainer = new LinearLayout(context);
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        leftContainer.addView(iconContainer);
        leftContainer.addView(closeText);

        // Inserted at index 0 so the left content sits beneath anything else the inherited
        // pressLayout holds.
        pressLayout.addView(leftContainer, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * An existing icon-font component is restyled in place. Any other icon is replaced by a new
     * icon-font component with the default style.
     */
    public void initIconFont() {
        if (iconComponent instanceof IZenvelixIconFontComponent) {
            ((IZenvelixIconFontComponent) iconComponent).useDefaultStyle();
        } else {
            IZenvelixIconFontComponent iconFontComponent = ComponentFactory.createIconFontComponent(context);
            iconFontComponent.useDefaultStyle();
            setIconComponent(iconFontComponent);
        }
    }

    /**
     * Every later forwarded call goes to the new component. The old view is removed from the
     * container, and the container is made visible.
     */
    public void setIconComponent(INavBarComponent iconComponent) {
        this.iconComponent = iconComponent;
        replaceChildView(iconContainer, iconComponent.getView());
    }

    public void setIconClickListener(OnSingleClickListener listener) {
        iconContainer.setOnClickListener(listener);
    }

    public void setCloseClickListener(OnSingleClickListener listener) {
        closeText.setOnClickListener(listener);
    }

    public void showCloseText() {
        closeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentAlpha(float progress) {
        super.setContentAlpha(progress);
        updateTextColor(progress);
        iconComponent.setContentAlpha(progress);
    }

    @Override
    public void setActive(boolean active) {
        // This component itself is never marked active. Only an icon-font icon receives the
        // caller's value; any other icon is forced inactive.
        super.setActive(false);
        if(iconComponent instanceof IZenvelixIconFontComponent){
            iconComponent.setActive(active);
        }else{
            iconComponent.setActive(false);
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        iconComponent.setFocusable(focusable);
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        iconComponent.setVisibleToUser(visibleToUser);
    }

    @Override
    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart) {
        super.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
        iconComponent.setDisableThemeWhenOffsetStart(disableThemeWhenOffsetStart);
    }

    @Override
    public void apply(IZenvelixTheme theme) {
        super.apply(theme);
        @ColorInt int targetColor = DEFAULT_TEXT_COLOR;
        // The theme id is used as a color string. If it is missing, empty or unparseable, or the
        // theme is inactive, the text falls back to the default color.
        if (theme != null && theme.isActive() && !TextUtils.isEmpty(theme.getId())) {
            try {
                targetColor = Color.parseColor(theme.getId());
            } catch (Throwable e) {
                UniApi.getLogger().logThrowable(TAG3, e);
            }
        }
        this.currentColor = targetColor;
        // Repaints with the current progress, so a theme change shows at once instead of waiting
        // for the next alpha update.
        updateTextColor(getProgress());
        iconComponent.apply(theme);
    }

    // Blends the close text color between the target and the themed color while scrolling.
    private void updateTextColor(float progress) {
        // When currentColor is still the default, the start color is either the default or
        // normalColor. Both hold the same value unless normalColor changes. A themed color is used
        // as is.
        @ColorInt int fromColor = currentColor == DEFAULT_TEXT_COLOR
                ? (isVisible() ? DEFAULT_TEXT_COLOR : normalColor)
                : currentColor;
        // When visible, the target is normalColor. Otherwise, with the theme disabled at offset
        // start, it is customColor. Otherwise it is the start color itself, which means no blend.
        @ColorInt int targetColor = isVisible() ? normalColor : isDisableThemeWhenOffsetStart() ? customColor : fromColor;
        // Blending happens only while scrolling and only when the two colors differ. For example,
        // a theme of "#FFFFFF" that is scrolling while visible is mixed with #333333 by progress;
        // when not scrolling, it stays white.
        @ColorInt int resultColor = targetColor == fromColor ? fromColor :
                isScrolling()
                        ? ColorUtil.blendColor(targetColor, fromColor, progress)
                        : fromColor;
        closeText.setTextColor(resultColor);
        // Dims the text to 60% opacity while the component is not clickable.
        closeText.setAlpha(isClickable() ? 1.0f : 0.6f);
    }

    private void replaceChildView(ViewGroup parent, View childView) {
        parent.removeAllViews();
        parent.setVisibility(View.VISIBLE);
        parent.addView(childView);
    }
}
