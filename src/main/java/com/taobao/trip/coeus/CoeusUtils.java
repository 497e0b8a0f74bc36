/*
 * Static helpers used by the handlers: extracting an archive into a directory, Base64-encoding a
 * file's bytes, formatting timestamps and listing one directory level. unzip calls
 * isWithinDirectory to keep every extracted entry inside the target folder.
 */
package com.taobao.trip.coeus;

import android.util.Base64;

import com.taobao.trip.coeus.bean.DirectoryStruck;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CoeusUtils {
    /**
     * Reads entries in order from one ZipInputStream. For a directory entry, the trailing slash is
     * removed and the folder is created with mkdirs. For a file entry, its parent folders are
     * created, then its bytes are copied in 1024-byte chunks, replacing the contents of any
     * existing file. An entry that resolves outside extractPath closes the stream and throws
     * IOException, and entries extracted before it stay on disk.
     */
    public static void unzip(String zipFile, String extractPath) throws Exception { //unzip进行解压缩
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(extractPath + File.separator + szName);
                if (!isWithinDirectory(extractPath, folder)) {
                    inZip.close();
                    throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                }
                folder.mkdirs();
            } else {
                File file = new File(extractPath + File.separator + szName);
                if (!isWithinDirectory(extractPath, file)) {
                    inZip.close();
                    throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                }
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // 读取（字节）字节到缓冲区
                while ((len = inZip.read(buffer)) != -1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Appending the
     * separator keeps base "/d/page" from accepting "/d/page2/x", while "/d/page/x" passes.
     */
    private static boolean isWithinDirectory(String baseDir, File target) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Sizes the buffer by available(), reads once, and encodes only the byte count that read
     * returned. If the file cannot be opened or read, the result is an empty string. The stream is
     * closed whenever it was opened.
     */
    public static String encodeFileToBase64(File file) {
        InputStream inputStream = null;
        String encodedFile = "";
        try {
            inputStream = new FileInputStream(file);
            int lengthOfFile = inputStream.available();
            byte[] buffer = new byte[lengthOfFile];
            int index = inputStream.read(buffer);
            encodedFile = Base64.encodeToString(buffer, 0, index, Base64.DEFAULT);
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {

                }
            }
        }
        return encodedFile;
    }

    public static String encodeFileToBase64ByPath(String path) {
        return encodeFileToBase64(new File(path));
    }

    /**
     * Creates a new formatter on each call, using the default locale and time zone. The output is
     * year-month-day with a 24-hour time to the second.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * Lists one level only. A non-directory or an unreadable directory gives an empty list, and
     * null children are skipped.
     */
    public static List<DirectoryStruck> listDirectory(File file) {
        List<DirectoryStruck> directoryStrucks = new ArrayList<>();
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f != null) {
                        directoryStrucks.add(DirectoryStruck.makeByFile(f));
                    }
                }
            }
        }

        return directoryStrucks;
    }
}
