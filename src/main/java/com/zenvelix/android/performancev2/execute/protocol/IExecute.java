package com.zenvelix.android.performancev2.execute.protocol;

import com.zenvelix.android.performancev2.data.PContext;

/** A task the execute center runs, grouped by tag. */
public interface IExecute {
    PContext getContext();

    String getTag();

    String getTaskId();

    boolean isExecuteAsync();

    boolean preExecute();

    void execute();

    void destroy();
}
