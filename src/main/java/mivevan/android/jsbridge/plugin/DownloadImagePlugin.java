/*
 * Handles the download_image bridge call by optionally rewriting the image URL for size and
 * quality, having Phenix fetch it, and returning the path of the cached file on disk. The cache
 * path is rebuilt here from the loaded drawable's URL, row byte count and cache version.
 * getHashedKeys hashes a pair key, AVFSCache picks the base directory and bucket, and FileInfo
 * adds the key tag and extension. If the file is not on disk yet, checkImageFile polls for it
 * before giving up. Every reply to the page is delivered on the main looper.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.alivfssdk.cache.AVFSEnvHelper;
import com.taobao.alivfssdk.fresco.cache.common.CacheKey;
import com.taobao.alivfssdk.fresco.cache.common.MultiCacheKey;
import com.taobao.alivfssdk.fresco.cache.common.NoEncryptionKey;
import com.taobao.alivfssdk.fresco.cache.common.PairCacheKey;
import com.taobao.alivfssdk.fresco.common.util.SecureHashUtil;
import com.taobao.alivfssdk.utils.AVFSCacheLog;
import com.taobao.alivfssdk.utils.IoUtils;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.trip.common.util.TLog;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 该插件提供下载和解析图片功能
 * 调用参数：
 * {
 *   "method":"download_image",
 *   "params": {
 *     "url": "",     //必填，图片地址
 *     "width": "",   //选填，图片宽
 *     "height": "",  //选填，图片高
 *     "quality": "", //选填，图片清晰度
 *     "resize": "",  //选填，是否改变图片大小，默认true
 *   }
 * }
 *
 * 返回参数：
 * {
 *     "url": "", //图片地址
 *     "path": "",//本地路径
 *     "errorMsg": "", //错误消息
 * }
 */
@JsApiMetaData(method = "download_image", securityLevel = 1)
@AutoService(mivevan.android.jsbridge.JsApiPlugin.class)
public class DownloadImagePlugin extends JsApiPlugin {
    /**
     * Always returns true to mark the call handled, but when url is absent no reply is ever sent.
     * Missing width, height or quality read as 0 through getIntValue, so an absent quality becomes
     * q90 in toImageQuality.
     */
    @Override
    protected boolean execute(String method, JSONObject params, final JsCallBackContext context) {

        // Shared by the success listener and the polling in checkImageFile. It holds url first,
        // then either path or errorMsg.
        final JSONObject callBackResult = new JSONObject();

        String imageUrl = params.getString("url");
        int width = params.getIntValue("width");
        int height = params.getIntValue("height");
        int quanlity = params.getIntValue("quality");
        Boolean resize = params.getBoolean("resize");
        // An omitted or null resize counts as true, so rewriting is on by default.
        if (resize == null) {
            resize = true;
        }
        if (null != imageUrl) {
            // The rewrite is skipped when resize is false or the URL contains ".gif" or ".apng"
            // anywhere, so such URLs are fetched as given.
            if (resize && !imageUrl.contains(".gif") && !imageUrl.contains(".apng")) {
                String bizId = "";
                ImageStrategyConfig config = ImageStrategyConfig.newBuilder(bizId).setQuality(toImageQuality(quanlity)).build();
                // After the strategy decides the URL, every literal "_.heic" is removed from it.
                // The result is both the fetched URL and the url reported back.
                imageUrl = ImageStrategyDecider.decideUrl(imageUrl, width, height, config).replaceAll("_\\.heic", "");
            }
            final String url = imageUrl;
            callBackResult.put("url", url);
            // Only a success listener is registered, so this code sends no reply when the fetch
            // itself does not succeed.
            Phenix.instance()
                    .load(url)
                    .releasableDrawable(false)
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            // Only a PassableBitmapDrawable exposes the URL, row bytes and cache
                            // version used to rebuild the cache path. Any other drawable falls
                            // through to the error reply below.
                            if (event.getDrawable() instanceof PassableBitmapDrawable) {
                                PassableBitmapDrawable d = (PassableBitmapDrawable) event.getDrawable();
                                String drawableUrl = d.getUrl();
                                int lineSize = d.getRowBytes();
                                int cacheVersion = d.getCacheVersion();
                                try {
                                    // The second half is the row byte count as a decimal string,
                                    // for example "4096". FileInfo later turns it into the Base64
                                    // key tag of the file name.
                                    PairCacheKey cacheKey = new PairCacheKey(drawableUrl, String.valueOf(lineSize));
                                    List<String> hashKeys = getHashedKeys(cacheKey);
                                    // Only the first hashed key is used to locate the file.
                                    if (hashKeys != null && !hashKeys.isEmpty()) {
                                        String hashKey = hashKeys.get(0);
                                        // The drawable's cache version is the key that selects the
                                        // AVFSCache instance, and it is matched against the sizes
                                        // table there.
                                        File file = AVFSCache.getInstance(cacheVersion).getCacheFile(hashKey, cacheKey);
                                        if (file.exists()) {
                                            callBackResult.put("path", file.getAbsolutePath());
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    context.success(callBackResult.toJSONString());
                                                }
                                            });
                                            TLog.d("DownloadImagePlugin.execute", "find image file directly. (" + url + ")");
                                        } else {
                                            // The file is not written yet, so polling starts at
                                            // index 0. This listener returns at once, and the
                                            // reply comes later from checkImageFile.
                                            checkImageFile(url, file, context, callBackResult, 0);
                                        }
                                        // Returning here skips the error reply. An empty key list
                                        // or any exception in the block instead reaches it.
                                        return true;
                                    }
                                    // 任意地方出现异常, 提供兜底打印日志
                                } catch (Exception e) {
                                    TLog.e("DownloadImagePlugin", e.getMessage(), e);
                                }
                            }
                            callBackResult.put("errorMsg", "Load Image Failed!");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    context.error(callBackResult.toJSONString());
                                }
                            });
                            TLog.d("DownloadImagePlugin.execute", "find image file failed. (" + url + ")");
                            return true;
                        }
                    })
                    .fetch();
        }

        return true;
    }

    // 每10ms检查一次缓存文件是否已生成，最多重试10次
    final void checkImageFile(final String url, final File file, final JsCallBackContext context, final JSONObject result, final int index) {
        // Each attempt is a new 10 ms delayed post on the main looper, chaining index 0 through
        // 10. That gives at most 11 checks over roughly 110 ms before the error reply. Because
        // this already runs on the main thread, replies are sent directly instead of being posted
        // again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (file.exists()) {
                        result.put("path", file.getAbsolutePath());
                        context.success(result.toJSONString());
                    } else {
                        if (index < 10) {
                            checkImageFile(url, file, context, result, index + 1);
                        } else {
                            result.put("errorMsg", "Load Image Failed!");
                            context.error(result.toJSONString());
                            TLog.d("DownloadImagePlugin.checkFileOvertime", "image file not find.(" + url + ")");
                        }
                    }
                    // Logged after every check, including the timeout branch.
                    TLog.d("DownloadImagePlugin.checkFile", "find image file. (" + index + "," + url + ")");
                } catch (Exception e) {
                    // An exception here is only logged, so the page gets no reply for this
                    // request.
                    TLog.e("DownloadImagePlugin.checkFile", e.getMessage(), e);
                }
            }
        }, 10);
    }

    /**
     * Maps a cache key to a directory of the form base/phximgs_<label>/files/v2.ols100.1/<bucket>.
     * Instances are kept per key in the instances map and reused.
     */
    static class AVFSCache {

        /**
         * Read index by index together with labels: the kvSize found at position i selects
         * labels[i].
         */
        private final static int[] sizes = {
            17,
            34,
            51,
            68,
            85
        };
        private final static String[] labels = {"top1", "top2", "top3", "top4", "top5"};
        private final File cacheDir;

        private final static ConcurrentHashMap<Integer, AVFSCache> instances = new ConcurrentHashMap<>();
        private String subDirName;

        /**
         * Picks the label whose sizes entry equals kvSize, and keeps top1 when none matches. For
         * example, 51 gives top3 and 7 gives top1. cacheDir always uses versioned name 1, whatever
         * kvSize is.
         */
        private AVFSCache(int kvSize) {
            String prefix = labels[0];
            for (int i = 0; i < sizes.length; i++) {
                if (sizes[i] == kvSize) {
                    prefix = labels[i];
                }
            }
            subDirName = "phximgs" + "_" + prefix;

            File baseDir;
            try {
                File rootDir = getBaseDir();
                File subDir = new File(rootDir, subDirName);
                baseDir = new File(subDir, "files");
                cacheDir = new File(baseDir, getVersionedName(1));
            } catch (IOException e) {
                // If neither base directory can be resolved, the IOException becomes unchecked and
                // propagates out of getInstance. In execute it is caught by the listener's catch,
                // which leads to the error reply.
                throw new RuntimeException(e);
            }
        }

        /**
         * An instance is created on the first request for a given value, and later calls with that
         * value return the same object.
         */
        static AVFSCache getInstance(int size) {
            if (!instances.containsKey(size)) {
                instances.put(size, new AVFSCache(size));
            }
            return instances.get(size);
        }

        static String getVersionedName(int cacheVersion) {
            // A cacheVersion of 1 yields "v2.ols100.1". The null locale leaves number formatting
            // unlocalized.
            return String.format((Locale) null, "%s.ols%d.%d", "v2", 100, cacheVersion);
        }

        File getCacheFile(String key, final CacheKey cacheKey) {
            String filename = buildFilePath(key, cacheKey);
            return new File(filename);
        }

        private String buildFilePath(String hashKey, final CacheKey cacheKey) {
            FileInfo fileInfo = new FileInfo(FileType.CONTENT, hashKey, cacheKey);
            return fileInfo.toFilePath(getBucketDir(fileInfo.name));
        }

        private String getBucketDir(String filename) {
            return cacheDir + File.separator + calBucketId(filename);
        }

        /**
         * The bucket is the absolute value of hashCode modulo 100, which is always 0 to 99. For
         * example, a hashCode of -250 gives -50 and then "50". Because the remainder's magnitude
         * is at most 99, Math.abs cannot overflow here.
         */
        private String calBucketId(String filename) {
            int a = filename.hashCode();
            int bucketId = Math.abs(a % 100);
            return String.valueOf(bucketId);
        }

        /**
         * Tries the external cache directory first. A failure there is only logged before falling
         * back to the internal files directory, whose own IOException is thrown to the caller.
         */
        public File getBaseDir() throws IOException {
            try {
                return resolveDir(true);
            } catch (IOException e) {
                AVFSCacheLog.d("AVFSCacheManager", e);
            }
            return resolveDir(false);
        }

        /**
         * On the external path, any exception or a null directory becomes an IOException so the
         * caller can fall back. The internal path ensures the directory exists before returning
         * it.
         */
        public File resolveDir(boolean external) throws IOException {
            File baseDirFile = null;
            if (external) {
                try {
                    baseDirFile = AVFSEnvHelper.getExternalCacheDir(StaticContext.getContext());
                } catch (Exception e) {
                    throw new IOException(e);
                }
                if (baseDirFile == null) {
                    throw new IOException("Couldn't create directory AVFSCache");
                }
            } else {
                baseDirFile = AVFSEnvHelper.getFilesDir(StaticContext.getContext());
                IoUtils.ensureDir(baseDirFile);
            }
            return baseDirFile;
        }

    }

    /**
     * Each constant carries the file name extension appended by FileInfo.toFilePath.
     */
    private enum FileType {
        CONTENT(".cnt"),
        TEMP(".tmp");
        public final String extension;

        FileType(String extension) {
            this.extension = extension;
        }

        /**
         * Returns null for any extension other than ".cnt" or ".tmp".
         */
        public static FileType fromExtension(String extension) {
            FileType fileType = null;
            if (".cnt".equals(extension)) {
                fileType = CONTENT;
            } else if (".tmp".equals(extension)) {
                fileType = TEMP;
            }
            return fileType;
        }
    }

    private static class FileInfo {
        public final String name;
        public final String keyTag;
        public final FileType fileType;

        /**
         * Joins the bucket path, the name, an optional "!" plus key tag, and the extension. For
         * example, bucket "/c/50", name "h" and key tag "NDA5Ng" (from "4096") give
         * "/c/50/h!NDA5Ng.cnt". Without a tag the result is "/c/50/h.cnt".
         */
        public String toFilePath(String bucketPath) {
            String filePath = bucketPath + File.separator + name;
            if (!TextUtils.isEmpty(keyTag)) {
                filePath += "!" + keyTag;
            }
            filePath += fileType.extension;
            return filePath;
        }

        @Override
        public String toString() {
            return fileType + "(" + name + ")";
        }

        private FileInfo(FileType fileType, String name, CacheKey cacheKey) {
            this.fileType = fileType;
            this.name = name;
            // A key tag is set only for a PairCacheKey with a non-empty second part. Encoding it
            // URL-safe, without padding or line breaks, keeps it usable inside a file name.
            if (cacheKey instanceof PairCacheKey && !TextUtils.isEmpty(((PairCacheKey) cacheKey).second)) {
                try {
                    keyTag = Base64.encodeToString(((PairCacheKey) cacheKey).second.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                keyTag = null;
            }
        }
    }

    /**
     * Replaces each character other than ASCII letters, digits, '.' and '-' with '_'. For example,
     * "a/b:c" becomes "a_b_c". The pattern is compiled on every call.
     */
    private static String sanitizeFileName(String rawKey) {
        final Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\.\\-]");
        return pattern.matcher(rawKey).replaceAll("_");
    }

    /**
     * Produces one hash per sub key for a MultiCacheKey, a sanitized plain name for a
     * NoEncryptionKey, and a single hash for any other key. The list is empty only for a
     * MultiCacheKey with no sub keys.
     */
    static List<String> getHashedKeys(CacheKey key) {
        try {
            List<String> hashKeys = new ArrayList<>();
            if (key instanceof MultiCacheKey) {
                List<CacheKey> originKeys = ((MultiCacheKey) key).getCacheKeys();
                for (int i = 0; i < originKeys.size(); i++) {
                    hashKeys.add(hashKey(originKeys.get(i)));
                }
            } else if (key instanceof NoEncryptionKey) {
                hashKeys.add(sanitizeFileName(key.toString()));
            } else {
                hashKeys.add(hashKey(key));
            }
            return hashKeys;
        } catch (UnsupportedEncodingException e) {
            // cannot happen since UTF-8 encoding is supported by all Android versions
            throw new RuntimeException(e);
        }
    }

    /**
     * Hashes the UTF-8 bytes of the key's toString with SHA-1 and Base64-encodes the digest
     * through SecureHashUtil.
     */
    private static String hashKey(CacheKey originKey) throws UnsupportedEncodingException {
        return SecureHashUtil.sha1Base64(originKey.toString().getBytes("UTF-8"));
    }

    /**
     * Picks the highest tier at or below the number. Values of 90 or more, and values below 30,
     * both give q90. For example, 80 gives q75, 55 gives q50, 10 gives q90, and 0 gives q90.
     */
    private TaobaoImageUrlStrategy.ImageQuality toImageQuality(int number) {
        TaobaoImageUrlStrategy.ImageQuality quality = TaobaoImageUrlStrategy.ImageQuality.q90;
        if (number < 90) {
            if (number >= 75) {
                quality = TaobaoImageUrlStrategy.ImageQuality.q75;
            } else if (number >= 60) {
                quality = TaobaoImageUrlStrategy.ImageQuality.q60;
            } else if (number >= 50) {
                quality = TaobaoImageUrlStrategy.ImageQuality.q50;
            } else if (number >= 30) {
                quality = TaobaoImageUrlStrategy.ImageQuality.q30;
            }
        }
        return quality;
    }
}
