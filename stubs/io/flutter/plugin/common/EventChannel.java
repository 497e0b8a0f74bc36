// Stand-in for the Flutter engine's io.flutter.plugin.common.EventChannel: a stream of events from the
// platform side to the Dart side. The Dart side starts and stops listening with the method calls
// "listen" and "cancel" on the channel; each event goes to Dart as an answer envelope (see MethodChannel),
// the end of the stream as an empty message.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<Object> codec;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
        this.codec = StandardMessageCodec.INSTANCE;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            private final AtomicReference<EventSink> activeSink = new AtomicReference<>();

            @Override
            public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = MethodChannel.decodeCall(codec, message);
                if ("listen".equals(call.method)) {
                    EventSink sink = new Sink();
                    if (activeSink.getAndSet(sink) != null) {
                        handler.onCancel(null);
                    }
                    handler.onListen(call.arguments, sink);
                    reply.reply(codec.encodeMessage(Arrays.asList(0, null)));
                } else if ("cancel".equals(call.method)) {
                    if (activeSink.getAndSet(null) != null) {
                        handler.onCancel(call.arguments);
                        reply.reply(codec.encodeMessage(Arrays.asList(0, null)));
                    } else {
                        reply.reply(codec.encodeMessage(Arrays.asList(1, "error", "No active stream to cancel", null)));
                    }
                } else {
                    reply.reply(null);
                }
            }

            final class Sink implements EventSink {
                private boolean ended;

                @Override
                public void success(Object event) {
                    if (!ended && activeSink.get() == this) {
                        messenger.send(name, codec.encodeMessage(Arrays.asList(0, event)), null);
                    }
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    if (!ended && activeSink.get() == this) {
                        messenger.send(name, codec.encodeMessage(Arrays.asList(1, errorCode, errorMessage, errorDetails)), null);
                    }
                }

                @Override
                public void endOfStream() {
                    if (!ended && activeSink.get() == this) {
                        ended = true;
                        messenger.send(name, null, null);
                    }
                }
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
