/*
 * Forwards JS tracking calls to the user tracker. execute copies every JS param into a string map
 * and copies _to_u_t into _toUT when _toUT is absent. It then branches on event_id. For 2001 from
 * a non-poplayer web view it updates the page's spm-cnt and page properties. For 2101, 1999 or
 * 19999, and 2201 it sends a click, a custom event or an exposure, keyed by logkey and the page
 * key from getPageUrlKey. Errors are logged, and JS is told success whenever a callback is given.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITrackSetter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@JsApiMetaData(method = "toUT", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ToUT extends JsApiPlugin {

    private String getPageUrlKey() {
        return JsBridgeUtils.stripQueryAndFragment(mWebView.getUrl());
    }

    /**
     * The ut-map is read from the current fragment's arguments when the context is a
     * BaseFragmentActivity with a current fragment, and otherwise from the activity intent's
     * extras. A non-Activity context, no bundle, or no ut-map key returns null.
     */
    private Map<String, String> getUtParamsFromArguments() {
        Bundle bundle = null;
        if (mContext instanceof Activity) {
            if (mContext instanceof BaseFragmentActivity) {
                Fragment currentFragment = ((BaseFragmentActivity) this.mContext).getCurrentFragment();
                if (null != currentFragment) {
                    bundle = currentFragment.getArguments();
                } else {
                    bundle = ((BaseFragmentActivity) mContext).getIntent().getExtras();
                }
            } else {
                Activity activity = (Activity) mContext;
                Intent intent = activity.getIntent();
                if (null != intent) {
                    bundle = intent.getExtras();
                }
            }
        }
        if (null != bundle && bundle.containsKey("ut-map")) {
            // This cast is unchecked; a ut-map of another type throws, and the caller's inner
            // catch logs it.
            return (HashMap) bundle.get("ut-map");
        }
        return null;
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        if (params != null) {
            try {
                String utEvent = params.getString("event_id");
                if (!TextUtils.isEmpty(utEvent)) {
                    try {
                        Map<String, String> args = new HashMap<>();
                        if (params != null) {
                            Set<String> keys = params.keySet();
                            for (String key : keys) {
                                // Each value goes through getString, so numbers and nested objects
                                // arrive as strings.
                                args.put(key, params.getString(key));
                            }
                        }
                        // An explicit _toUT wins; _to_u_t is copied only when _toUT is absent.
                        if (args.containsKey("_to_u_t") && !args.containsKey("_toUT")) {
                            args.put("_toUT", args.get("_to_u_t"));
                        }
                        //UT2001 且是普通webview
                        if ("2001".equals(utEvent) && !mWebView.isPoplayer()) {
                            // These two flags are added before the properties are sent, so they
                            // are among the page properties passed to updatePageProperties.
                            args.put("_ish5", "1");
                            args.put("isBridgeCall", "1");

                            if (args.containsKey("spm-cnt")) {
                                String spmCntValue = args.get("spm-cnt");
                                // The same spm-cnt goes to the tracker, to the context if it
                                // implements ITrackSetter, and to the web view's track adapter if
                                // one is set.
                                UniApi.getUserTracker().updatePageSpmCnt(mContext, spmCntValue);
                                //如果是实现了ITrackSetter的话
                                if (mContext instanceof ITrackSetter) {
                                    ((ITrackSetter) mContext).setSpmCnt(spmCntValue);
                                }

                                //当前页面自己设置了track适配器的话
                                if (mWebView.getTrackAdapter() != null) {
                                    mWebView.getTrackAdapter().sendPageView(spmCntValue);
                                }
                            }

                            // This check always passes here, because the two flags were just added
                            // to args.
                            if (args.size() > 0) {
                                Map<String, String> utParams = getUtParamsFromArguments();
                                if (utParams != null) {
                                    // A non-empty spm-url or url from JS removes that key from the
                                    // page's ut-map. The JS args are sent unchanged.
                                    if (args.containsKey("spm-url") && !"".equals(args.get("spm-url"))) {
                                        utParams.remove("spm-url");
                                    }
                                    if (args.containsKey("url") && !"".equals(args.get("url"))) {
                                        utParams.remove("url");
                                    }
                                }
                                UniApi.getUserTracker().updatePageProperties(mContext, args);
                            }
                        } else if ("2101".equals(utEvent)) {
                            //track 2101
                            if (args.containsKey("logkey")) {
                                String logkey = args.get("logkey");
                                // This branch and the 1999/19999 and 2201 branches do nothing when
                                // logkey is absent.
                                UniApi.getUserTracker().trackClick(getPageUrlKey(), null, logkey, args);
                            }

                        } else if ("1999".equals(utEvent) || "19999".equals(utEvent)) {
                            if (args.containsKey("logkey")) {
                                String logkey = args.get("logkey");
                                UniApi.getUserTracker().trackCustomEvent(logkey, getPageUrlKey(), args);
                            }

                        } else if ("2201".equals(utEvent)) {
                            if (args.containsKey("logkey")) {
                                String logkey = args.get("logkey");
                                UniApi.getUserTracker().trackExposure(getPageUrlKey(), logkey, args);
                            }
                        }
                    } catch (Exception e) {
                        // Tracking failures are logged with the page URL and event id, and the
                        // reply to JS is still success when a callback exists.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("url", mWebView.getUrl());
                        hashMap.put("spmEvent", utEvent);
                        UniApi.getLogger().e("spmUserTrack", JSON.toJSONString(hashMap), e);
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e("spmUserTrack", e.getMessage(), e);
            }
        }
        if (callback != null) {
            callback.replySuccess();
        }
        return true;
    }
}
