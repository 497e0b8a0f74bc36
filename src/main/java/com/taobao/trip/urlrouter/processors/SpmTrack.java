/*
 * Adds page-tracking data to an outgoing router intent before passing it down the chain. filter
 * first picks the page the navigation comes from. That is either the "ut-map" extra on the current
 * activity's intent, when that activity's uri carries _fli_track_skip, or the page found by
 * trackCurrentPage. The source uri goes to mergeFpt2, which merges the "fpt" values of source and
 * target, and then to putSpmTrack, which fills the "ut-map" extra with previous and target pages
 * and their spm values. Last, isTrackSkipped reads the target activity's "params" metadata and may
 * mark the target uri with _fli_track_skip=true, so the next hop takes the skip branch.
 */
package com.taobao.trip.urlrouter.processors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.track.TrackUrlParams;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.urlrouter.RouterChain;
import com.taobao.trip.urlrouter.RouterIntentFilter;
import com.taobao.trip.urlrouter.UrlFlagUtils;
import com.taobao.trip.urlrouter.UrlRouterManager;
import com.taobao.trip.urlrouter.UrlRouterUtils;
import com.ut.mini.UTAnalytics;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

public class SpmTrack implements RouterIntentFilter {

    /**
     * Returns true only when the activity that resolves the intent declares a "params" metadata
     * string that, after URL-decoding, is a JSON object whose _fli_track_skip value prints as
     * "true" or "1". Any exception yields false, so a broken metadata value does not block
     * routing.
     */
    private boolean isTrackSkipped(Context context, Intent intent) {
        try {
            boolean ret = false;

            // Resolution uses a copy, so pointing it at the wrapped url below does not alter the
            // intent that goes on down the chain.
            Intent intentCopy = new Intent(intent);
            Uri uriIntent = intent.getData();
            // For a container host the real target is the "url" extra. It is resolved against this
            // app's own package only when UrlFlagUtils calls it new and it is neither weex nor WV;
            // any other container url returns false at once, without reading metadata.
            if (uriIntent != null && "zenvelix".equals(uriIntent.getScheme())
                    && Utils.multiEquals(uriIntent.getHost(), "webview", "act_webview", "weex_view", "weex_router")) {
                String url = intent.getStringExtra("url");
                Uri uriFrom = Uri.parse(url);

                boolean isWeexUri = UrlFlagUtils.isWeexUri(uriFrom);
                boolean isWVUri = UrlFlagUtils.isWVUri(uriFrom);
                boolean isNew = UrlFlagUtils.isNewUri(uriFrom);
                if (isNew && (!isWeexUri &&!isWVUri )) {
                    intentCopy.setData(uriFrom);
                    intentCopy.setPackage(StaticContext.application().getPackageName());
                }else{
                    return ret;
                }
            }

            ActivityInfo actInfo = UrlRouterUtils.resolveActivityInfo(context, intentCopy, PackageManager.GET_META_DATA);
            if (actInfo != null && actInfo.metaData != null) {
                String paramsStr = actInfo.metaData.getString("params");
                if (!TextUtils.isEmpty(paramsStr)) {
                    try {
                        // The metadata value may be URL-encoded; if decoding fails, the raw string
                        // is parsed as it is.
                        paramsStr = URLDecoder.decode(paramsStr);
                    }catch (Exception e1) {
                        UniApi.getLogger().e(UrlRouterManager.TAG, paramsStr, e1);
                    }
                    JSONObject jsonParams = JSON.parseObject(paramsStr);
                    if (jsonParams != null && jsonParams.containsKey("_fli_track_skip")) {
                        // The value's string form is compared, so a JSON boolean true, the string
                        // "1" and the number 1 all count.
                        if (Utils.multiEquals(jsonParams.get("_fli_track_skip").toString(), "true", "1")) {
                            ret = true;
                        }
                    }
                }
            }

            return ret;
        }catch (Throwable e) {
            UniApi.getLogger().logException(UrlRouterManager.TAG, e);
            return false;
        }
    }

    /**
     * Combines the source page's "fpt" with the target's through the user-track service and writes
     * the result into the target. For webview and act_webview hosts the target is the wrapped
     * "url" extra, which is rewritten in the extra; otherwise the intent data is replaced. A
     * non-empty merged value also becomes a UT next-page property and the "b-fpt" global header of
     * the Mtop instance, so later network requests carry it.
     */
    private void mergeFpt2(Context context, final Uri uriFrom, Intent intent) {
        if (uriFrom != null && intent != null) {
            String fpt1 = uriFrom.getQueryParameter("fpt");
            try {
                Uri uriTo = intent.getData();
                boolean isWebview = false;
                // If the intent has no data, this line throws and the catch below skips the whole
                // merge.
                if ("zenvelix".equals(uriTo.getScheme()) && Utils.multiEquals(uriTo.getHost(), "webview", "act_webview")) {
                    isWebview = true;

                    String url = intent.getStringExtra("url");
                    if (url != null) {
                        uriTo = Uri.parse(url);
                    }
                }

                String fpt2 = uriTo.getQueryParameter("fpt");
                String mergedfpt = UniApi.getUserTrack().mergeFpt(context, fpt1, fpt2);

                if (!TextUtils.isEmpty(mergedfpt)) {
                    // The old value is removed first because appendQueryParameter alone would add
                    // a second "fpt" beside the existing one.
                    uriTo = Utils.removeUriQueryParameter(uriTo, "fpt");
                    uriTo = uriTo.buildUpon().appendQueryParameter("fpt", mergedfpt)
                            .build();

                    Map<String, String> utMap = new HashMap<>();
                    utMap.put("fpt", mergedfpt);
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(utMap);
                    Mtop.instance(null, context).getMtopConfig().mtopGlobalHeaders.put("b-fpt", mergedfpt);
                }

                // The target is written back even when nothing was merged; in the container case
                // the "url" extra becomes the parsed url's string.
                if (isWebview) {
                    intent.putExtra("url", uriTo.toString());
                }else {
                    intent.setData(uriTo);
                }
            }catch (Throwable e) {
                UniApi.getLogger().logException(UrlRouterManager.TAG, e);
            }

        }
    }

    /**
     * Builds the "ut-map" extra for this hop. "_pre" is the source url and "url" the target url,
     * each with "zenvelix:" changed to "page:"; "spm-pre" comes from the source and "spm-url" from
     * the target. The map is put on the intent even if reading the target failed, and then it may
     * hold only the source entries.
     */
    private void putSpmTrack(final Uri uriFrom, Intent intent) {
        if (uriFrom != null && intent != null) {
            HashMap utMap = new HashMap();

            utMap.put("_pre", uriFrom.toString().replace("zenvelix:","page:"));
            try {
                String spmFrom = uriFrom.getQueryParameter("spm");
                if(!TextUtils.isEmpty(spmFrom)) {
                    utMap.put("spm-pre", spmFrom);
                }
            }catch (Exception e) {
                UniApi.getLogger().logException(UrlRouterManager.TAG, e);
            }

            try {
                Uri uriTo = intent.getData();
                boolean isWebview = false;
                // Unlike mergeFpt2, only the act_webview host reads its target from the "url"
                // extra here.
                if ("zenvelix".equals(uriTo.getScheme()) && Utils.multiEquals(uriTo.getHost(), "act_webview")) {
                    isWebview = true;

                    String url = intent.getStringExtra("url");
                    if (url != null) {
                        uriTo = Uri.parse(url);
                    }
                }


                String spmUrl = uriTo.getQueryParameter("spm");
                if (!TextUtils.isEmpty(spmUrl)) {
                    utMap.put("spm-url", spmUrl);
                }else {
                    spmUrl = intent.getStringExtra("spm");
                    if (TextUtils.isEmpty(spmUrl)) {
                        spmUrl = UniApi.getUserTrack().getPageTracker().getSpmUrl();
                        if (!TextUtils.isEmpty(spmUrl)) {
                            intent.putExtra("spm", spmUrl);
                        }
                    }

                    if (!TextUtils.isEmpty(spmUrl)) {
                        utMap.put("spm-url", spmUrl);
                        uriTo = uriTo.buildUpon().appendQueryParameter("spm", spmUrl)
                                .build();
                        if (isWebview) {
                            intent.putExtra("url", uriTo.toString());
                        }else {
                            intent.setData(uriTo);
                        }
                    }else {
                        UniApi.getLogger().w(UrlRouterManager.TAG, "no_spm: " + uriTo);
                    }
                }

                // This runs after any spm append, so "url" shows the rewritten target.
                utMap.put("url", uriTo.toString().replace("zenvelix:","page:"));
            }catch (Throwable e) {
                UniApi.getLogger().logException(UrlRouterManager.TAG, e);
            }
            intent.putExtra("ut-map", utMap);
            UniApi.getLogger().d(UrlRouterManager.TAG, "processSpmTrack:" + JSON.toJSONString(utMap));

        }
    }

    /**
     * Chooses the source url in this order: a TrackUrlParams context's current url; the activity
     * intent's wrapped "url" for container hosts; the data itself for zenvelix/http/https; a fixed
     * launcher url for a "LauncherActivity" without data. With no source, nothing is merged or
     * tracked.
     */
    private void trackCurrentPage(final Context context, Intent intent) {
        try {
            Uri uriFrom = null;
            if (context instanceof TrackUrlParams
                    && !TextUtils.isEmpty(((TrackUrlParams)context).getCurrentUrl())) {
                uriFrom =  Uri.parse(((TrackUrlParams)context).getCurrentUrl());
            }else if (context instanceof Activity) {
                Intent intentFrom = ((Activity)context).getIntent();
                Uri uri = intentFrom.getData();
                if (uri != null) {
                    String authority = uri.getAuthority();

                    if (Utils.multiEquals(authority, "act_webview", "weex_view")) {
                        uriFrom = Uri.parse(intentFrom.getStringExtra("url"));
                    } else if (Utils.multiEquals(uri.getScheme(), "zenvelix", "http", "https")){
                        uriFrom = uri;
                    }
                }else {
                    if ("LauncherActivity".equals(context.getClass().getSimpleName())) {
                        uriFrom = Uri.parse("zenvelix://launcher");
                    }
                }
            }

            // The merge runs before putSpmTrack because putSpmTrack reads the target back from the
            // intent, so the "url" entry in ut-map then includes the merged fpt.
            if (uriFrom != null) {
                mergeFpt2(context, uriFrom, intent);
                putSpmTrack(uriFrom, intent);
            } else {
                UniApi.getLogger().e(UrlRouterManager.TAG, "processSpmTrack, uriFrom==null");
            }
        }catch (Throwable e) {
            UniApi.getLogger().logException(UrlRouterManager.TAG, e);
        }
    }

    /**
     * In the skip branch the previous hop's "_pre" entry becomes the source again, with the
     * current uri's fpt appended. A page marked with _fli_track_skip therefore does not appear as
     * the previous page. Any ut-map already on the outgoing intent is removed first, so
     * putSpmTrack builds a fresh one.
     */
    @Override
    public boolean filter(final Context context, Intent intent, RouterChain chain) {
      if(context instanceof Activity){
        Activity activity=(Activity)context;
        if(activity.getIntent()!=null){
          Uri mUri=activity.getIntent().getData();
          if(mUri!=null&&mUri.getBooleanQueryParameter("_fli_track_skip",false)){
            HashMap map= (HashMap) activity.getIntent().getSerializableExtra("ut-map");
            if(map!=null){
              Uri uriFrom = Uri.parse((String) map.get("_pre"));
              String fpt=mUri.getQueryParameter("fpt");
              if(!TextUtils.isEmpty(fpt)){
                uriFrom=uriFrom.buildUpon().appendQueryParameter("fpt",fpt).build();
              }
              intent.removeExtra("ut-map");
              mergeFpt2(context, uriFrom, intent);
              putSpmTrack(uriFrom, intent);
            }
          }else{
            trackCurrentPage(context, intent);
          }
        }
      }
      // This runs after tracking, and the appended flag makes the next page's filter call take the
      // skip branch above.
      if(isTrackSkipped(context,intent)){
        intent.setData(intent.getData().buildUpon().appendQueryParameter("_fli_track_skip","true").build());
      }
        return chain.doFilter(context, intent);
    }

}
