// Stand-in for the Flutter engine's io.flutter.plugin.common.MessageCodec: turns values into channel bytes and back.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
