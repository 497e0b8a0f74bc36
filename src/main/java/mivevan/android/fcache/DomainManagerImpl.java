/*
 * Decides which whitelist entry applies to a URL's host and turns short links into long ones.
 * getWhiteDomain checks the host against the domain config's whitelist, first by exact name and
 * then as regexes. If neither matches, it falls back to built-in suffix patterns that yield a
 * default entry. expandUrl asks needsRedirect whether the host is a redirect host, then sends one
 * GET without following redirects and returns the Location header of a 301 or 302. Both methods
 * read the domain config captured when the instance is built.
 */
package mivevan.android.fcache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;

import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.uniapi.UniApi;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

/**
 * The annotation generates a service-provider entry that registers this class under DomainManager.
 */
@AutoService(DomainManager.class)
public class DomainManagerImpl extends DomainManager {

    private static final String TAG = DomainManager.class.getSimpleName();

    /**
     * Built-in fallbacks, each anchored at the end with $. All but the tb.cn pattern need at least
     * one label before the suffix: "m.taobao.com" matches but bare "taobao.com" does not. The
     * tb.cn pattern also accepts "tb.cn" itself.
     */
    private String[] domainPatterns = new String[] {
            ".+\\.alibaba\\.com$",
            ".+\\.taobao\\.com$",
            ".+\\.alitrip\\.com$",
            ".+\\.fliggy\\.com$",
            ".+\\.feizhu\\.com$",
            ".+\\.feizhu\\.cn$",
            ".+\\.alipay\\.com$",
            ".+\\.tmall\\.com$",
            ".+\\.fliggy\\.cn$",
            "^(.+\\.)?tb\\.cn$",
            ".+\\.alipaybox\\.com$",
            ".+\\.etao\\.com$",
    };

    /**
     * Built-in redirect hosts, which needsRedirect matches as substrings of the host.
     */
    private String[] redirectHosts = new String[] {
            "tb.cn"
    };

    /**
     * Uses find(), so an unanchored pattern may match anywhere in the input.
     */
    private boolean matches(String regex, String url) {
        return Pattern.compile(regex).matcher(url).find();
    }

    /**
     * Captured once at construction; a different DomainConfig object set on the config manager
     * afterwards is not picked up by this instance.
     */
    private DomainConfig domainConfig = FCache.getConfigManager().getDomainConfig();
    @Override
    public DomainConfig.White getWhiteDomain(String url) {
        try {
            // The host is lower-cased before matching, so any upper-case literal in a whitelist
            // regex can never match.
            String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                host = host.toLowerCase();
                if (domainConfig != null && domainConfig.whitelist != null) {
                    for (DomainConfig.White whiteDomain : domainConfig.whitelist) {
                        if (host.equalsIgnoreCase(whiteDomain.domain)) {
                            return whiteDomain;
                        }
                    }
                    // A null or malformed whitelist domain throws here, and the catch below then
                    // returns null without trying the built-in patterns.
                    for (DomainConfig.White whiteDomain : domainConfig.whitelist) {
                        // The regex must match the whole lower-cased host. Its '.' still matches
                        // any character.
                        if (Pattern.compile(whiteDomain.domain).matcher(host).matches()) {
                            return whiteDomain;
                        }
                    }
                }
                // Reached only when no whitelist entry matched or the config has no whitelist.
                for (String pattern : domainPatterns) {
                    if (matches(pattern, host)) {
                        // The fallback entry uses the pattern itself as its domain, with https 0
                        // and a JSApi level of 2; a new entry is built on every call.
                        DomainConfig.White domain = new DomainConfig.White();
                        domain.domain = pattern;
                        domain.https = 0;
                        DomainConfig.JSApi api = new DomainConfig.JSApi();
                        api.level = 2;
                        domain.jsapi = api;
                        return domain;
                    }
                }
            }
            else {
                // An empty or missing host, as in "about:blank", ends the lookup with null.
                FLog.error("getType", "host is null: " + url);
            }
        } catch (Throwable e) {
            FLog.errorWithException("getType", e.getMessage() + url, e);
        }
        return null;
    }

    @Override
    public String expandUrl(String shortLink) {
        // Null or empty input returns an empty string, the same value every failure returns.
        if (TextUtils.isEmpty(shortLink)) {
            return "";
        }
        try {

            // A host that needs no redirect skips the network call and falls through to the
            // warning and the empty result.
            if (needsRedirect(shortLink)) {
                Context context = StaticContext.getContext();
                Network network = FCacheUtil.createNetwork(context);
                Request request = new RequestImpl(shortLink);
                request.setFollowRedirects(false); // 设置不要自动跳转，截取location header
                request.setConnectTimeout(10 * 1000);
                request.setReadTimeout(8 * 1000);

                Map<String, String> reqHeadMap = new HashMap<>();

                request.setMethod(MethodEnum.GET.getMethod());

                if (reqHeadMap.size() > 0) {
                    request.setHeaders(ANetworkConverter.toHeaderList(reqHeadMap));
                }
                request.setCookieEnabled(false);
                // Blocks the calling thread until the response arrives or the 10 s connect or 8 s
                // read timeout expires.
                Response response = network.syncSend(request, context);
                int code = response.getStatusCode();
                // 301分配和302重定向
                if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
                    // Location即重定向后的URL
                    Map<String, List<String>> map = response.getConnHeadFields();
                    // Only the first Location value is used; any other status code, or a redirect
                    // without that header, ends in the empty result.
                    if (map.containsKey("Location")) {
                        List<String> list = map.get("Location");
                        if (list != null && list.size() > 0) {
                            String longLink = list.get(0);
                            UniApi.getLogger().i(TAG, "shortLink2LongLink: " + longLink);
                            return longLink;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Network and parsing failures are logged and also end in an empty string.
            UniApi.getLogger().logException(TAG, e);
        }
        UniApi.getLogger().w(TAG, "shortLink2LongLink Error:" + shortLink);
        return "";
    }

    /**
     * Matches by substring, not by suffix: with "tb.cn" listed, both "s.tb.cn" and "stb.cn" match,
     * and an empty entry in http302list would match every host. A URL with no host throws on
     * toLowerCase; the exception is caught and the result is false.
     */
    public boolean needsRedirect(String url) {
        try {
            String host = Uri.parse(url).getHost().toLowerCase();
            if (domainConfig != null && domainConfig.http302list != null) {
                for (String redirectHost : domainConfig.http302list) {
                    if (host.indexOf(redirectHost) >= 0) {
                        return true;
                    }
                }
            }
            for (String redirectHost : redirectHosts) {
                if (host.indexOf(redirectHost) >= 0) {
                    return true;
                }
            }
        } catch (Throwable e) {
            FLog.errorWithException("getType", e.getMessage(), e);
        }
        return false;
    }
}
