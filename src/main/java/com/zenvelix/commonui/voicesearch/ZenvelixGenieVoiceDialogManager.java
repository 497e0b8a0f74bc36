/*
 * Shows the voice recording cancel dialog with a custom style and layout, and dismisses it only
 * when it is actually showing.
 */
package com.zenvelix.commonui.voicesearch;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvelix.rseller2.R;

public class ZenvelixGenieVoiceDialogManager {
    private Context context;
    private Dialog dialog;

    public ZenvelixGenieVoiceDialogManager(Context context) {
        this.context = context;
    }

    /**
     * Dialog 是否真的显示
     */
    private boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 取消Dialog
     */
    public void dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示录音时候取消的Dialog
     */
    public void showCancelDialog() {
        // Each call builds a new Dialog and replaces the held reference, so dismissDialog acts
        // only on the most recent one.
        dialog = new Dialog(context, R.style.zenvelix_genie_voice_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.zenvelix_genie_voice_recoder_dialog, null);
        dialog.setContentView(view);
        dialog.show();
    }
}
