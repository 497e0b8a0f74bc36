/* Stand-in for the network SDK core (outside code): requests run through the registered interceptors to anetwork.channel.interceptor.InterceptorManager.execute, which answers from local files. */
package anetwork.channel.interceptor;

import java.util.List;
import java.util.Map;

import anet.channel.bytes.ByteArray;
import anetwork.channel.aidl.DefaultFinishEvent;

/** Receives a response: its code and headers, the body in chunks, then the finish event. */
public interface Callback {
    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceiveSize(int index, int total, ByteArray data);

    void onFinish(DefaultFinishEvent event);
}
