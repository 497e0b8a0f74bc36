/*
 * Chooses how to start the WindVane and UC web core at launch. It reads the Key_IsLaunchH5 value
 * stored in LaunchmanApi and runs the quick parallel initializer when that value is true.
 * Otherwise it runs the sequential one.
 */
package mivevan.android.windvane;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

/**
 * 初始化 UcCore 内核任务
 * <p>
 * 根据首个落地页是否是 H5 选择使用快速启动或者普通启动的方式
 */
@TaskInfo(name = "InitUcCoreTask", require = {})
@AutoService(InitTask.class)
public class InitUcCoreTask implements InitTask {

    @Override
    public void execute(Context context) {

        LaunchmanApi launchmanApi = GetIt.getInstance(LaunchmanApi.class);
        Object value = launchmanApi.getValue("Key_IsLaunchH5");

        if (value == null) {
            new IllegalStateException("依赖 [InitUcCoreWork] 需要在启动前调用 `LaunchmanApi.setValue(LaunchmanApi.Key_IsLaunchH5, isH5)` 设置首个目标落地页是否是 H5 页面!");
        }

        // A missing value counts as false, so the sequential initializer runs; the cast assumes
        // any stored value is a Boolean.
        if (value != null && (boolean) value) {
            new InitWindvaneQuickTask().execute(context);
        } else {
            new InitWindvaneTask().execute(context);
        }
    }
}
