/*
 * Contract for an indicator with setters for color, duration, bounds and position, a start call,
 * and drawing onto a Canvas.
 */
package mivevan.android.navbar.base;

import android.graphics.Canvas;

import androidx.annotation.ColorInt;

public interface AnimatedIndicatorInterface {

    void setColor(@ColorInt int color);

    void setDuration(long plus1);

    void setBounds(int x, int y, int w, int h, int offset, int deltaX);

    void start();

    long getDuration();

    void setPosition(int p);

    void draw(Canvas canvas);

}
