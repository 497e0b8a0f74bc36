// Stand-in for FlutterBoost's com.idlefish.flutterboost.Messages: the parameters of a page event
// (CommonParams) and the calls the native side makes to the Dart router (FlutterRouterApi), sent as
// maps over the engine's messenger.
package com.idlefish.flutterboost;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

public class Messages {

    public static class CommonParams {
        private String pageName;
        private String uniqueId;
        private Map<Object, Object> arguments;

        public void setArguments(Map<?, ?> arguments) {
            this.arguments = arguments == null ? null : new HashMap<Object, Object>(arguments);
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("pageName", pageName);
            map.put("uniqueId", uniqueId);
            map.put("arguments", arguments);
            return map;
        }
    }

    public interface Reply<T> {
        void reply(T reply);
    }

    public static class FlutterRouterApi {
        static final String ON_NATIVE_RESULT = "dev.flutter.pigeon.FlutterRouterApi.onNativeResult";

        private final BinaryMessenger messenger;

        public FlutterRouterApi(BinaryMessenger messenger) {
            this.messenger = messenger;
        }

        /** Hands a native page's result to the Dart page that opened it. */
        public void onNativeResult(CommonParams params, final Reply<Void> callback) {
            messenger.send(ON_NATIVE_RESULT, StandardMessageCodec.INSTANCE.encodeMessage(params.toMap()),
                    callback == null ? null : reply -> callback.reply(null));
        }
    }
}
