/*
 * Fronts PagePerformanceKit through the IPerformance calls and splits them into two kinds. Reads
 * and queries such as getCacheData, hasValidCache, isTaskRunning and registerPreRequestCallback
 * forward to the kit at once on the caller's thread and return its result. Writes, pre-requests,
 * unregistration and onLowMemory go through runWhenIdle instead. That method waits until a
 * FrameCallback posted to the Choreographer calls onSmoothChecked, moves to the ThreadManager
 * worker thread, and runs the call only if MemoryMonitor allows it. Because of this split, a read
 * issued right after a deferred write may run before that write reaches the kit.
 */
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

public class IdleCheckerProxy implements IPerformance {

    /**
     * Deferred body handed to runWhenIdle; checked() is called on the ThreadManager worker thread
     * once both the smoothness check and the memory check have passed.
     */
    public interface IdleChecked {
        public void checked();
    }

    /**
     * Posts a new FrameCallback on each call, so each deferred operation waits for its own
     * smoothness signal; the caller returns at once and is never told whether idleChecked ran.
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
                        // Memory is checked when the frame is judged smooth, not when the call was
                        // made, so the decision reflects the heap state at run time.
                        if (MemoryMonitor.getInstance().isTaskCanPerform()) {
                            idleChecked.checked();
                        } else {
                            // When memory is short, the wrapped action is not run on this pass and
                            // the kit is told to shed memory instead; for onLowMemory, both
                            // branches end in the same kit call.
                            PagePerformanceKit.getInstance().onLowMemory();
                        }
                    }
                });
            }
        });
        // Choreographer.getInstance() is per thread and throws on a thread without a Looper, so
        // every deferred method here must be called from a Looper thread, normally the main
        // thread.
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }


    /**
     * Unlike the setters below, cleanup is forwarded synchronously, so a setCacheData deferred
     * before this call still runs after it and can refill the cache.
     */
    @Override
    public void cleanCacheData(String scene, String biz, String subScene) {
        PagePerformanceKit.getInstance().cleanCacheData(scene, biz, subScene);
    }

    @Override
    public String getBizByUrl(String url) {
        return PagePerformanceKit.getInstance().getBizByUrl(url);
    }

    @Override
    public HashMap<String, Object> getCacheData(String tag, String biz, String subScene) {
        return PagePerformanceKit.getInstance().getCacheData(tag, biz, subScene);
    }

    @Override
    public ConfigCenter getConfigCenter() {
        return PagePerformanceKit.getInstance().getConfigCenter();
    }

    @Override
    public Object getPreRenderData(Context context, String key, IPreViewHelper preViewHelper) {
        return PagePerformanceKit.getInstance().getPreRenderData(context, key, preViewHelper);
    }

    @Override
    public Object getPreRenderDataWeb(String biz, String url, String tag) {
        return PagePerformanceKit.getInstance().getPreRenderDataWeb(biz, url, tag);
    }

    @Override
    public boolean hasValidCache(@Nullable String tag, @NonNull String biz, @Nullable Option option, @Nullable String subScene) {
        return PagePerformanceKit.getInstance().hasValidCache(tag, biz, option, subScene);
    }

    @Override
    public boolean isPreReqEnable(String biz, boolean defValue) {
        return PagePerformanceKit.getInstance().isPreReqEnable(biz, defValue);
    }

    @Override
    public boolean isTaskRunning(String biz) {
        return PagePerformanceKit.getInstance().isTaskRunning(biz);
    }

    /**
     * Even the low-memory signal is deferred: it reaches the kit only after a smooth frame, on the
     * worker thread.
     */
    @Override
    public void onLowMemory() {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().onLowMemory();
            }
        });
    }

    @Override
    public boolean registerPreRequestCallback(String key, RequestListener requestListener) {
        return PagePerformanceKit.getInstance().registerPreRequestCallback(key, requestListener);
    }

    /**
     * The Bundle reference is captured by the anonymous IdleChecked, so any change made to it
     * after this returns is seen by the kit when the deferred call finally runs.
     */
    @Override
    public void sendPreRequest(final Bundle bundle, final String identify) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().sendPreRequest(bundle, identify);
            }
        });
    }

    @Override
    public void setCacheData(final String tag, final String biz, final Option option, final String subScene, final Object data) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().setCacheData(tag, biz, option, subScene, data);
            }
        });
    }

    /**
     * The pending callback holds the Context until the deferred call runs, so an Activity passed
     * here stays reachable at least that long.
     */
    @Override
    public void setPreRenderData(final Context context, final Object data) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().setPreRenderData(context, data);
            }
        });
    }

    @Override
    public void unregisterPreRequestCallback(final String key) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().unregisterPreRequestCallback(key);
            }
        });
    }

    @Override
    public void updateTemplateInfo(final Context context, final IPreViewHelper preViewHelper, final Object value) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().updateTemplateInfo(context, preViewHelper, value);
            }
        });
    }

    @Override
    public void updateTemplateInfoForWeb(final String biz, final String url, final String tag, final Object saveData) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().updateTemplateInfoForWeb(biz, url, tag, saveData);
            }
        });
    }

    /**
     * The Option overloads follow the same split: this read is direct, while the Option overloads
     * of setCacheData and sendPreRequest below are deferred.
     */
    @Override
    public HashMap<String, Object> getCacheData(String tag, String biz, String subScene, Option option) {
        return PagePerformanceKit.getInstance().getCacheData(tag, biz, subScene, option);
    }

    @Override
    public boolean hasValidCache(String biz, Option option) {
        return PagePerformanceKit.getInstance().hasValidCache(biz, option);
    }

    @Override
    public boolean isTaskRunning(@NonNull String biz, @Nullable String scene, @Nullable String sceneType) {
        return PagePerformanceKit.getInstance().isTaskRunning(biz, scene, sceneType);
    }

    @Override
    public boolean registerPreRequestCallback(String scene, String biz, String type, Option option, RequestListener requestListener) {
        return PagePerformanceKit.getInstance().registerPreRequestCallback(scene, biz, type, option, requestListener);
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
    public void setCacheData(final String tag, final String biz, final Option option, final String subScene, final String cacheType, final Object data) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().setCacheData(tag, biz, option, subScene, cacheType, data);
            }
        });
    }

    @Override
    public void unregisterPreRequestCallback(final String key, final String scene, final String type) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().unregisterPreRequestCallback(key, scene, type);
            }
        });
    }

    @Override
    public void updateTemplateInfo(final Context context, final String key, final IPreViewHelper preViewHelper, final Object value) {
        runWhenIdle(new IdleChecked() {
            @Override
            public void checked() {
                PagePerformanceKit.getInstance().updateTemplateInfo(context, key, preViewHelper, value);
            }
        });
    }
}
