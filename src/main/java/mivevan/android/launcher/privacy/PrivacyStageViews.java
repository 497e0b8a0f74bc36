package mivevan.android.launcher.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * Holds a privacy stage's own views in layouts d and e, which the title bar's more menu
 * (navbar.impl.NavigationPopup) inflates too, as the code names both by those short names.
 * Outside a Stage (the menu and its rows) it takes no room, so the menu shows no agreement text
 * or buttons.
 */
public class PrivacyStageViews extends LinearLayout {

    public PrivacyStageViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof Stage) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        }
        setMeasuredDimension(0, 0);
    }
}
