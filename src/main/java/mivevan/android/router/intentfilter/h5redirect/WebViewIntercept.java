/*
 * Prepares act_webview intents before they open. It names the page in the "ActivityName" extra and
 * switches the authority to transparent_webview when the target URL asks for a transparent
 * background. It adds a transparent-navbar flag to URLs listed in remote config, and it reports
 * known test hosts opened in release builds. Each helper catches its own errors, and the chain
 * proceeds even when the outer try fails.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.router.ZenvelixNavigatorImpl;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@RouterConfig(sort = 11000)
@AutoService(RouterIntentFilter.class)
public class WebViewIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {
        try {
            Uri uri = intent.getData();
            if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())) {
                String dstUrl = intent.getStringExtra("url");
                Uri dst = Uri.parse(dstUrl);
                // The name is "h5$" followed by getPageName's result; WeexIntercept builds its
                // name the same way with "weex$".
                intent.putExtra("ActivityName", "h5$" + UrlFlagUtils.getPageName(dstUrl));
                if (UrlFlagUtils.isBackgroundTransparent(dst)) {
                    Uri.Builder builder = intent.getData().buildUpon();
                    intent.setData(builder.authority("transparent_webview").build());
                }

                // Receives dst as parsed before any change, so the match runs against the original
                // "url" extra.
                applyTransparentNavbar(dst, intent);

                reportWapaUrl(from, intent);
            }
        } catch (Throwable e) {
            UniApi.getLogger().logException(ZenvelixNavigatorImpl.TAG, e);
        }
        return chain.proceed(from, intent);
    }

    /**
     * Reads the "urlList" array from the "h5_transparenttitlebar_url" entry of the "url_router"
     * config as JSON. The first entry found anywhere in the URL wins. If the URL has no
     * "_fli_navbar_transparent" parameter, "=true" is appended and the result is written back as
     * the "url" extra; in either case the loop stops. For example, an entry "/promo/" matches
     * ".../promo/a?x=1", giving "...?x=1&_fli_navbar_transparent=true". An empty config changes
     * nothing.
     */
    private void applyTransparentNavbar(Uri uri, Intent intent) {
        try {
            String result = UniApi.getConfigCenter().getString("url_router", "h5_transparenttitlebar_url", "");
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject != null) {
                    JSONArray array = jsonObject.getJSONArray("urlList");
                    if (array != null && array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            String url = array.getString(i);
                            //命中配置的url, 开启透明标题栏
                            if (uri.toString().contains(url)) {
                                // A value already present, even "false", is kept as it is.
                                if (TextUtils.isEmpty(uri.getQueryParameter("_fli_navbar_transparent"))) {
                                    String dstUrl = uri.buildUpon()
                                            .appendQueryParameter("_fli_navbar_transparent", "true")
                                            .toString();
                                    intent.putExtra("url", dstUrl);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().logException(ZenvelixNavigatorImpl.TAG, e);
        }
    }

    /**
     * Reports only in non-debuggable release builds. The host comes from the data for http or
     * https, or from the "url" extra for page or zenvelix act_webview data. A host in the listed
     * test set sends one fail alarm to AppMonitor and one "H5containerMonitor" commit event with
     * matching fields. Any other host, including null, reports nothing.
     */
    private void reportWapaUrl(Context from, Intent intent) {
        try {
            if (!EnvironUtils.isDebuggable() && UniApi.getEnvironment().getEnvConstant() == EnvConstant.RELEASE) {
                Uri uri = intent.getData();
                String wapaHost = null;
                String wapaUrl = null;
                if (StringUtils.equalsAny(uri.getScheme(), "http", "https")) {
                    wapaHost = uri.getHost();
                    wapaUrl = uri.toString();
                } else if (StringUtils.equalsAny(uri.getScheme(), "page","zenvelix") && StringUtils.equalsAny(uri.getHost(), "act_webview")) {
                    wapaUrl = intent.getStringExtra("url");
                    wapaHost = Uri.parse(wapaUrl).getHost();
                }

                if (StringUtils.equalsAny(wapaHost,
                        "h5.wapa.taobao.com",
                        "h5.waptest.taobao.com",
                        "market.wapa.taobao.com",
                        "market.waptest.taobao.com")) {
                    UniApi.getLogger().e(ZenvelixNavigatorImpl.TAG, "checkWapaUrl: " + wapaUrl);
                    AppMonitor.Alarm.commitFail("error_code", "wap_url", wapaUrl, "-1", "");

                    Map<String, String> exception = new HashMap<>();
                    exception.put("bizType", "base");
                    exception.put("page", "error_code");
                    exception.put("monitorPoint", "wap_url");
                    exception.put("successCount", "0");
                    exception.put("failCount", "1");
                    exception.put("errorCode", "-1");
                    exception.put("errorMsg", "");
                    exception.put("pageUrl", wapaUrl);
                    UniApi.getUserTracker().trackCommitEvent("H5containerMonitor", null, exception);
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().printException(ZenvelixNavigatorImpl.TAG, e);
        }
    }

}
