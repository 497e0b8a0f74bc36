/*
 * Wraps an AlertDialog that holds one text field with cancel and confirm buttons, inflated from a
 * layout and styled by a dialog theme. The constructor builds the dialog and focuses the field.
 * Callers take the field from getEditText, register click listeners and then call show(). show()
 * sizes the window and only then attaches the stored listeners to the buttons, so a listener set
 * after show() does not reach its button unless show() runs again.
 */
package com.zenvelix.commonui.favorites.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvelix.commonui.utils.SystemUtils;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonui.OnSingleClickListener;

/**
 * 收藏夹名称输入对话框
 */
public class IOSStyleInputDialogWrapper {
    private AlertDialog dialog;
    private Context context;
    private EditText editText;
    private TextView cancelButton, sureButton;
    private View.OnClickListener onCancelListener, onSureListener;

    public IOSStyleInputDialogWrapper(Context context) {
        this.context = context;
        View inputDialogView = View.inflate(context, R.layout.commonui_favorites_input_dialog, null);
        editText = inputDialogView.findViewById(R.id.et_write_name);
        cancelButton = inputDialogView.findViewById(R.id.tv_cancel);
        sureButton = inputDialogView.findViewById(R.id.tv_sure);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.zenvelix_favorites_dialog);
        builder.setView(inputDialogView);
        dialog = builder.create();
        // Touches outside the dialog do not dismiss it, but the back key still can, since the
        // dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
    }

    public EditText getEditText() {
        return editText;
    }

    public AlertDialog getInputDialog() {
        return dialog;
    }

    public void setOnCancelClickListener(OnSingleClickListener onCancelClickListener) {
        onCancelListener = onCancelClickListener;
    }

    public void setOnSureClickListener(OnSingleClickListener onSureClickListener) {
        onSureListener = onSureClickListener;
    }

    public AlertDialog show() {
        dialog.show();
        // The window size is set after show(). On a 1080 px wide screen the width becomes 810 px,
        // three quarters of the screen, while the height wraps the content.
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (SystemUtils.getScreenWidth(context) * 0.75f);
            window.setAttributes(lp);
        }
        // findViewById returns null when the layout lacks the id, so each button is checked before
        // its listener is attached.
        if (sureButton != null) {
            sureButton.setOnClickListener(onSureListener);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(onCancelListener);
        }
        return dialog;
    }
}
