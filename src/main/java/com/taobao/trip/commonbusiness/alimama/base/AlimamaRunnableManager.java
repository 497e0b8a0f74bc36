/*
 * Process-wide holder of one FIFO priority executor with five core threads. runOnMonitorThread
 * hands any runnable to it, and the tracking sends use it.
 */
package com.taobao.trip.commonbusiness.alimama.base;

public class AlimamaRunnableManager  {

    private AlimamaPriorityExecutor monitorExecutor = new AlimamaPriorityExecutor(true);

    public static AlimamaRunnableManager getInstance(){
        return SingletonHolder.INSTANCE;
    }
    public static void runOnMonitorThread(Runnable task) {
        getInstance().monitorExecutor.execute(task);
    }

    private AlimamaRunnableManager() {
    }

    private static class SingletonHolder {
        private static final AlimamaRunnableManager INSTANCE = new AlimamaRunnableManager();
    }
}
