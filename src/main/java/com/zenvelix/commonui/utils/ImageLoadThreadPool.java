/*
 * One shared pool of exactly three threads with an unbounded FIFO queue. Tasks beyond three wait
 * rather than being rejected, and the idle timeout has no effect because core and maximum sizes
 * are equal.
 */
package com.zenvelix.commonui.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoadThreadPool {
    private Executor executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private static class ImageLoadThreadPoolHolder {
        static ImageLoadThreadPool instance = new ImageLoadThreadPool();
    }

    public static ImageLoadThreadPool getInstance() {
        return ImageLoadThreadPool.ImageLoadThreadPoolHolder.instance;
    }

    private ImageLoadThreadPool() {
    }

    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
