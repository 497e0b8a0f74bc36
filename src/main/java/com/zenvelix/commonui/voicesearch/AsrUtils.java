/*
 * Drives a VoiceNlsClient built for speech recognition in streaming response mode, and hands its
 * results and stage events to the two listeners. A caller builds it, then pairs start with stop,
 * or uses cancel, and calls release when done. start marks a session as running and, when the
 * stored context is an Activity, commits a tracking event named after that activity before it
 * starts the client. stop reaches the client at most once per start.
 */
package com.zenvelix.commonui.voicesearch;

import android.app.Activity;
import android.content.Context;

import com.taobao.trip.nlsclient.ServiceType;
import com.taobao.trip.nlsclient.VoiceNlsClient;
import com.taobao.trip.nlsclient.VoiceNlsLisener;
import com.taobao.trip.nlsclient.VoiceStageListener;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class AsrUtils {
    /**
     * Starts true, so a stop before any start does nothing; start clears it and stop sets it
     * again.
     */
    private boolean stopped = true;
    private Context context;
    private VoiceNlsClient client;
    /**
     * Default listeners only call super; the two-argument constructor replaces both before the
     * client is built.
     */
    private VoiceNlsLisener recognizedListener = new VoiceNlsLisener() {


        @Override
        public void onRecognizingResult(int code, RecognizedResult result) {
            super.onRecognizingResult(code, result);
        }
    };
    private VoiceStageListener stageListener = new VoiceStageListener() {

        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
        }
    };

    @Deprecated
    public AsrUtils() {
        this.initClient();
    }

    public AsrUtils(VoiceNlsLisener recognizedListener, VoiceStageListener stageListener) {
        this.recognizedListener = recognizedListener;
        // Both listeners must be assigned before initClient, because the builder takes them at
        // build time.
        this.stageListener = stageListener;
        this.initClient();
    }

    private void initClient() {
        // Build failures are swallowed. cancel, release, start and stop check client for null.
        try {
            this.context = StaticContext.getContext();
            this.client = (new VoiceNlsClient.Build()).setContext(this.context).setServiceType(ServiceType.ASR).setVoiceNlsLisener(this.recognizedListener).setVoiceStageListener(this.stageListener).build();
        } catch (Exception e) {

        }
        if (this.client != null) {
            // Streaming mode is set only once a client was built.
            this.client.setAsrResposeMode(VoiceNlsClient.AsrMode.STREAMING);
        }
    }

    public boolean isUseful() {
        // Always true, whether or not the client was built.
        return true;
    }

    public void cancel() {
        if (this.client != null) {
            this.client.cancel();
        }

    }

    public void release() {
        if (this.client != null) {
            this.client.release();
        }
    }

    public void start() {
        this.stopped = false;
        if (this.client != null) {
            // The tracking event name is the activity's local class name plus a fixed suffix;
            // other context types skip tracking but still start.
            if (this.context != null && this.context instanceof Activity) {
                String name = ((Activity)this.context).getLocalClassName();
                UniApi.getUserTracker().trackCommitEvent(name + "VoiceStartControl_track_commit", null, new HashMap<>());
            }
            this.client.start();
        }
    }

    public void stop() {
        if (this.client != null && !this.stopped) {
            this.stopped = true;
            this.client.stop();
        }
    }
}
