/* Stand-in for the network SDK (outside code, its servers cannot be had): see anetwork.channel.degrade.DegradableNetwork. */
package anetwork.channel.entity;

import anetwork.channel.Param;

public class StringParam implements Param {
    private final String key;
    private final String value;

    public StringParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
