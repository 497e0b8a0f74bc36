package com.zenvelix.commonui.secretarytoolbar;

/**
 * What the page that hosts a ZenvelixSecretaryToolBar hands it to hear from its secretary helper.
 */
public interface SecretaryHelperCallBack {
}
