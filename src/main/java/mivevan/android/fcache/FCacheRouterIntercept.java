package mivevan.android.fcache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenvelix.android.so.fremoter.FRemoter;
import com.google.auto.service.AutoService;

import mivevan.android.fcache.log.FLog;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.LaunchmanApi;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;

@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 18000)
public class FCacheRouterIntercept implements RouterIntentFilter {

    /**
     * Bound to the main looper, so each delayed runnable below runs on the main thread 3000 ms
     * after doFilter posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain request) {
        try {
            Uri uri = intent.getData();
            if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())) {
                String url = intent.getStringExtra("url");
                //命中配置的页面标记为延迟初始化
                if (FCacheConfig.getInstance().isDelayInitEnabled() && FCacheConfig.getInstance().isDelayInitUrl(url)) {
                    intent.putExtra("_fli_delay_init",true);
                    // The full package check is queued only when DownloadManager reports a
                    // download in progress; otherwise nothing is scheduled here.
                    if(DownloadManager.getInstance().isDownloading()){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new PackageManagerImpl(FCache.getConfigManager()).checkAll();
                            }
                        }, 3000);
                    }

                    LaunchmanApi launchmanApi = GetIt.get(LaunchmanApi.class);
                    if (launchmanApi != null){
                        launchmanApi.delay(3000);
                    }

                    // Errors from FRemoter are swallowed here, so they never reach the outer
                    // catch; if pauseAll throws, no resume is posted.
                    try {
                        FRemoter.getInstance().pauseAll();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FRemoter.getInstance().resumeAll();
                            }
                        }, 3000);
                    } catch (Throwable t) {
                        //忽略
                    }
                }

            }
        } catch (Throwable throwable) {
            FLog.errorWithException(FCacheRouterIntercept.class.getSimpleName(), throwable.getMessage(), throwable);
        }

        return request.proceed(context, intent);
    }
}
