/*
 * Routes page navigation through the UniApi navigator as static helpers, and converts the local
 * Anim constant to the router's Anim of the same name. Overloads without an animation pass
 * city_guide. popToBack without an animation passes null, which convertAnim also turns into
 * city_guide. animMap separately holds four animation resource ids per constant, which getAnim
 * returns.
 */
package com.taobao.trip.common.app.router;

import android.content.Context;
import android.os.Bundle;

import com.zenvelix.rseller2.R;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class NavHelper {

    public static final String TAG = "NavHelper";
    public static final String CLOSE_ANIM_ARG = "_fli_anim_type";

    public enum Anim {
        none,
        present, city_guide,
        slide,
        fade,
        present_inverse,
        slide_inverse,
        push,
        push_inverse
    }

    /**
     * All nine constants have an entry, so getAnim never returns null for a non-null constant.
     * city_guide and slide use the same four resources, and present and present_inverse animate
     * only their first and last slots.
     */
    protected static Map<Anim, int[]> animMap = new HashMap<Anim, int[]>() {{
        put(Anim.none, new int[]{R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim});
        put(Anim.city_guide, new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right});
        put(Anim.present, new int[]{R.anim.push_in_down, R.anim.no_anim, R.anim.no_anim, R.anim.push_out_down});
        put(Anim.present_inverse, new int[]{R.anim.push_in_up, R.anim.no_anim, R.anim.no_anim, R.anim.push_out_up});
        put(Anim.push, new int[]{R.anim.push_in_down, R.anim.push_out_up, R.anim.push_in_up, R.anim.push_out_down});
        put(Anim.push_inverse, new int[]{R.anim.push_in_up, R.anim.push_out_down, R.anim.push_in_down, R.anim.push_out_up});
        put(Anim.slide, new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right});
        put(Anim.slide_inverse, new int[]{R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left});
        put(Anim.fade, new int[]{R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out});
    }};

    /**
     * A name missing from the router enum makes valueOf throw, and a null anim throws on name().
     * Both cases fall back to city_guide, so popToBack(context) closes with city_guide.
     */
    private static mivevan.android.router.Anim convertAnim(Anim anim) {
        try {
            return mivevan.android.router.Anim.valueOf(anim.name());
        } catch (Exception e) {
            return mivevan.android.router.Anim.city_guide;
        }
    }

    /**
     * Returns the array stored in the shared static map, so writing into it changes what later
     * callers get.
     */
    public static int[] getAnim(Anim anim) {
        return animMap.get(anim);
    }

    public static boolean gotoPage(Context context, String pageUrl, Bundle arg) {
        return gotoPage(context, pageUrl, arg, Anim.city_guide);
    }

    /**
     * gotoPage uses gotoPageAnimated, while openPage and openPageForResult call the navigator's
     * methods of the same name. All three return the navigator's boolean result unchanged.
     */
    public static boolean gotoPage(Context context, String pageUrl, Bundle arg, Anim anim) {
        return UniApi.getNavigator().gotoPageAnimated(context, pageUrl, arg, convertAnim(anim));
    }

    public static boolean openPage(Context context, String pageUrl, Bundle bundle) {
        return openPage(context, pageUrl, bundle, Anim.city_guide);
    }

    public static boolean openPage(Context context, String pageUrl, Bundle bundle, Anim anim) {
        return UniApi.getNavigator().openPage(context, pageUrl, bundle, convertAnim(anim));
    }

    public static boolean openPageForResult(Context context, String pageUrl, Bundle bundle, int requestCode) {
        return openPageForResult(context, pageUrl, bundle, Anim.city_guide, requestCode);
    }

    public static boolean openPageForResult(Context context, String pageUrl, Bundle bundle, Anim anim, int requestCode) {
        return UniApi.getNavigator().openPageForResult(context, pageUrl, bundle, convertAnim(anim), requestCode);
    }

    public static boolean findPage(String pageUrl) {
        return UniApi.getNavigator().hasPage(pageUrl);
    }

    public static void popToBack(Context context) {
        popToBack(context, null, null);
    }

    public static void popToBack(Context context, String pageUrl, Bundle arg) {
        popToBack(context, pageUrl, arg, null);
    }

    /**
     * 指定容器的回退
     *
     * @param context  指定当前容器
     * @param pageUrl  指定回退到的页面
     * @param arg      指定回退时携带参数
     * @param closeAni 指定回退动画
     */
    public static void popToBack(Context context, String pageUrl, Bundle arg, Anim closeAni) {
        UniApi.getNavigator().popToPage(context, pageUrl, arg, convertAnim(closeAni));
    }

}
