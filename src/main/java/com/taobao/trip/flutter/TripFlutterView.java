/*
 * Hosts a Flutter page, built through FlutterBoost's cached-engine fragment builder, inside a
 * FrameLayout that sits in a FragmentActivity or a Fragment. When built with a FragmentActivity
 * context, the view tags the activity's intent and registers a local broadcast receiver for resize
 * commands. It also watches the activity lifecycle: on stop and destroy it saves a copy of the
 * Flutter viewport metrics and swaps in full-screen metrics, and on resume it puts the saved copy
 * back. applyBuilder turns the builder's params into a bundle, merges query parameters from an
 * embedded http(s) url, and creates the fragment. After the Flutter initialization check,
 * onAttachedToWindow commits that fragment into this view's id, optionally after a 200ms delay.
 * Resize broadcasts set the height of the container that holds the matching fragment's view, and
 * onPageEnter and onPageLeave show or hide the fragment.
 */
package com.taobao.trip.flutter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.taobao.trip.flutter.base.TripFlutterPageMap;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TripFlutterView extends FrameLayout {
    /**
     * Settings holder that applyBuilder, getPagePath, getFragmentManager and createCachedFragment
     * read; its fields are private, so only code in the enclosing class touches them.
     */
    public static class TripFlutterViewBuilder {
        public enum TransparencyMode{
            opaque,// 非透明
            transparent       // 透明
        }
        public enum RenderMode{
            surface,
            texture,
            image
        }

        private Context context;
        /**主要是为了支持Fragment中使用FlutterView，所以不要在外部使用隐式强转
         * Fragment要使用getChildFragmentManager()管理*/
        private Object host;
        /**
         * getPagePath adds a leading slash in place, so "detail" becomes "/detail" and the
         * fragment route becomes that value unless a flutter_path param overrides it.
         */
        private String path;
        private ViewGroup.LayoutParams layoutParams;
        private io.flutter.embedding.android.RenderMode renderMode;
        private io.flutter.embedding.android.TransparencyMode transparencyMode;
        /**
         * Each value is turned into a string through Objects.toString by mapToBundle. applyBuilder
         * calls containsKey on it, so it must not be null, and a lazy_add_fragment entry must hold
         * a Boolean.
         */
        private Map params;
    }

    /**
     * Resize broadcasts carry these keys; handleUpdateAction reads them only when their values are
     * BigDecimal or Double.
     */
    public static final String INTENT_FILTER_KEY_WIDTH = "width";
    public static final String INTENT_FILTER_KEY_HEIGHT = "height";
    /**
     * Action registered in initData; any local broadcast with it reaches updateViewReceiver.
     */
    public static final String UPDATE_VIEW_BROADCAST_FILTER = "TRIP_BRIDGE_UPDATE_VIEW_NOTIFICATION";
    /**
     * Serves both as the log tag and as the tag of the fragment in the replace transaction.
     */
    public static final String TAG = "TAG_FLUTTER_FRAGMENT";
    public static final String KEY_FLUTTER_LAZY_ADD_FRAGMENT = "lazy_add_fragment";

    /**
     * Stays null until applyBuilder succeeds, so every method that uses it checks for null first.
     */
    private TripFlutterFragment fragment;
    private TripFlutterViewBuilder builder;
    /**
     * Handed out by reference through getParamsWrapper, so changes made by callers land in this
     * same map.
     */
    private HashMap<String, String> paramsMap = new HashMap();

    /**
     * True by default; only an explicit Boolean false under lazy_add_fragment in the builder
     * params turns the 200ms delay off.
     */
    private boolean lazyAddFragment = true;
    // 备份原始屏窗口信息
    private FlutterRenderer.ViewportMetrics savedViewportMetrics;

    public TripFlutterView(@NonNull Context context) {
        this(context, null);
    }

    public TripFlutterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TripFlutterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
        // Full width but 1px tall, so the container takes almost no space until applyBuilder sets
        // the builder's layout params or a resize broadcast sets a height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * 识别当前宿主容器，做好适配
     * */
    @SuppressLint("ResourceType")
    private void initData(Context context){
        // Other contexts get no id, receiver or lifecycle observer, and applyBuilder later refuses
        // them as well.
        if (context instanceof FragmentActivity) {
            if (((FragmentActivity) context).isFinishing()) {
                return;
            }
            markActivityAsFlutterView((FragmentActivity) getContext());
            // The generated id is the container id passed to replace in addFragment, which also
            // finds this view by it.
            setId(generateViewId());

            // 注册广播接收器 用于接收H5桥梁指令 如果页面销毁的时候未注销广播会引起内存泄漏 在生命周期中的OnDestroy方法注销
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(UPDATE_VIEW_BROADCAST_FILTER);
            // The receiver field is already set here because field initializers run right after
            // super returns and before initData. A broadcast for any container id is handled, not
            // only one for this view's fragment.
            LocalBroadcastManager.getInstance(context).registerReceiver(updateViewReceiver, intentFilter);
            ((FragmentActivity) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    // On destroy the receiver and this observer are removed. The viewport is reset
                    // only when the previous page is not itself tagged as a Flutter view page.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        UniApi.getLogger().i(TAG, "initData -> mBroadcastReceiver onDestroy");
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateViewReceiver);
                        ((FragmentActivity) context).getLifecycle().removeObserver(this);
                        if (needResetViewport()) {
                            UniApi.getLogger().i(TAG, "initData -> onStateChanged ON_DESTROY 页面销毁时重置窗口");
                            resetViewportMetrics();
                        }
                    } else if (event == Lifecycle.Event.ON_STOP) {
                        // While the activity stays alive, for example when another page covers it,
                        // Flutter gets full-screen metrics; a finishing activity is left as it is.
                        if (!isActivityFinished()) {
                            UniApi.getLogger().i(TAG, "initData -> onStateChanged ON_STOP 前后台切换是 is finishing or finished \n 上一个页面不执行");
                            resetViewportMetrics();
                        } else {
                            UniApi.getLogger().i(TAG, "initData -> onStateChanged ON_STOP activity is finishing or finished \n 上一个页面不执行");
                        }
                    } else if (event == Lifecycle.Event.ON_RESUME) {
                        // Before any reset has happened, savedViewportMetrics is null and
                        // restoreViewportMetrics does nothing.
                        restoreViewportMetrics();
                    }
                }
            });
        }
    }

    /**
     * 加标记 是否是FlutterView模式
     * 所有添加FlutterFragment的Activity全部标记一遍
     * */
    private void markActivityAsFlutterView(FragmentActivity hostActivity) {
        // needResetViewport, running for a later page, reads this flag from the activity below it
        // on the page stack.
        Intent intent = hostActivity.getIntent();
        if (intent == null) {
            // 避免空指针
            intent = new Intent();
        }

        intent.putExtra("flutter_view_flag", true);
        hostActivity.setIntent(intent);
    }

    /**
     * 判断是否需要恢复原窗口 上一个页面带有FlutterView标记时不需要
     * */
    private boolean needResetViewport() {
        boolean needResetViewport = true;
        try {
            // Only a stack of more than two pages is inspected; with two or fewer the default true
            // is kept.
            if (RunningPageStack.getPageStack().size() > 2) {
                // 倒数第二个是上一个页面
                Activity lastActivity = RunningPageStack.getPageStack().get(RunningPageStack.getPageStack().size() - 2);
                if (lastActivity != null && !lastActivity.isDestroyed() && !lastActivity.isFinishing()
                        && lastActivity.getIntent() != null
                        && lastActivity.getIntent().hasExtra("flutter_view_flag")) {
                    boolean flutterViewFlag = lastActivity.getIntent().getBooleanExtra("flutter_view_flag", false);
                    // 上一个页面有FlutterView 不需要恢复窗口大小
                    if (flutterViewFlag) {
                        needResetViewport = false;
                    }

                    UniApi.getLogger().i(TAG, "needResetViewport -> lastActivity= " + lastActivity.getLocalClassName() + ", flutterViewFlag=" + flutterViewFlag);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the stack keeps the default true, so the viewport is
            // reset.
            UniApi.getLogger().e(TAG, "needResetViewport -> e=" + e);
        }
        UniApi.getLogger().i(TAG, "needResetViewport -> flutterViewFlag=" + needResetViewport);

        return needResetViewport;
    }

    // 解析H5的URL，作为打开Flutter时候的参数
    private void parseUriParams(Intent intent) {
        // 是H5协助嵌入Flutter页面，且携带了url参数
        if (intent == null || intent.getData() == null
                || !StringUtils.equalsAny(intent.getData().getHost(), "flutter_view", "flutter_transparent")) {
            return;
        }
        // The url comes from a "url" entry in the builder params, which mapToBundle has already
        // turned into a string extra.
        String url = intent.getStringExtra("url");
        Bundle extras = intent.getExtras();
        if (extras == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // 最后的url参数必须要正常的H5链接
        if (!StringUtils.equalsAny(uri.getScheme(),"http","https")) {
            return;
        }
        Set<String> keys = uri.getQueryParameterNames();
        for (String key : keys) {
            extras.putString(key, uri.getQueryParameter(key));
        }
        // getExtras returns a copy of the intent's extras, so the merged bundle has to be put
        // back.
        intent.putExtras(extras);
    }

    /**
     * Holds the fragment that was current when the dialog host first resumed. It is paused then,
     * resumed when the dialog host is destroyed, and cleared afterwards.
     */
    private TripFlutterFragment previousFragment = null;

    // 宿主是DialogFragment时补偿上一个FlutterFragment的生命周期
    private void fixDialogFragmentLifecycle() {
        try {
            // Only a DialogFragment host gets this observer; no other host is changed.
            if (builder.host instanceof DialogFragment) {
                ((DialogFragment)builder.host).getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            ((DialogFragment)builder.host).getLifecycle().removeObserver(this);
                            if (previousFragment != null) {
                                UniApi.getLogger().i(TAG, "fixDialogFragment -> 补偿生命周期 上一个FlutterFragment恢复");
                                previousFragment.onResume();
                                previousFragment = null;
                            }

                        } else if (event == Lifecycle.Event.ON_RESUME) {
                            // The null check means the current fragment is paused only once per
                            // dialog, even when the dialog resumes again before it is destroyed.
                            if (previousFragment == null) {
                                UniApi.getLogger().i(TAG, "fixDialogFragment -> 补偿生命周期 上一个FlutterFragment暂停");
                                TripFlutterFragment container =  TripFlutterFragment.getCurrentFlutterFragment();
                                if (container != null) {
                                    // onPause and later onResume are called directly on the
                                    // fragment, outside its FragmentManager.
                                    container.onPause();
                                    previousFragment = container;
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            UniApi.getLogger().i(TAG, "fixDialogFragment -> 补偿逻辑出现异常 e=" + e.toString());
        }

    }

    /**
     * 按需延迟200ms 加载FlutterFragment
     * */
    private void scheduleAddFragment() {
        // postDelayed runs addFragment on the UI thread after 200ms; addFragment checks its
        // preconditions again at that moment.
        if (lazyAddFragment) {
            postDelayed(() -> addFragment(), 200);
        } else {
            addFragment();
        }
    }

    private void addFragment() {
        try {
            // findViewById on this view's own id can return this view itself. When any check
            // fails, the method only logs, and nothing in this method retries.
            if (findViewById(this.getId()) != null && findViewById(this.getId()).isAttachedToWindow() && getFragmentManager() != null && fragment != null && !isActivityFinished()) {
                // replace removes whatever fragment is already in this container. The commit runs
                // asynchronously, and failures such as committing after the state was saved are
                // caught and logged.
                getFragmentManager().beginTransaction().replace(this.getId(), fragment, TAG).commit();
                UniApi.getLogger().i(TAG, "addFrag -> fragment attached success");

            } else {
                UniApi.getLogger().e(TAG, "addFrag -> fragment is not attached to window");
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "addFrag -> error=" + e);
            e.printStackTrace();
        }
    }

    public HashMap<String, String> getParamsWrapper() {
        return paramsMap;
    }

    /**
     * The order matters. The builder is stored first, because getPagePath, getFragmentManager and
     * fixDialogFragmentLifecycle read this.builder, and the fragment is created last from the
     * merged extras.
     */
    private void applyBuilder(TripFlutterViewBuilder builder) {
        if (isActivityFinished()) {
            UniApi.getLogger().i(TAG, "createFlutterFragment -> activity is finishing or finished");
            return;
        }
        if (!(getContext() instanceof FragmentActivity)) {
            UniApi.getLogger().e(TAG, "initData -> createFlutterFragment 请使用FragmentActivity");
            return;
        }
        this.builder = builder;
        // A missing key, or a Boolean true, keeps the 200ms delay.
        if (this.builder.params.containsKey(KEY_FLUTTER_LAZY_ADD_FRAGMENT)) {
            Boolean lazyAdd = (Boolean) this.builder.params.get(KEY_FLUTTER_LAZY_ADD_FRAGMENT);
            if (!lazyAdd) {
                lazyAddFragment = false;
            }
        }

        // Replaces the full-width, 1px-tall params set in the constructor.
        TripFlutterView.this.setLayoutParams(builder.layoutParams);

        fixDialogFragmentLifecycle();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("page://flutter_view" + getPagePath())).putExtras(mapToBundle(builder.params));
            parseUriParams(intent);

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // If no bundle comes back, fragment stays null, and addFragment, onPageEnter and
                // onPageLeave then only log.
                fragment = createCachedFragment(bundle, builder.path);
                UniApi.getLogger().i(TAG, "createFlutterFragment -> virtualIntent = " + intent.getExtras().toString());
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "createFlutterFragment -> e=" + e);
        }

    }

    private String getPagePath() {
        // Null or empty paths are returned unchanged; otherwise the slash is written back into
        // builder.path.
        if (!TextUtils.isEmpty(builder.path) && !builder.path.startsWith("/")) {
            builder.path = "/" + builder.path;
        }
        return builder.path;
    }

    /**
     * 传bundle 将bundle转换成map保存
     */
    private TripFlutterFragment createCachedFragment(Bundle bundle, String routeName) {
        // A flutter_path entry, taken from the params or the url query, overrides the builder path
        // as the route.
        String flutterParamFinalName = bundle.getString("flutter_path");
        if (!TextUtils.isEmpty(flutterParamFinalName)) {
            routeName = flutterParamFinalName;
        }
        Map params = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            // Every extra is read with getString; the extras put in the shown code are all
            // strings, so each value is carried over.
            params.put(key, bundle.getString(key));
        }

        Map map = new HashMap<String, Object>();
        // Flutter receives all arguments as one JSON string, for example {"id":"5","a":"1"}, under
        // the __flutter_arguments__ key.
        map.put("__flutter_arguments__", JSON.toJSONString(params));
        // The builder is given TripFlutterFragment.class, so the cast matches the class it
        // instantiates.
        TripFlutterFragment fragment = (TripFlutterFragment) new FlutterBoostFragment.CachedEngineFragmentBuilder(TripFlutterFragment.class)
                .renderMode(builder.renderMode)
                .transparencyMode(builder.transparencyMode)
                .url(routeName)
                .urlParams(map)
                .build();
        return fragment;
    }

    /**
     * A context that is not an Activity counts as not finished, which returns false.
     */
    private boolean isActivityFinished() {
        boolean finishResult = false;
        if (getContext() instanceof Activity) {
            finishResult = ((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed();
            UniApi.getLogger().i(TAG, "checkActivityFinished -> activity=" + ((Activity) getContext()).getLocalClassName() + ", finish result=" + finishResult);
        }

        return finishResult;
    }

    private FragmentManager getFragmentManager(){
       // Before applyBuilder there is no builder, so this yields null and addFragment, onPageEnter
       // and onPageLeave do nothing but log.
       if (builder == null) {
            return null;
        }

        if (builder.host != null) {
            if (builder.host instanceof FragmentActivity && !((FragmentActivity) builder.host).isFinishing()) {
                return ((FragmentActivity) builder.host).getSupportFragmentManager();
            } else if (builder.host instanceof Fragment && ((Fragment) builder.host).isAdded()) {
                return ((Fragment) builder.host).getChildFragmentManager();
            }

            UniApi.getLogger().e(TAG, "getFragmentManager -> FragmentManager is null");
            return null;
        } else if (builder.context != null && builder.context instanceof FragmentActivity) {
           return ((FragmentActivity) builder.context).getSupportFragmentManager();
        } else {
           return null;
       }
    }

    /**
     * Null values stay null strings under their keys, and any other value becomes its toString, so
     * a Boolean false becomes "false".
     */
    private Bundle mapToBundle(Map<String, ?> params) {
        Bundle bundle = new Bundle();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            bundle.putString(key, Objects.toString(params.get(key), null));
        }
        return bundle;
    }

    /**
     * Declared as a field so that the same instance is registered in initData and unregistered on
     * destroy.
     */
    private BroadcastReceiver updateViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收桥梁指令，更新Fragment的父布局到指定高度和宽度
            handleUpdateAction(intent);
        }
    };

    /**
     * 桥梁指令 处理更换Fragment高宽
     */
    private void handleUpdateAction(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            UniApi.getLogger().e(TAG, "handleAction -> intent has none params");
            return;
        }
        try {
            Bundle bundle = intent.getExtras();
            // The unique id is looked up in the shared page map, so the fragment found may belong
            // to any Flutter container in the process.
            String fragmentUniqueId = (String) bundle.get("__container_unique_id_key__");
            TripFlutterFragment fragment = (TripFlutterFragment) TripFlutterPageMap.getPageMap().get(fragmentUniqueId);
            UniApi.getLogger().i(TAG, "handleAction -> bundle =" + bundle.toString());

            // The instanceof check also rejects a null lookup result, and the view's parent must
            // be a ViewGroup to be resized.
            if (fragment instanceof TripFlutterFragment && fragment.getView() != null && fragment.getView().getParent() instanceof ViewGroup) {
                ViewGroup.LayoutParams layoutParams = ((ViewGroup) fragment.getView().getParent()).getLayoutParams();
                ViewGroup uniViewContainer = (ViewGroup) fragment.getView().getParent();

                float result_height = 0;
                // Only BigDecimal and Double values are read; an Integer or a String leaves the
                // value at 0 and logs an error.
                if (bundle.get(INTENT_FILTER_KEY_HEIGHT) instanceof BigDecimal) {
                    result_height = ((BigDecimal) bundle.get(INTENT_FILTER_KEY_HEIGHT)).floatValue();
                } else if (bundle.get(INTENT_FILTER_KEY_HEIGHT) instanceof Double) {
                    result_height = ((Double) bundle.get(INTENT_FILTER_KEY_HEIGHT)).floatValue();
                } else {
                    UniApi.getLogger().e(TAG, "handleAction -> 类型转换出错 result height" + bundle.get(INTENT_FILTER_KEY_HEIGHT));
                }

                float result_width = 0;
                if (bundle.get(INTENT_FILTER_KEY_WIDTH) instanceof BigDecimal) {
                    result_width = ((BigDecimal) bundle.get(INTENT_FILTER_KEY_WIDTH)).floatValue();
                } else if (bundle.get(INTENT_FILTER_KEY_WIDTH) instanceof Double) {
                    result_width = ((Double) bundle.get(INTENT_FILTER_KEY_WIDTH)).floatValue();
                } else {
                    UniApi.getLogger().e(TAG, "handleAction -> 类型转换出错 result width" + bundle.get(INTENT_FILTER_KEY_WIDTH));
                }

                UniApi.getLogger().i(TAG, "handleAction -> container measureHeight=" + uniViewContainer.getMeasuredHeight() + ",measureWidth=" + uniViewContainer.getMeasuredWidth());

                // The height keeps the ratio Flutter sent. For a container 1080px wide and width
                // 375, height 200, it is 1080 * 200 / 375 = 576px. If the container is not
                // measured yet, or no positive width arrives, 200dp at density 3 gives 600px. If
                // no positive height arrives, the container stays 1px tall. The width is only used
                // for the ratio and is never applied.
                int finalHeight = 1;
                if (result_height > 0) {
                    if (uniViewContainer.getMeasuredWidth() > 0 && result_width > 0) {
                        // 按比例缩放适配效果
                        finalHeight = (int) (uniViewContainer.getMeasuredWidth() * result_height / result_width * 1.0f);
                    } else {
                        UniApi.getLogger().e(TAG, "handleAction -> container 容器高度获取异常，采用Flutter高度兜底");
                        finalHeight = dpToPx(fragment.getActivity(), result_height);
                    }
                }

                UniApi.getLogger().i(TAG, "handleAction -> finalHeight =" + finalHeight + ",finalWidth=" + result_width);

                // Only the height is written; the parent's width keeps whatever its current params
                // say.
                layoutParams.height = finalHeight;

                // Setting the params again, even when it is the same object, makes the container
                // lay itself out again with the new height.
                uniViewContainer.setLayoutParams(layoutParams);
            } else {
                UniApi.getLogger().e(TAG, "handleAction -> fragment is null or invalid type");
            }

        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "handleAction -> Exception e=" + e.toString());
        }
    }

    /**
     * Rounds to the nearest pixel; for example, 10dp at density 2.625 gives 26.25, plus 0.5, cast
     * to 26.
     */
    public int dpToPx(Context context, float dp) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return (int) (px + 0.5f);
    }

    @Deprecated
    public TripFlutterFragment getTripFlutterFragment() {
        return fragment;
    }


    /**
     * Returns px / density plus 0.5 as a float without truncating, so 300px at density 3 gives
     * 100.5.
     */
    public static float pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return px / density + 0.5f;
    }

    /**
     * False before applyBuilder creates the fragment, and also after creation until a
     * FragmentManager has added it.
     */
    public boolean isFlutterFragmentAdded() {
        if (fragment != null) {
            return fragment.isAdded();
        } else {
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UniApi.getLogger().i(TAG, "onAttachedToWindow");

        // Each attach passes a new add request to InitFlutterWork.checkInit; the request goes
        // through scheduleAddFragment, so the lazy delay still applies.
        InitFlutterWork.checkInit(() -> scheduleAddFragment());
    }

    private void resetViewportMetrics() {
        try {
            if (fragment != null && fragment.getFlutterView() != null) {
                // The FlutterView keeps its metrics in a non-public field named viewportMetrics,
                // which is read by reflection.
                FlutterRenderer.ViewportMetrics metrics = (FlutterRenderer.ViewportMetrics) ReflectionUtils.getFieldValue(fragment.getFlutterView(), "viewportMetrics");

                UniApi.getLogger().i(TAG, "resetViewportMetrics -> getRealHeight=" + getRealHeight() + ", getRealWidth=" + getRealWidth());

                // The copy has to be taken before the lines below change the metrics object in
                // place. Otherwise the snapshot would hold the full-screen values.
                savedViewportMetrics = copyViewportMetrics(metrics);

                // With a real display of 1080x2400 and a 126px navigation bar detected, the
                // metrics become 2274 high and 1080 wide, with 0 bottom padding.
                metrics.height = getRealHeight();
                metrics.width = getRealWidth();

                Pair<Boolean, Integer> navigationResult = checkNavigationBar();
                if (navigationResult.first) {
                    metrics.viewPaddingBottom = 0;
                }
                // Writes the metrics back into the FlutterView field and then pushes them to the
                // engine's renderer, so both hold the same values.
                ReflectionUtils.setFieldValue(fragment.getFlutterView(), "viewportMetrics", metrics);

                if (fragment.getFlutterEngine() != null) {
                    fragment.getFlutterEngine().getRenderer().setViewportMetrics(metrics);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "resetViewportMetrics -> e=" + e);
            e.printStackTrace();
        }
    }

    private void restoreViewportMetrics() {
        try {
            // Does nothing before the first reset, because no snapshot exists yet.
            if (fragment != null && fragment.getFlutterView() != null && savedViewportMetrics != null) {

                UniApi.getLogger().i(TAG, "restoreViewportMetrics -> getRealHeight=" + savedViewportMetrics.height + ", getRealWidth=" + savedViewportMetrics.width);

                // The snapshot object itself becomes the view's live metrics, so the next reset
                // copies it before changing it.
                ReflectionUtils.setFieldValue(fragment.getFlutterView(), "viewportMetrics", savedViewportMetrics);

                if (fragment.getFlutterEngine() != null) {
                    fragment.getFlutterEngine().getRenderer().setViewportMetrics(savedViewportMetrics);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "restoreViewportMetrics -> e=" + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UniApi.getLogger().i(TAG, "onDetachedFromWindow");
    }

    /**
     * Shows the fragment only when it is hidden; when it is already visible, nothing is committed.
     */
    public void onPageEnter() {
        UniApi.getLogger().i(TAG, "onPageEnter");
        try {
            if (isActivityFinished()) {
                UniApi.getLogger().i(TAG, "onPageEnter activity is finishing or finished");
                return;
            }

            if (getFragmentManager() != null && fragment != null && fragment.isHidden()) {
                getFragmentManager().beginTransaction().show(fragment).commit();
                UniApi.getLogger().i(TAG, "onPageEnter fragment show");
            } else {
                UniApi.getLogger().e(TAG, "onPageEnter -> 请使用FragmentActivity");
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "onPageEnter -> e=" + e);
        }
    }

    /**
     * Hides the fragment only when it is visible; it is hidden but not removed, so onPageEnter can
     * show it again.
     */
    public void onPageLeave() {
        UniApi.getLogger().i(TAG, "onPageLeave");
        try {
            if (isActivityFinished()) {
                UniApi.getLogger().i(TAG, "onPageLeave activity is finishing or finished");
                return;
            }

            if (getFragmentManager() != null && fragment != null && !fragment.isHidden()) {
                getFragmentManager().beginTransaction().hide(fragment).commit();
                UniApi.getLogger().i(TAG, "onPageLeave fragment hide");
            } else {
                UniApi.getLogger().e(TAG, "onPageLeave ->  请使用FragmentActivity");
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "onPageLeave -> e=" + e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while the fragment is added; before that they are dropped.
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 检查底部导航栏高度，获取高度和是否存在底部导航栏
     */
    @SuppressLint("PrivateApi")
    private Pair<Boolean, Integer> checkNavigationBar() {
        boolean result = false;
        int navigationBarHeight = 0;
        try {
            Rect frame = new Rect();
            // frame.bottom is the lowest visible pixel of this window, and realMetrics covers the
            // whole display, including system bars.
            getWindowVisibleDisplayFrame(frame);
            Display display = ((WindowManager) StaticContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(StaticContext.getContext());
            if (statusBarHeight == 0) {
                // A status bar height of 0 falls back to 30dp.
                statusBarHeight = UiUtils.dip2px(30.0f);
            }
            boolean hasNavigationBar = false;
            hasNavigationBar = !ViewConfiguration.get(StaticContext.getContext()).hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Reports a bar when the device has no permanent menu key and no back key, or when the
            // visible bottom plus the status bar falls short of the display. For example, 2274 +
            // 84 - 2400 is below 0, so the result is true, with a height of 2400 - 2274 = 126.
            result = hasNavigationBar || (frame.bottom + statusBarHeight) - displayMetrics.heightPixels < 0;
            navigationBarHeight = displayMetrics.heightPixels - frame.bottom;

            UniApi.getLogger().i(TAG, "checkContainsNavigationBar -> checkContainsNavigationBar=" + result + ", navigationBarHeight=" + navigationBarHeight);
        } catch (Exception e) {
            UniApi.getLogger().i(TAG, "checkContainsNavigationBar -> " + "Exception e =" + e.toString());
            // In the catch branch, a bar already reported with no height gets 30dp.
            if (result && navigationBarHeight == 0) {// 确保有底部导航栏状态下 一定有高度
                navigationBarHeight = UiUtils.dip2px(30.0f);
            }
        }

        return new Pair<>(result, navigationBarHeight);
    }

    public int getRealHeight() {
        int windowHeight = 0;
        try {
            WindowManager manager = (WindowManager) StaticContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            windowHeight = displayMetrics.heightPixels;
            // The detected bar height is subtracted only when a bar is reported; for example, 2400
            // - 126 gives 2274.
            Pair<Boolean, Integer> navigationResult = checkNavigationBar();
            if (navigationResult.first) {
                windowHeight -= navigationResult.second;
            }
            UniApi.getLogger().e(TAG, "getRealHeight -> " + windowHeight);
        } catch (Exception e) {
            // If the display metrics cannot be read, falls back to the helper screen height plus
            // the status bar height.
            windowHeight = com.taobao.trip.commonui.util.UIUtils.getScreenHeight(StaticContext.getContext()) + StatusBarUtils.getStatusBarHeight(StaticContext.getContext());
        }
        return windowHeight;
    }

    public int getRealWidth() {
        int height = 0;
        try {
            WindowManager manager = (WindowManager) StaticContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            height = displayMetrics.widthPixels;
            UniApi.getLogger().e(TAG, "getRealWidth -> " + height);
        } catch (Exception e) {
            // If the display metrics cannot be read, falls back to the helper screen width.
            height = UiUtils.getScreenWidth(StaticContext.getContext());
        }
        return height;
    }

    private FlutterRenderer.ViewportMetrics copyViewportMetrics(FlutterRenderer.ViewportMetrics source) {
        // Copies field by field into a new object, so later in-place changes to the live metrics
        // leave the snapshot untouched.
        FlutterRenderer.ViewportMetrics copy = new FlutterRenderer.ViewportMetrics();
        copy.devicePixelRatio = source.devicePixelRatio;
        copy.width = source.width;
        copy.height = source.height;
        copy.viewPaddingTop = source.viewPaddingTop;
        copy.viewPaddingRight = source.viewPaddingRight;
        copy.viewPaddingBottom = source.viewPaddingBottom;
        copy.viewPaddingLeft = source.viewPaddingLeft;
        copy.viewInsetTop = source.viewInsetTop;
        copy.viewInsetRight = source.viewInsetRight;
        copy.viewInsetBottom = source.viewInsetBottom;
        copy.viewInsetLeft = source.viewInsetLeft;
        copy.systemGestureInsetTop = source.systemGestureInsetTop;
        copy.systemGestureInsetRight = source.systemGestureInsetRight;
        copy.systemGestureInsetBottom = source.systemGestureInsetBottom;
        copy.systemGestureInsetLeft = source.systemGestureInsetLeft;
        copy.physicalTouchSlop = source.physicalTouchSlop;
        return copy;
    }
}
