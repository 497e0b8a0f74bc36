/* Stand-in for the network SDK (outside code): settings and set-up calls; requests are answered by anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel.monitor.speed;

public enum NetworkSpeed {
    Slow, Fast
}
