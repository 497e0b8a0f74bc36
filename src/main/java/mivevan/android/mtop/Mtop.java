package mivevan.android.mtop;

import com.alibaba.fastjson.JSON;

import mivevan.android.context.StaticContext;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The gateway client callers reach through UniApi.getMtop(): a call sends its request through the
 * gateway SDK and hands the whole reply, parsed as JSON, to the callback on the main thread.
 */
public class Mtop {

    private static final Mtop INSTANCE = new Mtop();

    public static Mtop getInstance() {
        return INSTANCE;
    }

    public Call newCall(Request request) {
        return new Call(request);
    }

    public static class Call {
        private final Request request;

        Call(Request request) {
            this.request = request;
        }

        public <T> void enqueue(final Callback<T> callback) {
            mtopsdk.mtop.intf.Mtop.instance(StaticContext.getContext())
                    .build(request.getInput(), null)
                    .addListener(new MtopCallback.MtopFinishListener() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void onFinished(MtopFinishEvent event, Object context) {
                            MtopResponse response = event.getMtopResponse();
                            if (callback == null) {
                                return;
                            }
                            if (response == null || !response.isApiSuccess()) {
                                callback.onFailure(new Response<T>(null));
                                return;
                            }
                            T data = (T) JSON.parseObject(new String(response.getBytedata()));
                            callback.onResponse(new Response<T>(data));
                        }
                    }).asyncRequest();
        }
    }
}
