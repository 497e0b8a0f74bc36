/*
 * Builds page-tracking data when one tab fragment, acting as a page, hands over to another. hook
 * takes the refer URI from the source fragment's page name, or from the "url" an earlier hook
 * stored in its "ut-map" argument. It then builds the target URI with buildTrackUri, carries any
 * "fpt" parameter forward and lets processSpmTrack write "_pre", "spm-pre", "spm-url" and "url"
 * into the target's "ut-map". Each hook links to the previous one through that stored "url", and
 * every error is logged, not thrown.
 */
package com.taobao.trip.common.app.tabaspage;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.TripBaseFragment;
import com.ut.mini.UTAnalytics;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TabAsPageTrackHooker {
    private static final String TAG = "TabAsPageTrackHooker";

    private static Uri buildTrackUri(String pageUrl, Bundle fromFragmentArgs, String spmCnt) {
        Uri trackUri;
        if (pageUrl.startsWith("http:") || pageUrl.startsWith("https:")) {
            trackUri = Uri.parse(pageUrl);
        } else {
            trackUri = Uri.parse("zenvelix://" + pageUrl);
        }

        Uri.Builder builder = trackUri.buildUpon();
        if (!TextUtils.isEmpty(spmCnt)) {
            builder.appendQueryParameter("spm", spmCnt);
            return builder.build();
        }

        //如果内部跳转没有spmCnt，则当有fragment参数,并且fragment参数里有spm参数时,拼到url中
        if (fromFragmentArgs != null) {
            Set<String> queryKeys = trackUri.getQueryParameterNames();
            Iterator<String> keys = fromFragmentArgs.keySet().iterator();
            while (keys != null && keys.hasNext()) {
                String key = keys.next();
                if ("spm".equals(key) && !queryKeys.contains(key)) {
                    builder.appendQueryParameter(key, fromFragmentArgs.get(key).toString());
                }

            }
        }

        return builder.build();
    }

    private static void processSpmTrack(Uri currentPageUri, Bundle toFragmentArgs, Uri referPageUri) {
        HashMap utData;
        // A "ut-map" already present is reused, but its three spm keys are cleared so values from
        // an earlier switch cannot survive into this one.
        if (toFragmentArgs.containsKey("ut-map")) {
            utData = (HashMap) toFragmentArgs.get("ut-map");
            utData.remove("_pre");
            utData.remove("spm-url");
            utData.remove("spm-pre");
        } else {
            utData = new HashMap();
        }

        utData.put("_pre", referPageUri.toString().replace("zenvelix:", "page:"));
        // add {"spm-pre":"${referSpm}"}
        try {
            // On Android, getQueryParameter throws for a non-hierarchical URI, hence the try; on
            // failure spm-pre is just left out.
            String referPageSpmCnt = referPageUri.getQueryParameter("spm");
            if (!TextUtils.isEmpty(referPageSpmCnt)) {
                utData.put("spm-pre", referPageSpmCnt);
            }
        } catch (Exception e) {
            UniApi.getLogger().error(TAG,e);
        }

        try {
            String currentPageSpmCnt = currentPageUri.getQueryParameter("spm");
            if (!TextUtils.isEmpty(currentPageSpmCnt)) {
                utData.put("spm-url", currentPageSpmCnt);
            } else {   //当前页无spm，则标记spm-url 为最后点击的spmCnt
                // The cached clicked spm is also appended to the URI, so "url" below agrees with
                // "spm-url".
                String lastSpmCnt = TripUserTrack.getInstance().getCachedClickedSpm();
                if (!TextUtils.isEmpty(lastSpmCnt)) {
                    utData.put("spm-url", lastSpmCnt);
                    currentPageUri = currentPageUri.buildUpon().appendQueryParameter("spm", lastSpmCnt).build();
                } else {
                    UniApi.getLogger().w(TAG, "no_spm: " + currentPageUri);
                }
            }
            // "url" is written even when no spm was found, and the next hook reads it back as its
            // refer URI.
            utData.put("url", currentPageUri.toString().replace("zenvelix:", "page:"));
        } catch (Throwable e) {
            UniApi.getLogger().error(TAG,e);
        }
        // Writing back is needed for a newly created map, which is not yet in the bundle.
        toFragmentArgs.putSerializable("ut-map", utData);

        UniApi.getLogger().d(TAG, "processSpmTrack:" + JSON.toJSONString(utData));
    }

    /**
     * 处理tab as page的每个页面fragmentA向fragmentB 之间的埋点
     *
     * @param fromFragment
     * @param toFragmentB
     */
    public static void hook(TripBaseFragment fromFragment, TripBaseFragment toFragmentB) {
        try {
            // Makes sure the target has an arguments bundle, because processSpmTrack stores
            // "ut-map" there.
            Bundle argsB = toFragmentB.getArguments();
            if (argsB == null) {
                argsB = new Bundle();
                toFragmentB.setArguments(argsB);
            }

            //referPageUri 为fromFragment pageUrl && eg:page://G6220229828/pageUrl
            Uri referPageUri = new Uri.Builder().scheme("page").authority(fromFragment.getFusionPageName()).build();

            // If the source fragment was itself the target of an earlier hook, its stored url
            // (with its spm) replaces the bare page-name URI as the refer.
            if (fromFragment.getArguments() != null && fromFragment.getArguments().containsKey("ut-map")) {
                Map inUtData = (Map) fromFragment.getArguments().get("ut-map");
                String inUrl = (String) inUtData.get("url");
                if (!TextUtils.isEmpty(inUrl)) {
                    referPageUri = Uri.parse(inUrl);
                }
            }

            //currentPageUri 为toFragmentB pageUrl concat spmCnt
            Uri currentPageUri = buildTrackUri(toFragmentB.getFusionPageName(), fromFragment.getArguments(), fromFragment.getSpmCnt());

            //在每个tab切换时保持fpt参数
            String fpt = referPageUri.getQueryParameter("fpt");
            // fpt is copied from the refer URI into the target URI and also set as a next-page
            // property of the default UT tracker.
            if (!TextUtils.isEmpty(fpt)) {
                currentPageUri = currentPageUri.buildUpon().appendQueryParameter("fpt", fpt).build();
                Map<String, String> data = new HashMap<>();
                data.put("fpt", fpt);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(data);
            }

            // This runs after the fpt step so the stored "url" already contains fpt.
            processSpmTrack(currentPageUri, argsB, referPageUri);
            UniApi.getLogger().d(TAG, "hook argsB:" + toFragmentB.getArguments());

        } catch (Throwable e) {
            // Any failure, such as a null page name or a bundle value of the wrong type, is logged
            // here, and the tab switch goes ahead without tracking.
            UniApi.getLogger().e(TAG, "TabAsPageTrackHooker hook", e);
        }
    }
}
