/*
 * Drops a navigation when the same target was requested less than a second before, and returns
 * false without calling the rest of the chain. It also shows a long toast when the context is an
 * Application and EnvironUtils reports a debuggable build.
 */
package mivevan.android.router.intentfilter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.ZenvelixNavigatorImpl;
import mivevan.android.uniapi.UniApi;

@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 1000)
public class FirstCheck implements RouterIntentFilter {

    /**
     * Both fields are static, so they are shared by every instance. They hold the time and target
     * of the last request that had a data URI.
     */
    private static long lastClickTime = System.currentTimeMillis();
    private static String lastClickUri = "";

    static boolean isFastClick(Intent intent) {
        boolean result = false;
        if (intent.getData() != null) {
            String uri = intent.getData().toString();
            // For these container authorities the target is the "url" extra, not the container URI
            // itself.
            if (StringUtils.equalsAny(intent.getData().getAuthority(), "act_webview", "webview", "weex_view")) {
                uri = intent.getStringExtra("url");
            }

            long time = System.currentTimeMillis();
            // Both fields are updated on every call, blocked or not, so the window slides. Taps on
            // A at 0, 600 and 1500 ms block the second tap (gap 600) and the third (gap 900).
            if (null != lastClickUri && lastClickUri.equals(uri) && (time - lastClickTime) < 1000) {
                result = true;
                UniApi.getLogger().i(ZenvelixNavigatorImpl.TAG, "isFastClick,uri=" + uri + ",lastClickTime:" + lastClickTime + ", curTime=" + time + ",timeGap=" + (time - lastClickTime) + " Ms");
            }

            lastClickUri = uri;
            lastClickTime = time;
        }

        return result;
    }

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        if(context instanceof Application && EnvironUtils.isDebuggable()){
            Toast.makeText(context, "Nav跳转时，context请使用Actitivy类型！", Toast.LENGTH_LONG).show();
        }
        Uri uri = intent.getData();
        UniApi.getLogger().d(ZenvelixNavigatorImpl.TAG, "intent.getData(): " + uri);

        if (uri != null && isFastClick(intent)) {
            return false;
        }

        return chain.proceed(context, intent);
    }
}
