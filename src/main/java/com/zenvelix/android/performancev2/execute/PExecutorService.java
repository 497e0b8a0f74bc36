/*
 * A process-wide Executor, created lazily through a holder class, that forwards work to whatever
 * executor ExecuteCenter last set.
 */
package com.zenvelix.android.performancev2.execute;

import java.util.concurrent.Executor;

/**
 * Performance executor service, which contains an executor.
 */

public class PExecutorService implements Executor {

    private static class PExecutorServiceHolder {
        private static final PExecutorService instance = new PExecutorService();
    }

    public static PExecutorService getInstance() {
        return PExecutorServiceHolder.instance;
    }

    private Executor executor;

    @Override
    public void execute(Runnable command) {
        // While no executor is set, commands are dropped, and any exception thrown while
        // submitting is swallowed.
        if (executor != null) {
            try {
                executor.execute(command);
            } catch (Exception e) {
            }
        }
    }


    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    private PExecutorService() {

    }
}
