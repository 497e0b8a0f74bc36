/*
 * Keyboard view that, after the default drawing, paints its own background and a centred bold
 * label for each key, moved down by a fixed offset. The done key gets a dedicated confirm
 * background. Other keys without an icon get a pressed or normal background chosen from
 * key.pressed. Keys with an icon receive only the superclass rendering. Because this runs on every
 * redraw, a key's pressed background appears whenever the view is invalidated.
 */
package com.taobao.trip.commonui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.zenvelix.rseller2.R;

import java.util.List;

import mivevan.android.uikit.style.fd;

public class IdentityKeyboardView extends KeyboardView {

    private Context context;

    /**
     * 9 dp converted to pixels once; it is added to each key's top and bottom, so painted
     * backgrounds and labels sit that far below key.y.
     */
    private final int verticalOffset;

    public IdentityKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        verticalOffset = ScreenSizeUtils.dpToPx(context, 9.0F);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The superclass draws first, so the custom backgrounds and labels below are painted over
        // its output.
        super.onDraw(canvas);
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        List<Keyboard.Key> keys = keyboard.getKeys();
        for (Keyboard.Key key : keys) {
            // A fresh Paint for each key keeps size, colour and fake-bold settings from leaking
            // between keys.
            Paint paint = new Paint();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Only the first code of each key is checked.
            if (key.codes[0] == Keyboard.KEYCODE_DONE) {
                // The drawable is loaded again on every draw; nothing is cached.
                Drawable sureDrawable = context.getResources().getDrawable(R.drawable.com_ui_keyboard_sure_normal_bg);
                sureDrawable.setBounds(key.x, key.y + verticalOffset, key.x + key.width, key.y + verticalOffset + key.height);
                sureDrawable.draw(canvas);
                if (key.label != null) {
                    paint.setTextSize(ScreenSizeUtils.dpToPx(context, 18.0F));
                    paint.setColor(fd.h);
                    Rect myRect = new Rect(key.x, key.y + verticalOffset, key.x + key.width, key.y + verticalOffset + key.height);
                    Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                    // Centres the glyph box vertically: for a rect from 100 to 160 with font top
                    // -20 and bottom 5, baseline = (160+100-5+20)/2 = 137, so the text spans 117
                    // to 142 around the rect's centre at 130.
                    int baseline = (myRect.bottom + myRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(key.label.toString(), myRect.centerX(), baseline, paint);
                }
            } else {
                // Keys that have an icon skip this branch and keep only what super.onDraw drew.
                if (key.icon == null) { // key without icon
                    Drawable d;
                    if (key.pressed) {
                        d = ResourcesCompat.getDrawable(context.getResources(), R.drawable.com_ui_keyboard_btn_pressed_bg, null);
                    } else {
                        d = ResourcesCompat.getDrawable(context.getResources(), R.drawable.com_ui_keyboard_btn_noraml_bg, null);
                    }
                    d.setBounds(key.x, key.y + verticalOffset, key.x + key.width, key.y + verticalOffset + key.height);
                    d.draw(canvas);
                    if (key.label != null) {
                        paint.setTextSize(ScreenSizeUtils.dpToPx(context, 18.0F));
                        paint.setColor(fd.h);
                        // Fake bold is added only on ordinary keys, not on the done key.
                        paint.setFakeBoldText(true);
                        Rect myRect = new Rect(key.x, key.y + verticalOffset, key.x + key.width, key.y + verticalOffset + key.height);
                        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                        int baseline = (myRect.bottom + myRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(key.label.toString(), myRect.centerX(), baseline, paint);
                    }
                }
            }
        }
    }
}
