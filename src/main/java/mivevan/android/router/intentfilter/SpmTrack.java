/*
 * Attaches page-tracking data to each outgoing navigation intent before passing it down the chain.
 * When the calling Activity was itself opened with _fli_track_skip and carries a ut-map, the
 * "_pre" URL in that map stands in for the caller, so the skipped page drops out of the trail.
 * Otherwise resolveTrackUri works out the caller's URL. In both cases processFptTrack runs before
 * processSpmTrack: first fpt is merged into the target, then a fresh ut-map and spm are written.
 * Last, shouldSkipTrack checks the target activity's metadata; if the target opts out, its URI is
 * tagged so the next navigation from it takes the skip path.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.router.ZenvelixNavigatorImpl;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

@RouterConfig(sort = 14000)
@AutoService(RouterIntentFilter.class)
public class SpmTrack implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {
        if (from instanceof Activity) {
            Activity activity = (Activity) from;
            if (activity.getIntent() != null) {
                Uri uri = activity.getIntent().getData();
                // The flag is read from the caller's own launch URI, and it is the same flag the
                // skip step below appends to targets; only then is the caller treated as invisible
                // to tracking.
                if (uri != null && uri.getBooleanQueryParameter("_fli_track_skip", false)) {
                    HashMap<String, String> map =
                            (HashMap<String, String>) ((Activity) from).getIntent()
                                    .getSerializableExtra("ut-map");
                    // If a skipped caller has no ut-map, no fpt or spm is added to this intent at
                    // all.
                    if (map != null) {
                        // processSpmTrack stores the source URL under "_pre", so tracking
                        // continues from the page that opened the skipped one.
                        Uri preUri = Uri.parse(map.get("_pre"));
                        String fpt = uri.getQueryParameter("fpt");
                        // The skipped page's own fpt is carried onto the earlier URL so
                        // processFptTrack still merges it into the target.
                        if (!TextUtils.isEmpty(fpt)) {
                            preUri = preUri.buildUpon().appendQueryParameter("fpt", fpt).build();
                        }
                        intent.removeExtra("ut-map");
                        processFptTrack(from, preUri, intent);
                        processSpmTrack(preUri, intent);
                    }
                } else {
                    // With no skip flag, or no launch data, the caller's own URL is resolved as
                    // the source.
                    resolveTrackUri(from, intent);
                }
            }
        }

        // check if skip track
        if (shouldSkipTrack(from, intent)) {
            // The flag travels in the target's data URI. When the target later starts another
            // page, doFilter finds the flag on the target's launch intent and reads that target's
            // ut-map instead.
            Uri data = intent.getData();
            intent.setData(data.buildUpon()
                    .appendQueryParameter("_fli_track_skip", "true")
                    .build());
        }

        return chain.proceed(from, intent);
    }

    /**
     * Resolves the intent to one of this app's activities and reports whether its meta-data
     * "params" JSON sets _fli_track_skip. Any exception returns false, so a failed lookup keeps
     * tracking on.
     */
    private boolean shouldSkipTrack(Context from, Intent intent) {

        try {
            boolean shouldSkip = false;

            // Works on a copy so the data and package changes made for the lookup never reach the
            // real intent.
            Intent tmpIntent = new Intent(intent);
            Uri uri = tmpIntent.getData();
            // Container intents carry their page in the "url" extra. That page is only checked
            // when unify is on and neither Weex nor WebView is forced; otherwise the page opens
            // inside the container, which never skips.
            if (uri != null && "zenvelix".equals(uri.getScheme())
                    && StringUtils.equalsAny(uri.getHost(),
                    "webview", "act_webview", "weex_view", "weex_router")) {
                uri = Uri.parse(tmpIntent.getStringExtra("url"));
                boolean isOpenWeex = UrlFlagUtils.isWeexFlag(uri);
                boolean isOpenWebView = UrlFlagUtils.isWebViewFlag(uri);
                boolean isUnify = UrlFlagUtils.isUnifyEnabled(uri);
                if (isUnify && !isOpenWeex && !isOpenWebView) {
                    tmpIntent.setData(uri);
                    tmpIntent.setPackage(StaticContext.getApplication().getPackageName());
                } else {
                    return false;
                }
            }

            ActivityInfo activityInfo = UrlRouterUtils.findOwnActivityInfo(from, tmpIntent, PackageManager.GET_META_DATA);

            if (activityInfo != null) {
                if (activityInfo.metaData != null) {
                    String paramsStr = activityInfo.metaData.getString("params");

                    if (!TextUtils.isEmpty(paramsStr)) {
                        try {
                            // The value is stored URL-encoded; if decoding fails, the raw string
                            // is still parsed.
                            paramsStr = URLDecoder.decode(paramsStr);
                        } catch (Exception e) {
                            UniApi.getLogger().e(ZenvelixNavigatorImpl.TAG, paramsStr, e);
                        }
                        JSONObject json = JSON.parseObject(paramsStr);
                        if (json != null) {
                            if (json.containsKey("_fli_track_skip")) {
                                // Because of toString, a JSON boolean true, a number 1 or the
                                // strings "true"/"1" all match. For example {"_fli_track_skip":1}
                                // gives "1" and skips, while false or 0 does not.
                                String value = json.get("_fli_track_skip").toString();
                                if (StringUtils.equalsAny(value, "true", "1")) {
                                    shouldSkip = true;
                                }
                            }
                        }
                    }
                }
            }

            return shouldSkip;
        } catch (Throwable e) {
            UniApi.getLogger().printException(ZenvelixNavigatorImpl.TAG, e);
        }

        return false;
    }

    /**
     * Merges the source page's fpt with any fpt already on the target through the user tracker,
     * then writes the result back onto the target. A non-empty result is also pushed as the next
     * page's analytics property and as the "b-fpt" global Mtop header.
     */
    private void processFptTrack(Context from, Uri uriFrom, Intent intent) {
        if (uriFrom == null || intent == null) {
            return;
        }

        String fptMap = uriFrom.getQueryParameter("fpt");

        try {
            boolean isWeexOrWeb = false;
            Uri uri = intent.getData();
            // For webview and act_webview containers, the fpt belongs to the embedded "url" extra,
            // not to the container URI.
            if ("zenvelix".equals(uri.getScheme())
                    && StringUtils.equalsAny(uri.getHost(), "webview", "act_webview")) {
                isWeexOrWeb = true;
                String url = intent.getStringExtra("url");
                if (url != null) {
                    uri = Uri.parse(url);
                }
            }

            String oldFptMap = uri.getQueryParameter("fpt");
            String fptResult = UniApi.getUserTracker().mergeFpt(from, fptMap, oldFptMap);

            if (!TextUtils.isEmpty(fptResult)) {
                // Removing the old parameter first leaves a single fpt. Appending alone would
                // leave the old value ahead of the new one, and getQueryParameter returns the
                // first value.
                uri = UriUtils.removeQueryParameter(uri, "fpt")
                        .buildUpon()
                        .appendQueryParameter("fpt", fptResult)
                        .build();

                Map<String, String> properties = new HashMap<>();
                properties.put("fpt", fptResult);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                Mtop.instance(null, from).getMtopConfig().mtopGlobalHeaders.put("b-fpt", fptResult);
            }

            if (isWeexOrWeb) {
                intent.putExtra("url", uri.toString());
            } else {
                intent.setData(uri);
            }
        } catch (Throwable e) {
            UniApi.getLogger().printException(ZenvelixNavigatorImpl.TAG, e);
        }

    }

    private void processSpmTrack(Uri uriFrom, Intent intent) {
        if (uriFrom == null || intent == null) {
            return;
        }
        HashMap<String, String> utMap = new HashMap<>();
        utMap.put("_pre", uriFrom.toString().replace("zenvelix:", "page:"));
        try {
            String spm = uriFrom.getQueryParameter("spm");
            if (!TextUtils.isEmpty(spm)) {
                utMap.put("spm-pre", spm);
            }
        } catch (Exception e) {
            UniApi.getLogger().printException(ZenvelixNavigatorImpl.TAG, e);
        }

        try {
            boolean isWeexOrWeb = false;
            Uri uri = intent.getData();
            // Only act_webview switches to the "url" extra here, unlike processFptTrack, which
            // also takes the webview host.
            if ("zenvelix".equals(uri.getScheme())
                    && StringUtils.equalsAny(uri.getHost(), "act_webview")) {
                isWeexOrWeb = true;
                String url = intent.getStringExtra("url");
                if (url != null) {
                    uri = Uri.parse(url);
                }
            }

            //优先使用uri里的spm, 其次intent的spm参数, 最后取当前页面的spm
            String spm = uri.getQueryParameter("spm");
            if (!TextUtils.isEmpty(spm)) {
                utMap.put("spm-url", spm);
            } else {
                spm = intent.getStringExtra("spm");
                if (TextUtils.isEmpty(spm)) {
                    // As a last resort the tracker's current spm is used, and it is saved as the
                    // "spm" extra as well.
                    spm = UniApi.getUserTracker().getTrackContext().getSpm();
                    if (!TextUtils.isEmpty(spm)) {
                        intent.putExtra("spm", spm);
                    }
                }
                if (!TextUtils.isEmpty(spm)) {
                    utMap.put("spm-url", spm);
                    // An spm taken from the extra or from the tracker is appended to the target
                    // URI; an spm already in the URI is left as it is.
                    uri = uri.buildUpon()
                            .appendQueryParameter("spm", spm)
                            .build();

                    if (isWeexOrWeb) {
                        intent.putExtra("url", uri.toString());
                    } else {
                        intent.setData(uri);
                    }
                } else {
                    // When no source has an spm, the target stays unchanged and only a warning is
                    // logged.
                    UniApi.getLogger().w(ZenvelixNavigatorImpl.TAG, "no_spm: " + uri);
                }
            }
            utMap.put("url", uri.toString().replace("zenvelix:", "page:"));
        } catch (Throwable e) {
            UniApi.getLogger().printException(ZenvelixNavigatorImpl.TAG, e);
        }
        intent.putExtra("ut-map", utMap);
        UniApi.getLogger().d(ZenvelixNavigatorImpl.TAG, "processSpmTrack:" + JSON.toJSONString(utMap));
    }

    /**
     * Picks the caller's URL as the tracking source. A non-empty TrackUrlParams page URL wins.
     * Otherwise the caller Activity's launch data is used: the "url" extra for act_webview and
     * weex_view authorities, or the data itself for zenvelix, http and https schemes. An Activity
     * with no data whose class is named LauncherActivity gets a fixed launcher URI. Any other case
     * logs an error and adds no tracking.
     */
    private void resolveTrackUri(Context from, Intent intent) {
        Uri uriFrom = null;

        try {
            if (!(from instanceof TrackUrlParams) || TextUtils.isEmpty(((TrackUrlParams) from).getPageUrl())) {
                if (from instanceof Activity) {
                    Activity activity = (Activity) from;
                    Intent curIntent = activity.getIntent();
                    Uri tmpUri = curIntent.getData();
                    if (tmpUri != null) {
                        if (StringUtils.equalsAny(tmpUri.getAuthority(), "act_webview", "weex_view")) {
                            uriFrom = Uri.parse(curIntent.getStringExtra("url"));
                        } else {
                            if (StringUtils.equalsAny(tmpUri.getScheme(), "zenvelix", "http", "https")) {
                                uriFrom = tmpUri;
                            }
                        }
                    } else {
                        if ("LauncherActivity".equals(from.getClass().getSimpleName())) {
                            uriFrom = Uri.parse("zenvelix://launcher");
                        }
                    }
                }
            } else {
                uriFrom = Uri.parse(((TrackUrlParams) from).getPageUrl());
            }

            if (uriFrom != null) {
                processFptTrack(from, uriFrom, intent);
                processSpmTrack(uriFrom, intent);
            } else {
                UniApi.getLogger().e(ZenvelixNavigatorImpl.TAG, "processSpmTrack, uriFrom==null");
            }
        } catch (Throwable e) {
            UniApi.getLogger().printException(ZenvelixNavigatorImpl.TAG, e);
        }
    }

}
