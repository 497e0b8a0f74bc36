package mivevan.android.launcher.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * Holds a privacy stage's own views in layouts d and e, which the title bar's more menu
 * (navbar.impl.NavigationPopup) inflates too, as the code names both by those short names.
 * Outside a Stage (the menu and its rows) it takes no room, so the menu shows no agreement text
 * or buttons; the menu row's views (MenuRow) take no room inside a Stage.
 */
public class PrivacyStageViews extends LinearLayout {

    public PrivacyStageViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (inStage(this)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    static boolean inStage(View view) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof Stage) {
                return true;
            }
        }
        return false;
    }

    /** The more menu's row views in layout e: inside a Stage, where nothing fills them, they take no room. */
    public static class MenuRow extends LinearLayout {

        public MenuRow(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (inStage(this)) {
                setMeasuredDimension(0, 0);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
