/* Stand-in for the download SDK (com.taobao.downloader): fetches over java.net.URL (local file: URLs here; remote ones fail offline as network errors). */
package com.taobao.downloader.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Util {
    /** The lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String getTextMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
