// Stand-in for the vendor push aggregator's com.zenvelix.xpush.Channel: the phone makers' push
// channels.
package com.zenvelix.xpush;

public enum Channel {
    Xiaomi,
    Huawei,
    Oppo,
    Honor,
    Vivo
}
