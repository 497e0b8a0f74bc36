/*
 * Base for tab-bar decorations bound to a view that is held only weakly, so once the view is
 * collected every view operation does nothing. show, hide and toggle record the intended state in
 * mIsHidden before touching the view, so toggle follows the last request even when no view is
 * attached. Subclasses supply showAnimation and hideAnimation. select hides the component when
 * hide-on-select is set.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge;

import android.view.View;

import java.lang.ref.WeakReference;

public abstract class BaseComponent {
    protected WeakReference<? extends View> mViewRef;
    protected boolean mIsHidden = false;
    protected int mAnimationDuration = 200;
    protected boolean mHideOnSelect;

    BaseComponent() {

    }

    /**
     * Requires setView to have been called first, since mViewRef is dereferenced without a null
     * check; the result can still be null once the view is collected.
     */
    public View getView() {
        return mViewRef.get();
    }

    public BaseComponent setView(final View view) {
        mViewRef = new WeakReference<>(view);
        return this;
    }

    public WeakReference<? extends View> getWeakReferenceView() {
        return mViewRef;
    }

    public boolean isWeakReferenceValid() {
        return mViewRef != null && mViewRef.get() != null;
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    public boolean isHideOnSelect() {
        return mHideOnSelect;
    }

    public BaseComponent setHideOnSelect(boolean hideOnSelect) {
        mHideOnSelect = hideOnSelect;
        return this;
    }

    public BaseComponent setAnimationDuration(int animationDuration) {
        mAnimationDuration = animationDuration;
        return this;
    }

    public abstract void showAnimation(View view);

    public abstract void hideAnimation(View view);

    public BaseComponent show() {
        return show(true);
    }

    /**
     * Without animation the scale is reset to 1, so the view appears at full size whatever scale
     * it was left at.
     */
    public BaseComponent show(boolean anim) {
        mIsHidden = false;
        if (isWeakReferenceValid()) {
            View view = mViewRef.get();
            if (anim) {
                showAnimation(view);
            } else {
                view.setScaleX(1);
                view.setScaleY(1);
                view.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public BaseComponent hide() {
        return hide(true);
    }

    public BaseComponent hide(boolean anim) {
        mIsHidden = true;
        if (isWeakReferenceValid()) {
            View view = mViewRef.get();
            if (anim) {
                hideAnimation(view);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public BaseComponent toggle() {
        return toggle(true);
    }

    /**
     * Example: after hide(), mIsHidden is true, so toggle() calls show(true).
     */
    public BaseComponent toggle(boolean anim) {
        if (mIsHidden) {
            return show(anim);
        }
        return hide(anim);
    }

    public void select() {
        if(mHideOnSelect){
            hide(true);
        }
    }

    public void unSelect() {

    }

}
