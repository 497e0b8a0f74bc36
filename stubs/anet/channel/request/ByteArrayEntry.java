/* Stand-in for the network SDK core (outside code): requests run through the registered interceptors to anetwork.channel.interceptor.InterceptorManager.execute, which answers from local files. */
package anet.channel.request;

import java.io.IOException;
import java.io.OutputStream;

import anetwork.channel.BodyEntry;

public class ByteArrayEntry implements BodyEntry {
    private final byte[] data;

    public ByteArrayEntry(byte[] data) {
        this.data = data;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public int writeTo(OutputStream out) throws IOException {
        out.write(data);
        return data.length;
    }
}
