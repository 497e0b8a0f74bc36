/*
 * Plain holder of update settings; classNames is static, so all instances share one list, and
 * forceUpdate makes InitUpdateSdkTask enable force mode.
 */
package com.taobao.update;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class Config {
    public Application application;
    public boolean debugMode;
    public String appVersion;
    public String appName;
    public static List<String> classNames = new ArrayList<>();
    public boolean showDialog;
    public boolean autoUpdate;
    public boolean forceUpdate;
}
