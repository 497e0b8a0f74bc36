/*
 * Converts camera YUV frames into bitmaps or size-limited JPEG bytes, and provides helpers for
 * bitmap scaling, rotation, overlay and view capture. yuvToJpegBytes is the upload path: it crops
 * through YuvImage, decodes, scales down to a maximum side, rotates by CameraConfig.getRotation
 * and recompresses within a byte limit. transformRect supplies that crop by mapping a preview
 * rectangle into frame coordinates. yuvToBitmap, compressToLimit and yuvToJpegBytes return null
 * instead of throwing when a step fails.
 */
package com.tmall.android.arscan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class TMYUVImageUtil {
    /**
     * Encodes the whole frame to JPEG at quality 100, decodes it at full size and rotates it by
     * the configured angle; any failure gives null.
     */
    public static Bitmap yuvToBitmap(byte[] data, int format, int width, int height) {
        YuvImage yuvimage = new YuvImage(data, format, width, height, null);
        ByteArrayOutputStream baos;
        try {
            baos = new ByteArrayOutputStream();
            if (!yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, baos)) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        Bitmap bitmap = null;
        int rotation = CameraConfig.getRotation();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
            if (rotation != 0) {
                bitmap = rotateBitmap(rotation, bitmap);
            }
        } catch (Throwable e) {
            try {
                baos.close();
            } catch (Exception ex) {
            }
            return null;
        }
        try {
            baos.close();
        } catch (Exception ex) {
        }
        return bitmap;
    }

    /**
     * Expects the decoded bitmap to have its width and height swapped relative to the frame. For
     * example, a 1280 by 720 frame decodes as 720 by 1280, and a 360 by 640 target scales both
     * axes by 0.5. The intermediate bitmap is recycled.
     */
    public static Bitmap yuvToScaledBitmap(byte[] data, int oWidth, int oHeight, int width, int height) {
        Bitmap bitmap = yuvToBitmap(data, ImageFormat.NV21, oWidth, oHeight);
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / oHeight, (float) height / oWidth);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, oHeight, oWidth, matrix, true);
        bitmap.recycle();
        return result;
    }

    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * The result is width by height in first's config. first is drawn unscaled at the origin and
     * second on top of it, both clipped to the result.
     */
    public static Bitmap overlayBitmaps(Bitmap first, Bitmap second, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, first.getConfig());
        Canvas canvas = new Canvas(bitmap);
        if (first != null) {
            canvas.drawBitmap(first, new Matrix(), null);
        }
        if (second != null) {
            canvas.drawBitmap(second, 0.0f, 0.0f, null);
        }
        return bitmap;
    }

    /**
     * The input is recycled on every path, even when rotation succeeds, so callers must switch to
     * the returned bitmap. On OutOfMemoryError the method returns null. Callers here invoke it
     * only for non-zero angles.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap img) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } finally {
            if (img != null) {
                if (!img.isRecycled()) {
                    img.recycle();
                }
            }
        }
        return null;
    }

    public static byte[] compressToLimit(Bitmap bitmap, int limitBytes) {
        ByteArrayOutputStream stream = null;
        byte[] bytes;
        int quality = 90;
        try {
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);

            // The qualities tried run 90, 90, 85, 80 and so on, stepping down by 5 after the first
            // pass. If even quality 0 is over the limit, the next compress gets a negative quality
            // and the resulting exception leads to null.
            while (stream.size() > limitBytes) {
                stream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                quality -= 5;
            }
            bytes = stream.toByteArray();
            return bytes;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                stream.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    /**
     * Cropping happens in the YUV encoder, scaling comes before rotation so the rotated bitmap is
     * small, and the size limit is applied last, on the final orientation. A maxDimension of 0 or
     * less skips scaling. With the defaults, a 720 by 720 crop scales to 400 by 400 and is then
     * compressed to at most 15360 bytes.
     */
    public static byte[] yuvToJpegBytes(byte[] data, int format, int width, int height, Rect clipRect, int maxBytes, int maxDimension) {
        if (data == null) return null;
        Bitmap bitmap = null;
        YuvImage yuvimage = new YuvImage(data, format, width, height, null);
        ByteArrayOutputStream baos = null;
        byte[] bytes = null;
        try {
            baos = new ByteArrayOutputStream();
            if (!yuvimage.compressToJpeg(clipRect, 90, baos)) {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
        try {

            bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
            if (maxDimension > 0 && (bitmap.getWidth() > maxDimension || bitmap.getHeight() > maxDimension)) {
                Bitmap temp = scaleDown(bitmap, maxDimension);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = temp;
            }
            int rotation = CameraConfig.getRotation();
            if (rotation != 0) {
                bitmap = rotateBitmap(rotation, bitmap);
            }
            bytes = compressToLimit(bitmap, maxBytes);
            return bytes;
        } catch (Throwable e) {
            // Any throwable during decoding, scaling or rotation gives null.
            return null;
        } finally {
            try {
                // The bitmap is recycled on every path, and the returned bytes do not depend on
                // it.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                baos.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Keeps the aspect ratio by using the smaller of the two ratios: 800 by 600 with a limit of
     * 400 gives ratio 0.5 and a 400 by 300 result. Sizes are truncated, and filtering is off.
     */
    private static Bitmap scaleDown(Bitmap realImage, int maxImageSize) {
        float ratio = Math.min(maxImageSize / 1.0f / realImage.getWidth(), maxImageSize / 1.0f / realImage.getHeight());
        int width = (int) (ratio * realImage.getWidth());
        int height = (int) (ratio * realImage.getHeight());
        return Bitmap.createScaledBitmap(realImage, width, height, false);
    }

    /**
     * Preview sides are matched against swapped frame sides. For example, at rotation 90, a 720 by
     * 1280 preview, a 1920 by 1080 frame and rect (60, 340, 660, 940) first become (340, 60, 940,
     * 660). Scaling by 1920/1280 = 1.5 and 1080/720 = 1.5 then gives (510, 90, 1410, 990).
     */
    public static Rect transformRect(Rect oRect, int oWidth, int oHeight, int width, int height) {
        // map the preview rect into the rotated camera frame, then scale it to the frame size
        Rect rect = new Rect();
        if (CameraConfig.getRotation() == 90) {
            rect.left = oRect.top;
            rect.top = oWidth - oRect.right;
            rect.right = oRect.bottom;
            rect.bottom = oWidth - oRect.left;
        } else {
            // Any rotation other than 90 uses the quarter turn in the opposite direction.
            rect.left = oHeight - oRect.bottom;
            rect.top = oRect.left;
            rect.right = oHeight - oRect.top;
            rect.bottom = oRect.right;
        }
        Rect rRect = new Rect();
        float xRatio = (float) width / oHeight;
        float yRatio = (float) height / oWidth;
        rRect.left = (int) (rect.left * xRatio);
        rRect.top = (int) (rect.top * yRatio);
        rRect.right = (int) (rect.right * xRatio);
        rRect.bottom = (int) (rect.bottom * yRatio);
        return rRect;
    }
}
