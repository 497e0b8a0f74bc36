package com.taobao.trip.commonbusiness.alimama.base;

/**
 * A task of the monitor pool: lower priority values run first, SEQ (stamped by the executor)
 * breaks ties.
 */
public abstract class AlimamaPriorityRunnable implements Runnable {
    public int priority;
    long SEQ;

    public AlimamaPriorityRunnable(int priority) {
        this.priority = priority;
    }
}
