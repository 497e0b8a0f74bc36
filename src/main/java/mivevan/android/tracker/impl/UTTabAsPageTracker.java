/*
 * Treats a switch between tab fragments as page navigation. onTabSwitch reports a leave for the
 * old fragment through UserTracker. It then builds a referrer URI and a current URI from the old
 * fragment, writes them as _pre, spm-pre, spm-url and url into the ut-map of the new fragment's
 * arguments, and reports an enter for the new fragment. Only fragments implementing TrackParams
 * are tracked, and the attached TrackContext supplies the spm when the old fragment's URI has
 * none.
 */
package mivevan.android.tracker.impl;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;

import mivevan.android.getit.GetIt;
import mivevan.android.tracker.UserTracker;
import mivevan.android.tracker.api.TabAsPageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@AutoService(TabAsPageTracker.class)
public class UTTabAsPageTracker implements TabAsPageTracker {
    private static final String TAG = UTTabAsPageTracker.class.getSimpleName();
    private TrackContext trackContext;

    protected static Uri buildPageUri(String name, Bundle args, String spm) {
        final String SCHEME = "zenvelix";
        Uri origUri;
        if (name.startsWith("http:") || name.startsWith("https:")) {
            origUri = Uri.parse(name);
        } else {
            origUri = Uri.parse(SCHEME + "://" + name);
        }
        Uri.Builder builder = origUri.buildUpon();
        if (!TextUtils.isEmpty(spm)) {
            builder.appendQueryParameter("spm", spm);
            return builder.build();
        }
        if (args != null) {
            Set<String> queryNames = origUri.getQueryParameterNames();
            for (Iterator<String> iter = args.keySet().iterator(); iter != null && iter.hasNext(); ) {
                String argName = iter.next();
                if ("spm".equals(argName) && !queryNames.contains(argName)) {
                    builder.appendQueryParameter(argName, args.get(argName).toString());
                }
            }
        }

        return builder.build();
    }

    /**
     * Passes a non-empty fpt query value of uri to the default tracker as a property of the next
     * page.
     */
    protected static void trackFptParameter(Uri uri, Uri orig, Bundle args) {
        String fptValue = uri.getQueryParameter("fpt");
        if (!TextUtils.isEmpty(fptValue)) {
            Uri.Builder fptUri = orig.buildUpon();
            fptUri.appendQueryParameter("fpt", fptValue);
            fptUri.build();
            Map<String, String> map = new HashMap<>();
            map.put("fpt", fptValue);
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(map);
        }
    }

    @Override
    public void attach(TrackContext context) {
        this.trackContext = context;
    }

    @Override
    public void onTabSwitch(Fragment from, Fragment to) {
        // A switch with either fragment null reports nothing.
        if (from == null || to == null) {
            return;
        }

        // The old fragment's leave is reported and its activity skipped before the new fragment's
        // arguments are rewritten.
        trackFragmentLeave(from);
        UserTracker tracker = GetIt.getInstance(UserTracker.class);
        tracker.skipPage(from.getActivity());
        try {
            String pageName = ((TrackParams) from).getPageName();
            String pageSpm = ((TrackParams) from).getPageSpmCnt();
            String fNameFr = ((TrackParams) from).getPageName();

            Bundle argsB = to.getArguments();

            Uri spmPre = new Uri.Builder().scheme("page").authority(pageName).build();
            if (from.getArguments() != null && from.getArguments().containsKey("ut-map")) {
                Map utMap = (Map) from.getArguments().get("ut-map");
                String spmPreStr = (String) utMap.get("url");
                if (!TextUtils.isEmpty(spmPreStr)) {
                    spmPre = Uri.parse(spmPreStr);
                }
            }
            // The old fragment's URI, tagged with its spm-cnt when non-empty, becomes the source
            // of the new page's spm-url.
            Uri spmUrl = buildPageUri(fNameFr, from.getArguments(), pageSpm);

            trackFptParameter(spmPre, spmUrl, argsB);
            fillSpmTrackParams(spmPre, spmUrl, argsB);

            UniApi.getLogger().d(TAG, "hook argsB:" + to.getArguments());
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, "TabAsPageTrackHooker hook", t);
        }
        // The enter runs outside the try, so it is still reported when the hook throws, for
        // example when a fragment is not TrackParams or the new fragment has no arguments.
        trackFragmentEnter(to);
    }

    protected void fillSpmTrackParams(Uri spmPre, Uri spmUrl, Bundle args) {
        HashMap<String, String> spmMap;
        if (args.containsKey("ut-map")) {
            spmMap = (HashMap<String, String>) args.get("ut-map");
            spmMap.remove("_pre");
            spmMap.remove("spm-url");
            spmMap.remove("spm-pre");
        } else {
            spmMap = new HashMap<>();
        }

        spmMap.put("_pre", spmPre.toString().replace("zenvelix:", "page:"));
        try {
            String spmPreStr = spmPre.getQueryParameter("spm");
            if (!TextUtils.isEmpty(spmPreStr)) {
                spmMap.put("spm-pre", spmPreStr);
            }
        } catch (Exception ex) {
            UniApi.getLogger().error(TAG, ex);
        }
        try {
            String spmStr = spmUrl.getQueryParameter("spm");
            if (!TextUtils.isEmpty(spmStr)) {
                spmMap.put("spm-url", spmStr);
            } else {
                String spm = trackContext.getSpmCnt();
                if (!TextUtils.isEmpty(spm)) {
                    spmMap.put("spm-url", spm);
                    spmUrl = spmUrl.buildUpon().appendQueryParameter("spm", spm).build();
                } else {
                    UniApi.getLogger().w(TAG, "no_spm: " + spmUrl);
                }
            }
            spmMap.put("url", spmUrl.toString().replace("zenvelix:", "page:"));
        } catch (Throwable t) {
            UniApi.getLogger().error(TAG, t);
        }

        // Stored back even when reused, since a newly created map is reachable only after this.
        args.putSerializable("ut-map", spmMap);

        UniApi.getLogger().d(TAG, "processSpmTrack:" + JSON.toJSONString(spmMap));
    }

    protected void trackFragmentEnter(Fragment fragment) {
        // Only TrackParams fragments attached to an activity are reported, and the enter is
        // recorded against the hosting activity with the fragment's arguments.
        if (!(fragment instanceof TrackParams) || fragment.getActivity() == null) {
            return;
        }

        String pageName = ((TrackParams) fragment).getPageName();
        UserTracker tracker = GetIt.getInstance(UserTracker.class);
        tracker.trackPageEnter(fragment.getActivity(), pageName, fragment.getArguments());
    }

    protected void trackFragmentLeave(Fragment fragment) {
        // Same guard as the enter; the leave is recorded against the hosting activity with no
        // extra props.
        if (!(fragment instanceof TrackParams) || fragment.getActivity() == null) {
            return;
        }

        String pageName = ((TrackParams) fragment).getPageName();
        UserTracker tracker = GetIt.getInstance(UserTracker.class);
        tracker.trackPageLeave(fragment.getActivity(), pageName, null);
    }
}
