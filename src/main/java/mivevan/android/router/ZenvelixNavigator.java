package mivevan.android.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Page navigation contract. The "Default" variants and gotoPage choose a default transition
 * animation for the caller.
 */
public interface ZenvelixNavigator {
    /**
     * @param context       投递页面
     * @param url           目标页面 1-url === 2-全路径
     * @param extras        跳转参数
     * @param anim 转场动画
     */
    boolean openPage(Context context, String url, Bundle extras, Anim anim);

    /**
     * 默认转场动画的页面跳转
     *
     * @param context 投递页面
     * @param url     目标页面 1-url === 2-全路径
     * @param extras  跳转参数
     */
    boolean openPageDefault(Context context, String url, Bundle extras);

    /**
     * 关闭页面
     */
    void closePage(Context context);

    default void popToBack(Context context) { closePage(context); }

    /**
     * 获取页面类型
     */
    PageType getPageType(Uri uri);

    /**
     * 页面跳转（存在历史页面时后退到历史页面）
     *
     * @param context 投递页面
     * @param url     目标页面 1-url === 2-全路径
     * @param extras  跳转参数
     */
    boolean gotoPage(Context context, String url, Bundle extras);

    /**
     * 页面跳转（存在历史页面时后退到历史页面）
     *
     * @param context 投递页面
     * @param url     目标页面 1-url === 2-全路径
     * @param extras  跳转参数
     * @param anim    转场动画
     */
    boolean gotoPageAnimated(Context context, String url, Bundle extras, Anim anim);

    /**
     * True when a running page's URL matches, ignoring query and fragment.
     */
    boolean hasPage(String url);

    void popToPageDefault(Context context, String url, Bundle extras);

    /**
     * @param context 投递页面
     * @param url     目标页面 1-url === 2-全路径
     * @param extras  跳转参数
     * @param anim    退场动画
     */
    void popToPage(Context context, String url, Bundle extras, Anim anim);

    /**
     * A negative requestCode opens the page without expecting a result.
     */
    boolean openPageForResult(Context from, String url, Bundle extras, Anim anim, int requestCode);

    boolean openPageForResultDefault(Context from, String url, Bundle extras, int requestCode);

    /**
     * Returns four animation resource IDs: enter and exit when opening, then enter and exit when
     * closing.
     */
    int[] getAnimResIds(Anim in);

    // Other form in which callers ask for the animation resources.
    default int[] getAnimResources(Anim in) {
        return getAnimResIds(in);
    }

    // Other form in which the performance kit asks for the intent that opens a url.
    default Intent getOpenIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
