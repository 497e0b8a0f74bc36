package mivevan.android.unicorn.interfaces;

import mivevan.android.appcompat.UIHelper;

/**
 * A screen that holds one UIHelper for the dialogs and loading views of its pages.
 */
public interface IUIHelperProvider {
    UIHelper getUIHelper();
}
