/*
 * Keeps a normal and a selected drawable for a tab icon and shows them through one
 * StateListDrawable, so select and unSelect only flip the ImageView's selected state. setDrawable
 * has to run after the icons are set and the view is attached, because it copies the current
 * drawables into the list. hasIcon reports false whenever the theme flag is set, even if icons
 * exist.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

public class ConfigIconItem extends BaseComponent {

    private Drawable mNormalIcon;

    private Drawable mSelectIcon;
    private boolean hasTheme;

    public void setSelectIcon(Drawable mSelectIcon) {
        this.mSelectIcon = mSelectIcon;
    }

    public void setNormalIcon(Drawable mNormalIcon) {
        this.mNormalIcon = mNormalIcon;
    }

    public void setHaseTheme(boolean hasTheme) {
        this.hasTheme = hasTheme;
    }

    public boolean hasIcon(){
        return (mSelectIcon != null ||  mNormalIcon != null) && !hasTheme;
    }

    /**
     * Null when the attached view is not an ImageView.
     */
    private ImageView getImageView() {
        View view = getView();
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        return null;
    }

    @Override
    public void showAnimation(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAnimation(View view) {
       view.setVisibility(View.GONE);
    }

    @Override
    public void select() {
        super.select();
        if(isWeakReferenceValid()){
            ImageView imageView = getImageView();
            imageView.setSelected(true);
        }
    }

    @Override
    public void unSelect() {
        super.unSelect();
        if(isWeakReferenceValid()){
            ImageView imageView = getImageView();
            imageView.setSelected(false);
        }
    }

    /**
     * States are matched in insertion order: selected first, then not-selected, then the empty set
     * as a catch-all. A missing selected icon falls back to the normal one, and the view is marked
     * selected before the drawable is installed.
     */
    public void setDrawable() {
        if(isWeakReferenceValid()){
            ImageView imageView = getImageView();
            if (imageView != null){
                imageView.setSelected(true);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(
                        new int[]{android.R.attr.state_selected},
                        mSelectIcon == null ? mNormalIcon : mSelectIcon);
                stateListDrawable.addState(new int[]{ -android.R.attr.state_selected }, mNormalIcon);
                stateListDrawable.addState(new int[] { }, mNormalIcon);
                imageView.setImageDrawable(stateListDrawable);
            }
        }

    }
}
