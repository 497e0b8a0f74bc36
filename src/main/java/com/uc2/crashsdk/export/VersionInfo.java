/*
 * Holds three nullable version strings and offers a copy constructor.
 */
package com.uc2.crashsdk.export;

public class VersionInfo {
    public String versionName = null;
    public String versionCode = null;
    public String buildNumber = null;

    public VersionInfo() {
    }

    /**
     * Copies the three references; a null src throws NullPointerException.
     */
    public VersionInfo(VersionInfo src) {
        this.versionName = src.versionName;
        this.versionCode = src.versionCode;
        this.buildNumber = src.buildNumber;
    }
}
