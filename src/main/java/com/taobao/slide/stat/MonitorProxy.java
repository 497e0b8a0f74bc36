/*
 * Holds one process-wide IBizStat, always wrapped in a Proxy that forwards commit and report only
 * when its delegate is non-null. getStat returns null until setStat has run once.
 */
package com.taobao.slide.stat;

public class MonitorProxy {

    static class Proxy implements IBizStat {
        IBizStat delegate = null;

        public Proxy(IBizStat stat) {
            delegate = stat;
        }

        @Override
        public void commit(BizStatData data) {
            if (delegate != null) {
                delegate.commit(data);
            }
        }

        @Override
        public void report(BizStatData data) {
            if (delegate != null) {
                delegate.report(data);
            }
        }
    }

    /**
     * Volatile so that a Proxy stored by one thread is seen by others.
     */
    private static volatile IBizStat stat = null;

    public static IBizStat getStat() {
        return stat;
    }

    /**
     * Passing null still stores a non-null Proxy, whose calls then do nothing.
     */
    public static void setStat(IBizStat stat) {
        MonitorProxy.stat = new Proxy(stat);
    }
}
