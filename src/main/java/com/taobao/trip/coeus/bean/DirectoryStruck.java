/*
 * Builds a serializable snapshot of a file or directory: names, absolute path, size in bytes and
 * as readable text, type labels, modification date and path depth. For a directory, children come
 * from CoeusUtils.listDirectory, and its size is the sum of their originalSize values.
 */
package com.taobao.trip.coeus.bean;

import android.text.TextUtils;

import com.taobao.trip.coeus.CoeusUtils;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class DirectoryStruck implements Serializable {
    public String fileName;//文件名（不包括扩展名）
    public String extension;//扩展名
    public String name;
    public String fullPath;
    public String size;
    public int fileType;
    public String modifDate;
    public long originalSize;
    public String typeStr;
    public String icon;
    public List<DirectoryStruck> children;

    public int index;

    /**
     * Below 1024 the raw count gets B; otherwise the size is divided by 1024 or 1048576 and shown
     * with at most two decimals, dropping trailing zeros: 1536 gives 1.5KB, 2048 gives 2KB,
     * 3145728 gives 3M.
     */
    public static String getFileSize(long size) {
        DecimalFormat df = new DecimalFormat("###.##");
        float f;
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            f = (float) size / (float) 1024;
            return df.format(new Float(f).doubleValue()) + "KB";
        } else {
            f = (float) size / (float) (1024 * 1024);
            return df.format(new Float(f).doubleValue()) + "M";
        }
    }

    public static DirectoryStruck makeByFile(File f) {
        if (f == null) {
            return null;
        }
        DirectoryStruck ds = new DirectoryStruck();
        ds.name = f.getName();
        if (!f.isDirectory() && !TextUtils.isEmpty(f.getName())) {//非目录认为是文件
            //从最后一个"."切开文件名与扩展名

            String fileName = f.getName();
            int dotIndex = fileName.lastIndexOf(".");
            // The extension is split off only when a dot exists and is not the last character:
            // archive.tar.gz gives archive.tar and gz, .nomedia gives an empty fileName, and name.
            // leaves both fields null.
            if (dotIndex > -1 && dotIndex < (fileName.length() - 1)) {
                ds.extension = fileName.substring(dotIndex + 1);
                ds.fileName = fileName.substring(0, dotIndex);
            }
        }
        ds.fullPath = f.getAbsolutePath();
        if (f.isDirectory()) {
            ds.fileType = 1;
            ds.children = CoeusUtils.listDirectory(f);

            long tmpSize = 0;
            if (ds.children != null && ds.children.size() > 0) {
                for (DirectoryStruck tmpDs : ds.children) {
                    tmpSize += tmpDs.originalSize;
                }
            }
            ds.originalSize = tmpSize;
            ds.size = getFileSize(tmpSize);
            ds.typeStr = "folder";
            ds.icon = "folder";

        } else {
            ds.fileType = 0;
            ds.originalSize = f.length();
            ds.size = getFileSize(f.length());
            ds.typeStr = "file";
            ds.icon = "file";
        }

        //路径的层级深度
        String[] arr = f.getAbsolutePath().split("/");
        // Depth counts the parts of the absolute path split on slashes, including the empty part
        // before the leading slash, so /sdcard/a.txt gives 3.
        if (arr != null) {
            ds.index = arr.length;
        }

        // File.lastModified returns 0 for a missing file, which yields the epoch date.
        ds.modifDate = CoeusUtils.formatDate(new Date(f.lastModified()));
        return ds;
    }
}
