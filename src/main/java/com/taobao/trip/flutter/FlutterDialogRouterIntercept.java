/*
 * Router filter, ordered by sort 19000, that turns navigation to a flutter_view or
 * flutter_transparent host into a FlutterDialogFragment shown over the current FragmentActivity.
 * The _fli_dialog flag, read from the URI query or the intent's boolean extra, picks one of two
 * ways to find the Flutter path. When the flag is absent, the url extra can still request a dialog
 * through its own _fli_dialog query. Once a path is found, query parameters and extras are merged
 * into the dialog's parameters and chain.proceed is skipped; otherwise routing continues
 * unchanged.
 */
package com.taobao.trip.flutter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.flutter.dialog.FlutterDialogFragment;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

@RouterConfig(sort = 19000)
@AutoService(RouterIntentFilter.class)
public class FlutterDialogRouterIntercept implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        if (context instanceof FragmentActivity) {
            Uri uri = intent.getData();
            if(StringUtils.equalsAny(uri.getHost(),"flutter_view","flutter_transparent")) {
                Uri finalUri = uri;
                String flutterPath;
                // Not flagged: only the url extra can trigger a dialog, and only if that URL's own
                // query sets _fli_dialog to true.
                if(!UriUtils.getBooleanQueryParameter(uri, "_fli_dialog", false) && !intent.getBooleanExtra("_fli_dialog", false)){
                    String url = intent.getStringExtra("url");
                    if(!TextUtils.isEmpty(url)) {
                        finalUri = uri = Uri.parse(url);
                        if(UriUtils.getBooleanQueryParameter(uri, "_fli_dialog", false)) {
                            // For http or https URLs the path comes from the flutter_path query
                            // parameter; for other schemes it comes from the flutter_path extra.
                            if (StringUtils.equalsAny(uri.getScheme(), "http", "https")) {
                                flutterPath = uri.getQueryParameter("flutter_path");
                            } else {
                                flutterPath = intent.getStringExtra("flutter_path");
                            }
                            if(!TextUtils.isEmpty(flutterPath)){
                                FragmentActivity activity = (FragmentActivity) context;
                                JSONObject params = new JSONObject();
                                for (String name : finalUri.getQueryParameterNames()){
                                    params.put(name, finalUri.getQueryParameter(name));
                                }
                                // Extras are added after the query values, so an extra overwrites
                                // a query parameter of the same name.
                                params.putAll(ConvertUtils.bundleToMap(intent.getExtras()));
                                showDialog(activity, flutterPath, params);
                                // Returns false without calling chain.proceed, so the dialog takes
                                // the place of the normal navigation.
                                return false;
                            }
                        }
                    }
                }else {
                    // Flagged: the URI path is used as the Flutter path. Only if it is empty is
                    // the url extra parsed, and its query parameters then replace those of the
                    // original URI.
                    flutterPath = uri.getPath();
                    if (TextUtils.isEmpty(flutterPath)) {
                        String url = intent.getStringExtra("url");
                        if(!TextUtils.isEmpty(url)) {
                            finalUri = uri = Uri.parse(url);
                            if (StringUtils.equalsAny(uri.getScheme(), "http", "https")) {
                                flutterPath = uri.getQueryParameter("flutter_path");
                            } else {
                                flutterPath = intent.getStringExtra("flutter_path");
                            }
                        }
                    }

                    if(!TextUtils.isEmpty(flutterPath)) {
                        FragmentActivity activity = (FragmentActivity) context;
                        JSONObject params = new JSONObject();
                        for (String name : finalUri.getQueryParameterNames()){
                            params.put(name, finalUri.getQueryParameter(name));
                        }
                        params.putAll(ConvertUtils.bundleToMap(intent.getExtras()));
                        showDialog(activity, flutterPath, params);
                        return false;
                    }
                }
            }
        }
        return chain.proceed(context, intent);
    }

    private void showDialog(FragmentActivity activity, String path, Map params){
        UniApi.getLogger().d(FlutterDialogRouterIntercept.class.getSimpleName(), "showDialog: " + path);
        // The fragment is built and shown inside the Runnable passed to InitFlutterWork.checkInit
        // rather than here, so when it appears depends on that call. The activity and params are
        // captured by the Runnable.
        InitFlutterWork.checkInit(new Runnable() {
            @Override
            public void run() {
                FlutterDialogFragment fragment = new FlutterDialogFragment(path, params);
                fragment.show(activity.getSupportFragmentManager(), "dialog");
            }
        });
    }
}
