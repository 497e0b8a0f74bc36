/*
 * Router filter that rewrites a navigation intent from its A/B rule before passing it down the
 * chain. doFilter checks the remote switch and gets the rule from AbBucketInfoManager;
 * applyProcessType then acts on processType. "ADD" appends suffixValue to the query and may send
 * the intent to the webview, weex or flutter container. "REPLACE" puts the authority and path of
 * the rule's url in place of the original ones. Errors are logged, and the intent always goes on
 * to routerChain.proceed.
 */
package com.taobao.trip.commonbusiness.urlprocesser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.taobao.orange.ConfigCenter;
import com.taobao.trip.commonbusiness.urlprocesser.databean.AbBucketInfoNet;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;

/**
 * Registered as a RouterIntentFilter service; the sort value sets its place in the router chain.
 */
@RouterConfig(sort = 20000)
@AutoService(RouterIntentFilter.class)
public class AbtestUrlIntercepter implements RouterIntentFilter {
    /**
     * The three suffix markers are matched with contains against the raw suffixValue.
     */
    public static final String H5_SUFFIXVALUE = "_fli_webview";  //指定url的增加后缀,用于进入webview

    public static final String WEEX_SUFFIXVALUE = "_fli_weex";  //指定url的增加后缀,用于进入weex

    public static final String FLUTTER_SUFFIXVALUE = "un_flutter"; //指定url的增加后缀,用于进入Flutter

    public static final String HOME_ACTIVITY = "HomeActivity";

    public static final String AB_VAILD = "1";

    private static final String TAG = "AbtestUrlIntercepter";

    public AbtestUrlIntercepter() {

    }

    private Uri replaceUrl(Intent intent, AbBucketInfoNet bucketInfo){
        Uri data = intent.getData();

        Uri newUrl = null;
        try {
            Uri.Builder builder = Uri.parse(data.toString()).buildUpon();
            String url = URLDecoder.decode(bucketInfo.url, "UTF-8");
            if (url == null) {
                return null;
            }

            String newAuthority = extractAuthority(url);
            String newPath = extractPath(url);

            // If either part is empty, the URI is rebuilt without changes.
            if (!TextUtils.isEmpty(newAuthority) && !TextUtils.isEmpty(newPath)) {
                builder.authority(newAuthority);
                builder.path(newPath);
            }

            newUrl = builder.build();

        } catch (Exception e) {
            UniApi.getLogger().error(TAG, e);
        }

        return newUrl;

    }

    private Uri appendSuffixUrl(Intent intent, AbBucketInfoNet bucketInfo) {
        // 1.获取此时的URL，并进行参数及本身拼接动作
        Uri data = intent.getData();
        Uri newUrl = null;
        try {
            String suffixValue = URLDecoder.decode(bucketInfo.suffixValue, "UTF-8");
            StringBuilder stringBuilder = new StringBuilder(data.toString());
            if (data.getQuery() == null) {
                stringBuilder.append("?");
            }
            stringBuilder.append("&");
            stringBuilder.append(suffixValue);

            String url = stringBuilder.toString();
            Uri.Builder builder = Uri.parse(url).buildUpon();
            // Checked in this order, so a suffix holding both the webview and weex markers goes to
            // webview.
            if (bucketInfo.suffixValue.contains(H5_SUFFIXVALUE)) {
                // H5转换
                builder.authority("act_webview");
                builder.scheme("zenvelix");
            } else if (bucketInfo.suffixValue.contains(WEEX_SUFFIXVALUE)) {
                // weex转换
                builder.authority("weex_view");
                builder.scheme("zenvelix");
            } else if (bucketInfo.suffixValue.contains(FLUTTER_SUFFIXVALUE)) {
                // Flutter转换
                String newFlutterPath = extractFlutterPath(stringBuilder.toString());
                if(isFlutterPathChanged(data, newFlutterPath) && !TextUtils.isEmpty(newFlutterPath)) {
                    // 去除fliggy://host/tripbase/pushanys.app.zenvelix.test.testflutter?...（原始）转换为
                    // zenvelix://flutter_view?flutter_path= （新 url）

                    builder.authority("flutter_view");
                    builder.scheme("zenvelix");
                    builder.path("");
                    builder.clearQuery();
                    intent.putExtra("flutter_path", newFlutterPath);
                    intent.putExtra("un_flutter", "true");
                    // With no "url" extra this throws. The catch then returns null, so the data
                    // stays unchanged while the two extras above stay set.
                    StringBuilder newExtraUrl = new StringBuilder(intent.getStringExtra("url"));
                    newExtraUrl.append("&").append(suffixValue);
                    intent.putExtra("url", newExtraUrl.toString());
                }
            }

            newUrl = builder.build();


        } catch (Exception e) {
            UniApi.getLogger().error(TAG, e);

        }

        return newUrl;
    }

    //只有在修改了Flutter路由 和切换到Flutter时才执行
    private boolean isFlutterPathChanged(Uri data, String newFlutterPath){
        return (data != null && newFlutterPath != null) &&
                (data.getQueryParameter("flutter_path") == null
                        || !data.getQueryParameter("flutter_path").equals(newFlutterPath));
    }

    /**
     * Returns "" for empty input and null when the parameter is absent.
     */
    private String extractFlutterPath(String url) {
        if(!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter("flutter_path");
        }

        return "";
    }

    private String extractAuthority(String url) {
        if(!url.startsWith("http")) {
            //兼容 http什么都不带的， 如 m.travel.example/ss
            url = "http://"+ url;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return null;
        }
        return uri.getAuthority();
    }

    private String extractPath(String url) {
        if(!url.startsWith("http")) {
            url = "http://"+ url;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return null;
        }
        return uri.getPath();
    }

    /**
     * Reads the same switch as AbBucketInfoManager.
     */
    private boolean isAbEnabled() {
        String value = ConfigCenter.getInstance().getConfig("zenvelix_common_ab_url", "vaild", "0");
        return AB_VAILD.equals(value);
    }

    /**
     * processType is matched case-sensitively and any other value is ignored. The intent's data
     * changes only when a rewrite returned a URI.
     */
    private void applyProcessType(AbBucketInfoNet bucketInfo, Intent intent) {
        if (TextUtils.isEmpty(bucketInfo.processType)) {
            return;
        }

        switch (bucketInfo.processType) {
            case "ADD":
                if (!TextUtils.isEmpty(bucketInfo.suffixValue)) {
                    //add
                    Uri newUrl = appendSuffixUrl(intent, bucketInfo);
                    if (newUrl != null) {
                        intent.setData(newUrl);
                    }
                }
                break;
            case "REPLACE":
                if (!TextUtils.isEmpty(bucketInfo.url)) {
                    //replace
                    Uri newUrl = replaceUrl(intent, bucketInfo);
                    if (newUrl != null) {
                        intent.setData(newUrl);
                    }
                }
                break;
            default:
                //ignore
        }
    }

    /**
     * Any Throwable from a rule is logged, and navigation always proceeds.
     */
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain routerChain) {
        try {
            if (isAbEnabled() && intent != null) {
                AbBucketInfoNet bucketInfo = AbBucketInfoManager.getInstance().getBucketInfo(intent);
                if (bucketInfo != null) {
                    applyProcessType(bucketInfo, intent);
                }
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable.getMessage(), throwable);
        }
        return routerChain.proceed(context, intent);
    }
}
