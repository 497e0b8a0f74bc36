/* Stand-in for the network SDK core (outside code): the statistics of one request. */
package anet.channel.statist;

public class RequestStatistic {
    /** The bytes of the response body. */
    public long contentLength;
}
