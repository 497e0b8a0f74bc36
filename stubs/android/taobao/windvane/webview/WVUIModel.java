/* Stand-in for the WindVane hybrid SDK (android.taobao.windvane), built on android.webkit.WebView. */
package android.taobao.windvane.webview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A web view's loading view: a spinner over the page until it has loaded. */
public class WVUIModel {
    private final ViewGroup webView;
    private View loadingView;

    public WVUIModel(ViewGroup webView) {
        this.webView = webView;
    }

    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = new ProgressBar(webView.getContext());
            webView.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
