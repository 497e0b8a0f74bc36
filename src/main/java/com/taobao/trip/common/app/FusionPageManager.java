package com.taobao.trip.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.api.TripUserTrack;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionProtocolManager;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class FusionPageManager {

    private static final String logTag = "FusionPageManager";
    /**
     * Read once at class load and only gates the debug logging of page names and bundles.
     */
    private static boolean debugEnabled = EnvironUtils.isDebuggable();
    /**
     * Registered pages keyed by page name; registering the same name again replaces the earlier
     * entry.
     */
    private Map<String, FusionPage> pageMap = new HashMap<String, FusionPage>();
    /**
     * App name to app id, seeded by the constructor and extended by mapAppId2Name.
     */
    private Map<String, String> appIds = new ConcurrentHashMap<String, String>();
    /**
     * Reverse cache from app id to app name, filled lazily by getAppNameById.
     */
    private Map<String, String> appNames = new ConcurrentHashMap<String, String>();
    /**
     * Entries have the form "tag-HH:mm:ss.SSS"; pushed by the open methods and trimmed by popBack.
     */
    private Stack<String> pageStack = new Stack<String>();
    /**
     * Filled by registerTemplateApiName and queried by isTemplate.
     */
    private Set<String> templateNames=new HashSet<String>();
    /**
     * Private so only Holder creates the instance; seeds four fixed app-name/id pairs.
     */
    private FusionPageManager() {
        mapAppId2Name("flight", "21");
        mapAppId2Name("hotel", "22");
        mapAppId2Name("train", "23");
        mapAppId2Name("ticket", "24");
    }
    /**
     * When the registered page's params contain "host", returns the page registered under that
     * host value with its params set to the original page's params string. Otherwise it returns
     * the page itself, or null if pageName is unregistered. Example: "a" registered with
     * {"host":"b"} yields page "b" carrying {"host":"b"}. The host page object stored in pageMap
     * is changed in place, so later lookups of "b" see these params too.
     */
    public FusionPage handleRedirect(String pageName){
        FusionPage fusionPage=getFusionPage(pageName);
        if(fusionPage==null)return fusionPage;
        if(fusionPage.getParams()!=null&&JSON.parseObject(fusionPage.getParams()).containsKey("host")){
                String host= JSON.parseObject(fusionPage.getParams()).getString("host");
            String orgParams=fusionPage.getParams();
            fusionPage=getFusionPage(host);
            fusionPage.setParams(orgParams);
        }
        return fusionPage;
    }
    /**
     * Returns null both for an unregistered page and for params without "host". Otherwise every
     * params key, including "host" itself, is copied into the bundle through putValue.
     */
    public Bundle getRedirectBundle(String pageName){
        FusionPage fusionPage=getFusionPage(pageName);
        if(fusionPage==null)return null;
        Bundle bundle=null;
        if(fusionPage.getParams()!=null&&JSON.parseObject(fusionPage.getParams()).containsKey("host")){
            bundle=new Bundle();
                JSONObject obj = JSON.parseObject(fusionPage.getParams());
                if (obj != null) {
                    Set<String> ks = obj.keySet();
                    if (ks != null) {
                        Iterator<String> it = ks.iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            Object val = obj.get(key);
                            putValue(bundle, key, val);
                        }
                    }
            }
            }
        return bundle;
    }

    /**
     * Returns the "host" value when the page's params have one; an unregistered page or params
     * without "host" give back pageName unchanged.
     */
    public String getRedirectPageName(String pageName){
        FusionPage fusionPage=getFusionPage(pageName);
        if(fusionPage==null)return pageName;
        String tmp=pageName;
            if (fusionPage.getParams() != null) {
                JSONObject json = JSONObject.parseObject(fusionPage.getParams());
                if (json.containsKey("host")) {
                    tmp = json.getString("host");
                }
            }
        return tmp;
    }

    /**
     * Takes the text before the first underscore when splitting gives more than one piece.
     * Example: "flight_list_detail" gives "flight", while "hotel" and "hotel_" (trailing empty
     * pieces are dropped by split) are returned whole.
     */
    private String extractAppName(String pageName){
        String [] strs =pageName.split("_");
        if(strs.length>1){
            return strs[0];
        }else{
            return pageName;
        }
    }
    /**
     * An app name stored at registration wins over the prefix derived from the page name.
     */
    public String getAppNameByPageName(String pageName){
        FusionPage page=getFusionPage(pageName);
        if(page!=null&&!TextUtils.isEmpty(page.getAppName())){
            return page.getAppName();
        }
        return extractAppName(pageName);
    }
    /**
     * The argument is a page name: it resolves the app name as getAppNameByPageName does, then
     * looks it up in appIds. Example: unregistered "train_order" gives "23", while "bus_x" gives
     * null because "bus" has no id.
     */
    public String getAppIdByName(String pageName){
        FusionPage page=getFusionPage(pageName);
        if(page!=null&&!TextUtils.isEmpty(page.getAppName())){
            return appIds.get(page.getAppName());
        }
        String appName = extractAppName(pageName);
        return  appIds.get(appName);
    }

    /**
     * The instance is created when Holder is first loaded, that is on the first getInstance call.
     */
    private static class Holder {
        static FusionPageManager obj = new FusionPageManager();
    }

    /**
     * The context is ignored; the same singleton is returned.
     */
    public static FusionPageManager getInstance(Context context) {
        return Holder.obj;
    }

    public static FusionPageManager getInstance() {
        return Holder.obj;
    }

    /**
     * Has no body, so calling it has no effect.
     */
    public void init() {
    }

    /**
     * Has no body, so calling it has no effect.
     */
    public void flush() {
    }

    /**
     * Tries the reverse cache first; on a miss it walks a copy of appIds, caching each visited
     * id/name pair until the id matches, and returns null when none does. The lock on the class
     * object keeps concurrent callers from filling the cache at the same time. If two names share
     * one id, which one is returned depends on HashMap iteration order.
     */
    public String getAppNameById(String appId) {
        synchronized (FusionPageManager.class) {
            String ret = appNames.get(appId);
            if (!TextUtils.isEmpty(ret)) {
                return ret;
            }
            try {
                // Walks a snapshot copy, so concurrent mapAppId2Name calls cannot change the
                // entries being iterated.
                Map<String, String> tmp = new HashMap<String, String>(appIds);
                Iterator<Map.Entry<String, String>> it = tmp.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    if (entry == null) {
                        continue;
                    }
                    // Cached before the comparison, so pairs visited before the match are also
                    // available on later calls.
                    appNames.put(entry.getValue(), entry.getKey());
                    if (entry.getValue().equals(appId)) {
                        return entry.getKey();
                    }
                }
                return null;
            } catch (Throwable e) {
                Log.w(logTag, e);
            }
        }
        return null;
    }

    private static void putString(String key, String val, Bundle bundle) {
        bundle.putString(key, val);
    }

    /**
     * A null value is skipped, so the key stays absent from the bundle. Branch order matters:
     * String is checked before Serializable, and Map (which includes fastjson JSONObject) becomes
     * JSON text before the Serializable branch could take it.
     */
    private static void putValue(Bundle bundle, String key, Object val) {
        if(val==null){
            return;
        }
            if (val instanceof String) {
                putString(key, (String) val, bundle);
            } else if (val instanceof Integer) {
                bundle.putInt(key, (Integer) val);
            } else if (val instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) val);
            } else if (val instanceof Long) {
                bundle.putLong(key, (Long) val);
            } else if (val instanceof Double) {
                bundle.putDouble(key, (Double) val);
            } else if (val instanceof Short) {
                bundle.putShort(key, (Short) val);
            } else if (val instanceof Float) {
                bundle.putFloat(key, (Float) val);
            } else if (val instanceof Map) {
                putString(key, JSON.toJSONString(val), bundle);
            } else if (val instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) val);
            } else if (val instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) val);
            } else if (val instanceof String[]) {
                bundle.putStringArray(key, (String[]) val);
            } else if (val instanceof int[]) {
                bundle.putIntArray(key, (int[]) val);
            } else {
                putString(key, JSON.toJSONString(val), bundle);
            }

    }

    /**
     * Puts the page params first and the message params second, so a message value replaces a page
     * value with the same key. Example: page {"a":"1"} and message a="2" give a="2". A null page
     * or null params contribute nothing.
     */
    private static Bundle buildBundle(FusionMessage msg, FusionPage fusionPage) {
        Bundle bundle = new Bundle();
        if(fusionPage!=null&&fusionPage.getParams()!=null) {
            JSONObject obj = JSON.parseObject(fusionPage.getParams());
            if (obj != null) {
                Set<String> ks = obj.keySet();
                if (ks != null) {
                    Iterator<String> it = ks.iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object val = obj.get(key);
                        putValue(bundle, key, val);
                    }
                }
            }
        }
        if (msg != null) {
            for (Map.Entry<String, Object> entry : msg.getParams().entrySet()) {
                Object val = entry.getValue();
                putValue(bundle, entry.getKey(), val);
            }
        }

        return bundle;
    }

    /**
     * Passes no page, so only the message's own params end up in the bundle.
     */
    public static Bundle getBundleFromMsg(FusionMessage fusionMessage) {
        return buildBundle(fusionMessage, null);
    }

    public FusionPage getFusionPage(String pageName) {
        return pageMap.get(pageName);
    }

    /**
     * Registers with no params (stored as "{}") and no cheat page name.
     */
    public FusionPageManager register(String pageName, String appName) {
        return register(pageName, appName, null, null);
    }

    /**
     * Same as the four-argument form with a null cheatPageName.
     */
    public FusionPageManager register(String pageName, String appName, String params) {
        return register(pageName, appName, params, null);
    }

    /**
     * @param params json.eg:{"test1":"value1"}
     */
    public FusionPageManager register(String pageName, String appName, String params, String cheatPageName) {
        // Null or empty params become "{}" so later JSON.parseObject calls get an object to read.
        if (TextUtils.isEmpty(params)) {
            params = "{}";
        }
        // The FusionPage is built with the cheat page name first and a one-element array holding
        // "init".
        FusionPage page = new FusionPage(cheatPageName, pageName, appName, params, new String[]{"init"});
        pageMap.put(pageName, page);
        return this;
    }

    /**
     * A later call for the same app name overwrites its id; the appNames reverse cache is not
     * touched here.
     */
    public void mapAppId2Name(String appName, String appId) {
        appIds.put(appName, appId);
    }


    /**
     * Uses the id of the first child of the activity's android.R.id.content view, so that view
     * must already have a child.
     */
    public static int getFragmentContainerId(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getId();
    }

    /**
     * Delegates with canAnim true and isFragPageFirst false, so the fragment class is always found
     * through the view-intent lookup.
     */
    @Nullable
    protected Fragment openPage(Activity activity, FragmentManager fm, String pageName, Bundle bundle, int[] anims,
                                boolean addToBackStack) {
        return openPageWithNewFragmentManager(activity, true, fm, pageName, bundle, anims, addToBackStack, false);
    }

    /**
     * If a fragment tagged pageName exists, pops the back stack down to it, hands it the new
     * bundle through onFragmentDataReset and trims pageStack to it, then returns that fragment.
     * Otherwise it opens a new page and returns null, even when the open succeeds. A page opened
     * under a "nickname" tag is not found by this lookup.
     */
    public Fragment gotoPage(Activity activity, FragmentManager fm, String pageName, Bundle bundle,
                             int[] anims) {
        if (debugEnabled) {
            UniApi.getLogger().d(logTag, "gotoPage,pageName:" + pageName);
            if (bundle != null) {
                UniApi.getLogger().d(logTag, "bundle:" + String.valueOf(bundle.toString()));
            }
        }
        Fragment fragment = null;
        if (fm != null) {
            fragment = fm.findFragmentByTag(pageName);
        }
        if (fragment != null) {
            try {
                // Flag 0 pops only the entries above the named one; the named entry stays.
                fm.popBackStackImmediate(pageName, 0);
                ((TripBaseFragment) fragment).onFragmentDataReset(bundle);
            } catch (Exception e) {
                Log.w("StackTrace",e);
            }
            // Runs after the try block, so pageStack is trimmed even if the pop or the reset
            // threw.
            popBack(pageName);
        } else {
            openPage(activity, fm, pageName, bundle, anims,true);
        }
        return fragment;
    }

    /**
     * Pops entries whose name part (text before the first "-") differs from pageName until a match
     * is on top; without a match the stack ends empty. Example: [a-t1, b-t2, c-t3] with "b" leaves
     * [a-t1, b-t2].
     */
    @Deprecated
    public void popBack(String pageName) {
        if (pageStack.size() == 0) {
            return;
        }
        try {
            while (pageStack.size() > 0) {
                String name = pageStack.peek().split("-")[0];
                if (name.equals(pageName)) {
                    break;
                } else {
                    pageStack.pop();
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace",e);
        }
    }
    @Deprecated
    public FusionPage getCurFusionPage() {
        if (pageStack.size() == 0)
            return null;
        String curPageName = pageStack.peek();
        if(TextUtils.isEmpty(curPageName)) {
            return null;
        }
        return  getFusionPage(curPageName.split("-")[0]);
    }

    /**
     * Returns the live stack itself, so changes made by callers affect this manager.
     */
    @Deprecated
    public Stack<String> getPageStack(){
        return pageStack;
    }

    /**
     * Creates a formatter per call; SimpleDateFormat instances are not thread-safe, so none is
     * shared.
     */
    private String currentTimeText() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        return simpleDateFormat.format(new Date());
    }

    @Deprecated
    public void popBack() {
        if (pageStack.size() == 0) {
            return;
        }
        try {
            pageStack.pop();
        } catch (Exception e) {
            Log.w("StackTrace",e);
        }
    }

    public boolean isTemplate(String templateName){
        return templateNames.contains(templateName);
    }
    /**
     * Empty or null names are ignored, and duplicates collapse in the set; returns this for
     * chaining.
     */
    public FusionPageManager registerTemplateApiName(String templateName){
        if(!TextUtils.isEmpty(templateName)){
            templateNames.add(templateName);
        }
        return this;
    }
    /**
     * Asks the context when it implements IPageSwitcher, otherwise the top TripBaseActivity, and
     * returns false when neither is available.
     */
    public boolean isFragmentTop(Context context,String pageName){
        if (context != null && (context instanceof IPageSwitcher)) {
           return ((IPageSwitcher) context).isFragmentTop(pageName);
        }
        IPageSwitcher pageSwitcher = TripBaseActivity.getTopActivity();
        if (pageSwitcher != null) {
            return pageSwitcher.isFragmentTop(pageName);
        }
        return false;
    }
    @Nullable
    public Fragment openPage(final Activity activity, final boolean canAnim, FragmentManager fragmentManager, FusionMessage fusionMessage, boolean isFragPageFirst) {
        if (fragmentManager == null) {
            UniApi.getLogger().e(logTag, "FragmentManager: is null.");
            return null;
        }

        if (fusionMessage != null && fusionMessage.getScheme() == FusionMessage.SCHEME.Page) {
            final String pageName = fusionMessage.getActor();
            if (TextUtils.isEmpty(pageName)) {
                return null;
            }
            Bundle bundle = getBundleFromMsg(fusionMessage);
            // Runs before fusionMessage.getAnimations() is read on the next line.
            FusionProtocolManager.applyAnimeType(fusionMessage, (Integer) fusionMessage.getParam("anime_type"));
            Fragment fragment = openPageWithNewFragmentManager(activity, canAnim, fragmentManager, pageName, bundle, fusionMessage.getAnimations(), true, isFragPageFirst);
            return (TripBaseFragment) fragment;
        }

        return null;
    }

    @Nullable
    public Fragment gotoPageWithFragmentManager(Activity activity, boolean canAnim, FragmentManager fragmentManager, FusionMessage fusionMessage, boolean isFragPageFirst) {
        if (debugEnabled && fusionMessage != null)
            UniApi.getLogger().d(logTag, "gotoPageWithFragmentManager:pageName" + fusionMessage.getActor());

        if (fragmentManager == null) {
            UniApi.getLogger().e(logTag, "FragmentManager: is null.");
            return null;
        }

        if (fusionMessage != null && fusionMessage.getScheme() == FusionMessage.SCHEME.Page) {
            final String pageName = fusionMessage.getActor();
            if (TextUtils.isEmpty(pageName)) {
                return null;
            }
            Bundle bundle = getBundleFromMsg(fusionMessage);
            FusionProtocolManager.applyAnimeType(fusionMessage, (Integer) fusionMessage.getParam("anime_type"));
            Fragment fragment = openPageWithNewFragmentManager(activity, canAnim, fragmentManager, pageName, bundle, fusionMessage.getAnimations(), true, isFragPageFirst);
            return (TripBaseFragment) fragment;
        }

        return null;
    }

    @Nullable
    public Fragment gotoPageWithFragmentManager(Activity activity, FragmentManager fragmentManager, FusionMessage fusionMessage, boolean isFragPageFirst) {
        // canAnim false means no custom animations are set and the current fragment is never
        // hidden.
        return gotoPageWithFragmentManager(activity, false, fragmentManager, fusionMessage, isFragPageFirst);
    }

    @Nullable
    public Fragment openPageWithNewFragmentManager(Activity activity, boolean canAnim, FragmentManager fragmentManager, String pageName, Bundle bundle, int[] anims,
                                                   boolean addToBackStack, boolean isFragPageFirst) {
        if (debugEnabled) {
            UniApi.getLogger().d(logTag, "openPageWithNewFragmentManager,pageName:" + pageName);
            if (bundle != null) {
                UniApi.getLogger().d(logTag, "bundle:" + String.valueOf(bundle.toString()));
            }
        }

        // Locking skipCheck makes its compare-and-update of the last page and time atomic across
        // threads.
        synchronized (skipCheck) {
            if (skipCheck.isFastClick(pageName)) {
                return null;
            }
        }

        try {
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            String fragmentClassName;
            String decodedParams;
            if (isFragPageFirst && activityInfo != null) {
                fragmentClassName = activityInfo.metaData.getString("fragment");
                // The params meta-data is URL-decoded JSON text and defaults to "{}" when absent.
                decodedParams = URLDecoder.decode(activityInfo.metaData.getString("params", "{}"));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage(activity.getPackageName());
                intent.setData(Uri.parse("zenvelix://" + pageName));
                ActivityInfo resolvedInfo = intent.resolveActivityInfo(activity.getPackageManager(), PackageManager.GET_META_DATA);
                if (resolvedInfo == null) {
                    return null;
                }
                fragmentClassName = resolvedInfo.metaData.getString("fragment");
                decodedParams = URLDecoder.decode(resolvedInfo.metaData.getString("params", "{}"));
            }
            // The class must be a TripBaseFragment with a public no-argument constructor; missing
            // meta-data or a bad class name fails here and lands in the catch.
            TripBaseFragment fragment = (TripBaseFragment) activity.getClassLoader().loadClass(fragmentClassName).newInstance();
            // Meta-data params go in first, and putAll then lets the caller's keys override them.
            // Example: meta-data {"mode":"a"} with bundle mode="b" gives mode="b".
            Bundle argumentsBundle = buildBundle(null, new FusionPage(null, null, decodedParams));
            if (bundle != null) {
                argumentsBundle.putAll(bundle);
            }
            fragment.setArguments(argumentsBundle);
            fragment.setPageName(pageName);

            String tag;
            // A "nickname" argument replaces pageName as the tag used for the fragment, the
            // back-stack entry and pageStack.
            if (argumentsBundle.containsKey("nickname")) {
                tag = argumentsBundle.getString("nickname");
            } else {
                tag = pageName;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            boolean hasFragment = false;
            // Animations apply only when anims is given and canAnim is true, and anims needs four
            // entries (enter, exit, popEnter, popExit). The current fragment is hidden only when
            // exit is slide_out_left or popExit is slide_out_right.
            if (anims != null && canAnim) {
                transaction.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]);
                Fragment curFragment = fragmentManager.findFragmentById(getFragmentContainerId(activity));
                if (curFragment != null && (R.anim.slide_out_left == anims[1]
                        || R.anim.slide_out_right == anims[3])) {
                    transaction.hide(curFragment);
                    hasFragment = true;
                }
            }

            // A page leave is tracked only when the current fragment was not hidden here and the
            // back stack already has an entry.
            if (!hasFragment && fragmentManager.getBackStackEntryCount() > 0) {
                TripUserTrack.getInstance().trackPageLeave(TripUserTrack.getInstance().getObject());
            }

            // add rather than replace, so earlier fragments stay attached beneath the new one.
            transaction.add(getFragmentContainerId(activity), fragment, tag);
            transaction.addToBackStack(tag);
            // commitAllowingStateLoss lets the commit proceed after state has been saved, at the
            // cost of losing this transaction if that state is restored.
            transaction.commitAllowingStateLoss();
            pageStack.push(tag + "-" + currentTimeText());
            return fragment;
        } catch (Throwable throwable) {
            Log.w("StackTrace",throwable);
            UniApi.getLogger().e(logTag, "Fragment.error:" + pageName, throwable);
        }
        return null;
    }

    @Nullable
    public synchronized Fragment openPageWithNewFragmentManager(Activity activity, boolean canAnim, FragmentManager fragmentManager, String pageName, String tag, Bundle bundle, int[] anims,
                                                                boolean addToBackStack, boolean isFragPageFirst) {
        if (debugEnabled) {
            UniApi.getLogger().d(logTag, "openPageWithNewFragmentManager,pageName:" + pageName);
            if (bundle != null) {
                UniApi.getLogger().d(logTag, "bundle:" + String.valueOf(bundle.toString()));
            }
        }

        synchronized (skipCheck) {
            if (skipCheck.isFastClick(pageName)) {
                return null;
            }
        }

        try {
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            String fragmentClassName;
            String decodedParams;
            if (isFragPageFirst && activityInfo != null) {
                fragmentClassName = activityInfo.metaData.getString("fragment");
                decodedParams = URLDecoder.decode(activityInfo.metaData.getString("params", "{}"));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage(activity.getPackageName());
                intent.setData(Uri.parse("zenvelix://" + pageName));
                ActivityInfo resolvedInfo = intent.resolveActivityInfo(activity.getPackageManager(), PackageManager.GET_META_DATA);
                if (resolvedInfo == null) {
                    return null;
                }
                fragmentClassName = resolvedInfo.metaData.getString("fragment");
                decodedParams = URLDecoder.decode(resolvedInfo.metaData.getString("params", "{}"));
            }
            TripBaseFragment fragment = (TripBaseFragment) activity.getClassLoader().loadClass(fragmentClassName).newInstance();
            Bundle argumentsBundle = buildBundle(null, new FusionPage(null, null, decodedParams));
            if (bundle != null) {
                argumentsBundle.putAll(bundle);
            }
            fragment.setArguments(argumentsBundle);
            if (TextUtils.isEmpty(tag)) {
                if (argumentsBundle.containsKey("nickname")) {
                    tag = argumentsBundle.getString("nickname");
                } else {
                    tag = pageName;
                }
            }
            fragment.setPageName(tag);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            boolean hasFragment = false;
            if (anims != null && canAnim) {
                transaction.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]);
                Fragment curFragment = fragmentManager.findFragmentById(getFragmentContainerId(activity));
                if (curFragment != null && (R.anim.slide_out_left == anims[1]
                        || R.anim.slide_out_right == anims[3])) {
                    transaction.hide(curFragment);
                    hasFragment = true;
                }
            }

            if (!hasFragment && fragmentManager.getBackStackEntryCount() > 0) {
                TripUserTrack.getInstance().trackPageLeave(TripUserTrack.getInstance().getObject());
            }

            transaction.add(getFragmentContainerId(activity), fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commitAllowingStateLoss();
            pageStack.push(tag + "-" + currentTimeText());
            return fragment;
        } catch (Throwable throwable) {
            Log.w("StackTrace",throwable);
            UniApi.getLogger().e(logTag, "Fragment.error:" + pageName, throwable);
        }
        return null;
    }

    /**
     * One instance serves both open overloads, so they share a single debounce window.
     */
    private SkipCheck skipCheck = new SkipCheck();

    /**
     * Debounces opens: a request for the same page as the last accepted one within 1000 ms is
     * rejected.
     */
    class SkipCheck {
        /**
         * Starts at construction time with an empty last page, so the first open of any non-empty
         * page passes.
         */
        private long lastClickTime = System.currentTimeMillis();
        private String lastPageName = "";

        public boolean isFastClick(String targetPageName) {
            long now = System.currentTimeMillis();
            // A skipped call leaves the time unchanged, so the window runs from the last accepted
            // open. Example: "a" at 0 ms is accepted, "a" at 600 ms is skipped, and "a" at 1200 ms
            // is accepted. Any different page is accepted at once and becomes the new reference.
            if (lastPageName != null && lastPageName.equals(targetPageName) && ((now - lastClickTime) < 1000)) {
                UniApi.getLogger().i("SkipCheck", "isFastClick,pageName=" + targetPageName + ",lastClickTime:" + lastClickTime + ", curTime=" + now +
                        ",timeGap=" + (now - lastClickTime) + " Ms");
                return true;
            } else {
                lastPageName = targetPageName;
                lastClickTime = now;
                return false;
            }
        }
    }
}
