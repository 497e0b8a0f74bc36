/*
 * Serves image requests in the web view from Phenix's memory or disk cache. doFilter tries the
 * memory cache first, re-encoding the bitmap through bitmapToStream, and then the disk cache's
 * stream. On a hit it signals the track adapter, marks the resource in the debug helper when there
 * is one, and returns a response with an allow-any-origin header. Non-image URLs, misses and any
 * thrown error all fall through to the next filter in the chain.
 */
package mivevan.android.unicorn.filter.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.UrlUtil;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PhenixFilter implements RequestFilter {
    @Override
    public WebResourceResponse doFilter(IWebView webview, WebResourceRequest request, FilterChain chain) {
        try {
            TripWebview iWebview = null;
            // The debug helper is only reachable on a TripWebview; other web views still get
            // cached responses, just without status marking.
            if (webview instanceof TripWebview) {
                iWebview = (TripWebview) webview;
            }
            String requestUrl = request.getUrl().toString();
            if (UrlUtil.isImageUrl(requestUrl)) {
                //检查 内存缓存
                BitmapDrawable bitmapDrawable = Phenix.instance().getFromMemoryCache(requestUrl);
                // A drawable whose bitmap is null counts as a miss and falls through to the disk
                // lookup.
                if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
                    InputStream inputStream = bitmapToStream(bitmapDrawable.getBitmap());
                    String extension = UrlUtil.getExtension(requestUrl);
                    // The MIME type is derived from the URL's extension.
                    String mimetype = UrlUtil.getMimeType(extension);
                    LogHelper.d(PhenixFilter.class.getSimpleName(), String.format("memCache extension=%s, mimeType=%s, url=%s", extension, mimetype, requestUrl));
                    notifyCacheHit(webview);
                    if (iWebview != null && iWebview.getDebugHelper() != null) {
                        iWebview.getDebugHelper().setResourceStatus(requestUrl, 1, "");
                    }
                    Map<String, String> responseHeaders = new HashMap<>();
                    // Allows any origin to read the returned image.
                    responseHeaders.put("access-control-allow-origin", "*");
                    WebResourceResponse resourceResponse = new WebResourceResponse(mimetype, null, inputStream);
                    resourceResponse.setResponseHeaders(responseHeaders);
                    return resourceResponse;
                }
                //检查 磁盘缓存
                ResponseData data = Phenix.instance().getFromDiskCache(null, requestUrl, 0, false);
                if (data != null) {
                    // The disk-cache stream is returned as it is, without decoding.
                    InputStream inputStream = data.inputStream;
                    String extension = UrlUtil.getExtension(requestUrl);
                    String mimetype = UrlUtil.getMimeType(extension);
                    LogHelper.d(PhenixFilter.class.getSimpleName(), String.format("diskCache extension=%s, mimeType=%s, url=%s", extension, mimetype, requestUrl));
                    notifyCacheHit(webview);
                    if (iWebview != null && iWebview.getDebugHelper() != null) {
                        iWebview.getDebugHelper().setResourceStatus(requestUrl, 1, "");
                    }
                    Map<String, String> responseHeaders = new HashMap<>();
                    responseHeaders.put("access-control-allow-origin", "*");
                    WebResourceResponse resourceResponse = new WebResourceResponse(mimetype, null, inputStream);
                    resourceResponse.setResponseHeaders(responseHeaders);
                    return resourceResponse;
                }
            }
        } catch (Throwable e) {
            LogHelper.e(PhenixFilter.class.getSimpleName(), e.getMessage(), e);
        }
        // Reached for non-image URLs, cache misses and caught errors.
        return chain.doFilter(webview, request, chain);
    }

    public InputStream bitmapToStream(Bitmap bitmap) {
        // Bitmaps with alpha are encoded as PNG to keep transparency; all others as JPEG.
        Bitmap.CompressFormat format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100; the whole encoded image is held in memory before being wrapped as a stream.
        bitmap.compress(format, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    public void notifyCacheHit(IWebView iWebview) {
        // Does nothing when the web view has no track adapter; the web view itself must not be
        // null.
        if (iWebview.getTrackAdapter() != null) {
            iWebview.getTrackAdapter().onResourceHit();
        }
    }
}
