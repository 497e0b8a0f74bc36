/*
 * Delivers an image header (width, height, color type, alpha type) or an error to native code at
 * most once per generator address. It substitutes preset fallback values when no real header
 * arrives. The address is both the native target and the pending flag: nonzero means nothing has
 * been delivered yet. Each delivery path sets it to zero under the object lock, so later calls
 * from a synchronous or an asynchronous decode return without effect. Subclasses can override
 * shouldFallback and onFallback to change when and how the fallback header is sent.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterJNI;

public class ExtendImageDecoderHeaderResponser {
    /**
     * Shared by all instances, so every delayed fallback runs on the main thread, whichever thread
     * requested it.
     */
    static private final Handler kMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Native generator to report to; it is zeroed after the first delivery, which turns every
     * later delivery into a no-op.
     */
    protected long imageGeneratorAddress;

    /**
     * Reported by the fallback path and, together with an error code, by onException.
     */
    protected int fallbackWidth;
    protected int fallbackHeight;
    protected int fallbackColorType;
    protected int fallbackAlphaType;

    static Bitmap.Config getColorTypeDefault() {
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Used whenever a Bitmap.Config is null or has no case below; it equals the value mapped from
     * ARGB_8888.
     */
    static int getNativeColorTypeDefault() {
        // kN32_SkColorType
        int defaultAndroidNative;
        {
            defaultAndroidNative = 4;
        }
        return defaultAndroidNative;
    }

    /**
     * For example RGB_565 gives 2, while null or a config without a case, such as HARDWARE, gives
     * the default 4.
     */
    public static int getNativeColorTypeFromBitmapConfig(Bitmap.Config config) {
        if (config == null)
            return getNativeColorTypeDefault();

        int colorType;
        switch (config) {
            case RGBA_1010102:
                // kRGBA_1010102_SkColorType
                colorType = 7;
                break;
            case RGBA_F16:
                // kRGBA_F16_SkColorType
                colorType = 13;
                break;
            case ALPHA_8:
                // kAlpha_8_SkColorType
                colorType = 1;
                break;
            case ARGB_8888:
                // kRGBA_8888_SkColorType
                colorType = 4;
                break;
            case RGB_565:
                // kRGB_565_SkColorType
                colorType = 2;
                break;
            case ARGB_4444:
                // kARGB_4444_SkColorType
                colorType = 3;
                break;
            default:
                colorType = getNativeColorTypeDefault();
                break;
        }
        return colorType;
    }

    /**
     * Does nothing once delivered. A delay of 0 runs the fallback at once on the calling thread;
     * any other value posts it to the main thread that many milliseconds later. There
     * shouldFallback is not rechecked, but onHeaderReadyFallback still skips it if a real header
     * arrived meanwhile.
     */
    public void fallbackIfNeeded(long delay) {
        if (!shouldFallback())
            return;

        if (delay == 0) {
            onFallback();
        } else {
            kMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onFallback();
                }
            }, delay);
        }
    }

    public void onException(int code, String msg) {
        // 传时需要锁定，一个异步解码一个同步解码时，传递只能有一个
        if (imageGeneratorAddress == 0)
            return;

        // The unlocked check skips locking once delivered; this second check under the lock lets
        // only one of two racing callers reach native code.
        synchronized (this) {
            if (imageGeneratorAddress == 0)
                return;
            // Errors still carry the fallback size and types, so the native call always receives
            // dimensions alongside the nonzero code.
            FlutterJNI.nativeExtendImageDecoderOnHeaderReady(
                    imageGeneratorAddress,
                    fallbackWidth,
                    fallbackHeight,
                    fallbackColorType,
                    fallbackAlphaType,
                    code,
                    msg
            );
            imageGeneratorAddress = 0;
        }
    }

    protected void onFallback() {
        onHeaderReadyFallback();
    }

    public void onHeaderReady(int width, int height, int colorType, int alphaType) {
        // 传时需要锁定，一个异步解码一个同步解码时，传递只能有一个
        if (imageGeneratorAddress == 0)
            return;

        synchronized (this) {
            if (imageGeneratorAddress == 0)
                return;
            // Error code 0 and a null message mark a successful header.
            FlutterJNI.nativeExtendImageDecoderOnHeaderReady(imageGeneratorAddress, width, height, colorType, alphaType, 0, null);
            imageGeneratorAddress = 0;
        }
    }

    /**
     * Goes through onHeaderReady so the fallback shares its lock and its one-shot clearing of the
     * address.
     */
    protected void onHeaderReadyFallback() {
        if (imageGeneratorAddress != 0) {
            onHeaderReady(fallbackWidth, fallbackHeight, fallbackColorType, fallbackAlphaType);
        }
    }

    protected boolean shouldFallback() {
        return imageGeneratorAddress != 0;
    }


    public ExtendImageDecoderHeaderResponser(long imageGeneratorAddress,
                                             int fallbackWidth,
                                             int fallbackHeight,
                                             int fallbackColorType,
                                             int fallbackAlphaType) {
        this.imageGeneratorAddress = imageGeneratorAddress;

        this.fallbackWidth = fallbackWidth;
        this.fallbackHeight = fallbackHeight;
        this.fallbackColorType = fallbackColorType;
        this.fallbackAlphaType = fallbackAlphaType;

    }

}
