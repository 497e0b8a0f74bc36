/*
 * Turns a PContext's parser URLs into an SSR preload configuration and hands it to the preload and
 * SSR cache managers. For each URL it adds a preload entry with a cache duration and a
 * start/finish time window. It also adds a URL rule: host plus path, and the query names that are
 * not filtered. The filter is a JSON array read from the config center key SSRQueryFilter, falling
 * back to ignoredQueryKeys. execute catches and prints any exception.
 */
package com.zenvelix.android.performance.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.ITaskExecutePlugin;

import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.PreloadConfigManager;
import mivevan.android.unicorn.util.SSRCacheManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class H5TaskPlugin implements ITaskExecutePlugin {

    //默认需要过滤的query参数，未配置SSRQueryFilter或解析失败时使用
    private final String[] ignoredQueryKeys = new String[]{
            "scm",
            "spm",
            "spmUrl",
            "ttid",
            "fpt",
            "deviceid",
            "client_version",
            "client_type",
            "frm",
            "needLogin",
            "_fli_request_code",
            "hasback",
            "nsTs",
            "imei",
            "nsNs",
            "_fli_delay_init",
            "_fli_anim_type",
            "pre_pageVersion",
            "_projVer",
            "_fm_webview_first_",
            "_fm_real_host_",
            "PAGE_ENV",
            "aplus_track_debug_id",
            "_pressr",
            "_preMaxAge",
            "_preNotClear",
            "_use_stream",
            "_fli_online",
            "_use_three_part_stream",
            "_force_cache",
            "_cacheTest"
    };

    /**
     * 设置ssr预加载配置
     */
    private void applyPreloadConfig(PContext mContext) {
        List<String> parserUrls = mContext.getParserUrls();
        // A null or empty list leaves the managers untouched.
        if (parserUrls != null && !parserUrls.isEmpty()) {
            JSONObject preloadConfig = new JSONObject();
            JSONArray ssr_preload_config = new JSONArray();
            JSONArray ssr_preload_urls = new JSONArray();

            String ignoredQuery = UniApi.getConfigCenter().getString(
                    "zenvelix_performance_kit_config",
                    "SSRQueryFilter",
                    "");
            JSONArray ssrQueryFilters;
            // A configured array replaces these defaults entirely; the defaults apply only when
            // the value is empty or fails to parse.
            if (!TextUtils.isEmpty(ignoredQuery)) {
                try {
                    ssrQueryFilters = JSON.parseArray(ignoredQuery);
                } catch (Exception e) {
                    ssrQueryFilters = new JSONArray();
                    ssrQueryFilters.addAll(Arrays.asList(ignoredQueryKeys));
                }
            } else {
                ssrQueryFilters = new JSONArray();
                ssrQueryFilters.addAll(Arrays.asList(ignoredQueryKeys));
            }
            // Both times use the device's default locale and time zone and are shared by every
            // entry built in this call.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String nowTime = sdf.format(new Date());

            String finishTime = sdf.format(new Date(System.currentTimeMillis() + 1094004736L));
            for (String parserUrl : parserUrls) {
                Uri uri = Uri.parse(parserUrl);
                // Default is 28800; when an option is present, memoryCacheExpiredTime is divided
                // by 60000 instead, so 1800000 gives 30.
                int cacheMaxAge = 28800;
                if (mContext.getOption() != null) {
                    cacheMaxAge = (int) (mContext.getOption().memoryCacheExpiredTime / 60000L);
                }

                // A numeric _preMaxAge overrides both and is divided by 60, so _preMaxAge=3600
                // gives 60; a non-numeric value keeps the earlier duration.
                if (uri.getQueryParameter("_preMaxAge") != null) {
                    String maxage = uri.getQueryParameter("_preMaxAge");
                    try {
                        long time = Integer.parseInt(maxage);
                        cacheMaxAge = (int) time / 60;
                    } catch (Exception ignore) {

                    }
                }
                JSONObject preconfig = new JSONObject();
                preconfig.put("url", parserUrl);
                preconfig.put("cache_duration", cacheMaxAge);
                preconfig.put("start_time", nowTime);
                preconfig.put("finish_time", finishTime);
                preconfig.put("fetch_count", 0);
                ssr_preload_config.add(preconfig);

                JSONArray args = new JSONArray();
                for (String name : uri.getQueryParameterNames()) {
                    if (!ssrQueryFilters.contains(name)) {
                        args.add(name);
                    }
                }
                String pathRegex = uri.getHost() + uri.getPath();
                JSONObject config = new JSONObject();
                config.put("path_regex", pathRegex);
                config.put("args", args);

                ssr_preload_urls.add(config);
            }
            preloadConfig.put("ssr_preload_config", ssr_preload_config);
            preloadConfig.put("ssr_preload_urls", ssr_preload_urls);
            //更新ssr数据
            PreloadConfigManager.getInstance().setPendingConfig(preloadConfig);
            SSRCacheManager.getInstance().preloadAll();
        }
    }

    @Override
    public void execute(PContext context) {
        // Exceptions are only printed, so the task never throws to its caller.
        try {
            applyPreloadConfig(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
