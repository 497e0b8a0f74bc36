package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.navbar.base.INavBarComponent;

/**
 * The title bar's message button. Instances come from its Builder.
 */
public interface IZenvelixMsgBoxComponent extends INavBarComponent {

    interface Builder {
        IZenvelixMsgBoxComponent create(Context context);
    }
}
