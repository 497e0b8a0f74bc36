/*
 * Full-screen, edge-to-edge dialog window that hosts Flutter content behind transparent status and
 * navigation bars. The constructor stores the caller's params map. onCreate reads that map to
 * choose the window type and applies the layout attributes. onStart then picks a window animation
 * style from the Anim given through setAnimation, which defaults to present. The animation is only
 * read in onStart, so setAnimation has to be called before the dialog starts.
 */
package com.taobao.trip.flutter.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.zenvelix.rseller2.R;

import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class FlutterDialog extends AppCompatDialog {
    private Anim animation = Anim.present;
    private Map params;

    public FlutterDialog(@NonNull Context context, Map params) {
        super(context, R.style.FlutterDialogTheme);
        // The title feature is removed here in the constructor because window features must be
        // requested before any content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.params = params;
    }

    private boolean shouldShowOnDialog() {
        if (params != null && params.containsKey("_fli_show_on_dialog")) {
            // The value is read through toString, so both Boolean true and the string "true" in
            // any case give true, and anything else gives false; a key present with a null value
            // throws here.
            boolean result = Boolean.parseBoolean(params.get("_fli_show_on_dialog").toString());
            UniApi.getLogger().i("FlutterDialog", "showOnDialog result=" + result);
            return result;
        }
        return false;
    }

    public FlutterDialog setAnimation(Anim animation) {
        this.animation = animation;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // lp is changed in place and only written back by setAttributes at the end, so the size
        // and the cutout mode take effect together.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setNavigationBarColor(Color.TRANSPARENT);
        // When the flag is true, the window keeps the default type it gets as a dialog.
        if (!shouldShowOnDialog()) {
            // 未要求显示在弹窗之上时，以应用面板子窗口类型展示
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        // The short-edges cutout mode exists only from API 28 (P); older devices skip it and keep
        // the default cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // city_guide shares the slide style and present shares the push style; an Anim value not
        // listed here leaves the window's default animation.
        switch (animation) {
            case city_guide:
            case slide:
                getWindow().setWindowAnimations(R.style.FlutterDialog_Animation_Slide);
                break;
            case present:
            case push:
                getWindow().setWindowAnimations(R.style.FlutterDialog_Animation_Push);
                break;
            case fade:
                getWindow().setWindowAnimations(R.style.FlutterDialog_Animation_Fade);
                break;
            case present_inverse:
                getWindow().setWindowAnimations(R.style.FlutterDialog_Animation_PresentInverse);
                break;
            case slide_inverse:
                getWindow().setWindowAnimations(R.style.FlutterDialog_Animation_SlideInverse);
                break;
            case push_inverse:
                getWindow().setWindowAnimations(R.style.FlutterDialog_Animation_PushInverse);
                break;
        }
    }
}
