package mivevan.android.mtop;

import com.alibaba.fastjson.JSON;

import mivevan.android.context.StaticContext;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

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
            enqueue(callback, null);
        }

        /** With an output class, the reply is parsed into it and its data object handed on. */
        public <T> void enqueue(final Callback<T> callback, final Class<? extends BaseOutDo> outClass) {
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
                            BaseOutDo out = outClass == null ? null : MtopConvert.mtopResponseToOutputDO(response, outClass);
                            T data = (T) (outClass == null ? JSON.parseObject(new String(response.getBytedata()))
                                    : out == null ? null : out.getData());
                            callback.onResponse(new Response<T>(data));
                        }
                    }).asyncRequest();
        }
    }
}
