package mivevan.android.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bottom bar of AppWebviewActivity: back, forward, reload and close.
 */
public class NavigationWebview extends LinearLayout {

    public interface ClickCallback {
        void onBackClick();

        void onForwardClick();

        void onReloadClick();

        void onCloseClick();
    }

    private ClickCallback clickCallback;

    public NavigationWebview(Context context) {
        this(context, null);
    }

    public NavigationWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addButton("后退", 0);
        addButton("前进", 1);
        addButton("刷新", 2);
        addButton("关闭", 3);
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
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }
}
