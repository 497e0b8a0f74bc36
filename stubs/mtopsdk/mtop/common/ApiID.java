/* Stand-in for the mtop gateway SDK (outside code, its server cannot be had): see MtopBuilder.syncRequest. */
package mtopsdk.mtop.common;

/** Handle of a request sent with asyncRequest; cancelling it drops its answer. */
public class ApiID {
    private volatile boolean cancelled;

    public boolean cancelApiCall() {
        cancelled = true;
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
