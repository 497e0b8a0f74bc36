/*
 * Extends the tab layout with theme support for adapters implementing ITabTextTheme, giving their
 * tabs themed text holders. Callers push a text color and bold flag through setTabThemeData and
 * scroll progress through onRangeChange; both reach only those themed holders, while
 * setSelectTabTextBold changes the typeface of every text holder. The indicator color starts at
 * the #FFCC00 fallback.
 */
package mivevan.android.navbar.tab.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import mivevan.android.navbar.base.tab.ITabBase;
import mivevan.android.navbar.base.tab.ITabTextTheme;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixBaseTabHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextThemeHolder;
import mivevan.android.uniapi.UniApi;

public class ZenvelixTabThemeLayout extends ZenvelixTabLayout {

    private static final String TAG = ZenvelixTabThemeLayout.class.getSimpleName();

    public ZenvelixTabThemeLayout(Context context) {
        this(context, null);
    }

    public ZenvelixTabThemeLayout(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr where the parent's two-argument constructor passes 0.
        this(context, attrs, -1);
    }

    public ZenvelixTabThemeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The fallback color is set after the parent constructor has read the styled
        // indicatorColor, so it overrides that attribute.
        setThemeIndicatorColor("#FFCC00");
    }

    @Override
    protected ZenvelixBaseTabHolder createHolder(ITabBase base, Tab tab, int position) {
        // Checked before the parent's ITabText and ITabDiy checks, so a themed adapter gets a
        // themed holder.
        if (base != null && base instanceof ITabTextTheme) {
            ZenvelixTabTextHolder textHolder = new ZenvelixTabTextThemeHolder(getContext(), tab, position);
            textHolder.setTabData((ITabTextTheme) base);
            return textHolder;
        }
        return super.createHolder(base, tab, position);
    }

    // 颜色渐变
    public void onRangeChange(float progress, boolean visible) {
        // Plain text and DIY holders are skipped, so only themed tabs fade with progress.
        int tabCount = getTabCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; ++i) {
                ZenvelixBaseTabHolder tabHolder = ZenvelixBaseTabHolder.fromTab(getTabAt(i));
                if (tabHolder != null && tabHolder instanceof ZenvelixTabTextThemeHolder) {
                    ((ZenvelixTabTextThemeHolder) tabHolder).onRangeChange(progress, visible);
                }
            }
        }
    }

    /**
     * 选中哪个加粗
     */
    public final void setSelectTabTextBold(int selPosition) {
        // Themed holders are ZenvelixTabTextHolder too, so they are included. A selPosition outside
        // the range sets every tab to regular weight.
        int tabCount = getTabCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; ++i) {
                ZenvelixBaseTabHolder tabHolder = ZenvelixBaseTabHolder.fromTab(getTabAt(i));
                if (tabHolder != null && tabHolder instanceof ZenvelixTabTextHolder) {
                    TextView tabText = ((ZenvelixTabTextHolder) tabHolder).getTextView();
                    if (i == selPosition) {
                        tabText.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        tabText.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        }
    }

    // 文字颜色、加粗
    public final void setTabThemeData(int textColor, boolean bold) {
        int tabCount = getTabCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; ++i) {
                ZenvelixBaseTabHolder tabHolder = ZenvelixBaseTabHolder.fromTab(getTabAt(i));
                // Only themed holders take the color and bold flag; plain text tabs keep their own
                // look.
                if (tabHolder != null && tabHolder instanceof ZenvelixTabTextThemeHolder) {
                    ((ZenvelixTabTextThemeHolder) tabHolder).setThemeData(textColor, bold);
                }
            }
        }
    }

    // 下划线颜色
    public final void setThemeIndicatorColor(String color) {
        String tmpColor = color;
        try {
            // An empty string or #333333, the default color ZenvelixTabComponent treats as
            // unthemed, falls back to #FFCC00.
            if (TextUtils.isEmpty(tmpColor) || TextUtils.equals(tmpColor, "#333333")) {
                tmpColor = "#FFCC00";
            }
            setSelectedTabIndicatorColor(Color.parseColor(tmpColor));
        } catch (Throwable e) {
            // An unparseable string is only logged; the indicator keeps its previous color.
            UniApi.getLogger().error(TAG, e);
        }
    }
}
