/*
 * Configures a title bar from a page URL's query parameters and the page's argument Bundle.
 * applyTitleBarParams first settles a hide mode and then shows, partly hides or hides the bar. It
 * then applies the background alpha, font color and size, divider color and visibility, and
 * right-button handling, each only when its parameter is present and parses. isValidColor checks
 * each color parameter. Its '#' prefix changes only its local copy, so callers add the prefix
 * again before using the value. Parse failures are logged with the page URL and skip only that
 * setting.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.router.PageType;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITitleBar;

public class NavgationbarHelper {
    /**
     * Accepts colors with or without a leading '#'. Returns true only when Color.parseColor
     * succeeds, and false for null or empty input.
     */
    public static boolean isValidColor(String color, String url) {
        try {
            if (!TextUtils.isEmpty(color)) {
                if (!color.startsWith("#")) color = "#" + color;
                Color.parseColor(color);
                return true;
            }
        } catch (Exception e) {
            LogHelper.errorWithThrowable("checkColor", url, e);
        }
        return false;
    }

    public static void applyTitleBarParams(ITitleBar titleBar, String tradeUrl, Bundle arguments) {
        Uri uri = Uri.parse(tradeUrl);
        String hideTitle = uri.getQueryParameter("titleBarHidden");
        // The hide mode comes from the first source that has one. The order is the titleBarHidden
        // parameter, then "1" for a Weex page whose wx_navbar_hidden is "true", then the
        // hide_title argument with 0 as the default.
        if (TextUtils.isEmpty(hideTitle)) {
            PageType pageType = UniApi.getZenvelixNavigator().getPageType(uri);
            if (pageType == PageType.Weex && "true".equals(uri.getQueryParameter("wx_navbar_hidden"))) {
                hideTitle = "1";
            }
        }
        if (TextUtils.isEmpty(hideTitle)) {
            // String.valueOf of an int is never empty, so from here on hideTitle always has a
            // value and the switch below always runs.
            hideTitle = String.valueOf(arguments.getInt("hide_title", 0));
        }
        if (!TextUtils.isEmpty(hideTitle)) {
            // "1" hides only the nav content and "2" hides the whole bar. "0", or any other value,
            // sets the title and subtitle from the arguments and shows both the bar and the nav
            // content.
            switch (hideTitle) {
                case "1": {
                    titleBar.setNavContentVisibility(View.GONE);
                    break;
                }
                case "2":
                    titleBar.setVisibility(View.GONE);

                    String darkStatusBar = uri.getQueryParameter("_fli_dark_statusbar");
                    // The status bar style changes only when _fli_dark_statusbar is present and
                    // the bar's context is an Activity. Boolean.parseBoolean gives true only for
                    // "true", ignoring case.
                    if (!TextUtils.isEmpty(darkStatusBar) && titleBar.getContext() instanceof Activity) {
                        StatusBarUtils.setLightStatusBar((((Activity) titleBar.getContext()).getWindow()), Boolean.parseBoolean(darkStatusBar));
                    }

                    break;
                // default sits directly above case "0" with no break, so unrecognised modes run
                // the "0" branch.
                default:
                case "0": {
                    String title = arguments.getString("title");
                    if (!TextUtils.isEmpty(title)) {
                        titleBar.setTitle(title);
                    }
                    String subTitle = arguments.getString("subtitle");
                    if (!TextUtils.isEmpty(subTitle)) {
                        titleBar.setSubTitle(subTitle);
                    }
                    titleBar.setNavContentVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                    break;

                }
            }
        }
        // title bar color
        String titleBarColor = uri.getQueryParameter("title_bar_color");
        if (isValidColor(titleBarColor, tradeUrl)) {
            if (!titleBarColor.startsWith("#")) titleBarColor = "#" + titleBarColor;
            // Only an #AARRGGBB value changes anything, and only its alpha is used. "#80FFFFFF"
            // gives alpha 0x80 = 128 and a background alpha of 128/255, about 0.50. A six-digit
            // color leaves the bar unchanged.
            if (titleBarColor.length() == 9) {
                String alphaHex = titleBarColor.substring(1, 3);
                int alpha = Integer.parseInt(alphaHex, 16);
                titleBar.setBackgroundAlpha(alpha / 255f);
            }
        }

        // title bar font color
        String fontColor = uri.getQueryParameter("bridge_title_bar_font_color");
        if (isValidColor(fontColor, tradeUrl)) {
            if (!fontColor.startsWith("#")) fontColor = "#" + fontColor;
            titleBar.setTitleFontColor(Color.parseColor(fontColor));
        }
        // title bar font size
        String fontSizeString = uri.getQueryParameter("bridge_title_bar_font_size");
        if (!TextUtils.isEmpty(fontSizeString)) {
            try {
                float fontSize = Float.parseFloat(fontSizeString);
                titleBar.setTitleFontSize(fontSize);
            } catch (Exception e) {
                LogHelper.errorWithThrowable("setTitleBarFontSize", tradeUrl, e);
            }
        }

        //title bar divider color
        String dividerColor = uri.getQueryParameter("bridge_title_bar_divider_color");
        // The bridge_ form wins. The plain name is read only when the bridge_ parameter is missing
        // or empty.
        if (TextUtils.isEmpty(dividerColor)) {
            dividerColor = uri.getQueryParameter("title_bar_divider_color");
        }
        if (isValidColor(dividerColor, tradeUrl)) {
            if (!dividerColor.startsWith("#")) {
                dividerColor = "#" + dividerColor;
            }
            titleBar.setDividerColor(dividerColor);
        }

        // title bar divider width
        String dividerWidthString = uri.getQueryParameter("bridge_title_bar_divider_width");
        if (!TextUtils.isEmpty(dividerWidthString)) {
            try {
                float dividerWidth = Float.parseFloat(dividerWidthString);
                // Only visibility is set: any width above 0 shows the divider, and 0 or a negative
                // width hides it. The number itself is not applied as a width.
                if (dividerWidth > 0) {
                    titleBar.setDividerVisibility(View.VISIBLE);
                } else {
                    titleBar.setDividerVisibility(View.GONE);
                }
            } catch (Exception e) {
                LogHelper.errorWithThrowable("setTitleBarDividerWidth", tradeUrl, e);
            }
        }

        // right buttons
        String strHasMenu = uri.getQueryParameter("bridge_title_bar_has_menu");
        if (TextUtils.isEmpty(strHasMenu)) {
            strHasMenu = uri.getQueryParameter("title_bar_has_menu");
        }
        // Only "true", ignoring case, in either parameter calls hideTitleBar. A missing or any
        // other value clears the right buttons.
        if (Boolean.parseBoolean(strHasMenu)) {
            titleBar.hideTitleBar();
        } else {
            titleBar.clearRightButtons();
        }
    }
}
