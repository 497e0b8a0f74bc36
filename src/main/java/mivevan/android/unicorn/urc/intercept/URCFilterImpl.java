/*
 * Serves WebView resource requests from local caches before they reach the rest of the filter
 * chain. doFilter acts only when the view is a TripWebview that has a manifest and the URL is not
 * blacklisted. It first tries the view's own entry for the URL, which is either a file on disk or
 * a pending download. After that it tries the combo cache for combo URLs, and the CDN cache for
 * all other URLs. On a CDN miss it downloads js and css files from the default CDN. Any exception
 * passes the request to the rest of the chain, while a null from the cache helpers is returned as
 * is.
 */
package mivevan.android.unicorn.urc.intercept;

import android.content.Context;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.impl.URCFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.urc.CacheObject;
import mivevan.android.unicorn.urc.ComboCacheObject;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.DownloadManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.UrlUtil;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import java9.util.concurrent.CompletableFuture;

import mtopsdk.mtop.domain.MethodEnum;

@Singleton
@AutoService(URCFilter.class)
public class URCFilterImpl extends URCFilter {

    /**
     * 加载Combo缓存资源
     */
    private WebResourceResponse loadComboCachedResource(TripWebview webview, String url) {
        // Loads a combo resource from the combo cache. A null here is returned by doFilter
        // as is, so the rest of the chain is not asked.
        ComboCacheObject comboCache = ResourceManager.getInstance().loadComboCache(url);
        if (comboCache == null) {
            return null;
        }
        String contentType = null;
        // Only the exact spellings Content-Type and content-type are looked up. A header in any
        // other case counts as absent, and the MIME type then comes from the URL's extension.
        if (comboCache.headers.containsKey("Content-Type")) {
            contentType = comboCache.headers.get("Content-Type");
        } else if (comboCache.headers != null && comboCache.headers.containsKey("content-type")) {
            contentType = comboCache.headers.get("content-type");
        }
        String mimeType = null;
        String encoding = null;
        if (contentType != null) {
            // For text/css; charset=UTF-8, the MIME type is text/css (the text before the first
            // semicolon) and the encoding is UTF-8 (the text after charset=). A value with no
            // semicolon is taken whole as the MIME type, and the encoding stays null.
            if (contentType.indexOf(";") > 0) {
                mimeType = contentType.substring(0, contentType.indexOf(";"));
            } else {
                mimeType = contentType;
            }
            if (contentType.indexOf("charset=") > 0) {
                encoding = contentType.substring(contentType.indexOf("charset=") + "charset=".length());
            }
        } else {
            mimeType = UrlUtil.getMimeType(UrlUtil.getExtension(url));
        }
        // The content is encoded in the declared charset, or in the platform default charset
        // (UTF-8 on Android) when none is declared.
        byte[] bytes = encoding != null ? comboCache.content.getBytes(Charset.forName(encoding)) : comboCache.content.getBytes();
        WebResourceResponse webResponse = new WebResourceResponse(mimeType, encoding, new ByteArrayInputStream(bytes));
        webResponse.setResponseHeaders(comboCache.headers);
        // Status 1 marks an entry whose fromCache flag is set, and 0 marks any other entry.
        if (webview != null && webview.getDebugHelper() != null) {
            webview.getDebugHelper().setResourceStatus(url, comboCache.fromCache ? 1 : 0, "");
        }
        return webResponse;
    }

    /**
     * 加载缓存中的资源
     */
    private WebResourceResponse loadCachedResource(TripWebview webview, String url) throws FileNotFoundException {
        String ext = UrlUtil.getExtension(url);
        CacheObject cache = ResourceManager.getInstance().getCdnCacheObject(url);
        // A CDN entry counts as a hit only while its file still exists on disk; otherwise the miss
        // branch below runs.
        if (cache != null && cache.file.exists()) {
            if (webview != null && webview.getDebugHelper() != null) {
                webview.getDebugHelper().setResourceStatus(url, 1, "");
            }
            String contentType = null;
            if (cache.headers.containsKey("Content-Type")) {
                contentType = cache.headers.get("Content-Type");
            } else if (cache.headers.containsKey("content-type")) {
                contentType = cache.headers.get("content-type");
            }
            String mimeType = null;
            String encoding = null;
            if (contentType != null) {
                if (contentType.indexOf(";") > 0) {
                    mimeType = contentType.substring(0, contentType.indexOf(";"));
                } else {
                    mimeType = contentType;
                }
                if (contentType.indexOf("charset=") > 0) {
                    encoding = contentType.substring(contentType.indexOf("charset=") + "charset=".length());
                }
            } else {
                mimeType = UrlUtil.getMimeType(ext);
            }
            Map<String, String> headers = new HashMap<>();
            // The cached headers are copied into a fresh map, so the response does not hold the
            // cache entry's own map.
            headers.putAll(cache.headers);
            // If the file is removed after the exists() check, FileNotFoundException reaches
            // doFilter, and the request then goes on down the chain.
            WebResourceResponse webResponse = new WebResourceResponse(mimeType, encoding, new FileInputStream(cache.file));
            webResponse.setResponseHeaders(headers);
            return webResponse;

        } else {
            if (webview != null && webview.getDebugHelper() != null) {
                webview.getDebugHelper().setResourceStatus(url, 0, "NO_RESPONSE");
            }
            // Only js and css files on the default CDN are fetched on a miss. For example, a png
            // on the default CDN, or a js file on another host, gets null here.
            if (!ConfigManager.getInstance().matchesDefaultCdn(url) || !StringUtils.equalsAny(ext, "js", "css")) {
                return null;
            }
            //下载资源并缓存
            Context context = StaticContext.getContext();
            // The fetch runs synchronously on the calling thread, follows redirects, and waits up
            // to 8000 ms to connect and 8000 ms to read. This means a miss can hold the request
            // until those limits run out.
            Network network = new DegradableNetwork(context);
            Request request = new RequestImpl(url);
            request.setFollowRedirects(true);
            request.setConnectTimeout(8000);
            request.setReadTimeout(8000);
            request.setMethod(MethodEnum.GET.getMethod());
            Response response = network.syncSend(request, context);
            // Only status 200 is cached and served; any other final status returns null.
            if (response.getStatusCode() == 200) {

                // The body is stored with its headers serialized as JSON, so a later request finds
                // it through getCdnCacheObject and takes the hit branch.
                Map<String, String> headers = H5Utils.toHeaderMap(response.getConnHeadFields());
                //save cache
                ResourceManager.getInstance().saveCdnCache(url, response.getBytedata(), JSON.toJSONString(headers).getBytes());
                //return inputstream
                ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytedata());
                String mimeType = UrlUtil.getMimeType(ext);
                // No Content-Type is parsed on this path, so the encoding stays null and the MIME
                // type comes from the extension alone.
                WebResourceResponse webResponse = new WebResourceResponse(mimeType, null, inputStream);
                webResponse.setResponseHeaders(headers);
                return webResponse;
            } else {
                return null;
            }
        }
    }

    @Override
    public WebResourceResponse doFilter(
            IWebView view, WebResourceRequest request, FilterChain chain) {
        // One try wraps all the work, so a timed-out download, a missing file or any other failure
        // falls through to chain.doFilter below.
        try {
            if (view instanceof TripWebview) {
                String url = request.getUrl().toString();
                TripWebview webview = (TripWebview) view;
                // URCOverrideUrlLoadingImpl sets the manifest when the view navigates to a URL
                // that has one. Without a manifest, no cache is tried.
                if (webview.getManifest() != null && !ConfigManager.getInstance().isUrlBlacklisted(url)) {
                    // The view's own entry is handled by its type. A CacheObject is served from
                    // its file, and a CompletableFuture is awaited. A null or any other type falls
                    // through to the combo and CDN lookups.
                    Object obj = webview.getCacheObject(url);
                    if (obj != null) {
                        if (obj instanceof CacheObject) {
                            //意味着当前的资源已经在缓存中。
                            if (webview.getDebugHelper() != null) {
                                webview.getDebugHelper().setResourceStatus(url, 1, "");
                            }
                            CacheObject cache = (CacheObject) obj;
                            String contentType = null;
                            if (cache.headers.containsKey("Content-Type")) {
                                contentType = cache.headers.get("Content-Type");
                            } else if (cache.headers.containsKey("content-type")) {
                                contentType = cache.headers.get("content-type");
                            }
                            String mimeType = "text/html";
                            // Unlike the CDN path, the encoding here defaults to utf-8 when
                            // Content-Type has no charset.
                            String encoding = "utf-8";
                            if (contentType != null) {
                                if (contentType.indexOf(";") > 0) {
                                    mimeType = contentType.substring(0, contentType.indexOf(";"));
                                } else {
                                    mimeType = contentType;
                                }
                                if (contentType.indexOf("charset=") > 0) {
                                    encoding = contentType.substring(contentType.indexOf("charset=") + "charset=".length());
                                }
                            } else {
                                mimeType = UrlUtil.getMimeType(UrlUtil.getExtension(url));
                            }
                            // If the file is gone, the FileInputStream constructor throws and the
                            // request goes down the chain.
                            WebResourceResponse webResponse = new WebResourceResponse(mimeType, encoding, new FileInputStream(cache.file));
                            webResponse.setResponseHeaders(new HashMap<>(cache.headers));
                            return webResponse;
                        }
                        if (obj instanceof CompletableFuture) {
                            // Waits at most 3 seconds for the download. On a timeout or a failed
                            // download, get throws, and the catch sends the request down the
                            // chain.
                            DownloadManager.DownloadResponse downloadResponse = ((CompletableFuture<DownloadManager.DownloadResponse>) obj).get(3, TimeUnit.SECONDS);
                            String contentType = null;
                            if (downloadResponse.headers.containsKey("Content-Type")) {
                                contentType = downloadResponse.headers.get("Content-Type");
                            } else if (downloadResponse.headers.containsKey("content-type")) {
                                contentType = downloadResponse.headers.get("content-type");
                            }
                            String mimeType = "text/html";
                            String encoding = "utf-8";
                            if (contentType != null) {
                                if (contentType.indexOf(";") > 0) {
                                    mimeType = contentType.substring(0, contentType.indexOf(";"));
                                } else {
                                    mimeType = contentType;
                                }
                                if (contentType.indexOf("charset=") > 0) {
                                    encoding = contentType.substring(contentType.indexOf("charset=") + "charset=".length());
                                }
                            } else {
                                mimeType = UrlUtil.getMimeType(UrlUtil.getExtension(url));
                            }
                            // The downloaded body is served from memory, not from a file.
                            WebResourceResponse webResponse = new WebResourceResponse(mimeType, encoding, new ByteArrayInputStream(downloadResponse.body));
                            webResponse.setResponseHeaders(new HashMap<>(downloadResponse.headers));
                            return webResponse;
                        }
                    }
                    // Combo URLs use the combo cache only while combo caching is enabled. With it
                    // off, a combo URL is looked up in the CDN cache like any other URL.
                    if (ConfigManager.getInstance().isComboCacheEnabled() && ConfigManager.getInstance().isComboUrl(url)) {
                        //comobo url的加载
                        return loadComboCachedResource(webview, url);
                    } else {
                        //cache的加载
                        return loadCachedResource(webview, url);
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.e("URC", e.getMessage(), e);
        }

        // Reached when the view is not a TripWebview, has no manifest, the URL is blacklisted, or
        // any step threw.
        return chain.doFilter(view, request, chain);
    }

}
