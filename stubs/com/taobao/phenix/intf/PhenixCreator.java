// Stand-in for com.taobao.phenix.intf.PhenixCreator (outside image loader): one image request. fetch()
// decodes a local image (or fails for a remote one), keeps the fetched bytes in the loader's disk cache
// once Alivfs4Phenix has set it up (in the file-cache SDK's folders:
// <cache folder>/phximgs_top1/files/v2.ols100.1/<bucket>/<hashed key>!<tag>.cnt, keyed by the url and the
// drawable's getRowBytes(), where the image download bridge looks for it), and then, on the main thread,
// puts the image into the target view and calls the success or the failure listener.
package com.taobao.phenix.intf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.alivfssdk.cache.AVFSEnvHelper;
import com.taobao.alivfssdk.fresco.cache.common.PairCacheKey;
import com.taobao.alivfssdk.fresco.common.util.SecureHashUtil;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.net.UnknownHostException;

public class PhenixCreator {
    private static final String TAG = "Phenix";

    private final Phenix phenix;
    private final String url;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private int placeholderResId;
    private int errorResId;
    private BitmapProcessor[] processors = new BitmapProcessor[0];
    private boolean releasable = true;
    private byte[] fetched;

    PhenixCreator(Phenix phenix, String url) {
        this.phenix = phenix;
        this.url = url;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return this;
    }

    public PhenixCreator placeholder(int resId) {
        placeholderResId = resId;
        return this;
    }

    /** The image the target view shows when the load fails. */
    public PhenixCreator error(int resId) {
        errorResId = resId;
        return this;
    }

    public PhenixCreator bitmapProcessors(BitmapProcessor... bitmapProcessors) {
        processors = bitmapProcessors == null ? new BitmapProcessor[0] : bitmapProcessors;
        return this;
    }

    /** Whether the image comes as a ReleasableBitmapDrawable (the default) or a PassableBitmapDrawable. */
    public PhenixCreator releasableDrawable(boolean releasableDrawable) {
        releasable = releasableDrawable;
        return this;
    }

    public PhenixTicket fetch() {
        return start(null);
    }

    public PhenixTicket into(ImageView view) {
        return start(view);
    }

    private String cacheKey() {
        StringBuilder key = new StringBuilder(url);
        for (BitmapProcessor processor : processors) {
            key.append('#').append(processor.getId());
        }
        return key.append(releasable ? "" : "#passable").toString();
    }

    private PhenixTicket start(final ImageView target) {
        final PhenixTicket ticket = new PhenixTicket();
        phenix.flowMonitor().onRequest(url);
        Context context = phenix.context();
        if (context == null && target != null) {
            context = target.getContext();
        }
        if (target != null && placeholderResId != 0) {
            target.setImageResource(placeholderResId);
        }
        BitmapDrawable drawable = null;
        int resultCode = 200;
        if (url != null) {
            drawable = phenix.memoryCache.get(cacheKey());
        }
        if (drawable == null) {
            try {
                Bitmap bitmap = decode(context);
                for (BitmapProcessor processor : processors) {
                    bitmap = processor.process(url, bitmap);
                }
                Resources resources = context != null ? context.getResources() : null;
                drawable = releasable ? new ReleasableBitmapDrawable(resources, bitmap, url)
                        : new PassableBitmapDrawable(resources, bitmap, url);
                phenix.memoryCache.put(cacheKey(), drawable);
                if (fetched != null && context != null && com.taobao.phenix.compat.Alivfs4Phenix.isSetUp()) {
                    keepOnDisk(context, drawable.getBitmap().getRowBytes());
                }
            } catch (UnknownHostException e) {
                resultCode = -1;
                Log.w(TAG, "offline, not loaded: " + url);
            } catch (IOException | RuntimeException e) {
                resultCode = 404;
                Log.w(TAG, "can not load " + url + ": " + e);
            }
        }
        final BitmapDrawable result = drawable;
        final int code = resultCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ticket.isCancelled()) {
                    return;
                }
                ticket.done();
                if (result != null) {
                    if (target != null) {
                        target.setImageDrawable(result);
                    }
                    if (succListener != null) {
                        succListener.onHappen(new SuccPhenixEvent(url, result, false));
                    }
                } else {
                    if (target != null && errorResId != 0) {
                        target.setImageResource(errorResId);
                    }
                    if (failListener != null) {
                        failListener.onHappen(new FailPhenixEvent(url, code));
                    }
                }
            }
        });
        return ticket;
    }

    /** Decodes the image of a local URL; a remote URL fails as it does without a network. */
    private Bitmap decode(Context context) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new FileNotFoundException("no url");
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("//")) {
            throw new UnknownHostException("no network for " + url);
        }
        for (LocalSchemeHandler handler : phenix.localSchemeHandlers()) {
            if (handler.isSupported(url)) {
                ResponseData data = handler.handleScheme(url);
                if (data == null || data.inputStream == null) {
                    throw new FileNotFoundException(url);
                }
                try {
                    return decodeFetched(data.inputStream);
                } finally {
                    data.release();
                }
            }
        }
        if (lower.startsWith("res://")) {
            if (context == null) {
                throw new FileNotFoundException("no context for " + url);
            }
            return decodeResource(context.getResources(), Integer.parseInt(url.substring("res://".length())));
        }
        if (lower.startsWith("asset://") || lower.startsWith("assets://")) {
            if (context == null) {
                throw new FileNotFoundException("no context for " + url);
            }
            try (InputStream in = context.getAssets().open(url.substring(url.indexOf("://") + 3))) {
                return decodeFetched(in);
            }
        }
        if (lower.startsWith("content://") && context != null) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
                return decodeFetched(in);
            }
        }
        String path = lower.startsWith("file://") ? Uri.parse(url).getPath() : url;
        if (path == null || !new java.io.File(path).isFile()) {
            throw new FileNotFoundException(url);
        }
        try (InputStream in = new FileInputStream(path)) {
            return decodeFetched(in);
        }
    }

    private Bitmap decodeFetched(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        fetched = bytes.toByteArray();
        return check(BitmapFactory.decodeByteArray(fetched, 0, fetched.length));
    }

    /** Writes the fetched bytes to the disk cache file of (url, size); a failure only costs the cached copy. */
    private void keepOnDisk(Context context, int size) {
        File base = AVFSEnvHelper.getExternalCacheDir(context) != null ? AVFSEnvHelper.getExternalCacheDir(context) : AVFSEnvHelper.getFilesDir(context);
        String name = SecureHashUtil.sha1Base64(new PairCacheKey(url, String.valueOf(size)).toString().getBytes(StandardCharsets.UTF_8));
        File bucket = new File(base, "phximgs_top1/files/v2.ols100.1/" + Math.abs(name.hashCode() % 100));
        String tag = android.util.Base64.encodeToString(String.valueOf(size).getBytes(StandardCharsets.UTF_8),
                android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);
        File file = new File(bucket, name + "!" + tag + ".cnt");
        try {
            if (bucket.isDirectory() || bucket.mkdirs()) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(fetched);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "not kept on disk: " + url + ": " + e);
        }
    }

    private static Bitmap decodeResource(Resources resources, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
        if (bitmap != null) {
            return bitmap;
        }
        // Shapes and vectors: drawn at their own size (1 px where they have none).
        Drawable drawable = resources.getDrawable(id, null);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Bitmap check(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("not an image: " + url);
        }
        return bitmap;
    }
}
