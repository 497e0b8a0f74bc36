/*
 * Finds an image's pixel width and height by URL and caches the results in a 500-entry LRU; a
 * second LRU holds chosen URLs per URL and size. getImageInfo tries the cache first, then numbers
 * parsed from the file name. For URLs containing "imgextra" it then fetches JSON metadata on
 * ImageLoadThreadPool. Every outcome reaches the caller through IImageInfoCallBack, and failed
 * lookups are cached as -1 so they are not retried. parseData scans text for image URLs and
 * prefetches a small version of large images through Phenix.
 */
package com.zenvelix.commonui.utils;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.network.DefaultHttpLoader;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.tao.util.ImageStrategyDecider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageCacheManager {
    private LruCache<String, ImageInfo> imageInfoCache = new LruCache<>(500);
    private LruCache<String, String> decideUrlCache = new LruCache<>(500);

    public static ImageCacheManager getInstance() {
        return ImageCacheManagerHolder.instance;
    }

    public String getCacheDecideUrl(String url,int width,int height) {
        if (null == url) {
            return null;
        }
        // The key is a plain concatenation, e.g. "a.jpg", 100, 200 gives "a.jpg100200";
        // putCacheUrl builds it the same way so the two match.
        String key = url + width + height;

        return decideUrlCache.get(key);
    }

    /**
     * For null, cached, name-parsed and non-"imgextra" URLs it answers synchronously on the
     * caller's thread and returns null. Only the network case returns a task, which the caller may
     * cancel; its callback runs on the loader's thread.
     */
    public ImageInfoTask getImageInfo(final String url, final IImageInfoCallBack callBack) {
        if (null == url) {
            // The callback receives a null info here, so implementations must handle it.
            callBack.onFinish(url, null);
            return null;
        }
        if (null != imageInfoCache.get(url)) {
            callBack.onFinish(url, imageInfoCache.get(url));
            return null;
        }
        // getInfoByUrl also puts a hit into imageInfoCache itself.
        ImageInfo info = getInfoByUrl(url);
        if (null != info) {
            imageInfoCache.put(url, info);
            callBack.onFinish(url, info);
            return null;
        }
        if (url.contains("imgextra")) {
            // Swaps the path segment to reach the metadata resource for the same image.
            final String infoUrl = url.replace("imgextra", "metadata");
            ImageInfoTask task = new ImageInfoTask() {
                @Override
                public void run() {
                    // Checked before loading, so a task canceled while still queued does no
                    // network work.
                    if (mIsCanceled) {
                        return;
                    }
                    new DefaultHttpLoader().load(infoUrl, null, new HttpLoader.FinishCallback() {
                        @Override
                        public void onError(Exception e) {
                            // A failed load is cached as -1 so the same URL is not requested
                            // again.
                            ImageInfo info = new ImageInfo();
                            info.width = -1;
                            info.height = -1;
                            imageInfoCache.put(url, info);

                            callBack.onFinish(url, info);
                        }

                        @Override
                        public void onFinished(ResponseData responseData, final boolean needRetry, final boolean httpHit) {
                        }

                        @Override
                        public void onFinished(ResponseData responseData) {
                            try {
                                if (mIsCanceled) {
                                    return;
                                }
                                InputStream in = responseData.inputStream;
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                // The buffer is sized from the reported length, and reading loops
                                // until read returns 0 or -1.
                                byte[] buffer = new byte[responseData.length];
                                int len;
                                while ((len = in.read(buffer)) > 0) {
                                    out.write(buffer, 0, len);
                                }
                                // A missing key becomes 0. A null parse result leaves info null,
                                // caches nothing and passes null to the callback.
                                JSONObject jsonObject = JSON.parseObject(out.toString("utf-8"));
                                ImageInfo info = null;
                                if (jsonObject != null) {
                                    info = new ImageInfo();
                                    info.width = jsonObject.containsKey("width") ? jsonObject.getInteger("width") : 0;
                                    info.height = jsonObject.containsKey("height") ? jsonObject.getInteger("height") : 0;
                                    imageInfoCache.put(url, info);
                                }
                                out.flush();
                                out.close();
                                responseData.release();

                                callBack.onFinish(url, info);
                            } catch (Exception e) {
                                Log.e("ImageCacheManager", "exception ", e);
                                final ImageInfo info = new ImageInfo();
                                info.width = -1;
                                info.height = -1;
                                imageInfoCache.put(url, info);

                                callBack.onFinish(url, info);
                            }
                        }
                    });
                }

            };
            ImageLoadThreadPool.getInstance().execute(task);
            return task;
        } else {
            // Any other URL has no metadata source, so it gets the -1 result at once.
            info = new ImageInfo();
            info.width = -1;
            info.height = -1;
            imageInfoCache.put(url, info);

            callBack.onFinish(url, info);
        }
        return null;
    }

    /**
     * 从图片url末尾的"-宽-高"部分解析图片宽高信息，只能作为一个辅助手段
     */
    public ImageInfo getInfoByUrl(String url) {
        if (TextUtils.isEmpty(url)){
            return null;
        }

        String subJpgUrl = null;
        // Only .jpg, .png and .jpeg endings are parsed; any other URL returns null.
        if (url.endsWith(".jpg") || url.endsWith(".png")){
            subJpgUrl = url.substring(0, url.length() - 4);
        } else if (url.endsWith(".jpeg")) {
            subJpgUrl = url.substring(0, url.length() - 5);
        } else {
            return null;
        }
        String[] split = null;
        if (subJpgUrl.contains("-")){
            split = subJpgUrl.split("-");
        }
        ImageInfo info = null;
        // For example, ".../name-750-1334.jpg" drops ".jpg" and splits on "-" into [..., "name",
        // "750", "1334"], giving width 750 and height 1334. Fewer than three pieces, a non-number
        // or a non-positive value gives null.
        if (split != null && split.length >= 3){
            try{
                int width = Integer.parseInt(split[split.length - 2]);
                int height = Integer.parseInt(split[split.length - 1]);
                if (width > 0 && height > 0){
                    info = new ImageInfo();
                    info.width = width;
                    info.height = height;
                    imageInfoCache.put(url, info);
                }
            }catch (Exception e){

            }

        }
        return info;

    }

    public void parseData(String additionData) {
        // The pattern accepts http, https or scheme-less "//" URLs on the listed hosts, and only
        // .jpg or .jpeg endings; it is compiled on every call.
        Pattern GLOBAL_IMG_REG = Pattern.compile("(https?:)?\\/\\/(([\\w]+\\.alicdn\\.com)|(img\\.taobao\\.com)|([\\w]+\\.wimg\\.taobao\\.com)|([\\w]+\\.taobaocdn\\.com)|(i\\.mmcdn\\.cn))([\\w\\-\\.,@?^=%&:!\\/~\\+#]*(jpg|jpeg))");
        String imagePath = null;
        if (null != additionData) {
            Matcher m = GLOBAL_IMG_REG.matcher(additionData);
            while (m.find()) {
                imagePath = m.group();
                // Skips URLs already resolved, including ones cached as -1.
                if (null != imageInfoCache.get(imagePath)) {
                    continue;
                }
                getImageInfo(imagePath, new IImageInfoCallBack() {
                    @Override
                    public void onFinish(String url, ImageInfo info) {
                        // 大图预取
                        if (null != url && null != info &&
                                info.height > 400 && info.width > 400) {
                            // Only images above 400 in both dimensions are prefetched, so the -1
                            // and 0 results never trigger it; the decided 90 by 90 URL is
                            // requested through Phenix's fetch.
                            String imgUrl = ImageStrategyDecider.decideUrl(url, 90, 90, null);
                            Phenix.instance().load(imgUrl).fetch();
                        }
                    }
                });
            }
        }
    }

    public void putCacheUrl(String url,int width,int height,String decideUrl) {
        // Nothing is stored when either URL is null.
        if(null == url || null == decideUrl) {
            return;
        }
        String key = url + width + height;
        decideUrlCache.put(key, decideUrl);
    }

    public static class ImageInfo implements Serializable {
        /**
         * -1 marks a failed lookup and 0 a metadata response without that key; positive values are
         * real sizes.
         */
        public int height;
        public int width;
    }

    private static class ImageCacheManagerHolder {
        /**
         * The holder defers creating the instance until getInstance first runs, and class
         * initialization creates it once.
         */
        public static final ImageCacheManager instance = new ImageCacheManager();
    }

    private ImageCacheManager() {
    }

    public static interface IImageInfoCallBack {
        void onFinish(String url, ImageInfo info);
    }

    public abstract static class ImageInfoTask implements Runnable {
        /**
         * Volatile so a cancel on one thread is seen by the pool thread and the loader callback.
         */
        volatile boolean mIsCanceled = false;

        public void cancel() {
            mIsCanceled = true;
        }
    }
}
