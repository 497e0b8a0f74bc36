// Stand-in for the web kernel's native crash SDK (com.uc.crashsdk): no native code loads here.
package com.uc.crashsdk.export;

public class CrashApi {
    private static final CrashApi INSTANCE = new CrashApi();

    public static CrashApi getInstance() {
        return INSTANCE;
    }

    public void crashSoLoaded() {
    }
}
