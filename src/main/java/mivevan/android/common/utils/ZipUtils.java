package mivevan.android.common.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip file helpers.
 */
public class ZipUtils {

    /**
     * The JSON object written as the comment of the app's own APK (the zip's end-of-central-
     * directory record); an empty object when there is none or it isn't JSON.
     */
    public static JSONObject readCommentJson(Context context) {
        try (RandomAccessFile file = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long length = file.length();
            int tail = (int) Math.min(length, 0xffff + 22);
            byte[] buf = new byte[tail];
            file.seek(length - tail);
            file.readFully(buf);
            for (int i = tail - 22; i >= 0; i--) {
                if (buf[i] == 0x50 && buf[i + 1] == 0x4b && buf[i + 2] == 0x05 && buf[i + 3] == 0x06) {
                    int commentLength = (buf[i + 20] & 0xff) | ((buf[i + 21] & 0xff) << 8);
                    if (i + 22 + commentLength <= tail && commentLength > 0) {
                        return new JSONObject(new String(buf, i + 22, commentLength, StandardCharsets.UTF_8));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // no readable comment
        }
        return new JSONObject();
    }

    /** Unpacks the zip file into destDir; false when it can't be read or an entry would land outside destDir. */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            String root = dest.getCanonicalPath() + File.separator;
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
