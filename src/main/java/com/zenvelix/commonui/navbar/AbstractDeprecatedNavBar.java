/*
 * An abstract RelativeLayout that fills in the INavBar contract with inert defaults. Most setters
 * do nothing and the item getters return null, so subclasses override only what they support. A
 * few methods carry real behaviour by routing to other calls: total height, removing the third or
 * right item, the right child click listener, the middle drawable by resource and the title font
 * size. getView hands back the layout itself.
 */
package com.zenvelix.commonui.navbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zenvelix.commonui.navbar.base.INavBar;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;

public abstract class AbstractDeprecatedNavBar extends RelativeLayout implements INavBar {
    public AbstractDeprecatedNavBar(Context context) {
        super(context);
    }

    public AbstractDeprecatedNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractDeprecatedNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getTotalHeight() {
        // Total height equals the navigation bar height, with nothing added on top.
        return getNavationBarHeight();
    }

    /**
     * This setter and the other empty ones ignore their input, so a subclass that keeps them sees
     * no visual change and gets no error.
     */
    @Override
    public void setBackgroundType(NavgationbarView.BackgorundType backgroundType) {

    }

    @Override
    public void setNavigationIconColor(String color) {

    }

    @Override
    public void setBackgroundByUrl(String backgroundUrl) {

    }

    @Override
    public void setTitleBarImmersive(float alpha) {

    }

    @Override
    public void setIsShowDivider(boolean showDivider) {

    }

    @Override
    public void setLeftImageItem(String imageUrl) {

    }

    @Override
    public void setLeftItem(Drawable drawable) {

    }

    @Override
    public void setLeftItem(int drawableRes) {

    }

    @Override
    public void setLeftItem(View leftItem) {

    }

    @Override
    public View getLeftItem() {
        // The item getters here return null, so callers must check before using the item.
        return null;
    }

    @Override
    public void setLeftChildItemClickListener(OnSingleClickListener listener) {

    }

    @Override
    public OnSingleClickListener getLeftClickListener() {
        return null;
    }

    @Override
    public void removeThirdItem() {
        // Removal goes through the component API by type, even though the setters here store
        // nothing.
        removeComponent(NavgationbarView.ComponentType.THIRD);
    }


    @Override
    public void setThirdImageItem(String imageUrl) {

    }

    @Override
    public void setThirdItem(Drawable drawable) {

    }

    @Override
    public void setThirdItem(int drawableRes) {

    }

    @Override
    public void setThirdItem(View thirdItem) {

    }

    @Override
    public View getThirdItem() {
        return null;
    }

    @Override
    public void setTileHide() {

    }

    @Override
    public void setTileShow() {

    }

    @Override
    public void removeRightItem() {
        removeComponent(NavgationbarView.ComponentType.RIGHT);
    }

    @Override
    public void setRightImageItem(String imageUrl) {

    }

    @Override
    public void setRightItem(Drawable drawable) {

    }

    @Override
    public void setRightItem(int drawableRes) {

    }

    @Override
    public void setRightItem(View rightItem) {

    }

    @Override
    public View getRightItem() {
        return null;
    }

    @Override
    public void setRightChildItemClickListener(OnSingleClickListener listener) {
        // Right child clicks are routed to the whole right item's listener rather than a separate
        // one. getLeftClickListener has no such counterpart and returns null.
        setRightItemClickListener(listener);
    }

    @Override
    public void setMiddleItem(Drawable drawable) {

    }

    @Override
    public void setMiddleItem(@DrawableRes int drawableRes) {
        // The resource is resolved to a Drawable and passed to the Drawable overload, which is
        // empty here, so the effect depends on a subclass override.
        setMiddleItem(getResources().getDrawable(drawableRes));
    }

    @Override
    public void setMiddleItem(View middleItem) {

    }

    @Override
    public View getMiddleItem() {
        return null;
    }

    @Override
    public void setMiddleWideItem(View rightItem) {

    }

    @Override
    public View getMiddleWideItem() {
        return null;
    }

    @Override
    public void setMiddleImageItem(String imageUrl) {

    }

    @Deprecated
    @Override
    public String getTitleContent() {
        return null;
    }

    @Deprecated
    @Override
    public TextView getTilteTextView() {
        return null;
    }

    @Override
    public void setSubTitleVisible(boolean visible) {

    }

    @Override
    public void setTitleFontSize(float px) {
        // A title component is obtained and its size is set in raw pixels, not scaled by font
        // settings. Only then is it installed as the middle component, so the size is in place
        // before it is attached.
        ZenvelixTitleComponent zenvelixTitle = setTitleComponent();
        zenvelixTitle.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        setMiddleComponent(zenvelixTitle);
    }

    @Override
    public String getSubTitleContent() {
        return null;
    }

    @Override
    public View getView() {
        // Returns this layout itself, so the nav bar can be added to a view tree directly.
        return this;
    }
}
