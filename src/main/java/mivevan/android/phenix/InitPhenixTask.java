package mivevan.android.phenix;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import com.google.auto.service.AutoService;
import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.TBNetwork4Phenix;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.compat.stat.NavigationInfoObtainer;
import com.taobao.phenix.compat.stat.TBImageFlowMonitor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

/**
 * Declares a dependency on InitSecurityTask for the launch framework, and AutoService registers
 * the class as an InitTask for ServiceLoader.
 */
@TaskInfo(name = "InitPhenixTask", require = "InitSecurityTask")
@AutoService(InitTask.class)
public class InitPhenixTask implements InitTask {

    private void initPhenix(Context context) {
        UniApi.getLogger().d("InitPhenixTask", "initPhenix");
        Application application = StaticContext.getApplication();
        if(Build.VERSION.SDK_INT==28){ // Android 9 上不使用webp格式
            Phenix.NO_USE_WEBP_FORMAT = true;
            Pexode.useWebpConvert = true;
        }
        // The loader, disk cache and scheduler are set between with() and build(), so they
        // configure the instance that build() completes.
        Phenix.instance().with(application);
        TBNetwork4Phenix.setupHttpLoader(application);
        // 采用AVFS磁盘缓存
        AVFSAdapterManager.getInstance().ensureInitialized(StaticContext.getApplication());
        Alivfs4Phenix.setupDiskCache();
        // 走TBScheduler
        TBScheduler4Phenix.setupScheduler(true, true);
        Phenix.instance().build();
        // 安装APNG解码器
        Pexode.installDecoder(new APngDecoder());
        // Pexode is given a byte pool built from the Phenix instance's pool builder, which is why
        // this comes after build().
        Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
        Pexode.prepare(application);
        Pexode.forceDegrade2System(true);
        // 流量监控
        StatMonitor4Phenix.setupFlowMonitor(application, new TBNetworkAnalyzer(), 20, 200 * 1024);
        // 上报图片请求发生时，当前页面的信息
        setupNavigationInfo();
        // 图片请求因网络环境好坏导致的画质变化监控
        TBNetwork4Phenix.setupQualityChangedMonitor();
        // Computed once, after the decoders are installed and Pexode is prepared. It is true only
        // when both plain and alpha WebP can be decoded, and isSupportWebP returns this captured
        // value from then on.
        final boolean webpSupported = Pexode.canSupport(DefaultMimeTypes.WEBP) && Pexode.canSupport(DefaultMimeTypes.WEBP_A);
        ImageInitBusinss.newInstance(application, new IImageStrategySupport(){
            @Override
            public String getConfigString(String key, String defult, String group) {
                // Every lookup reads the caller's key from wctrl_alitrip_android_1. A missing
                // entry yields the caller's default.
                return UniApi.getConfigCenter().getString("wctrl_alitrip_android_1", key, defult);
            }

            @Override
            public boolean isNetworkSlow() {
                // Reports slow only when the monitor's speed is exactly Slow; every other speed
                // counts as not slow.
                return Monitor.getNetworkSpeed() == NetworkSpeed.Slow;
            }

            @Override
            public boolean isSupportWebP() {
                return webpSupported;
            }
        });
        ImageInitBusinss.getInstance().notifyConfigsChange();
        // 注册TUrlImageView的activity生命周期
        TUrlImageView.registerActivityCallback(application);

        // 注册local scheme handler
        ContentUriSchemeHandler localSchemeHandler = new ContentUriSchemeHandler(StaticContext.getContext());
        // Registered last, with the context from StaticContext; the handler's own null checks
        // cover a null context.
        Phenix.instance().registerLocalSchemeHandler(localSchemeHandler);
    }

    /**
     * 补充图片页面的视窗信息（通过反射的方式）
     */
    private void setupNavigationInfo() {
        try {
            // The flow monitor is read from Phenix's private field mImageFlowMonitor by
            // reflection, after setupFlowMonitor above has run. A null value leaves navigation
            // info unset. Any failure, such as a missing field or a failed cast, is logged and
            // skipped, and the rest of setup goes on.
            TBImageFlowMonitor flowMonitor = (TBImageFlowMonitor) ReflectionUtils.getFieldValue(Phenix.instance(), "mImageFlowMonitor");
            if (flowMonitor != null) {
                // Both the URL and the window name report the user tracker's current page name.
                flowMonitor.setNavigationInfoObtainer(new NavigationInfoObtainer() {
                    @Override
                    public String getCurrentUrl() {
                        return UniApi.getUserTracker().getCurrentPageName();
                    }

                    @Override
                    public String getCurrentWindowName() {
                        return UniApi.getUserTracker().getCurrentPageName();
                    }
                });
            }
        } catch (Exception e) {
            UniApi.getLogger().logException("InitPhenixTask", e);
        }
    }

    @Override
    public void execute(Context context) {
        initPhenix(context);
    }
}
