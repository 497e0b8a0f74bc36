/*
 * Static file and stream helpers built around two primitives: copyStream, which moves bytes
 * through a 1 KB buffer, and closeQuietly, which swallows close errors. Most helpers report
 * failure through a false or null return instead of throwing, and the alias methods near the end
 * forward to the longer-named ones unchanged. Writing helpers delete an existing target first;
 * reading helpers go through readStreamToBytes, with the String-returning ones closing the input
 * afterwards.
 */
package mivevan.android.common.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class FileUtil {
    /**
     * 写字节数组到文件
     *
     * @param data byte[] 数据
     * @param file File 文件
     * @return boolean 写入文件是否成功
     */
    public static boolean writeBytesToFile(byte[] data, File file) {
        boolean writeFileResult = false;
        FileOutputStream fos = null;

        if (data == null || file == null) {
            return writeFileResult;
        }

        // The old file is deleted before the write is attempted, so a failed write leaves the path
        // without its previous content.
        if (file.exists()) {
            file.delete();
        }

        // Any Throwable from opening or writing is swallowed and shows only as a false result; the
        // stream is closed below whether or not the write succeeded.
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            writeFileResult = true;
        } catch (Throwable e) {
        }
        closeQuietly(fos);
        return writeFileResult;
    }

    /**
     * 关闭流
     *
     * @param closeable 需要关闭的流
     * @return boolean 关闭流是否成功
     */
    public static boolean closeQuietly(Closeable closeable) {
        // True only when a non-null stream closed without error; null yields false, not an
        // exception.
        boolean closeResult = false;
        if (closeable != null) {
            try {
                closeable.close();
                closeResult = true;
            } catch (Exception e) {
            }
        }
        return closeResult;
    }

    /**
     * 将输入流中的内容拷贝到输出流中
     *
     * @param in  InputStream 输入流
     * @param out OutputStream 输出流
     * @return boolean 是否拷贝成功
     * @throws java.io.IOException 发生错误时抛出IO异常
     */
    public static boolean copyStream(InputStream in, OutputStream out) throws IOException {
        // Neither stream is closed here; callers own both. Read or write IOExceptions propagate,
        // and after a normal end of input the result is always true.
        boolean copyResult = false;
        if (in == null || out == null) {
            return copyResult;
        }

        byte[] buffer = new byte[1024];
        int numRead;
        // read returns -1 at end of stream, ending the loop; each chunk writes only numRead bytes,
        // so a short final read copies no stale buffer data.
        while ((numRead = in.read(buffer)) > 0) {
            out.write(buffer, 0, numRead);
        }
        out.flush();

        copyResult = true;
        return copyResult;
    }

    /**
     * 拷贝文件
     *
     * @param fileSrc  String 源文件
     * @param fileDest String 目标文件
     * @return boolean 拷贝文件是否成功
     */
    public static boolean copyFile(String fileSrc, String fileDest) {
        boolean copyResult = false;
        if (TextUtils.isEmpty(fileSrc) || TextUtils.isEmpty(fileDest)) {
            return copyResult;
        }

        // Identical path strings count as success without any I/O, which also keeps the source
        // from being truncated by opening it as its own destination.
        if (fileSrc.equals(fileDest)) {
            return true;
        }


        if (!fileExists(fileSrc)) {
            return copyResult;
        }

            File dest = new File(fileDest);
            File src = new File(fileSrc);
            try {
                if (src.exists()) {
                    // Directories are copied recursively: the destination is created with mkdir,
                    // which needs its parent to exist, and each child is copied to the destination
                    // path plus the child's name.
                    if (src.isDirectory()) {
                        copyResult = true;
                        if (!dest.exists()) {
                            copyResult = dest.mkdir();
                        }
                        File[] files = src.listFiles();
                        // A separator is appended once so children join correctly, e.g.
                        // /sdcard/out becomes /sdcard/out/ and a.txt goes to /sdcard/out/a.txt.
                        if (!fileDest.endsWith("\\") && !fileDest.endsWith("/")) {
                            fileDest = fileDest + File.separator;
                        }
                        // copyResult is part of the loop condition, so copying stops at the first
                        // child that fails and the whole call returns false.
                        for (int i = 0; copyResult && i < files.length; i++) {
                            String srcItem = files[i].getAbsolutePath();
                            String destItem = fileDest + files[i].getName();
                            copyResult = copyFile(srcItem, destItem);
                        }
                    } else {
                        // Plain files are streamed; any exception here, or from a directory whose
                        // listFiles returns null, is caught below and yields false.
                        FileInputStream fis = new FileInputStream(src);
                        FileOutputStream fos = new FileOutputStream(dest);

                        copyStream(fis, fos);

                        closeQuietly(fis);
                        closeQuietly(fos);
                        copyResult = true;
                    }
                }
            } catch (Exception e) {
            }
        return copyResult;
    }

    /** 删除文件或目录 */
    public static boolean deleteRecursively(File fileOrDirectory) {
        // A null or missing path counts as deleted and returns true.
        boolean deleteSuccess = true;
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return deleteSuccess;
        }
        if (fileOrDirectory.isFile()) {
            deleteSuccess = fileOrDirectory.delete();
        } else {
            // Children go first because File.delete fails on a non-empty directory; &= keeps
            // deleting after a failure, but the result stays false if any delete failed.
            File[] files = fileOrDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteSuccess &= deleteRecursively(files[i]);
            }
            deleteSuccess &= fileOrDirectory.delete();
        }
        return deleteSuccess;
    }

    /** 删除文件或目录 */
    public static boolean deletePath(String file) {
        boolean result = false;
        // Unlike deleteRecursively(null), an empty path string returns false.
        if (TextUtils.isEmpty(file)) {
            return result;
        }
        File delPath = new File(file);
        result = deleteRecursively(delPath);
        return result;

    }

    /** 判断文件是否存在 */
    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * 获取文件文件扩展名，最后一个点号后面部分,如将a.b.c.d 返回d
     * 如果没有点,就返回空字符串 ""
     *
     * @param filename 文件名称
     * @return String 文件名后缀
     */
    public static String getFileExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        } else {
            String fileExtension = "";
            // lastIndexOf finds the final dot, and a dot in last position yields an empty
            // extension: name. gives an empty string, .bashrc gives bashrc.
            int firstNamePosition = filename.lastIndexOf('.');
            if (firstNamePosition >= 0 && firstNamePosition < filename.length() - 1) {
                fileExtension = filename.substring(firstNamePosition + 1);
            }
            return fileExtension;
        }
    }

    /**
     * 获取文件md5值
     *
     * @param path String 文件路径
     * @return String 文件md5值
     */
    public static String getFileMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        // Null is returned for a missing file or a directory, and below for an open failure or any
        // exception while hashing, since md5 then stays null.
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
        }

        if (fis == null) {
            return null;
        }

        String md5 = null;
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // The file is hashed in 16 KB chunks, so memory use does not grow with file size.
            byte[] buffer = new byte[1024 * 16];
            while ((numRead = fis.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, numRead);
            }
            closeQuietly(fis);

            byte[] digest = messageDigest.digest();
            // Hex encoding is delegated to StringUtils.bytesToHex; the trim below runs only on a
            // non-empty result.
            md5 = StringUtils.bytesToHex(digest);

        } catch (Exception e) {
            closeQuietly(fis);
        }

        if (!TextUtils.isEmpty(md5)) {
            md5 = md5.trim();
        }
        return md5;
    }

    /**
     * 获取文件后缀名对应的mime type
     *
     * @param filePath String 文件名
     * @return String 文件后缀名对应的mime type
     */
    public static String getMimeType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "*/*";
        }

        String ext = getFileExtension(filePath);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeTypeString = mime.getMimeTypeFromExtension(ext);
        if (TextUtils.isEmpty(mimeTypeString)) {
            return "*/*";
        }

        return mimeTypeString;
    }

    /**
     * 以系统默认编码方式将输入流中的数据转化为字符串并关闭输入流
     *
     * @param is {@link InputStream InputStream} 文件输入流对象
     * @return {@link String String} 输入流中的数据转化成的字符串
     */
    public static String readStreamToString(InputStream is) {
        if (is == null) {
            return null;
        }
        byte[] rawBytes;
        rawBytes = readStreamToBytes(is);
        // Decodes with the platform default charset; a read failure in readStreamToBytes gives
        // null, and the stream is closed either way.
        String returnString = rawBytes == null ? null : new String(rawBytes);
        closeQuietly(is);
        return returnString;
    }

    /**
     * 以指定编码方式 将输入流中的数据转化为字符串并关闭输入流
     *
     * @param is       {@link InputStream InputStream} 文件输入流对象
     * @param encoding 编码方式
     * @return {@link String String} 输入流中的数据转化成的字符串
     * @throws UnsupportedEncodingException 发生错误时抛出不支持该编码异常
     */
    public static String readStreamToStringWithEncoding(InputStream is, String encoding) throws UnsupportedEncodingException {
        if (is == null) {
            return null;
        }
        byte[] rawBytes;
        rawBytes = readStreamToBytes(is);
        String returnString = rawBytes == null ? null : new String(rawBytes, encoding);
        closeQuietly(is);
        return returnString;
    }

    /**
     * 用系统默认编码方式读取文件内容 按照字符串方式返回
     *
     * @param filename file location
     * @return file content 出错时返回null
     */
    public static String readFileToString(String filename) {
        // The default charset's own name is always supported, so the catch branch only satisfies
        // the checked exception.
        String encoding = Charset.defaultCharset().name();
        try {
            return readFileToStringWithEncoding(filename, encoding);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 以指定编码方式 读取文件内容并返回字符串
     *
     * @param filename file location
     * @return file content 出错时返回null
     * @throws UnsupportedEncodingException
     */
    public static String readFileToStringWithEncoding(String filename, String encoding) throws UnsupportedEncodingException {
        // Returns null for a missing file or one that cannot be opened; an unsupported encoding
        // name propagates as UnsupportedEncodingException.
        if (!fileExists(filename)) {
            return null;
        }
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(filename));
        } catch (Exception e) {
            return null;
        }
        return readStreamToStringWithEncoding(is, encoding);
    }

    /** 判断文件路径是否是目录 */
    public static final boolean isDirectory2(String filePath) {
        if (!fileExists(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.isDirectory();
    }

    public static boolean ensureDirectory(String dir, boolean deleteIfFileExists) {
        File dirPath = new File(dir);
        // A plain file at the path blocks the directory: without deleteIfFileExists the call
        // returns false, otherwise the file is removed first.
        if (fileExists(dir) && !isDirectory2(dir)) {
            if (!deleteIfFileExists) {
                return false;
            }
            deleteRecursively(dirPath);
        }
        try {
            // mkdirs also creates missing parents, and its result is ignored; success is judged by
            // whether the path exists afterwards, so an existing directory returns true.
            dirPath.mkdirs();
        } catch (Exception e) {
        }
        return dirPath.exists();

    }

    /**
     * 重命名，默认不允许覆盖
     *
     * @param srcFilename
     * @param destFilename
     * @return
     */
    public static boolean renameFile(String srcFilename, String destFilename) {
        return renameFileOverwrite(srcFilename, destFilename, false);
    }

    /** 重命名，覆盖或者不覆盖由 overwrite决定 */
    public static boolean renameFileOverwrite(String srcFile, String destFile, boolean overwrite) {
        if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(destFile)) {
            return false;
        }

        if (!FileUtil.fileExists(srcFile)) {
            return false;
        }

        // With overwrite the destination is removed before renameTo runs, recursively if it is a
        // directory, so a rename that then fails still leaves it gone.
        if (FileUtil.fileExists(destFile)) {
            if (!overwrite) {
                return false;
            }
            FileUtil.deletePath(destFile);
        }

        try {
            File from = new File(srcFile);
            File to = new File(destFile);
            // File.renameTo reports failure by returning false rather than throwing, e.g. when the
            // two paths are on different volumes.
            return from.renameTo(to);

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 从给定的文件输入流中读取字节数组并关闭流
     *
     * @param is InputStream 文件输入流
     * @return byte[] 根据输入流数据生成的字节数组
     */
    public static byte[] readStreamToBytes(InputStream is) {
        if (is == null)
            return null;

        // Only the ByteArrayOutputStream is closed here, and closing it has no effect; the input
        // stays open, which is why the String readers close it after this call.
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            copyStream(is, baos);
            return baos.toByteArray();
        } catch (Throwable e) {
            return null;
        } finally {
            closeQuietly(baos);
        }
    }

    /**
     * 将输入流中的数据写入文件并关闭输入流
     *
     * @param is   InputStream 文件输入流
     * @param file File 文件
     * @return boolean 写入文件是否成功
     */
    public static boolean writeStreamToFile(InputStream is, File file) {
        boolean writeFileResult = false;
        OutputStream os = null;

        if (is == null || file == null) {
            return writeFileResult;
        }

        // Any existing file is deleted and recreated, then both the output and the given input
        // stream are closed in finally, even when the copy fails.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
            os = new FileOutputStream(file);
            writeFileResult = copyStream(is, os);
        } catch (Throwable e) {
        } finally {
            closeQuietly(os);
            closeQuietly(is);
        }
        return writeFileResult;
    }

    // The same under the names the web container calls them.
    public static String readFile(String filename) { return readFileToString(filename); }
    public static String readFile(String filename, String encoding) throws UnsupportedEncodingException { return readFileToStringWithEncoding(filename, encoding); }
    public static String readString(InputStream is) { return readStreamToString(is); }
    public static boolean writeFile(byte[] data, File file) { return writeBytesToFile(data, file); }
    public static boolean writeToFile(byte[] data, File file) { return writeBytesToFile(data, file); }
    public static boolean copy(InputStream in, OutputStream out) throws IOException { return copyStream(in, out); }
    public static boolean deleteDir(File dir) { return deleteRecursively(dir); }
    public static boolean deleteFile(File file) { return deleteRecursively(file); }
    /**
     * The String overload goes through deletePath, so an empty string returns false, while
     * deleteFile(File) with null returns true.
     */
    public static boolean deleteFile(String file) { return deletePath(file); }

    /** Creates the file, and the folders it goes in, unless it exists. */
    public static boolean createFile(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Missing parent folders are made first; a failed mkdirs surfaces as an IOException
            // from createNewFile, which gives false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file counts as success and is left untouched.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** The bytes of all files under the folder (0 for a missing one). */
    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A plain file contributes its own length, so the recursion sums leaves: a folder with
        // files of 100 and 250 bytes and a subfolder holding 50 bytes gives 400.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable folder, which then adds nothing.
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /** The space left for this app on the file's volume (that of its nearest existing folder), in MB. */
    public static double getUsableSpaceMb(File file) {
        // Walks up to the nearest existing ancestor, e.g. a missing /sdcard/app/cache/x measures
        // /sdcard/app/cache if that exists; a relative path with no existing ancestor runs out of
        // parents and gives 0.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        // Bytes are divided by 1048576.0, so 524288000 usable bytes give 500.0.
        return file == null ? 0 : file.getUsableSpace() / (1024.0 * 1024.0);
    }
}
