// Stand-in for the code-scan SDK's com.taobao.ma.analyze.api.MaAnalyzeAPI: decodes the QR or bar code in
// a picture (ZXing does the decoding) and hands it to the registered parsers (QR and bar code by
// default). A picture with no code gives null.
package com.taobao.ma.analyze.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.qr.parser.MaQrParSer;

import java.io.File;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MaAnalyzeAPI {
    private static final List<MaResultParser> parsers = new CopyOnWriteArrayList<>();

    public static void registerResultParser(MaResultParser parser) {
        for (MaResultParser registered : parsers) {
            if (registered.getClass() == parser.getClass()) {
                return;
            }
        }
        parsers.add(parser);
    }

    public static MaResult decode(String path) {
        int[] size = new int[2];
        int[] pixels = readPixels(path, size);
        return pixels == null ? null : decode(pixels, size[0], size[1]);
    }

    public static MaResult decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(pixels, width, height);
    }

    static MaResult decode(int[] argb, int width, int height) {
        Result decoded;
        try {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, argb))), hints);
        } catch (NotFoundException e) {
            return null;
        }
        if (parsers.isEmpty()) {
            registerResultParser(new MaQrParSer());
            registerResultParser(new MaBarParSer());
        }
        for (MaResultParser parser : parsers) {
            MaResult result = parser.parse(decoded);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /** The picture's pixels: through the JVM's image reader where there is one (a host), else Android's. */
    private static int[] readPixels(String path, int[] size) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new File(path));
            if (image != null) {
                size[0] = image.getWidth();
                size[1] = image.getHeight();
                return image.getRGB(0, 0, size[0], size[1], null, 0, size[0]);
            }
        } catch (LinkageError | java.io.IOException e) {
            // no image reader here: Android decodes it
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        size[0] = bitmap.getWidth();
        size[1] = bitmap.getHeight();
        int[] pixels = new int[size[0] * size[1]];
        bitmap.getPixels(pixels, 0, size[0], 0, 0, size[0], size[1]);
        return pixels;
    }
}
