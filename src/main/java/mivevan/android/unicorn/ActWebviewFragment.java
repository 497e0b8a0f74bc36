/*
 * Once its view exists, decides whether the current URL loads here or is handed to another page
 * through the navigator. An expanded domain URL, a pc route URL with a query, or a debug WebView
 * URL each close this page and open a replacement. These are checked in that order, and the first
 * match wins. Only when none applies does the URL reach loadBusinessWebviewUrl.
 */
package mivevan.android.unicorn;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import mivevan.android.fcache.DomainManager;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

@SuppressLint("ValidFragment")
public class ActWebviewFragment extends BaseWebviewFragment {
    public ActWebviewFragment() {
    }

    public ActWebviewFragment(String url, boolean fromActivity) {
        super(url, fromActivity);
    }

    protected void loadBusinessWebviewUrl(String url) {
        //可以重写添加公参等业务信息
        loadWebviewUrl(url);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A non-empty expansion replaces this page and keeps the original arguments.
        String goUrl = DomainManager.getInstance().expandUrl(mCurrentUrl);
        if (!TextUtils.isEmpty(goUrl)) {
            UniApi.getZenvelixNavigator().closePage(getActivity());
            UniApi.getZenvelixNavigator().openPage(getActivity(), goUrl, getArguments(), Anim.city_guide);
            return;
        }

        String pcUrlValue = H5Utils.matchPcUrlValue(mCurrentUrl);
        if (!TextUtils.isEmpty(pcUrlValue)) {
            try {
                // 将pc路由标识的url转成WebView能正常加载的地址
                if (mCurrentUrl.indexOf("?") > 0) {
                    String convertedUrl = pcUrlValue + "?" + mCurrentUrl.substring(mCurrentUrl.indexOf("?") + 1);
                    String httpsUrl = H5Utils.addHttpsPrefix(convertedUrl); //为convertedUrl添加https前缀
                    LogHelper.debug("convertPcUrl", "newUrl: " + httpsUrl);

                    UniApi.getZenvelixNavigator().closePage(getActivity());
                    UniApi.getZenvelixNavigator().openPage(getActivity(), httpsUrl, getArguments(), Anim.city_guide);
                    return;
                }
            } catch (Throwable e) {
                LogHelper.errorWithThrowable("convertPcUrl", e.getMessage(), e);
            }
        }

        if (H5Utils.isWindvaneUrl(mCurrentUrl)) {
            UniApi.getZenvelixNavigator().closePage(getActivity());
            // The debug route gets a fresh bundle holding only the URL, not this fragment's
            // arguments.
            Bundle newBundle = new Bundle();
            newBundle.putString("url", mCurrentUrl);
            UniApi.getZenvelixNavigator().openPage(getActivity(), "windvane_debug", newBundle, Anim.city_guide);
            return;
        }

        loadBusinessWebviewUrl(mCurrentUrl);
    }
}
