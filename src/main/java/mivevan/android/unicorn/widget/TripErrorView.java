/*
 * Full-size error view that shows one of two inflated layouts: a network-error screen or a
 * no-result screen. Only the network-error screen wires a retry button. It runs H5Utils.onRetry
 * and then refreshes the web view given at construction, if there is one.
 */
package mivevan.android.unicorn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.page.R;
import mivevan.android.unicorn.util.H5Utils;

public class TripErrorView extends RelativeLayout {

    public enum ViewType {
        NET_ERROR, NO_RESULT
    }

    private View contentView;
    private Button retryButton;
    private ViewType viewType;
    private IWebView webView;

    public TripErrorView(Context context, IWebView webView, ViewType type) {
        super(context);
        this.webView = webView;
        viewType = type;
        createErrorView(context);
    }

    void createErrorView(final Context context) {
        if (context == null) {
            return;
        }
        int layout;
        // NET_ERROR picks the network layout; NO_RESULT or a null type picks the no-result layout.
        if (viewType == ViewType.NET_ERROR) {
            layout = R.layout.error_net;
        } else {
            layout = R.layout.error_no_result;
        }
        // Inflated with no parent, so the layout's own root layout params are not applied; the
        // MATCH_PARENT params below set its size instead.
        contentView = LayoutInflater.from(context).inflate(layout,null);
        if (contentView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(contentView, lp);

        // A layout without a retry_button leaves retryButton null, and the listener is then
        // skipped.
        if (viewType == ViewType.NET_ERROR) {
            TextView noNetRetryTv = (TextView) contentView.findViewById(R.id.no_net_retry_text);
            retryButton = (Button) contentView.findViewById(R.id.retry_button);
            if (contentView != null && retryButton != null) {
                retryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        H5Utils.onRetry(context);
                        if (webView != null)
                            webView.refresh();
                    }
                });
            }
        }
    }
}
