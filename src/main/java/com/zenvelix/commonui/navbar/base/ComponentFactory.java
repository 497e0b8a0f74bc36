/*
 * Static factory that builds each built-in nav bar component from a Context, with one method per
 * component type. It keeps no state and no cache, so every call constructs a new instance, and
 * callers own what they get. Each method forwards the context to the component's one-argument
 * constructor.
 */
package com.zenvelix.commonui.navbar.base;

import android.content.Context;

import com.zenvelix.commonui.navbar.components.ZenvelixSearchComponent;
import com.zenvelix.commonui.navbar.components.ZenvelixTabComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixIconFontComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixImageComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMoreComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixMsgBoxComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixTextButtonComponent;
import com.zenvelix.commonui.navbar.components.button.ZenvelixTextComponent;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;

public class ComponentFactory {

    public static ZenvelixIconFontComponent createIconFontComponent(Context context) {
        return new ZenvelixIconFontComponent(context);
    }

    public static ZenvelixImageComponent createImageComponent(Context context) {
        return new ZenvelixImageComponent(context);
    }

    public static ZenvelixMoreComponent createMoreComponent(Context context) {
        return new ZenvelixMoreComponent(context);
    }

    public static ZenvelixMsgBoxComponent createMsgBoxComponent(Context context) {
        return new ZenvelixMsgBoxComponent(context);
    }

    public static ZenvelixTextButtonComponent createTextButtonComponent(Context context) {
        return new ZenvelixTextButtonComponent(context);
    }

    public static ZenvelixTextComponent createTextComponent(Context context) {
        return new ZenvelixTextComponent(context);
    }

    /**
     * Uses the one-argument constructor, so the returned component always has a search bar, and
     * getView never returns null for it.
     */
    public static ZenvelixSearchComponent createSearchComponent(Context context) {
        return new ZenvelixSearchComponent(context);
    }

    public static ZenvelixTitleComponent createTitleComponent(Context context) {
        return new ZenvelixTitleComponent(context);
    }

    /**
     * The tab component's constructor creates its tab layout at once, so the view exists before
     * any setter is called.
     */
    public static ZenvelixTabComponent createTabComponent(Context context) {
        return new ZenvelixTabComponent(context);
    }

}
