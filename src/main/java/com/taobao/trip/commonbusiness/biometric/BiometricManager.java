package com.taobao.trip.commonbusiness.biometric;

import android.content.Context;

/**
 * Whether the device can authenticate with the given authenticators (biometric strengths, device
 * credential): the platform's answer, or 12 (no hardware) without the platform's biometric service.
 */
public class BiometricManager {
    private final android.hardware.biometrics.BiometricManager platform;

    private BiometricManager(android.hardware.biometrics.BiometricManager platform) {
        this.platform = platform;
    }

    public static BiometricManager from(Context context) {
        return new BiometricManager(context.getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    public int canAuthenticate(int authenticators) {
        return platform == null ? android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE : platform.canAuthenticate(authenticators);
    }
}
