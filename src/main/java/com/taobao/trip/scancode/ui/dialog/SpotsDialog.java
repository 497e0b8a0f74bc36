package com.taobao.trip.scancode.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog: a spinner and a message, while the OCR photo uploads.
 */
public class SpotsDialog extends AlertDialog {

    private final CharSequence message;

    public SpotsDialog(Context context, CharSequence message, int theme) {
        super(context, theme);
        this.message = message;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText(message);
        content.addView(text);
        setContentView(content);
    }
}
