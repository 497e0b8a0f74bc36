package mivevan.android.navbar.util;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

/**
 * Colour blending for the title bar's scroll fades.
 */
public class ColorUtil {

    /**
     * Blends each ARGB channel: ratio 0 gives from, ratio 1 gives to.
     */
    @ColorInt
    public static int blendColor(@ColorInt int from, @ColorInt int to, float ratio) {
        return ColorUtils.blendARGB(from, to, ratio);
    }
}
