package mivevan.android.common.utils;

import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests used as keys (method signatures, cache keys): MD5 of the UTF-8 text, in hex.
 */
public class SignWorker {

    public static String sign(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return StringUtils.bytesToHex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String text) {
        return sign(text);
    }

    // Other form in which callers ask for the digest.
    public static String digest(String text) {
        return sign(text);
    }

    /** MD5 of the whole stream, in hex (the stream is read to its end, not closed). */
    public static String md5Hex(InputStream in) throws IOException {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            return StringUtils.bytesToHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
