package com.taobao.trip.common.app;

/**
 * A page registered with FusionPageManager: its name, the app it belongs to, its default params
 * (JSON text) and the name it may stand in for.
 */
public class FusionPage {

    private String cheatPageName;
    private String pageName;
    private String appName;
    private String params;
    private String[] actions;

    public FusionPage(String pageName, String appName, String params) {
        this(null, pageName, appName, params, null);
    }

    public FusionPage(String cheatPageName, String pageName, String appName, String params, String[] actions) {
        this.cheatPageName = cheatPageName;
        this.pageName = pageName;
        this.appName = appName;
        this.params = params;
        this.actions = actions;
    }

    public String getCheatPageName() {
        return cheatPageName;
    }

    public String getPageName() {
        return pageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String[] getActions() {
        return actions;
    }
}
