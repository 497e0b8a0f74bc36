/*
 * Sends a single MTop request with no fields beyond its API metadata through FusionBus, and hands
 * the result back through FeedbackRequestCallback. The anonymous message unwraps the Response
 * envelope into its PopFeedbackData. The FusionCallBack forwards failure and finish to the caller
 * after running the base handling.
 */
package com.taobao.trip.commonbusiness.popfeedback.net;

import android.content.Context;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class PopFeedbackNet {
    public interface FeedbackRequestCallback {
        void onFailed(FusionMessage message);
        void onFinish(FusionMessage message);
    }

    public static void request(Context context, FeedbackRequestCallback callback) {

        PopFeedbackRequest requestData = new PopFeedbackRequest();
        // The message is typed with PopFeedbackRequest as its input and Response as the class the
        // reply is read into.
        FusionMessage message = new MTopNetTaskMessage<PopFeedbackRequest>(requestData, Response.class) {
            private static final long serialVersionUID = -141809266697499547L;

            @Override
            public Object convertToNeedObject(Object object) {
                // Returns the inner PopFeedbackData in place of the Response wrapper; any other
                // object goes to the default conversion.
                if (object instanceof Response) {
                    Response response = (Response) object;
                    return response.getData();
                }
                return super.convertToNeedObject(object);
            }
        };

        // Each override runs the base handling first and then forwards; callback is used without a
        // null check, so callers must supply one.
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                callback.onFailed(fusionMessage);
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                callback.onFinish(fusionMessage);
            }
        });

        // Results reach the caller only through the callback set above.
        FusionBus.getInstance(context).sendMessage(message);
    }

    /**
     * The single field model is what the caller reads from the finished message.
     */
    public static class PopFeedbackData implements Serializable {
        private static final long serialVersionUID = 1024112466818798384L;
        public String model;
    }

    /**
     * Reply envelope; the data field is filled from the response, and getData is overridden to
     * expose it to convertToNeedObject.
     */
    private static class Response extends BaseOutDo {
        private PopFeedbackData data;

        @Override
        public Object getData() {
            return this.data;
        }

        public void setData(PopFeedbackData data) {
            this.data = data;
        }
    }

    /**
     * Public fields carry the request metadata: API name, version, and flags asking for ecode and
     * session.
     */
    private static class PopFeedbackRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.tripq.issueFeedback.checkInWhitelist";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
    }
}
