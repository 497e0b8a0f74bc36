/*
 * Rewrites image URLs under HTTP_HEAD or HTTPS_HEAD into size-bounded variants. It picks the
 * variant from the image's height and width, which it fetches synchronously from a metadata path
 * and caches in memory as "height,width". The rewrite depends on the aspect ratio, the network
 * type and the screen width. Two more helpers convert between content URIs and file paths through
 * MediaStore and FileProvider.
 */
package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.ImageUtils;
import com.taobao.trip.commonbusiness.bean.ImageInfo;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.upload.util.NetworkUtil;

public class ImageUtil {
    private static final String TAG = "VacationImageUtil";
    private final static String HTTP_HEAD = "http://img.alicdn.com/";
    private final static String HTTPS_HEAD = "https://img.alicdn.com/";
    /**
     * Path segment that getMetadataPath inserts in place of the first path segment.
     */
    private final static String MEAT = "metadata";
    /**
     * Static HashMap, read and written only while holding its own lock. It maps the original URL
     * to "height,width", for example "1200,800".
     */
    private static HashMap<String, String> mSizeCaches = new HashMap<>();
    /**
     * Separator in the cache values; the height comes before it and the width after it.
     */
    private final static String CACHE_SPLIT = ",";

    /**
     * 获得ImageURL
     *
     * @param url 原始URL
     * @return ImageURL参数
     */
    public static String getBaseSizePath(Context context, String url) {
        // Blocks the calling thread while the metadata request runs. Null, empty and non-matching
        // URLs come back unchanged, as does any URL whose metadata cannot be fetched or parsed.
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        if (!url.startsWith(HTTP_HEAD) && !url.startsWith(HTTPS_HEAD)) {
            return url;
        }
        try {
            ImageInfo imageInfo;
            String cacheInfo;
            // The lock is held only for the lookup, so two threads can miss at once and both fetch
            // the same URL. Each then stores a value of the same format.
            synchronized (mSizeCaches) {
                cacheInfo = mSizeCaches.get(url);
            }
            if (StringUtils.isEmpty(cacheInfo)) {
                Request request = new RequestImpl(new URL(getMetadataPath(url)));
                request.setRetryTime(3);
                request.setFollowRedirects(true);
                Map headers = new HashMap<>();
                request.setMethod(MethodEnum.GET.getMethod());
                if (headers.size() > 0) {
                    request.setHeaders(NetworkUtil.createHttpHeaders(headers));
                }
                Network network = null;
                // The global switch in SwitchConfig picks between the degradable network and plain
                // HttpNetwork.
                if (SwitchConfig.getInstance().isGlobalSpdySwitchOpen()) {
                    network = new DegradableNetwork(context);
                } else {
                    network = new HttpNetwork(context);
                }
                Response cacheResponse = network.syncSend(request, context);
                // Nothing is cached on this path, so a later call for the same URL tries the
                // request again.
                if (cacheResponse == null || cacheResponse.getBytedata() == null) {
                    return url;
                } else {
                    imageInfo = JSON.parseObject(new String(cacheResponse.getBytedata()), ImageInfo.class);
                    synchronized (mSizeCaches) {
                        // Once the map holds more than 500 entries, it is emptied completely
                        // rather than trimmed, and then the new entry is added.
                        if (mSizeCaches.size() > 500) {
                            Iterator<String> iterator = mSizeCaches.keySet().iterator();
                            while (iterator.hasNext()) {
                                iterator.next();
                                iterator.remove();
                            }
                        }
                        mSizeCaches.put(url, imageInfo.getHeight() + CACHE_SPLIT + imageInfo.getWidth());
                    }
                }
            } else {
                imageInfo = new ImageInfo();
                String[] info = cacheInfo.split(CACHE_SPLIT);
                // A stored value without exactly two parts leaves the ImageInfo's dimensions
                // unset.
                if (info.length == 2) {
                    imageInfo.setHeight(Integer.parseInt(info[0]));
                    imageInfo.setWidth(Integer.parseInt(info[1]));
                }
            }
            // Three shapes are handled. Tall means height > 5 × width and width > 450; wide means
            // width > 5 × height and height > 340; normal means within 5:1 both ways. For example,
            // a 500-wide by 3000-high image is tall and is bounded to 450 wide. A 400 × 3000 image
            // fits no branch and keeps its URL. On wifi or "none", a normal image gets a 960 × 960
            // variant when the screen is wider than 800 px.
            if ("wifi".equals(EnvironUtils.getNetworkType(context)) || "none".equals(EnvironUtils.getNetworkType(context))) {
                if (imageInfo.getHeight() > imageInfo.getWidth() * 5 && imageInfo.getWidth() > 450) {
                    url = ImageUtils.getBestCdnUrl(url, 450, 10000);
                } else if (imageInfo.getWidth() > imageInfo.getHeight() * 5 && imageInfo.getHeight() > 340) {
                    url = ImageUtils.getBestCdnUrl(url, 10000, 340);
                } else if (imageInfo.getHeight() <= imageInfo.getWidth() * 5 && imageInfo.getWidth() <= imageInfo.getHeight() * 5) {
                    if (UIUtils.getScreenWidth(context) > 800) {
                        url = ImageUtils.getBestCdnUrl(url, 960, 960);
                    } else {
                        // Appends a suffix directly; for example, a path ending "a.jpg" becomes
                        // "a.jpg_800x800".
                        url = url + "_" + 800 + "x" + 800;
                    }
                }
            } else {
                // Other network types use the same tall and wide bounds, but a normal image always
                // gets the 800 × 800 suffix, whatever the screen width.
                if (imageInfo.getHeight() > imageInfo.getWidth() * 5 && imageInfo.getWidth() > 450) {
                    url = ImageUtils.getBestCdnUrl(url, 450, 10000);
                } else if (imageInfo.getWidth() > imageInfo.getHeight() * 5 && imageInfo.getHeight() > 340) {
                    url = ImageUtils.getBestCdnUrl(url, 10000, 340);
                } else if (imageInfo.getHeight() <= imageInfo.getWidth() * 5 && imageInfo.getWidth() <= imageInfo.getHeight() * 5) {
                    url = url + "_" + 800 + "x" + 800;
                }
            }
            UniApi.getLogger().d(TAG, "imageinfo is:" + imageInfo.getHeight() + "--->" + imageInfo.getWidth() + "--->" + url);
            return url;
        } catch (Exception ex) {
            Log.w("StackTrace", ex);
        }
        return url;
    }

    /**
     * 根据URI获得文件的绝对路径
     *
     * @param uri
     * @return
     */
    public static String getAbsolutePathFromContentUri(Context context, String uri) {
        // Reads the MediaStore DATA column from the first row. It returns null when the query
        // yields no cursor or no rows.
        Uri src = Uri.parse(uri);
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(
                src, proj, null, null, null);
        String path = null;
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }

    /**
     * 根据文件路径获取文件的uri
     *
     * @param path
     * @return
     */
    public static String getContentPathFromAbsolutePath(Context context, String path) {
        // The authority must match a FileProvider declared in the manifest. FileProvider throws
        // IllegalArgumentException for a file outside its configured roots.
        Uri uri = FileProvider.getUriForFile(context,
                "com.taobao.trip.fileprovider", new File(path));
        return uri.toString();
    }

    /**
     * Swaps the first path segment for MEAT. For example, HTTPS_HEAD + "bao/x.jpg" becomes
     * HTTPS_HEAD + "metadata/x.jpg". It returns "" for any other prefix.
     */
    static String getMetadataPath(String orgPath) {
        StringBuilder pathBuilder = new StringBuilder();
        if (orgPath.startsWith(HTTPS_HEAD)) {
            String path = orgPath.substring(HTTPS_HEAD.length());
            path = path.substring(path.indexOf("/"));
            pathBuilder.append(HTTPS_HEAD)
                    .append(MEAT)
                    .append(path);
        } else if (orgPath.startsWith(HTTP_HEAD)) {
            String path = orgPath.substring(HTTP_HEAD.length());
            path = path.substring(path.indexOf("/"));
            pathBuilder.append(HTTP_HEAD)
                    .append(MEAT)
                    .append(path);
        }
        return pathBuilder.toString();
    }

}
