/* Stand-in for the network SDK (outside code, its servers cannot be had): see anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel;

public interface Param {
    String getKey();

    String getValue();
}
