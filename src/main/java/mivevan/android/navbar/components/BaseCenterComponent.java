/*
 * Centre-slot base whose view alpha follows the progress only while scrolling (the flag set
 * through setFocusable) and alphaLocked is false; otherwise the view stays fully opaque.
 * onProgressChanged receives every value, and setActive reruns this only on a real change.
 */
package mivevan.android.navbar.components;

public abstract class BaseCenterComponent extends BaseNavBarComponent {

    protected boolean alphaLocked=false;

    private boolean active=false;

    @Override
    public void setContentAlpha(float alpha) {
        super.setContentAlpha(alpha);
        if (isScrolling() && !alphaLocked) {
            getView().setAlpha(alpha);
        } else {
            getView().setAlpha(1F);
        }
        onProgressChanged(alpha);
    }

    @Override
    public void setActive(boolean active) {
        if(this.active!=active) {
            this.active = active;
            setContentAlpha(getProgress());
        }
    }

    protected abstract void onProgressChanged(float progress);
}
