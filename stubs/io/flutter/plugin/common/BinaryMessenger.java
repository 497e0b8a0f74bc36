// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger: named channels that carry
// encoded messages between the platform side and the (absent) Dart side.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {

    /** Sends a message to the Dart side; the reply (null when nothing answers) comes back through callback. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Installs (or with null removes) the platform-side handler of a channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
