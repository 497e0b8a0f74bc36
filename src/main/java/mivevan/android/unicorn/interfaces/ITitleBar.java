/*
 * Declares what the web container may do with a page's title bar: title and subtitle text, left
 * and right buttons given as names, bitmaps or text, the divider, background alpha, visibility and
 * popup menus whose clicks come back through OnPopupMenuClickListener.
 */
package mivevan.android.unicorn.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.FloatRange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface ITitleBar {
    Context getContext();

    void setTitle(String title);

    void setSubTitle(String title);

    void setTitle(String title, String subTitle);

    void setDividerColor(String color);

    void setDividerVisibility(int visibility);

    void clearRightButtons();

    void setRightButtonIcons(String name, Bitmap drawable1, Bitmap drawable2);

    void setRightButton(String name, String tag, String needLogin);

    void setRightText(String rightName, String clickName);

    void setRightTitle(String type);

    void setNavContentVisibility(int visibility);

    void hideTitleBar();

    void setLeftButtonIcons(Bitmap drawable1, Bitmap drawable2);

    void setLeftText(String leftName, String tag);

    int getTitleBarHeight();

    /**
     * The alpha is annotated to the range 0.0 to 1.0.
     */
    void setBackgroundAlpha(@FloatRange(from = 0.0f, to = 1.0f) float alpha);

    void resetLeftBackIcon();

    void setRightClickListener(String flag, View.OnClickListener onClickListener);

    void setVisibility(int visibility);

    void setTitleFontColor(int color);

    void setTitleFontSize(float size);

    CharSequence getTitle();

    void showPopupMenu(JSONArray list, OnPopupMenuClickListener onPopupMenuClickListener);

    void showConfiguredPopupMenu(JSONObject item, OnPopupMenuClickListener listener);

    /**
     * Called with the position of a clicked menu item from showPopupMenu or
     * showConfiguredPopupMenu.
     */
    interface OnPopupMenuClickListener {
        void onMenuItemClick(int position);
    }
}
