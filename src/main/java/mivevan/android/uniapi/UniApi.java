/*
 * Static accessors give business code the shared service instances. Each of the six core getters
 * asks GetIt for the instance registered under that service's class. The shorter alias methods
 * only delegate to those getters, so both names return the same object. The Mtop accessor differs:
 * it takes its instance from Mtop's own getInstance rather than from GetIt.
 */
package mivevan.android.uniapi;

import mivevan.android.configcenter.ConfigCenter;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.login.Login;
import mivevan.android.router.ZenvelixNavigator;
import mivevan.android.tracker.UserTracker;

/**
 * UniApi，方便业务获取子容器方法
 */
public class UniApi {
    /**
     * Whatever GetIt holds for the class is returned as is; nothing here checks it for null.
     */
    public static ConfigCenter getConfigCenter() {
        return GetIt.getInstance(ConfigCenter.class);
    }
    public static Environment getEnvironment() {
        return GetIt.getInstance(Environment.class);
    }
    public static Logger getLogger() {
        return GetIt.getInstance(Logger.class);
    }
    public static Login getLogin() {
        return GetIt.getInstance(Login.class);
    }
    public static ZenvelixNavigator getZenvelixNavigator() {
        return GetIt.getInstance(ZenvelixNavigator.class);
    }
    public static UserTracker getUserTracker() {
        return  GetIt.getInstance(UserTracker.class);
    }

    // Other forms in which callers ask for the same services.
    public static ConfigCenter getConfigService() { return getConfigCenter(); }
    public static Environment getEnv() { return getEnvironment(); }
    public static Logger getLog() { return getLogger(); }
    public static Login getLoginService() { return getLogin(); }
    public static ZenvelixNavigator getNavigator() { return getZenvelixNavigator(); }
    public static UserTracker getTracker() { return getUserTracker(); }
    public static mivevan.android.mtop.Mtop getMtop() { return mivevan.android.mtop.Mtop.getInstance(); }
}
