package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.ZenvelixNavigatorImpl;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 4000)
public class ReverseUnify implements RouterIntentFilter {
    /**
     * Returns the configured URL only for entries of type "1". Any other type, a missing entry, a
     * null data URI or an error while reading the config gives null.
     */
    public String resolveUnifyUrl(Context context, Intent intent) {
        try {
            Uri uri = intent.getData();
            if (uri == null)
                return null;
            String pageName;
            pageName = uri.getHost();

            if (StringUtils.equalsAny(uri.getHost(),"act_webview","weex_view")) {
                // For web containers the key is the target URL without query or fragment, so one
                // entry covers every query variant of that page.
                pageName = UrlFlagUtils.stripQueryAndFragment(intent.getStringExtra("url"));
            }
            String config = UniApi.getConfigCenter().getString("url_router", "reverse_unify_url_v2", "{}");
            JSONObject configJson = JSON.parseObject(config);
            // Config shape: {"journey_home":{"type":"1","url":"U"}} sends journey_home to U for
            // every user.
            if (configJson.containsKey(pageName)) {
                JSONObject unifyConfig = configJson.getJSONObject(pageName);
                String checkAuthority = unifyConfig.getString("type");
                String unifyUrl = unifyConfig.getString("url");

                //如果 type == 1，所有用户都走统一
                if("1".equals(checkAuthority)) {
                    return unifyUrl;
                }

                // type 2 is not handled
                if("2".equals(checkAuthority)){
                }

                // type 3 is not handled
                if("3".equals(checkAuthority)){
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().logException(ZenvelixNavigatorImpl.TAG, e);
        }
        return null;
    }

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        if(uri != null){
            String pageName = uri.getHost();
            String unifyUrl = resolveUnifyUrl(context, intent);
            if (!TextUtils.isEmpty(unifyUrl)) {
                JSONObject monitorArgs = new JSONObject();
                // The host is logged, not the stripped URL, so web container targets appear as
                // act_webview or weex_view.
                monitorArgs.put("pageName", pageName);
                monitorArgs.put("urlString", unifyUrl);
                AppMonitor.Counter.commit("error_code", "Page_Downgrading", monitorArgs.toJSONString(), 1.0);
                intent.setData(Uri.parse("zenvelix://act_webview"));
                intent.putExtra("url", unifyUrl);
            }
        }
        return chain.proceed(context, intent);
    }
}
