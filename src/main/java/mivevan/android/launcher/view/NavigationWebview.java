package mivevan.android.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar of AppWebviewActivity: the page's title above back, forward, reload and close.
 */
public class NavigationWebview extends LinearLayout {

    public interface ClickCallback {
        void onBackClick();

        void onForwardClick();

        void onReloadClick();

        void onCloseClick();
    }

    private ClickCallback clickCallback;
    private final TextView titleView;
    private final LinearLayout buttons;

    public NavigationWebview(Context context) {
        this(context, null);
    }

    public NavigationWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttons = new LinearLayout(context);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addButton("后退", 0);
        addButton("前进", 1);
        addButton("刷新", 2);
        addButton("关闭", 3);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Back and forward look enabled only when the page can go that way. */
    public void setBackAndForwardIcon(WebView webView) {
        buttons.getChildAt(0).setEnabled(webView.canGoBack());
        buttons.getChildAt(0).setAlpha(webView.canGoBack() ? 1f : 0.4f);
        buttons.getChildAt(1).setEnabled(webView.canGoForward());
        buttons.getChildAt(1).setAlpha(webView.canGoForward() ? 1f : 0.4f);
    }

    private void addButton(String text, final int which) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback == null) {
                    return;
                }
                switch (which) {
                    case 0:
                        clickCallback.onBackClick();
                        break;
                    case 1:
                        clickCallback.onForwardClick();
                        break;
                    case 2:
                        clickCallback.onReloadClick();
                        break;
                    default:
                        clickCallback.onCloseClick();
                        break;
                }
            }
        });
        buttons.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }
}
