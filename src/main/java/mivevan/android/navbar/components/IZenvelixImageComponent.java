package mivevan.android.navbar.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import mivevan.android.navbar.base.INavBarComponent;

/**
 * Holds separate images for the active and inactive states, taken from drawables, bitmaps or URLs.
 * Setters return this component.
 */
public interface IZenvelixImageComponent extends INavBarComponent {
    /**
     * 设置本地图片
     *
     * @param activeDrawable   选中状态
     * @param inactiveDrawable 未选中状态
     * @return IZenvelixImageComponent 自己
     */
    IZenvelixImageComponent setDrawables(Drawable activeDrawable, Drawable inactiveDrawable);

    /**
     * 设置位图
     *
     * @param activeBitmap   选中状态
     * @param inactiveBitmap 未选中状态
     * @return IZenvelixImageComponent 自己
     */
    IZenvelixImageComponent setBitmaps(Bitmap activeBitmap, Bitmap inactiveBitmap);


    /**
     * 设置网络图片
     *
     * @param activeUrl   选中状态
     * @param inactiveUrl 未选中状态
     * @return IZenvelixImageComponent 自己
     */
    IZenvelixImageComponent setUrls(String activeUrl, String inactiveUrl);

    /**
     * ComponentFactory.createImageComponent resolves this builder through GetIt.
     */
    public interface Builder {
        IZenvelixImageComponent create(Context context);
    }
}
