/*
 * Runs camera frames through a motion gate and a time throttle, sends a cropped, compressed JPEG
 * of the frame in a remote recognition request, and reports the outcome on the main thread. decode
 * hands frames to a lazily built inner Decoder, which queues at most one frame on its own
 * HandlerThread. processFrame checks the phone-sensor and image-change detectors, calls
 * requestRemote synchronously, and passes a result or a fallback to DCallback, which posts to the
 * caller's SimpleDecodeCallback. start must come before decode for frames to be accepted, and
 * setParameter must be called before any frame is processed. After release, every later frame is
 * ignored.
 */
package com.tmall.android.arscan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.tmall.android.arscan.datatype.ARCloudResult;
import com.tmall.android.arscan.network.MtopARScanRequestCompat;
import com.tmall.android.arscan.network.MtopTmwArScanRequest;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class ARCloudDecoder {
    private Context context;
    private ARCloudParameter parameter;
    private ARCloudDecoder.SimpleDecodeCallback callback;
    /**
     * Set only by release and never cleared, so a released decoder ignores all later frames.
     */
    private boolean stopped;
    /**
     * Toggled by start and stop. The Decoder's deliver methods read it, so results that finish
     * after stop are dropped.
     */
    private boolean running;
    private TMPhoneSteadyDetector phoneDetector;
    private TMImageSteadyDetecotr imageDetector;
    private ARCloudDecoder.Decoder decoder;

    public ARCloudDecoder(Context context) {
        this.context = context;
        this.phoneDetector = new TMPhoneSteadyDetector(context);
        this.imageDetector = new TMImageSteadyDetecotr();
    }

    public void decode(byte[] frameData, int width, int height, int previewWidth, int previewHeight, Rect clipRect) {
        if (!this.stopped && this.running && this.callback != null) {
            // The Decoder and its thread are created on the first accepted frame and wrap the
            // callback set at that moment. A later setCallback does not reach an existing Decoder.
            if (this.decoder == null) {
                this.decoder = new ARCloudDecoder.Decoder();
                this.decoder.setCallback(new ARCloudDecoder.DCallback(this.callback));
            }

            // The crop rectangle and preview size are shared fields read later by the worker, so a
            // queued frame is cropped with the values from the latest decode call, even one whose
            // own frame was dropped.
            this.decoder.setFrameInfo(clipRect, previewWidth, previewHeight);
            this.decoder.enqueue(frameData, width, height);
        }
    }

    public void release() {
        this.stopped = true;
        if (this.decoder != null) {
            this.decoder.release();
        }

    }

    public boolean isRunning() {
        return this.running;
    }

    public void setCallback(ARCloudDecoder.SimpleDecodeCallback callback) {
        this.callback = callback;
    }

    public void setParameter(ARCloudParameter parameter) {
        this.parameter = parameter;
    }

    public void start() {
        this.running = true;
        this.phoneDetector.start();
    }

    public void stop() {
        this.running = false;
        this.phoneDetector.stop();
        if (this.decoder != null) {
            // Only queued frames are removed. A request already in progress still runs, but its
            // result is discarded because running is now false.
            this.decoder.cancelPending();
        }

    }

    private class Decoder {
        /**
         * Running sum of the URL-encoded upload sizes over all requests; it is never reset.
         */
        private long totalBytes;
        private Bitmap previewBitmap;
        private Rect clipRect;
        private int previewWidth;
        private int previewHeight;
        private HandlerThread thread = new HandlerThread("ARScanDecoder");
        private Handler handler;
        private final Object lock = new Object();
        /**
         * Frames posted but not yet picked up by the worker. enqueue keeps this at most 1, and
         * lock guards every change to it.
         */
        private volatile int pendingCount = 0;
        private ARCloudDecoder.DCallback callback;
        /**
         * Time of the last frame judged as moving. It starts at 0, so the first steady frame is
         * not held back.
         */
        private long lastMotionTime;
        /**
         * Start time of the last remote request, compared against minIntervalMs to throttle
         * requests.
         */
        private long lastDecodeTime;

        public Decoder() {
            this.thread.start();
            this.handler = new Handler(this.thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Decrementing before processing frees the single queue slot, so the next
                    // frame can be queued while this one uploads.
                    synchronized (lock) {
                        --pendingCount;
                    }

                    ARCloudDecoder.Decoder.Img img = (ARCloudDecoder.Decoder.Img) msg.obj;
                    processFrame(img);
                }
            };
        }

        /**
         * Used when the request fails or yields nothing. ARCloudMock.mockResult supplies a result
         * if it has one; otherwise the listener gets onNoResult.
         */
        private void deliverFallback() {
            if (!ARCloudDecoder.this.running) {
                return;
            }

            ARCloudResult result = ARCloudMock.mockResult();
            if (result == null) {
                this.callback.notifyNoResult();
            } else {
                this.deliverResult(result);
            }
        }

        private void deliverResult(ARCloudResult result) {
            if (!ARCloudDecoder.this.running) {
                return;
            }

            this.callback.deliverResult(result);
        }

        private void deliverStart() {
            if (!ARCloudDecoder.this.running) {
                return;
            }
            this.callback.notifyStart();
        }

        private void processFrame(ARCloudDecoder.Decoder.Img frame) {
            // When the sensor does not report steady, the image comparison decides, and a changed
            // image marks motion and skips the frame. When the sensor is steady, the image
            // detector is not consulted and its stored frame is not updated.
            if (!ARCloudDecoder.this.phoneDetector.isSteady()) {
                boolean imgHasChanged = ARCloudDecoder.this.imageDetector.hasChanged(frame.data, frame.width, frame.height);
                if (imgHasChanged) {
                    this.lastMotionTime = System.currentTimeMillis();
                    return;
                }
            }

            // Frames are skipped until 300 ms have passed since the last motion: motion at t=1000
            // rejects a frame at t=1200 and accepts one at t=1350.
            if (System.currentTimeMillis() - this.lastMotionTime < 300L) {
                return;
            }

            long time = System.currentTimeMillis();
            // With the default minIntervalMs of 2000, after a request at t=5000 every frame before
            // t=7000 is dropped. lastDecodeTime is set before the request, so the interval counts
            // from the request's start, not its end.
            if (time - this.lastDecodeTime < (long) ARCloudDecoder.this.parameter.minIntervalMs) {
                return;
            }

            this.lastDecodeTime = time;
            // onStart is posted to the main thread before the blocking request begins.
            this.deliverStart();
            JSONObject result = null;

            try {
                result = this.requestRemote(frame.data, frame.width, frame.height, this.previewWidth, this.previewHeight, this.clipRect);
                if (result != null) {
                    this.deliverResult(ARCloudResult.fromJson(result));
                } else {
                    this.deliverFallback();
                }
            } catch (Throwable e) {
                this.deliverFallback();
            }

        }

        /**
         * Blocks the worker thread for the whole round trip. Returns the "optimal" object found
         * under "data" in the response body, or null when conversion, encoding, the call or
         * parsing fails.
         */
        private JSONObject requestRemote(byte[] data, int width, int height, int previewWidth, int previewHeight, Rect clipRect) {
            byte[] jpeg = this.convertFrame(data, width, height, previewWidth, previewHeight, clipRect);
            if (jpeg == null) {
                return null;

            } else {
                String dataEncoded;
                if (ARCloudDecoder.this.parameter.keepPreview) {
                    this.previewBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                }

                // The JPEG is Base64-encoded on a single line and then URL-encoded, and that
                // string is what goes into the request.
                String b64 = Base64.encodeToString(jpeg, Base64.NO_WRAP);

                try {
                    dataEncoded = URLEncoder.encode(b64, "UTF-8");
                } catch (Exception e) {
                    return null;
                }

                // The encoded text is all ASCII, so this byte count equals its character count.
                long dataBytes = (long) dataEncoded.getBytes().length;
                this.totalBytes += dataBytes;

                MtopTmwArScanRequest request = new MtopTmwArScanRequest();
                request.setImgData(dataEncoded);
                request.setProductId(ARCloudDecoder.this.parameter.productId);
                request.setTags(ARCloudDecoder.this.parameter.tags);
                // Reliability is sent only when above 0.1, so the default of 0 leaves the field
                // unset.
                if (ARCloudDecoder.this.parameter.reliability > 0.1D) {
                    request.setReliability(ARCloudDecoder.this.parameter.reliability);
                }

                MtopResponse mtopResponse = MtopARScanRequestCompat.buildRequest(ARCloudDecoder.this.context, request).syncRequest();
                String respInfo = "resp " + mtopResponse;
                if (mtopResponse.isApiSuccess() && mtopResponse.getDataJsonObject() != null) {
                    long now = System.currentTimeMillis();
                    JSONObject data2 = mtopResponse.getDataJsonObject();

                    try {
                        JSONObject dataObject = data2.getJSONObject("data");
                        JSONObject optimal = dataObject.getJSONObject("optimal");
                        // The preview added here is the plain Base64 JPEG, not the URL-encoded
                        // upload string.
                        if (ARCloudDecoder.this.parameter.returnPreview && optimal != null) {
                            optimal.put("previewData", Base64.encodeToString(jpeg, Base64.NO_WRAP));
                        }

                        return optimal;
                    } catch (Exception e) {
                        return null;
                    }
                } else {
                    long now = System.currentTimeMillis();
                    return null;
                }
            }
        }

        /**
         * Maps clipRect from preview coordinates into frame coordinates with transformRect, then
         * crops, scales and compresses within maxDimension and maxBytes. An exception or an empty
         * output gives null.
         */
        private byte[] convertFrame(byte[] data, int width, int height, int previewWidth, int previewHeight, Rect clipRect) {
            byte[] jpeg;
            try {
                jpeg = TMYUVImageUtil.yuvToJpegBytes(data, 17, width, height, TMYUVImageUtil.transformRect(clipRect, previewWidth, previewHeight, width, height), ARCloudDecoder.this.parameter.maxBytes, ARCloudDecoder.this.parameter.maxDimension);
            } catch (Exception e) {
                return null;
            }

            if (jpeg != null && jpeg.length != 0) {
                return jpeg != null && jpeg.length > 0 ? jpeg : null;
            } else {
                return null;
            }
        }

        /**
         * Resetting the count matters because removed messages never reach handleMessage, where
         * the count is normally decremented. Without the reset, enqueue would refuse every later
         * frame.
         */
        void cancelPending() {
            synchronized (this.lock) {
                this.pendingCount = 0;
            }

            this.handler.removeCallbacksAndMessages(null);
        }

        /**
         * A frame that arrives while one is already queued is dropped, not queued behind it. The
         * byte array is stored without a copy and read later on the worker thread.
         */
        void enqueue(byte[] data, int width, int height) {
            synchronized (this.lock) {
                if (this.pendingCount >= 1) {
                    return;
                }

                ++this.pendingCount;
            }

            ARCloudDecoder.Decoder.Img img = new ARCloudDecoder.Decoder.Img();
            img.data = data;
            img.width = width;
            img.height = height;
            this.handler.sendMessage(this.handler.obtainMessage(1, img));
        }

        public void setCallback(ARCloudDecoder.DCallback callback) {
            this.callback = callback;
        }

        public void setFrameInfo(Rect clipRect, int previewWidth, int previewHeight) {
            this.clipRect = clipRect;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }

        /**
         * quit drops any queued messages and ends the looper after a frame in progress returns.
         * The last kept preview bitmap is then recycled.
         */
        void release() {
            this.cancelPending();
            synchronized (this.lock) {
                this.pendingCount = 0;
            }
            this.thread.quit();
            if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
                this.previewBitmap.recycle();
            }
        }

        private class Img {
            byte[] data;
            int width;
            int height;

            private Img() {
            }
        }
    }

    /**
     * Carries worker-thread events to the main thread, where codes 1, 2 and 3 become onStart,
     * onNoResult and onResult. The listener is held weakly, so events are silently dropped once
     * nothing else references it.
     */
    private static class DCallback {
        private WeakReference<ARCloudDecoder.SimpleDecodeCallback> callbackRef;
        private Handler handler;

        DCallback(ARCloudDecoder.SimpleDecodeCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    ARCloudDecoder.SimpleDecodeCallback callback = callbackRef.get();
                    if (callback != null) {
                        switch (msg.what) {
                            case 1:
                                callback.onStart();
                                break;
                            case 2:
                                callback.onNoResult();
                                break;
                            case 3:
                                callback.onResult((ARCloudResult) msg.obj);
                        }
                    }

                }
            };
        }

        void notifyNoResult() {
            this.handler.sendEmptyMessage(2);
        }

        void deliverResult(ARCloudResult result) {
            this.handler.sendMessage(this.handler.obtainMessage(3, result));
        }

        void notifyStart() {
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Listener whose methods do nothing by default, so subclasses override only what they need.
     * Each method is called on the main thread.
     */
    public static class SimpleDecodeCallback {
        public void onStart() {
        }

        public void onResult(ARCloudResult result) {
        }

        public void onNoResult() {
        }
    }
}
