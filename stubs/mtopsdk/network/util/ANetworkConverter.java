/* Stand-in for the mtop gateway SDK (outside code): see mtopsdk.mtop.intf.MtopBuilder. */
package mtopsdk.network.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import anetwork.channel.Header;
import anetwork.channel.entity.BasicHeader;

public class ANetworkConverter {
    /** A header map as the network SDK's header list. */
    public static List<Header> toHeaderList(Map<String, String> headers) {
        List<Header> list = new ArrayList<Header>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                list.add(new BasicHeader(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }
}
