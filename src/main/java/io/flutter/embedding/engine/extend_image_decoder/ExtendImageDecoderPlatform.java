/*
 * Decodes encoded image bytes or a file with Android's own decoders and reports the result to a
 * responser as a header, a bitmap or a negative error code. Asynchronous requests run on a shared
 * bounded thread pool. On API 28 and above they use ImageDecoder; otherwise they run the
 * synchronous BitmapFactory path on the pool thread. Both paths first compute width, height and
 * native color type, and turn a non-positive width or height into an error. They then choose
 * callbacks by justDecodeBounds.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.annotation.NonNull;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExtendImageDecoderPlatform extends ExtendImageDecoder {
    private static final String TAG = "ExtendImageDecoderPlatform";

    /**
     * With a core size of 0, the first task starts one thread and later tasks queue. Extra
     * threads, up to 8, start only once the 100-slot queue is full, and idle threads end after 5
     * seconds.
     */
    final static ThreadPoolExecutor threadPoolExecutor;

    static {
        int corePoolSize = 0;
        int maximumPoolSize = 8;
        int keepAliveTime = 5;

        TimeUnit unit = TimeUnit.SECONDS;

        //用于存放任务
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(100);

        threadPoolExecutor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                workQueue
        );
    }

    @Override
    public boolean isFallbackDecoder() {
        return true;
    }

    @Override
    public boolean preferAsync() {
        return true;
    }

    @Override
    public boolean preferIgnoreException() {
        return true;
    }

    @Override
    public boolean preferSync() {
        return false;
    }

    @Override
    public boolean supportAsync() {
        return true;
    }

    @Override
    public boolean supportSync() {
        return true;
    }

    public ExtendImageDecoderPlatform() {
    }

    /**
     * Never decodes on the caller's thread; the caller only submits the task.
     */
    @Override
    public void decodeImageAsync(
            @NonNull ByteBuffer buffer,
            String filepath,
            int frameIndex,
            int sampleSize,
            int preferWidth,
            int preferHeight,
            @NonNull FlutterEngine.ExtendImageDecoderResponser responser,
            boolean justDecodeBounds) {
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // ImageDecoder exists only from API 28 (P), so older devices fall through to
                    // the BitmapFactory path below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        ImageDecoder.Source source = ImageDecoder.createSource(buffer);
                        try {
                            // Stays at the default if decodeBitmap returns null; width and height
                            // then remain -1, which produces error -104.
                            int colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeDefault();
                            // The header listener forces sRGB output and sets the allocator and
                            // memory policy before any pixels are decoded.
                            Bitmap bitmap = ImageDecoder.decodeBitmap(source, (imageDecoder, imageInfo, source1) -> {
                                imageDecoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                                imageDecoder.setAllocator(1);
                                imageDecoder.setMemorySizePolicy(1);
                            });
                            int width = -1;
                            int height = -1;
                            if (bitmap != null) {
                                width = bitmap.getWidth();
                                height = bitmap.getHeight();
                                colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(bitmap.getConfig());
                            }
                            int errorCode = 0;
                            String message = "";
                            // Width is tested first, so an image with both dimensions invalid
                            // reports only the width error.
                            if (width <= 0) {
                                errorCode = -104;
                                message = "width is error:" + width;
                            } else if (height <= 0) {
                                errorCode = -105;
                                message = "height is error:" + height;
                            }
                            // Even in bounds-only mode this path decodes the full bitmap, so the
                            // bitmap is handed over, with the third flag true, before the header
                            // or error is sent.
                            if (justDecodeBounds) {
                                if (bitmap != null) {
                                    responser.onBitmapReady(bitmap, true, true);
                                }
                                if (errorCode != 0) {
                                    responser.onException(errorCode, message);
                                } else {
                                    responser.onHeaderReady(width, height, colorType, 0);
                                }
                            } else {
                                if (errorCode != 0) {
                                    responser.onException(errorCode, message);
                                } else {
                                    responser.onBitmapReady(bitmap, true, false);
                                }
                            }

                        } catch (IOException e) {
                            // An unreadable source becomes -106, and then the responser is asked
                            // to send its fallback header at once.
                            Log.e(TAG, "Failed to decode image", e);
                            String message = e.toString();
                            responser.onException(-106, message);
                            responser.fallbackIfNeeded(0);
                        }
                    } else {
                        // Runs the synchronous decoder, but on the pool thread, so callbacks still
                        // arrive off the caller's thread.
                        decodeImageSync(buffer, filepath, frameIndex, sampleSize, preferWidth, preferHeight, responser, justDecodeBounds);
                    }
                }
            };

            threadPoolExecutor.execute(runnable);
        } catch (Throwable e) {
            // Failures while submitting land here as -107. One example is the pool's default
            // rejection when all 8 threads are busy and the queue already holds 100 tasks.
            Log.e(TAG, "Failed to decode image", e);
            String message = e.toString();
            responser.onException(-107, message);
            responser.fallbackIfNeeded(0);
        }
    }

    /**
     * Decodes on the calling thread. It reads the file when filepath is non-empty and the buffer
     * otherwise.
     */
    @Override
    public void decodeImageSync(
            @NonNull ByteBuffer buffer,
            String filepath,
            int frameIndex,
            int sampleSize,
            int preferWidth,
            int preferHeight,
            @NonNull FlutterEngine.ExtendImageDecoderResponser responser,
            boolean justDecodeBounds) {
        Bitmap bitmap = null;
        int colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeDefault();
        int width = -1;
        int height = -1;
        int errorCode = 0;
        String message = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds true, BitmapFactory returns null and only fills the out
                // fields, so the size is then read from options below.
                options.inJustDecodeBounds = justDecodeBounds;
                options.inPreferredConfig = ExtendImageDecoderHeaderResponser.getColorTypeDefault();
                if (filepath != null && !filepath.isEmpty()) {
                    bitmap = BitmapFactory.decodeFile(filepath, options);
                } else {
                    bitmap = BitmapFactory.decodeStream(new ByteBufferBackedInputStream(buffer), null, options);
                }
                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                } else {
                    // Reached in bounds-only mode or when decoding fails without throwing.
                    // BitmapFactory sets outWidth to -1 when it cannot decode, which gives error
                    // -101.
                    width = options.outWidth;
                    height = options.outHeight;
                }
                // options.outConfig exists only from API 26 (O). Below that, a bounds-only decode
                // keeps the default color type because no bitmap is returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Bitmap.Config config;
                    if (bitmap != null) {
                        config = bitmap.getConfig();
                    } else {
                        config = options.outConfig;
                    }
                    colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(config);
                } else if (bitmap != null) {
                    colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(bitmap.getConfig());
                }
                if (width <= 0) {
                    errorCode = -101;
                    message = "width is error:" + width;
                } else if (height <= 0) {
                    errorCode = -102;
                    message = "height is error:" + height;
                }

            } catch (Exception e) {
                // Any exception replaces the earlier error with -103 and drops a partially
                // obtained bitmap.
                Log.e(TAG, "Failed to decode image", e);
                bitmap = null;
                errorCode = -103;
                message = e.toString();
            }
        }
        // Example: a 640x480 file decoded with justDecodeBounds returns no bitmap, so only
        // onHeaderReady(640, 480, colorType, 0) is called.
        if (justDecodeBounds) {
            if (bitmap != null) {
                responser.onBitmapReady(bitmap, true, true);
            }
            if (errorCode != 0) {
                responser.onException(errorCode, message);
            } else {
                responser.onHeaderReady(width, height, colorType, 0);
            }
        } else {
            if (errorCode != 0) {
                responser.onException(errorCode, message);
            } else {
                responser.onBitmapReady(bitmap, true, false);
            }
        }
    }
}
