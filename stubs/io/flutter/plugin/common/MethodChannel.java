// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel: method calls over a named
// channel of a BinaryMessenger. A call travels as the list [method, arguments]; an answer as
// [0, result] (success) or [1, code, message, details] (error); no answer means "not implemented".
package io.flutter.plugin.common;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class MethodChannel {
    private static final String TAG = "MethodChannel";

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<Object> codec;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMessageCodec.INSTANCE);
    }

    public MethodChannel(BinaryMessenger messenger, String name, MessageCodec<Object> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Sends a call to the Dart side; callback (may be null) gets its answer. */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, encodeCall(codec, new MethodCall(method, arguments)), callback == null ? null
                : new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(ByteBuffer reply) {
                deliverEnvelope(codec, reply, callback);
            }
        });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                MethodCall call = decodeCall(codec, message);
                try {
                    handler.onMethodCall(call, new Result() {
                        @Override
                        public void success(Object result) {
                            reply.reply(codec.encodeMessage(Arrays.asList(0, result)));
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            reply.reply(codec.encodeMessage(Arrays.asList(1, errorCode, errorMessage, errorDetails)));
                        }

                        @Override
                        public void notImplemented() {
                            reply.reply(null);
                        }
                    });
                } catch (RuntimeException e) {
                    Log.e(TAG + "#" + name, "Failed to handle method call", e);
                    reply.reply(codec.encodeMessage(Arrays.asList(1, "error", e.getMessage(), Log.getStackTraceString(e))));
                }
            }
        });
    }

    static ByteBuffer encodeCall(MessageCodec<Object> codec, MethodCall call) {
        return codec.encodeMessage(Arrays.asList(call.method, call.arguments));
    }

    static MethodCall decodeCall(MessageCodec<Object> codec, ByteBuffer message) {
        Object decoded = codec.decodeMessage(message);
        if (decoded instanceof List && ((List<?>) decoded).size() == 2 && ((List<?>) decoded).get(0) instanceof String) {
            List<?> list = (List<?>) decoded;
            return new MethodCall((String) list.get(0), list.get(1));
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    /** Hands an encoded answer (see the top of this file) to a Result. */
    static void deliverEnvelope(MessageCodec<Object> codec, ByteBuffer reply, Result callback) {
        if (reply == null) {
            callback.notImplemented();
            return;
        }
        List<?> envelope = (List<?>) codec.decodeMessage(reply);
        if (Integer.valueOf(0).equals(envelope.get(0))) {
            callback.success(envelope.get(1));
        } else {
            callback.error((String) envelope.get(1), (String) envelope.get(2), envelope.get(3));
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
