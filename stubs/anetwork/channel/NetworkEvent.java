/* Stand-in for the network SDK (outside code, its servers cannot be had): see anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel;

public interface NetworkEvent {
    interface FinishEvent {
        int getHttpCode();

        String getDesc();
    }

    interface ProgressEvent {
        byte[] getBytedata();

        int getSize();

        int getTotal();
    }
}
