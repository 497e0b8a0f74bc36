/* Stand-in for the mtop gateway SDK (outside code): see mtopsdk.mtop.intf.MtopBuilder. */
package mtopsdk.network.domain;

/** Timings of the network leg of a request; a file-answered request spends none. */
public class NetworkStats {
    public long processTime;
    public long sendWaitTime;
}
