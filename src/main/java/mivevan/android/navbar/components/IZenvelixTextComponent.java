/*
 * Text-only nav bar component; setText returns the component for chaining, and ComponentFactory
 * builds it via Builder.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.base.INavBarComponent;

public interface IZenvelixTextComponent extends INavBarComponent {

    IZenvelixTextComponent setText(String str);

    public interface Builder{
        IZenvelixTextComponent create(Context context);
    }
}
