/*
 * Turns camera preview frames in YUV form into bitmaps or JPEG bytes, and also shows or hides
 * views from a list of indexes. Frames go through YuvImage.compressToJpeg, then BitmapFactory
 * decoding, optional shrinking, rotation by CameraConfig.getRotation(), and sometimes JPEG
 * re-encoding. rotaingImageView recycles the bitmap it is given, so callers replace their
 * reference with its result and never touch the old one again. decodeYUVImage clears the two
 * static path strings on each call, so concurrent calls share that state.
 */
package com.taobao.trip.scancode.ar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.View;

import com.tmall.android.arscan.CameraConfig;
import com.tmall.android.arscan.datatype.Img;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class Utils {
    private static String picturePath = "";
    private static String srcPicturePath = "";

    /**
     * Encodes the whole frame to JPEG at quality 100 and decodes it back at full size, then
     * rotates it when the configured rotation is nonzero. Returns null if JPEG compression reports
     * failure or anything is thrown; a failed decode gives a null bitmap, which the rotation step
     * then throws on, so that also ends as null.
     */
    public static Bitmap adjustCamera(byte[] data, int format,int width,int height) {
        YuvImage yuvImage = new YuvImage(data, format, width, height, null);
        ByteArrayOutputStream rawImage = null;
        Bitmap bmp = null;
        try {
            rawImage = new ByteArrayOutputStream();
            if (!yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, rawImage)) {
                return null;
            }
            int orientation = CameraConfig.getRotation();
            try {
                BitmapFactory.Options bitmapFatoryOptions = new BitmapFactory.Options();
                bitmapFatoryOptions.inSampleSize = 1;
                byte[] rawImageByte = rawImage.toByteArray();

                bmp = BitmapFactory.decodeByteArray(rawImageByte, 0, rawImage.size(), bitmapFatoryOptions);
                if (orientation != 0) {
                    bmp = rotaingImageView(orientation, bmp);
                }

            } catch (Throwable e) {
                return null;
            } finally {
                rawImage.close();
            }
        } catch (Exception e) {
            return null;
        }

        return bmp;

    }

    /**
     * Shrinks the encoded size rather than the pixel size: it re-encodes at falling JPEG quality
     * until the bytes fit maxsize kilobytes, then decodes those bytes into a new bitmap. The input
     * is left unrecycled. Returns null if decoding fails or an exception or OutOfMemoryError is
     * caught.
     */
    public static Bitmap compressImage(Bitmap image, int maxsize) {
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream isBm = null;
        Bitmap bitmap = null;
        try {
            baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;
            // Size is compared in whole kilobytes by integer division, so with maxsize 800 a
            // result of 820,000 bytes (800 KB after truncation) stops the loop. The first retry
            // still encodes at quality 100, and quality only drops on later passes (90, 80, ...).
            while (baos.toByteArray().length / 1024 > maxsize) {
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;
            }
            isBm = new ByteArrayInputStream(baos.toByteArray());
            try {
                baos.close();
                bitmap = BitmapFactory.decodeStream(isBm, null, null);
                isBm.close();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                try {
                    isBm.close();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                if (isBm != null)
                    isBm.close();
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;

    }

    /**
     * A null or empty array returns null before BitmapFactory is called.
     */
    public static Bitmap decodeJpegImage(byte[] jpegImage) {
        Bitmap bmp = null;
        if (jpegImage == null || jpegImage.length == 0) {
            return bmp;
        }

        bmp = BitmapFactory.decodeByteArray(jpegImage, 0, jpegImage.length);
        return bmp;
    }

    /**
     * Decodes at full size, rotates, then hands the result to compressImage with an 800 KB limit.
     * The returned bitmap is the one compressImage decoded, so both intermediate bitmaps can be
     * recycled below. Returns null when an error is caught.
     */
    public static Bitmap decodeYUVImage(YuvImage yuvImage) {
        Bitmap cameraBitmap = null;
        Bitmap rotatedBitmap = null;
        ByteArrayOutputStream baos = null;
        Bitmap bitmap = null;

        srcPicturePath = "";
        picturePath = "";

        try {
            Rect rect = new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight());
            baos = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(rect, 100, baos);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            byte[] rawImage = baos.toByteArray();
            baos.close();
            cameraBitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);

            int orientation = CameraConfig.getRotation();
            rotatedBitmap = orientation != 0 ? rotaingImageView(orientation, cameraBitmap) : cameraBitmap;
            bitmap = compressImage(rotatedBitmap, 800);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // When rotated, cameraBitmap has already been recycled inside rotaingImageView, and
            // the isRecycled checks stop a second release. rotatedBitmap can be freed because
            // compressImage decodes a separate bitmap from its JPEG bytes.
            if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
                cameraBitmap.recycle();
            }
            if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                rotatedBitmap.recycle();
            }
            if (baos!=null)
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Preview size and format come from the camera's current parameters, so data must be a frame
     * taken with those settings. Returns null for null data or a nonpositive format, width or
     * height.
     */
    public static YuvImage  getYuvImageFromByteDatas(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int format = camera.getParameters().getPreviewFormat();
        
        if (data==null || format<=0 || size.width<=0 || size.height<=0)
            return null;
        
        return new YuvImage(data, format,size.width,size.height, null);
    }

    /**
     * The input is recycled in the finally block whether or not the rotated copy was created. On
     * OutOfMemoryError this returns null, and the original is already gone.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Bitmap resizedBitmap = null;
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        try {
            // The final true turns on filtering, which smooths pixels for angles that are not
            // multiples of 90 degrees.
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return resizedBitmap;
    }

    /**
     * thou is passed straight to Bitmap.compress as the JPEG quality. Returns null when compress
     * reports failure or throws; the bitmap is not recycled here.
     */
    public static byte[] saveToJPEG(Bitmap bitmap, int thou) {
        byte[] retBytes = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, thou, baos)) {
                retBytes = baos.toByteArray();
            }
        } catch (Exception e) {
            retBytes = null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Throwable e) {

                }
            }
        }

        return retBytes;
    }

    /**
     * Builds an Img holding JPEG bytes and their final dimensions, using thou as the quality for
     * both encodings. maxbound limits the longer side; zero or less means no limit.
     */
    public static Img saveYUV2JPEG(byte[] data, int format, int width, int height, int thou, int maxbound) {
        if (data==null) {
            return null;
        }
        
        Img img = new Img();
        
        YuvImage yuvImage = new YuvImage(data, format, width, height, null);
        ByteArrayOutputStream rawImage = null;
        Bitmap bmp = null;
        try {
            rawImage = new ByteArrayOutputStream();
            if (!yuvImage.compressToJpeg(new Rect(0, 0, width, height), thou, rawImage)) {
                return null;
            }
            int orientation = CameraConfig.getRotation();
            // With no rotation and no bound, the first JPEG is returned as is, which avoids a
            // decode and a second encode.
            if (orientation == 0 && maxbound <= 0) {
                img.width = width;
                img.height = height;
                
                img.data = rawImage.toByteArray();
                return img;
            }
            int scalefactor = 1;
            // inSampleSize gives a coarse integer downsample during decode. For a 1920x1080 frame
            // with maxbound 800 this is max(2, 1) = 2, so decoding yields 960x540.
            if (maxbound > 0 && (maxbound < width || maxbound < height)) {
                scalefactor = Math.max(width / maxbound, height / maxbound);

            }

            try {
                BitmapFactory.Options bitmapFatoryOptions = new BitmapFactory.Options();
                bitmapFatoryOptions.inSampleSize = scalefactor;
                byte[] rawImageByte = rawImage.toByteArray();

                bmp = BitmapFactory.decodeByteArray(rawImageByte, 0, rawImage.size(), bitmapFatoryOptions);
                // Exact fitting after the coarse decode: the 960x540 example is still wider than
                // 800, so scaleBitmap produces 800x450 and the larger bitmap is freed.
                if (maxbound > 0 && (bmp.getWidth() > maxbound || bmp.getHeight() > maxbound)) {
                    Bitmap tempbitmap = scaleBitmap(bmp, maxbound);
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    bmp = tempbitmap;
                }
                // Rotation comes after scaling so fewer pixels are rotated. Width and height are
                // read afterwards, so a 90 degree turn swaps them in the Img.
                if (orientation != 0) {
                    bmp = rotaingImageView(orientation, bmp);
                }

                img.width = bmp.getWidth();
                img.height = bmp.getHeight();

                img.data = saveToJPEG(bmp, thou);

            } catch (Throwable e) {
                return null;
            } finally {
                // The bitmap can be freed here because img.data already holds its encoded bytes.
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                rawImage.close();
            }
        } catch (Exception e) {
            return null;
        }

        return img;

    }

    /**
     * Scales by the smaller of the two ratios so both sides fit within boundsize and the aspect
     * ratio is kept. For 960x540 and 800 the ratios are 0.833 and 1.48, giving 800x450; the int
     * casts truncate fractions. Filtering is off.
     */
    private static Bitmap scaleBitmap(Bitmap origin, int boundsize) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scale = boundsize * 1.0f;
        float scaleWidth = scale / width;
        float scaleHeight = scale / height;
        scale = Math.min(scaleWidth, scaleHeight);
        return Bitmap.createScaledBitmap(origin, (int) (width * scale), (int) (height * scale), false);
    }
    
    /**
     * s is a comma-separated list of decimal indexes. Each view whose position matches a token
     * exactly is shown and every other view is hidden; for example "0,2" shows views 0 and 2.
     * Tokens with spaces, such as " 2", match nothing.
     */
    public static void setViewVisible(List<View> v, String s) {
        String[] crop = s.split(",");
        // split never returns null. "," gives an empty array and sets hide. An empty string gives
        // one empty token, which matches no index, so every view is hidden in both cases.
        boolean hide = crop==null || crop.length==0;
        List<String> cropList = Arrays.asList(crop);
        
        for (int i=0; i<v.size(); i++) {
            if (hide) {
                v.get(i).setVisibility(View.GONE);
            } else if (cropList.contains(String.valueOf(i))) {
                v.get(i).setVisibility(View.VISIBLE);
            } else {
                v.get(i).setVisibility(View.GONE);
            }
        }
    }

}
