/*
 * Application entry point that prepares shared context, registers the foreground/background
 * tracker and configures the Launchman startup framework. Only the main process (whose name equals
 * the package) and a process whose name ends in channel get the four startup task groups; other
 * processes receive nulls. The framework starts when setApplication is called. In the main process
 * that happens only after any needed privacy consent; in the channel process it happens directly
 * after WebView and delay tuning. Launchman reports each task and the whole launch to the tracker,
 * which logs them, and calls back when a user page is to be opened.
 */
package mivevan.android.launcher;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zenvelix.rce_flutter.RceFlutterPlugin;
import com.taobao.android.nav.Nav;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.inittask.MyBlockTaskGroup;
import mivevan.android.launcher.inittask.MyCoreTaskGroup;
import mivevan.android.launcher.inittask.MyIdleTaskGroup;
import mivevan.android.launcher.inittask.MyPreRunTaskGroup;
import mivevan.android.launcher.privacy.PrivacyRequest;
import mivevan.android.launcher.push.BadgeUtil;
import mivevan.android.launcher.utils.LaunchUtils;
import mivevan.android.launcher.utils.Utils;
import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.launchman.LaunchmanImpl;
import mivevan.android.logger.Logger;
import mivevan.android.push.AgooThirdPartyPushActivity;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Map;

public class MyApplication extends Application {

    /**
     * Name of this process, read once in onCreate and used to choose the startup path and the
     * WebView data directory suffix.
     */
    private String processName;

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Done at attach time, before onCreate, so StaticContext.getApplication is available
        // during onCreate and all later startup.
        StaticContext.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // May be null; the branches below test for that before calling endsWith.
        processName = Utils.getProcessName(this);
        registerLifecycleCallbacks();
        MyPreRunTaskGroup preRunGroup = null;
        MyBlockTaskGroup blockGroup = null;
        MyIdleTaskGroup idleGroup = null;
        MyCoreTaskGroup coreGroup = null;
        // Main and channel processes build the same groups. Any other process passes null groups
        // to Launchman and, in this method, never calls setApplication.
        if (TextUtils.equals(getPackageName(), processName)) {
            coreGroup = new MyCoreTaskGroup();
            blockGroup = new MyBlockTaskGroup();
            preRunGroup = new MyPreRunTaskGroup();
            idleGroup = new MyIdleTaskGroup();
        } else if(processName != null && processName.endsWith("channel")) {
            coreGroup = new MyCoreTaskGroup();
            blockGroup = new MyBlockTaskGroup();
            preRunGroup = new MyPreRunTaskGroup();
            idleGroup = new MyIdleTaskGroup();
        }
        LaunchmanApi launchman = GetIt.getInstance(LaunchmanApi.class);
        // The front checker can only be installed on the concrete implementation; an activity
        // counts as brought to front whenever it is not the launcher entry.
        if (launchman instanceof LaunchmanImpl) {
            ((LaunchmanImpl) launchman).setBroughtToFrontChecker(new LaunchmanImpl.BroughtToFrontChecker() {
                @Override
                public boolean isBroughtToFront(Activity activity) {
                    return !(LaunchUtils.isLauncherEntry(activity));
                }
            });
        }
        // LauncherActivity runs as the pre-run task, the three named activities are block tasks,
        // and Key_IsLaunchH5 starts as false.
        launchman.initApplication(this)
                .setPreRunTaskNames(LauncherActivity.class.getName())
                .setValue("Key_IsLaunchH5", Boolean.FALSE)
                .setBlockTaskNames(
                        AgooThirdPartyPushActivity.class.getName(),
                        "com.alibaba.tcms.service.MonitorActivity",
                        "com.taobao.trip.splash.scheme.SchemeActivity"
                )
                .setCoreGroup(coreGroup)
                .setBlockGroup(blockGroup)
                .setPreRunGroup(preRunGroup)
                .setIdleGroup(idleGroup)
                .setOpenUserPageCallback(new LaunchmanApi.OpenUserPageCallback() {
                    @Override
                    public void onOpenUserPage(Activity activity) {
                        // If more than one page is on the stack and the bottom page is not the
                        // push activity, the call is logged as a hot push and nothing is opened.
                        if (RunningPageStack.getPageStack().size() > 1) {
                            Activity launcher = RunningPageStack.getPageStack().get(0);
                            if (launcher != null && !TextUtils.equals(launcher.getClass().getName(), AgooThirdPartyPushActivity.class.getName())) {
                                GetIt.getInstance(Logger.class).d(LaunchmanApi.class.getSimpleName(), "OpenUserPageCallback from hot push");
                                return;
                            }
                        }

                        GetIt.getInstance(Logger.class).d(LaunchmanApi.class.getSimpleName(), "OpenUserPageCallback");
                        RceFlutterPlugin.mainActivityDestroy();
                        UniApi.getZenvelixNavigator();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("un_flutter", true);
                        bundle.putString("flutter_path", "/watingPage");

                        // Opens the waiting Flutter page with SINGLE_TOP, so an instance already
                        // on top of the task is reused rather than stacked.
                        Nav.from(activity)
                                .withExtras(bundle)
                                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .toUri("page://flutter_view/watingPage");
                        BadgeUtil.clearBadge(activity);
                    }
                }).setTracker(new LaunchmanApi.Tracker() {
            @Override
            public void onTaskReport(Map map) {
                // Formats the fields of each reported task into one multi-line log entry; a key
                // missing from the map prints as null.
                if (map != null) {
                    String taskName = "任务名称：" + map.get("taskName");
                    String taskClass = "任务类名：" + map.get("taskClass");
                    String taskGroup = "任务组名：" + map.get("taskGroup");
                    String threadId = "线程信息：" + map.get("treadId");
                    String process = "进程信息：" + map.get("process");
                    String requires = "依赖任务：" + map.get("requires");
                    String success = "是否成功：" + map.get("success");
                    String waitConsumed = "等待时长：" + map.get("waitConsumed");
                    String runConsumed = "执行耗时：" + map.get("runConsumed");
                    String checkTimes = "排队次数：" + map.get("checkTimes");
                    String startTime = "启动时间：" + map.get("startTime");
                    String beginTime = "开始时间：" + map.get("beginTime");
                    String endTime = "结束时间：" + map.get("endTime");
                    GetIt.getInstance(Logger.class).d("LaunchInfo", ">>> \n--------------------------------\n" +
                            taskName + "\n" + taskClass + "\n" + taskGroup + "\n" + threadId + "\n" + process + "\n" +
                            requires + "\n" + success + "\n" + waitConsumed + "\n" + runConsumed + "\n"+  checkTimes + "\n" +
                            startTime + "\n" + beginTime + "\n" + endTime + "\n" + "--------------------------------");
                }
            }

            @Override
            public void onFinish(Map data) {
                // Same formatting for the final launch summary; a null map logs nothing.
                if (data != null) {
                    String processInfo = "进程信息：" + data.get("process");
                    String launchType = "启动类型：" + data.get("type");
                    String conusme = "可用耗时：" + data.get("usableConsumed");
                    String finishConsumed = "结束耗时：" + data.get("finishConsumed");
                    String checkTimes = "检查次数：" + data.get("checkLaunchDoneTimes");
                    String startTime = "开始时间：" + data.get("startTime");
                    String launchDoneTime = "完成时间：" + data.get("launchDoneTime");
                    String finishTime = "结束时间：" + data.get("finishTime");
                    GetIt.getInstance(Logger.class).d("LaunchInfo", ">>> \n--------------------------------\n" +
                            processInfo + "\n" + launchType + "\n" + conusme + "\n" + finishConsumed + "\n" + checkTimes+ "\n" +  startTime + "\n" + launchDoneTime + "\n" + finishTime + "\n"
                            + "--------------------------------");
                }
            }
        });
        
        if (TextUtils.equals(getPackageName(), processName)) {
            startLaunchWithPrivacy();
        }else if (processName != null && processName.endsWith("channel")){
            startLaunchTasks();
        }

    }
    

    /**
     * Creates the file only when willCreate is true and the file is absent. Callers pass the
     * result of delete(), so the file is recreated only after a successful delete. Errors are
     * printed, not thrown.
     */
    private static void ensureFileExists(File file, boolean willCreate) {
        try {
            if (willCreate && !file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(ActivityInstanceCallback.getInstance());
    }


    private void startLaunchTasks() {
        if (StaticContext.getApplication() != null) {
            // Lowers the calling thread's scheduling priority; for Android thread priorities a
            // larger value means lower priority.
            android.os.Process.setThreadPriority(5);
            // The channel process gets its own WebView data directory, because WebView cannot
            // share one across processes from Android P on.
            setWebViewDataDirSuffix(processName);
            // The delay scales inversely with core count and never falls below 5000 ms. 8 cores
            // give (1 - 1 + 1) x 5000 = 5000 and 4 cores give (1 - 0.5 + 1) x 5000 = 7500. 16
            // cores give 0, which the floor raises to 5000.
            LaunchmanImpl.initDelayMs = Math.max(5000,
                    (int) ((1F - (Runtime.getRuntime().availableProcessors() / 8.0F) + 1F) * 5000.0F));
            GetIt.getInstance(LaunchmanApi.class).setApplication(StaticContext.getApplication());
        }
    }


    private void startLaunchWithPrivacy() {
        // When consent is needed, the request runs on a new thread and the launch starts only from
        // onEmpowered. If that callback never fires, setApplication is never called in this
        // process.
        if (PrivacyRequest.needRequest(StaticContext.getApplication())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PrivacyRequest request = new PrivacyRequest();
                    request.setListener(new PrivacyRequest.OnEmpowerPrivacyListener() {
                        @Override
                        public void onEmpowered() {
                            GetIt.getInstance(LaunchmanApi.class).setApplication(StaticContext.getApplication());
                        }
                    });
                    request.request();
                }
            }).start();

        } else {
            // No consent needed, so the launch starts at once on the thread running onCreate.
            GetIt.getInstance(LaunchmanApi.class).setApplication(this);
        }
    }

    private void setWebViewDataDirSuffix(String processName) {
        try {
            // setDataDirectorySuffix exists only from Android P on. It throws if WebView was
            // already used in this process, and that exception is swallowed here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String message = "setDataDirectorySuffix: " + processName;
                WebView.setDataDirectorySuffix(processName);
                clearWebViewLock(processName);
            }
        } catch (Exception e) {
            String errorMsg = e.getMessage();
        }
    }

    @TargetApi(28)
    private void clearWebViewLock(String processName) {
        // The lock file path is dataDir/app_webview_<processName>/webview_data.lock, inside the
        // suffixed WebView data directory.
        String webViewLockFilePath = String.format("%s/%s/%s", getDataDir().getAbsolutePath(), String.format("app_webview_%s", processName), "webview_data.lock");
        File file = new File(webViewLockFilePath);
        if (file.exists()) {
            try {
                RandomAccessFile fos = new RandomAccessFile(file, "rw");
                FileChannel channel = fos.getChannel();
                // tryLock returns null when another process holds the lock. If it succeeds, the
                // file is free and the lock is released at once.
                FileLock fileLock = channel.tryLock();
                if (fileLock != null) {
                    fileLock.close();
                } else {
                    // Held elsewhere: delete the file and, only if that worked, create an empty
                    // one in its place.
                    ensureFileExists(file, file.delete());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a lock already held inside this JVM, deletes the file if
                // present and recreates it when the delete succeeded.
                ensureFileExists(file, file.exists() ? file.delete() : false);
            }
        }
    }
}
