/* Stand-in for the network SDK core (outside code): requests run through the registered interceptors to anetwork.channel.interceptor.InterceptorManager.execute, which answers from local files. */
package anet.channel.bytes;

/** A chunk of a response body. */
public class ByteArray {
    private final byte[] buffer;
    private final int dataLength;

    private ByteArray(byte[] buffer, int dataLength) {
        this.buffer = buffer;
        this.dataLength = dataLength;
    }

    public static ByteArray wrap(byte[] data) {
        return new ByteArray(data, data.length);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void writeTo(java.io.OutputStream out) throws java.io.IOException {
        out.write(getBuffer(), 0, getDataLength());
    }

    public int getDataLength() {
        return dataLength;
    }
}
