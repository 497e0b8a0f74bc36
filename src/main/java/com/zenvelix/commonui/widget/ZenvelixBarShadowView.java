/*
 * Shows the title-bar shadow drawable as a full-width strip 7.5 dp high and fades it in or out by
 * animating alpha. shadowAlpha records the target so repeated show or hide calls do nothing.
 */
package com.zenvelix.commonui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.util.UIUtils;

@SuppressLint("AppCompatCustomView")
public class ZenvelixBarShadowView extends ImageView {

    /**
     * Initialised before initView runs, from the view's alpha after the superclass constructor.
     */
    private float shadowAlpha = getAlpha();

    public ZenvelixBarShadowView(Context context) {
        super(context);
        initView();
    }

    public ZenvelixBarShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZenvelixBarShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.ic_zenvelix_commonui_title_bar_shadow);
        // When params already exist they are adjusted in place; otherwise new ones are created,
        // and a parent that adds the view with its own params replaces them.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(7.5F));
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ZenvelixBarShadowView.getShadowHeight();
        }
        setLayoutParams(lp);
    }

    public static int getShadowHeight() {
        return UIUtils.dip2px(7.5F);
    }

    /**
     * show the shadow
     */
    public void setShadowShow(boolean needAnimator) {
        if (shadowAlpha != 1) {
            shadowAlpha = 1;
            if (needAnimator) {
                ViewCompat.animate(this).alpha(shadowAlpha);
            } else {
                // A zero duration moves straight to the target through the same animator that the
                // animated branch uses.
                ViewCompat.animate(this).setDuration(0).alpha(shadowAlpha);
            }
        }
    }

    /**
     * hide the shadow
     */
    public void setShadowHide(boolean needAnimator) {
        if (shadowAlpha != 0) {
            shadowAlpha = 0;
            if (needAnimator) {
                ViewCompat.animate(this).alpha(shadowAlpha);
            } else {
                ViewCompat.animate(this).setDuration(0).alpha(shadowAlpha);
            }
        }
    }
}
