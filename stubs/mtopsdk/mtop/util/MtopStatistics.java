/* Stand-in for the mtop gateway SDK (outside code): see mtopsdk.mtop.intf.MtopBuilder. */
package mtopsdk.mtop.util;

import mtopsdk.network.domain.NetworkStats;

/** Timing of one request; a file-answered request spends no network time. */
public class MtopStatistics {
    public long netTotalTime;
    public long totalTime;
    private final NetworkStats networkStats = new NetworkStats();

    public NetworkStats getNetworkStats() {
        return networkStats;
    }
}
