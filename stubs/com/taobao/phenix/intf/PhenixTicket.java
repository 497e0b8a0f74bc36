// Stand-in for com.taobao.phenix.intf.PhenixTicket (outside image loader): a running image request,
// which cancel() keeps from reaching its view and listeners.
package com.taobao.phenix.intf;

public class PhenixTicket {
    private volatile boolean cancelled;
    private volatile boolean done;

    public boolean cancel() {
        if (done) {
            return false;
        }
        cancelled = true;
        return true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    void done() {
        done = true;
    }
}
