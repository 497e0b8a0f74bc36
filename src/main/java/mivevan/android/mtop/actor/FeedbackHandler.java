package mivevan.android.mtop.actor;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Called for each successful mtop response of a bus message: records which API answered it.
 */
class FeedbackHandler {

    static void handleFeedback(FusionMessage message, String apiName, MtopResponse response) {
        UniApi.getLogger().d(MtopCreator.TAG, "api success: " + apiName + ", " + message.getService() + "/"
                + message.getActor() + ", code " + response.getResponseCode());
    }
}
