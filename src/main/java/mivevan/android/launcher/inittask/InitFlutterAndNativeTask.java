/*
 * Extends the base Flutter init work. After the base execute runs, it attaches native
 * implementations to two Flutter plugins and registers a platform view factory on the FlutterBoost
 * engine. That registration always runs on the main thread: inline when execute is already on it,
 * otherwise posted to a main-looper handler, in which case it runs after execute returns.
 */
package mivevan.android.launcher.inittask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvelix.cy_network_session.CyNetworkSessionPlugin;
import com.zenvelix.rce_flutter.RceFlutterPlugin;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.trip.flutter.InitFlutterWork;

import mivevan.android.launcher.IMP.CyNetworkIMP;
import mivevan.android.launcher.IMP.RceFlutterIMP;
import mivevan.android.launcher.TextPlatformViewFactory;
import mivevan.android.uniapi.UniApi;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class InitFlutterAndNativeTask extends InitFlutterWork {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sets static implementations on both plugins. It then registers the factory under
     * plugins.test/view only if the engine exists at that moment; with no engine the factory is
     * skipped and not retried. Any throwable is logged and not rethrown.
     */
    private void initPlugins() {
        try {
            RceFlutterPlugin.setRceIMP(new RceFlutterIMP());
            CyNetworkSessionPlugin.setCyNetworkIMP(new CyNetworkIMP());
            if (FlutterBoost.instance().getEngine() != null) {
                PlatformViewRegistry registry = FlutterBoost.instance().getEngine().getPlatformViewsController().getRegistry();
                registry.registerViewFactory("plugins.test/view", new TextPlatformViewFactory(StandardMessageCodec.INSTANCE));
            }

        } catch (Throwable t) {

            UniApi.getLog().e("InitFlutterAndNativeTask", t);
        }
    }

    @Override
    public void execute(Context context) {
        super.execute(context);
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            initPlugins();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initPlugins();
                }
            });
        }
    }


}
