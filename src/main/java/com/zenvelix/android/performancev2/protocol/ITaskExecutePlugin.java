package com.zenvelix.android.performancev2.protocol;

import com.zenvelix.android.performancev2.data.PContext;

/** Runs the tasks of one task type. */
public interface ITaskExecutePlugin {
    void execute(PContext context);
}
