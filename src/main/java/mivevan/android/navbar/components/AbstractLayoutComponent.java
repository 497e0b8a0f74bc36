/*
 * Base for nav bar buttons that sit in a full-size press-feedback frame. The frame holds a hidden
 * badge and, once the component is active, a 30dp background behind the other views. Every alpha
 * change goes through setContentAlpha, which records the progress, fades the background inversely
 * and recolours the badge. setClickable and setVisibleToUser both end by reapplying the stored
 * progress, so the visuals catch up with the new state. apply switches the badge between two
 * models according to the theme.
 */
package mivevan.android.navbar.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.R;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.widget.ZenvelixBadgeView;
import mivevan.android.navbar.widget.presslayout.ZenvelixPressFrameLayout;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

public abstract class AbstractLayoutComponent extends BaseNavBarComponent {

    private static final String TAG = "AbstractLayoutComponent";
    protected final Context context;
    protected final ZenvelixPressFrameLayout pressLayout;
    protected ZenvelixBadgeView badgeView;
    /**
     * Created by the first setActive(true) and kept afterwards; later calls only toggle its
     * visibility.
     */
    private View backgroundView=null;
    private boolean clickable=true;


    public AbstractLayoutComponent(Context context) {
        this.context = context;
        pressLayout = new ZenvelixPressFrameLayout(context);
        pressLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Press feedback stays off until setOnSingleClickListener attaches a listener.
        pressLayout.setEnablePressAction(false);

        badgeView = new ZenvelixBadgeView(context);
        badgeView.setVisibility(View.GONE);
        // Both minimum sides are 6.5dp converted to pixels, so even an empty badge takes at least
        // that much room each way.
        int len = UiUtils.dip2px(context, 6.5F);
        badgeView.setMinimumWidth(len);
        badgeView.setMinimumHeight(len);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        badgeView.setNeedAutoOffset(true);
        pressLayout.addView(badgeView, lp);
    }

    public boolean isClickable(){
        return clickable;
    }

    public void setClickable(boolean clickable){
        this.clickable=clickable;
        pressLayout.setClickable(clickable);
        // Reapplies the stored progress through the overridable setContentAlpha, so every
        // alpha-dependent view is recomputed after the change.
        setContentAlpha(getProgress());
    }

    public void setOnSingleClickListener(OnSingleClickListener onSingleClickListener) {
        pressLayout.setEnablePressAction(true);
        pressLayout.setOnClickListener(onSingleClickListener);
    }

    @Override
    public void setContentAlpha(float alpha) {
        super.setContentAlpha(alpha);
        if (backgroundView != null) {
            // The background fades in as content fades out: alpha 0.25 gives the background 0.75,
            // and alpha 1 hides it.
            backgroundView.setAlpha(1 - alpha);
        }

        badgeView.onColorChange(alpha);
    }

    @Override
    public View getView() {
        return pressLayout;
    }

    @Override
    public void setActive(boolean active) {
        badgeView.setEnableButtonBackgroundState(active);

        if (active) {
            // Built once on first activation, 30dp square and centred in the frame.
            if (backgroundView == null) {
                backgroundView = new View(context);
                backgroundView.setBackgroundResource(R.drawable.navbarDrawable);
                int len = UiUtils.dip2px(context, 30F);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(len, len);
                lp.gravity = Gravity.CENTER;
                pressLayout.addView(backgroundView, 0/*under other views*/, lp);
            }

            backgroundView.setVisibility(View.VISIBLE);
        } else {
            if (backgroundView != null) {
                backgroundView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);

        // While the component is visible to the user, the badge is forced to white text;
        // reapplying the progress then recolours it.
        badgeView.setEnableForceWhiteText(visibleToUser);
        setContentAlpha(getProgress());
    }


    @Override
    public void apply(@Nullable IZenvelixTheme theme) {
        boolean visible = false;

        // A null or inactive theme leaves visible false, and a throw from isVisible is logged and
        // swallowed, which also keeps it false.
        if (theme != null && theme.isActive()) {
            try {
                visible = theme.isVisible();
            } catch (Throwable t) {
                UniApi.getLogger().error(TAG, t);
            }
        }

        badgeView.switchModel(visible);
    }
}
