// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor: the engine's messenger.
// There is no Dart VM here. getDartSide() is the other end of the same channels, the messenger that
// the Dart code would hold: a MethodChannel built on it calls the platform handlers of its channel,
// and its own handlers receive what the platform side sends (no handler: no answer).
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private final ConcurrentHashMap<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private volatile boolean executing = true;

    private final BinaryMessenger dartSide = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            deliver(executing ? platformHandlers.get(channel) : null, message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            register(dartHandlers, channel, handler);
        }
    };

    public BinaryMessenger getDartSide() {
        return dartSide;
    }

    public boolean isExecutingDart() {
        return executing;
    }

    public void onDetachedFromJNI() {
        executing = false;
        platformHandlers.clear();
        dartHandlers.clear();
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(executing ? dartHandlers.get(channel) : null, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        register(platformHandlers, channel, handler);
    }

    private static void register(ConcurrentHashMap<String, BinaryMessageHandler> handlers, String channel,
                                 BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    private static void deliver(BinaryMessageHandler handler, ByteBuffer message, final BinaryReply callback) {
        BinaryReply reply = new BinaryReply() {
            private boolean done;

            @Override
            public void reply(ByteBuffer answer) {
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
                if (callback != null) {
                    callback.reply(answer);
                }
            }
        };
        if (handler == null) {
            reply.reply(null);
            return;
        }
        try {
            handler.onMessage(message, reply);
        } catch (RuntimeException e) {
            Log.e(TAG, "Uncaught exception in binary message listener", e);
        }
    }
}
