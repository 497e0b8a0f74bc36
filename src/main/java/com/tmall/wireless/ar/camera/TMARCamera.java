/*
 * Wraps the Android camera so that opening, starting preview and handing out NV21 preview frames
 * all happen on one dedicated handler thread. open posts openCamera to that thread, which applies
 * parameters and starts preview if a display is already set. setPreviewDisplay can come before or
 * after open: the display is stored and preview starts once both the camera and the display exist.
 * Each frame goes to the registered listeners and its byte array is then handed back to the camera
 * through a pool of three buffers. Most methods lock on the instance, because the preview callback
 * and the public calls run on different threads.
 */
package com.tmall.wireless.ar.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.tmall.wireless.ar.camera.jni.TMARCameraJNI;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 相机封装类
 */
public class TMARCamera {

    /**
     * Null until openCamera succeeds and again after release; open and schedulePreview test it to
     * decide whether to act.
     */
    private Camera camera;

    private PreviewDisplay previewDisplay;
    /**
     * Set only after camera.startPreview returns and cleared first in stopPreview, so the frame
     * callback drops frames that arrive during shutdown.
     */
    private boolean previewing;

    private TMARCameraBuffer buffer;

    private CameraConfig config;

    private int previewWidth;
    private int previewHeight;

    private ArrayList<PreviewFrameListener> listeners;

    private TMARCameraJNI cameraJni;

    private HandlerThread handlerThread;
    private Handler handler;

    public TMARCamera(CameraConfig config) {
        this.config = config;
        listeners = new ArrayList<>();
        cameraJni = new TMARCameraJNI();
        // The thread starts at once, but its Handler is created lazily in runOnCameraThread.
        handlerThread = new HandlerThread("AR Camera");
        handlerThread.start();
    }

    public TMARCamera() {
        this(null);
    }

    /**
     * 预览帧回调
     */
    public interface PreviewFrameListener {
        /**
         * NV21 format
         */
        void onFrame(final byte[] buffer, int width, int height);
    }

    private static class PreviewDisplay {

        SurfaceHolder holder;
        SurfaceTexture texture;

        PreviewDisplay(SurfaceHolder holder) {
            this.holder = holder;
        }
    }

    /**
     * Queues every array the pool currently yields as a camera callback buffer; it does nothing
     * before the pool is built or after the camera is released.
     */
    private void fillCallbackBuffers() {
        if (buffer == null || camera == null)
            return;
        byte[] buf;
        while ((buf = buffer.poll()) != null)
            camera.addCallbackBuffer(buf);
    }

    private void applyParameters(Camera camera, Activity activity) {
        // In portrait, the display is rotated by the sensor orientation that camera 0 reports.
        if (!TMARCameraUtil.isLandscape(activity)) {
            //竖屏模式
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(0, cameraInfo);
            camera.setDisplayOrientation(cameraInfo.orientation);
        }

        Camera.Parameters params = camera.getParameters();
        if (config != null) {
            params.setPreviewSize(config.width, config.height);
            params.setRecordingHint(config.recordingHint);
        }
        // With no config, continuous-video focus is requested; the mode is applied only if the
        // camera lists it as supported.
        String focusMode = config == null ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO : config.focusMode;
        for (String supportedMode : params.getSupportedFocusModes()) {
            if (supportedMode.equals(focusMode)) {
                params.setFocusMode(supportedMode);
            }
        }
        int[] fpsRange = TMARCameraUtil.selectFpsRange(params);
        if (fpsRange != null) {
            params.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        }
        camera.setParameters(params);
        // The size is read back from the camera rather than taken from config, because the camera
        // may not apply the requested size exactly.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
    }

    /**
     * Runs on the camera thread. Any failure, including in schedulePreview, falls through to
     * release, which leaves the camera null so that a later open can retry.
     */
    private synchronized void openCamera(Activity activity) {
        try {
            camera = Camera.open();
            applyParameters(camera, activity);
            schedulePreview(previewDisplay);
        } catch (Throwable throwable) {
            // 出现异常了，进行一波释放
            release();
        }
    }

    private synchronized void dispatchFrame(byte[] frame, int width, int height) {
        // A counted loop over a list that can only change under the same lock that the caller
        // holds.
        for (int i = 0, count = listeners.size(); i < count; i++) {
            listeners.get(i).onFrame(frame, width, height);
        }
    }

    /**
     * 保证在相机线程内运行
     */
    private void runOnCameraThread(Runnable runnable) {
        if (handlerThread == null) {
            // 已经销毁了
            return;
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
        // Already on the camera thread, so the work runs inline instead of being queued behind
        // itself.
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private synchronized void setDisplay(PreviewDisplay display) {
        this.previewDisplay = display;
        // Preview on the old surface is stopped first, because startPreview refuses to run while
        // previewing is true.
        if (previewing) {
            stopPreview();
        }
        if (display != null) {
            schedulePreview(display);
        }
    }

    private void schedulePreview(final PreviewDisplay display) {
        if (camera == null || display == null || previewing) {
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                startPreview(display);
            }
        });
    }

    private synchronized void startPreview(PreviewDisplay display) {
        if (camera == null || display == null || previewing) {
            return;
        }
        try {
            if (display.texture != null) {
                camera.setPreviewTexture(display.texture);
            } else {
                camera.setPreviewDisplay(display.holder);
            }
            if (buffer == null) {
                // One NV21 frame takes width*height*3/2 bytes, so 640x480 gives 460800; three such
                // arrays are allocated.
                buffer = new TMARCameraBuffer(getPreviewWidth() * getPreviewHeight() * 3 / 2, 3);
            } else {
                buffer.reset();
            }
            fillCallbackBuffers();
            camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    synchronized (TMARCamera.this) {
                        if (!previewing) {
                            // 停止了
                            return;
                        }
                        // Listeners get the camera's own array. It is then passed to
                        // buffer.recycle and refilled into the camera, so a listener must copy any
                        // data it keeps past onFrame.
                        dispatchFrame(data, getPreviewWidth(), getPreviewHeight());
                        buffer.recycle(data);
                        fillCallbackBuffers();
                    }
                }
            });
            camera.startPreview();
            previewing = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void stopPreview() {
        if (camera == null || !previewing)
            return;
        previewing = false;
        camera.setPreviewCallback(null);
        try {
            // Detaches the surface before stopping; an IOException here is only printed and
            // stopPreview still runs.
            camera.setPreviewTexture(null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        camera.stopPreview();
    }

    public synchronized void addPreviewFrameListener(PreviewFrameListener listener) {
        // Duplicate and null listeners are ignored, so each listener receives every frame once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void release() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        if (cameraJni != null) {
            cameraJni.release();
        }
    }

    public synchronized int getPreviewHeight() {
        // A config, when present, overrides the size read back from the camera; the callback
        // buffer size is computed from this value.
        return config == null ? previewHeight : config.height;
    }

    public synchronized int getPreviewWidth() {
        return config == null ? previewWidth : config.width;
    }

    public synchronized void open(final Activity activity) {
        if (camera != null)
            return;
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                openCamera(activity);
            }
        });
    }

    /**
     * Quits the camera thread, after which runOnCameraThread does nothing, so open has no effect.
     * It does not close the camera itself.
     */
    public void destroy() {
        if (cameraJni != null) {
            cameraJni.release();
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    public synchronized void setPreviewDisplay(SurfaceHolder holder) {
        setDisplay(holder == null ? null : new PreviewDisplay(holder));
    }
}
