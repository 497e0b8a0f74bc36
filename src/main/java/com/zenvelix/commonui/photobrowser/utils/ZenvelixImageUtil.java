/*
 * Chooses a resized CDN address for an image from its pixel size, the screen width and the network
 * type. getBaseSizePath gets the size from a static cache keyed by image URL, or else fetches JSON
 * from the address getMetadataPath derives, parses it into ImageInfo and caches it as
 * "height,width". It then applies the size rules. Any exception along the way returns the original
 * URL.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.content.Context;
import android.util.Log;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.ImageUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.global.SwitchConfig;

public class ZenvelixImageUtil {

    /**
     * Maps an image URL to "height,width". Every access synchronizes on the map itself.
     */
    private static HashMap<String, String> sizeCache = new HashMap<>();

    /**
     * 根据屏幕尺寸和网络环境相适配
     */
    public static String getBaseSizePath(Context context, String picUrl) {
        // Only addresses under the two CDN prefixes checked here are resized. Any other address,
        // or an empty one, comes back unchanged.
        if (StringUtils.isEmpty(picUrl) || (!picUrl.startsWith("http://img.alicdn.com/") && !picUrl.startsWith("https://img.alicdn.com/"))) {
            return picUrl;
        }
        try {
            String sizeInfo;
            synchronized (ZenvelixImageUtil.sizeCache) {
                sizeInfo = ZenvelixImageUtil.sizeCache.get(picUrl);
            }
            ImageInfo imageInfo;

            String tempPicUrl = picUrl;
            Network network;
            if (StringUtils.isEmpty(sizeInfo)) {
                Request request = new RequestImpl(new URL(getMetadataPath(picUrl)));
                request.setRetryTime(3);
                request.setFollowRedirects(true);
                request.setMethod(MethodEnum.GET.getMethod());
                if (SwitchConfig.getInstance().isGlobalSpdySwitchOpen()) {
                    network = new DegradableNetwork(context);
                } else {
                    network = new HttpNetwork(context);
                }
                // syncSend blocks the calling thread until the response arrives or the retries set
                // above run out.
                Response response = network.syncSend(request, context);
                // With no response body the original URL is returned and nothing is cached, so the
                // next call tries the fetch again.
                if (response == null || response.getBytedata() == null) {
                    return picUrl;
                }
                imageInfo = JSON.parseObject(new String(response.getBytedata()), ImageInfo.class);
                synchronized (ZenvelixImageUtil.sizeCache) {
                    // No single entry is evicted. Once the map holds more than 500 entries it is
                    // cleared entirely, and then the new entry is added.
                    if (ZenvelixImageUtil.sizeCache.size() > 500) {
                        Iterator<String> iter = ZenvelixImageUtil.sizeCache.keySet().iterator();
                        while (iter.hasNext()) {
                            iter.next();
                            iter.remove();
                        }
                    }
                    ZenvelixImageUtil.sizeCache.put(picUrl, imageInfo.getHeight() + "," + imageInfo.getWidth());
                }
            } else {
                imageInfo = new ImageInfo();
                String[] sizeInfoSplit = sizeInfo.split(",");
                // A cached value that does not split into exactly two parts leaves width and
                // height at 0. That fails every ratio test below and falls through to the
                // screen-width or "_800x800" branch.
                if (sizeInfoSplit.length == 2) {
                    imageInfo.setHeight(Integer.parseInt(sizeInfoSplit[0]));
                    imageInfo.setWidth(Integer.parseInt(sizeInfoSplit[1]));
                }
            }

            String resultUrl;
            if ("wifi".equals(EnvironUtils.getNetworkType(context)) || "none".equals(EnvironUtils.getNetworkType(context))) {
                // Worked case: height 3000 and width 500 is taller than five widths and the width
                // exceeds 450, so the URL is asked for at 450 by 10000. With width 400 instead,
                // the third test keeps the URL as it is.
                if (imageInfo.getHeight() > imageInfo.getWidth() * 5 && imageInfo.getWidth() > 450) {
                    resultUrl = ImageUtils.getBestCdnUrl(tempPicUrl, 450, 10000);
                } else if (imageInfo.getWidth() > imageInfo.getHeight() * 5 && imageInfo.getHeight() > 340) {
                    resultUrl = ImageUtils.getBestCdnUrl(tempPicUrl, 10000, 340);
                } else if (imageInfo.getHeight() > imageInfo.getWidth() * 5 || imageInfo.getWidth() > imageInfo.getHeight() * 5) {
                    resultUrl = tempPicUrl;
                } else if (UIUtils.getScreenWidth(context) > 800) {
                    resultUrl = ImageUtils.getBestCdnUrl(tempPicUrl, 960, 960);
                } else {
                    resultUrl = tempPicUrl + "_800x800";
                }
            } else {
                // On other network types the rules are the same, except that the screen width is
                // not consulted and ordinary images always get the "_800x800" suffix.
                if (imageInfo.getHeight() > imageInfo.getWidth() * 5 && imageInfo.getWidth() > 450) {
                    resultUrl = ImageUtils.getBestCdnUrl(tempPicUrl, 450, 10000);
                } else if (imageInfo.getWidth() > imageInfo.getHeight() * 5 && imageInfo.getHeight() > 340) {
                    resultUrl = ImageUtils.getBestCdnUrl(tempPicUrl, 10000, 340);
                } else if (imageInfo.getHeight() > imageInfo.getWidth() * 5 || imageInfo.getWidth() > imageInfo.getHeight() * 5) {
                    resultUrl = tempPicUrl;
                } else {
                    resultUrl = tempPicUrl + "_800x800";
                }
            }
            Log.d("VacationImageUtil", "imageinfo is:" + imageInfo.getHeight() + "--->" + imageInfo.getWidth() + "--->" + resultUrl);
            return resultUrl;
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

        return picUrl;
    }

    static String getMetadataPath(String path) {
        StringBuilder buf = new StringBuilder();
        if (path.startsWith("https://img.alicdn.com/")) {
            // Worked case: a prefix plus "a/b/c.jpg" keeps "/b/c.jpg" and yields the prefix plus
            // "metadata/b/c.jpg", so the first path segment is replaced. With no "/" after the
            // prefix, indexOf gives -1 and substring throws, which getBaseSizePath catches.
            String exceptDomain = path.substring("https://img.alicdn.com/".length());
            String imgPath = exceptDomain.substring(exceptDomain.indexOf("/"));
            buf.append("https://img.alicdn.com/");
            buf.append("metadata");
            buf.append(imgPath);
        } else if (path.startsWith("http://img.alicdn.com/")) {
            String exceptDomain = path.substring("http://img.alicdn.com/".length());
            String imgPath = exceptDomain.substring(exceptDomain.indexOf("/"));
            buf.append("http://img.alicdn.com/");
            buf.append("metadata");
            buf.append(imgPath);
        }

        // A path matching neither prefix gives an empty string.
        return buf.toString();
    }

    /**
     * Target of the metadata JSON parse. getBaseSizePath reads only width and height from it.
     */
    public static class ImageInfo implements Serializable {

        private static final long serialVersionUID = -7084465569649086223L;
        private int width;
        private int height;
        private int size;

        public int getHeight() {
            return height;
        }

        public int getSize() {
            return size;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
