/*
 * Stand-in for the payment SDK's identity check (com.alipay.mobile.verifyidentity): the device
 * environment data comes from the SDK's security module, which is not here, so there is none.
 */
package com.alipay.mobile.verifyidentity.engine;

import android.content.Context;
import android.os.Bundle;

public class VerifyIdentityEngine {
    private static final VerifyIdentityEngine INSTANCE = new VerifyIdentityEngine();

    public static VerifyIdentityEngine getInstance(Context context) {
        return INSTANCE;
    }

    public String getEnvData(Bundle params) {
        return null;
    }
}
