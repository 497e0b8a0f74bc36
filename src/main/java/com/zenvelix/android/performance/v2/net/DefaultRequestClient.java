/*
 * Wraps a single FusionMessage and sends or cancels it through the FusionBus obtained from the
 * static application context, relaying the bus callbacks to one RequestListener. A listener has to
 * be set with addListener before execute for any callback to be installed. When the request is
 * null, both execute and cancel do nothing.
 */
package com.zenvelix.android.performance.v2.net;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

public class DefaultRequestClient implements IRequestClient {

    private FusionMessage request;
    /**
     * Only one listener is held; addListener replaces the previous one instead of adding to it.
     */
    private RequestListener listener;


    public DefaultRequestClient(FusionMessage request) {
        this.request = request;
    }

    @Override
    public void addListener(RequestListener requestListener) {
        listener = requestListener;
    }

    @Override
    public void cancel() {
        if (request != null) {
            FusionBus.getInstance(StaticContext.context()).cancelMessage(request);
        }
    }

    @Override
    public void execute() {
        if (request != null) {
            // The callback is installed only if a listener exists at execute time; otherwise the
            // message keeps whatever callback it already had.
            if (listener != null)
                request.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onFailed(FusionMessage fusionMessage) {
                        super.onFailed(fusionMessage);
                        // The field is read when the callback fires, so a listener replaced after
                        // execute still receives the result.
                        if (listener != null)
                            listener.onFailure(fusionMessage.getErrorMsg());
                    }

                    @Override
                    public void onFinish(FusionMessage fusionMessage) {
                        super.onFinish(fusionMessage);
                        // Success hands over the message's response data with an empty string as
                        // the second argument.
                        if (listener != null)
                            listener.onSuccess(fusionMessage.getResponseData(), "");
                    }

                });
            // The message is sent whether or not a callback was attached.
            FusionBus.getInstance(StaticContext.context()).sendMessage(request);
        }
    }

}
