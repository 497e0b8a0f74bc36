package mivevan.android.navbar.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import mivevan.android.navbar.base.INavBarComponent;

/**
 * Light images are for the transparent navbar state and dark ones for the solid state. Each image
 * setter takes both variants together, and every setter except getTitleText returns this
 * component.
 */
public interface IZenvelixTitleComponent extends INavBarComponent {

    /**
     * 设置标题 icon
     *
     * @param urlLight 导航栏透明状态下的图标
     * @param urlDark  导航栏实色状态下的图标
     * @return IZenvelixTitleComponent 自己
     */
    IZenvelixTitleComponent setTitleIcons(@Nullable final String urlLight, @Nullable final String urlDark);

    /**
     * 设置标题 icon
     *
     * @param bitmapLight 导航栏透明状态下的图标
     * @param bitmapDark  导航栏实色状态下的图标
     * @return IZenvelixTitleComponent 自己
     */
    IZenvelixTitleComponent setTitleBitmaps(@Nullable final Bitmap bitmapLight, @Nullable final Bitmap bitmapDark);


    /**
     * 设置本地图片
     *
     * @param drawableRes 正常模式下的图片
     * @return IZenvelixTitleComponent 自己
     */
    IZenvelixTitleComponent setTitleImages(@DrawableRes final int drawableRes, @DrawableRes final int flipDrawableRes);

    /**
     * 设置标题颜色
     *
     * @param color 标题颜色
     * @return IZenvelixTitleComponent 自己
     */
    IZenvelixTitleComponent setTitleColor(final String color);

    /**
     * 设置图片
     *
     * @param drawableRes 正常模式下的图片
     * @return IZenvelixTitleComponent 自己
     */
    IZenvelixTitleComponent setTitleDrawables(final Drawable drawableRes, final Drawable flipDrawableRes);

    /**
     * 设置样式
     *
     * @param style 样式
     * @return IZenvelixTitleComponent 自己
     */
    IZenvelixTitleComponent setTitleStyle(int style);

    /**
     * 字体大小
     *
     * @param unit   {@link android.widget.TextView#setTextSize(int, float)}
     * @param newSize {@link android.widget.TextView#setTextSize(int, float)}
     * @return IZenvelixTitleComponent 自己
     */
    IZenvelixTitleComponent setTitleSize(int unit, float newSize);

    /**
     * 获取标题文字
     *
     * @return 标题文字
     */
    CharSequence getTitleText();

    /**
     * 设置文字信息
     *
     * @param str 标题文字信息
     */
    IZenvelixTitleComponent setTitleText(String str);

    IZenvelixTitleComponent setTitleAlign(int align);

    /**
     * ComponentFactory.createTitleComponent resolves this builder through GetIt.
     */
    public interface Builder{
        IZenvelixTitleComponent create(Context context);
    }
}
