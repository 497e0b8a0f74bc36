package com.zenvelix.android.performance.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.Choreographer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.render.IPreViewHelper;
import com.zenvelix.android.performance.v2.config.Option;
import com.zenvelix.android.performance.v2.monitor.FrameCallback;
import com.zenvelix.android.performance.v2.monitor.MemoryMonitor;
import com.zenvelix.android.performance.v2.monitor.ThreadManager;
import com.zenvelix.android.performance.v2.net.RequestListener;

import java.util.HashMap;

/**
 * Reads go straight to PagePerformanceKit. Every call that writes or sends is deferred through
 * runWhenIdle, returns at once and may never run.
 */
public class IdleCheckerProxy implements IPerformance {

    public interface IdleChecked {
        public void checked();
    }

    /**
     * Waits for the FrameCallback smooth check, then moves to the single ThreadManager worker
     * thread, so deferred work runs there one task at a time and never on the calling thread.
     */
    private void runWhenIdle(final IdleChecked idleChecked) {
        FrameCallback frameCallback = new FrameCallback();
        frameCallback.setSmoothListener(new FrameCallback.SmoothListener() {
            @Override
            public void onSmoothChecked() {
                // 在子线程执行对象
                ThreadManager.getInstance().postAsync(new Runnable() {
                    @Override
                    public void run() {
                        // The memory check runs on the worker thread when the task is about to
                        // execute. If it fails, the task is dropped, not retried, and onLowMemory
                        // is triggered instead.
                        if (MemoryMonitor.getInstance().isTaskCanPerform()) {
                            idleChecked.checked();
                        } else {
                            PagePerformanceKit.getInstance().onLowMemory();
                        }
                    }
                });
            }
        });
        // Choreographer.getInstance() is per thread and needs a Looper, so callers must be on a
        // Looper thread such as the main thread.
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }


    @Override
    public void cleanCacheData(String s, String s1, String s2) {
        PagePerformanceKit.getInstance().cleanCacheData(s, s1, s2);
    }

    @Override
    public String getBizByUrl(String s) {
        return PagePerformanceKit.getInstance().getBizByUrl(s);
    }

    @Override
    public HashMap<String, Object> getCacheData(String s, String s1, String s2) {
        return PagePerformanceKit.getInstance().getCacheData(s, s1, s2);
    }

    @Override
    public ConfigCenter getConfigCenter() {
        return PagePerformanceKit.getInstance().getConfigCenter();
    }

    @Override
    public Object getPreRenderData(Context context, String s, IPreViewHelper preViewHelper) {
        return PagePerformanceKit.getInstance().getPreRenderData(context, s, preViewHelper);
    }

    @Override
    public Object getPreRenderDataWeb(String s, String s1, String s2) {
        return PagePerformanceKit.getInstance().getPreRenderDataWeb(s, s1, s2);
    }

    @Override
    public boolean hasValidCache(@Nullable String s, @NonNull String s1, @Nullable Option option, @Nullable String s2) {
        return PagePerformanceKit.getInstance().hasValidCache(s, s1, option, s2);
    }

    @Override
    public boolean isPreReqEnable(String s, boolean b) {
        return PagePerformanceKit.getInstance().isPreReqEnable(s, b);
    }

    @Override
    public boolean isTaskRunning(String s) {
        return PagePerformanceKit.getInstance().isTaskRunning(s);
    }

    @Override
    public void onLowMemory() {
        // Both outcomes of the memory check end in onLowMemory, so this runs whether or not the
        // check passes, once the smooth check fires.
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().onLowMemory();
            }
        });
    }

    @Override
    public boolean registerPreRequestCallback(String s, RequestListener requestListener) {
        return PagePerformanceKit.getInstance().registerPreRequestCallback(s, requestListener);
    }

    @Override
    public void sendPreRequest(final Bundle bundle, final String s) {
        // The request is not yet sent when this returns. A listener added through
        // registerPreRequestCallback, which runs immediately, is in place before it.
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().sendPreRequest(bundle, s);
            }
        });
    }

    @Override
    public void setCacheData(final String s, final String s1, final Option option, final String s2, final Object obj) {
        // The write happens later on the worker thread, so a getCacheData or hasValidCache call
        // made right after can still miss this entry.
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().setCacheData(s, s1, option, s2, obj);
            }
        });
    }

    @Override
    public void setPreRenderData(final Context context, final Object obj) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().setPreRenderData(context, obj);
            }
        });
    }

    @Override
    public void unregisterPreRequestCallback(final String s) {
        // Removal is deferred while registration is immediate. The listener stays registered until
        // this task runs, and stays for good if the memory check drops it.
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().unregisterPreRequestCallback(s);
            }
        });
    }

    @Override
    public void updateTemplateInfo(final Context context, final IPreViewHelper preViewHelper, final Object obj) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().updateTemplateInfo(context, preViewHelper, obj);
            }
        });
    }

    @Override
    public void updateTemplateInfoForWeb(final String s, final String s1, final String s2, final Object obj) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().updateTemplateInfoForWeb(s, s1, s2, obj);
            }
        });
    }

    @Override
    public HashMap<String, Object> getCacheData(String s, String s1, String s2, Option option) {
        return PagePerformanceKit.getInstance().getCacheData(s, s1, s2, option);
    }

    @Override
    public boolean hasValidCache(String s, Option option) {
        return PagePerformanceKit.getInstance().hasValidCache(s, option);
    }

    @Override
    public boolean isTaskRunning(@NonNull String biz, @Nullable String scene, @Nullable String sceneType) {
        return PagePerformanceKit.getInstance().isTaskRunning(biz, scene, sceneType);
    }

    @Override
    public boolean registerPreRequestCallback(String s, String s1, String s2, Option option, RequestListener requestListener) {
        return PagePerformanceKit.getInstance().registerPreRequestCallback(s, s1, s2, option, requestListener);
    }

    @Override
    public void sendPreRequest(final Bundle bundle, final String biz, final String scene, final Option newOption) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().sendPreRequest(bundle, biz, scene, newOption);
            }
        });
    }

    @Override
    public void setCacheData(final String s, final String s1, final Option option, final String s2, final String s3, final Object obj) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().setCacheData(s, s1, option, s2, s3, obj);
            }
        });
    }

    @Override
    public void unregisterPreRequestCallback(final String s, final String s1, final String s2) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().unregisterPreRequestCallback(s, s1, s2);
            }
        });
    }

    @Override
    public void updateTemplateInfo(final Context context, final String s, final IPreViewHelper preViewHelper, final Object obj) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().updateTemplateInfo(context, s, preViewHelper, obj);
            }
        });
    }
}
