package mivevan.android.launchman;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import mivevan.android.launchman.inittask.TaskGroup;

import java.util.Map;

public interface LaunchmanApi {

    public interface OnAbnormalStartListener {
        /**
         * 异常启动回调
         * @param activity 启动的Activity
         * @param extra 附带的数据
         */
        void onAbnormalStart(Activity activity, Bundle extra);
    }

    /**
     * 启动页面开始时的回调
     */
    public interface OnLaunchPageStartListener {

        /**
         * @param activity 启动的Activity
         * @param extra    附带的数据
         */
        void onLaunchPageStart(Activity activity, Bundle extra);

    }

    public interface OpenUserPageCallback {

        public void onOpenUserPage(Activity activity);

    }

    public interface OnLaunchDoneListener {
        void onLaunchDone();
    }

    /**
     * 设置常规启动的Activity类
     *
     * @param classes Activity类
     * @return LaunchmanApi
     */
    public LaunchmanApi setLaunchClasses(Class... classes);

    public LaunchmanApi setPreRunTaskNames(String... names);

    /**
     * 设置Block启动的Task名
     *
     * @param names String[]
     * @return LaunchmanApi
     */
    public LaunchmanApi setBlockTaskNames(String... names);

    public interface Tracker {

        /**
         * Receives one map per task started by the scheduler, with keys such as taskName,
         * taskClass, success and runConsumed.
         */
        void onTaskReport(Map extra);

        /**
         * Receives one summary map, with durations measured from startTime, after both the usable
         * time and the finish time are recorded. Exceptions thrown from either method are caught
         * and printed by the launch manager.
         */
        void onFinish(Map extra);
    }

    /**
     * @param tracker LaunchmanApi.Tracker
     * @return LaunchmanApi
     */
    public LaunchmanApi setTracker(Tracker tracker);

    public LaunchmanApi setBlockGroup(TaskGroup blockGroup);

    public LaunchmanApi setCoreGroup(TaskGroup coreGroup);

    public LaunchmanApi setIdleGroup(TaskGroup idleGroup);

    public LaunchmanApi setPreRunGroup(TaskGroup preRunGroup);

    /**
     * @param app Application
     * @return LaunchmanApi
     */
    public LaunchmanApi initApplication(Application app);

    /**
     * 设置当前应用的主Application
     *
     * @param app Application
     * @return LaunchmanApi
     */
    public LaunchmanApi setApplication(Application app);

    /**
     * @param callback LaunchmanApi.OpenUserPageCallback
     * @return LaunchmanApi
     */
    public LaunchmanApi setOpenUserPageCallback(OpenUserPageCallback callback);

    /**
     * 设置自定义参数
     */
    public LaunchmanApi setValue(String key, Object value);

    public Object getValue(String key);

    /**
     * Holds back the launch tasks that have not started yet (the idle group) by ms more.
     */
    public LaunchmanApi delay(long ms);
}
