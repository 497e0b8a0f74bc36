/*
 * Icon-font nav bar component whose setters return the component so calls chain; ComponentFactory
 * obtains instances through its Builder.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.base.INavBarComponent;

public interface IZenvelixIconFontComponent extends INavBarComponent {
    IZenvelixIconFontComponent setIconName(String str);

    IZenvelixIconFontComponent setIconSize(int newSize);

    IZenvelixIconFontComponent useDefaultStyle();

    public interface Builder{
        IZenvelixIconFontComponent create(Context context);
    }
}
