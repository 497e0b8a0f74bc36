/* Stand-in for the network SDK (outside code, its servers cannot be had): see anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel;

import java.io.IOException;
import java.io.OutputStream;

/** A request body. */
public interface BodyEntry {
    String getContentType();

    int writeTo(OutputStream out) throws IOException;
}
