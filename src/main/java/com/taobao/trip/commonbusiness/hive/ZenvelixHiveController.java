/*
 * Connects one page's container engine to a GuessLikeController, set up from a ZenvelixHiveConfig.
 * The constructor takes the config's engine or builds one, then creates the guess-you-like
 * controller and sets its compass, dislike and request parameters. The public methods then forward
 * data loading, scrolling and listeners to these two objects. When built with an Activity, it
 * calls onDestroy itself when that Activity is destroyed; with any other Context the caller must
 * call onDestroy.
 */
package com.taobao.trip.commonbusiness.hive;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.DXCStickyListener;
import com.taobao.android.container.model.DXCModel;
import com.taobao.trip.commonbusiness.guesslikev2.GuessLikeController;
import com.taobao.trip.commonbusiness.guesslikev2.hybrid.DXContainerHybridUtils;
import com.taobao.trip.commonbusiness.guesslikev2.hybrid.HybridDXCAdapter;
import com.taobao.trip.commonbusiness.guesslikev2.net.GuessListRequestParams;

import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 飞猪空间通用Controller，管理当前空间(Activity)所有的模块对象
 */
public class ZenvelixHiveController {

    public static final String TAG = "ZenvelixHiveController";
    private ContainerEngine mContainerEngine;
    private GuessLikeController mGuessLikeController;

    public ZenvelixHiveController(@NonNull Context context, @NonNull ZenvelixHiveConfig config) {
        this(context, config, null);
    }


    /**
     * recyclerView is optional and matters only when this constructor creates the engine: it then
     * goes to the three-argument init instead of the two-argument one.
     */
    public ZenvelixHiveController(@NonNull Context context, @NonNull ZenvelixHiveConfig config, RecyclerView recyclerView) {

        registerActivityLifecycleCallbacks2(context);
        mContainerEngine = config.getContainerEngine();

        // An engine from the config is taken as already set up: it gets neither enableDXCRootView
        // nor init here.
        if (null == mContainerEngine) {
            mContainerEngine = new ContainerEngine();

            if (config.isEnableDislike()) {
                mContainerEngine.enableDXCRootView();
            }

            if (null != recyclerView) {
                mContainerEngine.init(context, config.getBizType(), recyclerView);
            } else {
                mContainerEngine.init(context, config.getBizType());
            }
        }
        // Called for supplied and created engines alike, passing null when the config has no
        // wrapper.
        mContainerEngine.setContainerWrapper(config.getContainerWrapper());
        //通用猜你喜欢控制器
        mGuessLikeController = new GuessLikeController(context, mContainerEngine);
        // Compass and dislike receive only the prefixed B part, for example "181.b230833"; the
        // request spm built below adds the C part to it.
        String targetSpmB = "181." + config.getSpmB();
        if (config.isEnableCompass()) {
            mGuessLikeController.enableCompass(targetSpmB, config.getSpmC());
        }

        if (config.isEnableDislike()) {
            mGuessLikeController.enableDislike(config.getPageName(), targetSpmB);
        }

        String gulSpm = targetSpmB + "." + config.getSpmC();
        mGuessLikeController.setGuessListRequestParams(new GuessListRequestParams(gulSpm,
                config.getOrderId(), config.getHiveBizType(), config.getHivePageName()));

    }

    /**
     * Only an Activity context gets a callback. It is registered on the Application, so it
     * receives every Activity's events and filters on identity.
     */
    private void registerActivityLifecycleCallbacks2(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    try {
                        // Only the Activity given to the constructor triggers this. The callback
                        // then unregisters itself and calls onDestroy, so the guess-you-like
                        // controller is released once per controller.
                        if (context == activity) {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                            onDestroy();
                        }

                    } catch (Throwable e) {
                        UniApi.getLogger().error(TAG, e);
                    }
                }
            });
        }
    }

    public ContainerEngine getContainerEngine() {
        return mContainerEngine;
    }


    /**
     * The cast throws ClassCastException if the engine's content view is not a RecyclerView.
     */
    public RecyclerView getContentView() {
        return (RecyclerView) mContainerEngine.getContentView();
    }

    public void initJsonData(JSONObject jsonObject) {
        mContainerEngine.initData(jsonObject);
    }

    public void initNativePage(HybridDXCAdapter adapter) {
        // The adapter's native views are turned into a DXCModel bound to this engine, which is
        // then loaded the same way JSON data is.
        DXCModel model = DXContainerHybridUtils.exchangeNativeViewToDXContainerModel(mContainerEngine, adapter);
        mContainerEngine.initData(model);
    }

    public void insertCompassOnPageResume() {
        mGuessLikeController.insertCompassOnPageResume();
    }

    public void onDestroy() {
        if (null != mGuessLikeController) {
            mGuessLikeController.onDestroy();
        }
    }

    /**
     * Unlike the overload taking a request object, this one has no null check; the constructor
     * always sets the field.
     */
    public void requestGuessYouLike() {
        mGuessLikeController.loadGuessLikeData();
    }

    /**
     * Each tab's nested engine is reset to its start before the root engine scrolls; a throw in
     * either step is logged, not rethrown.
     */
    public void scrollToTop(int position) {
        try {
            scrollTabsToTop();
            mContainerEngine.scrollToPosition(0, position);
        } catch (Throwable e) {
            UniApi.getLogger().error(TAG, e);
        }

    }

    private void scrollTabsToTop() {
        try {
            if (mContainerEngine != null && mContainerEngine.getTabViewPager() != null && mContainerEngine.getTabViewPager().getAdapter() != null) {
                // The tab count comes from the ViewPager adapter; tabs whose DXCModel or engine is
                // null are skipped.
                int tabSize = mContainerEngine.getTabViewPager().getAdapter().getCount();
                for (int i = 0; i < tabSize; i++) {
                    DXCModel dxcModel = mContainerEngine.getTabRootDXCModel(i);

                    if (dxcModel != null) {
                        ContainerEngine engine = dxcModel.getEngine();
                        if (engine != null) {
                            engine.scrollToPosition(0, 0);
                        }
                    }

                }
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().error(TAG, throwable);
        }
    }

    public void setGULDataListener(GuessLikeController.GuessYouLikeDataListener dataListener) {
        mGuessLikeController.setGuessYouLikeDataListener(dataListener);
    }

    public void setStickyListener(DXCStickyListener stickyListener) {
        if (mContainerEngine == null) {
            return;
        }
        mContainerEngine.setStickyListener(stickyListener);
    }

    public void requestGuessYouLike(IMTOPDataObject jsonObject){
        if (null != mGuessLikeController){
            mGuessLikeController.loadGuessLikeData(jsonObject);
        }

    }

}
