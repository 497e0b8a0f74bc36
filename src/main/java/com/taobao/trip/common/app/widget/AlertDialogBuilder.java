/*
 * Builds an AlertDialog with a custom layout that holds a title, a message, an optional extra
 * message and up to two buttons, and reports each shown dialog to DialogTrackUtils. The setters
 * only fill an AlertParams holder. create builds a bare dialog with the cancel, dismiss and key
 * listeners. show displays it, then replaces its content view with the inflated layout and binds
 * params to it, so create alone returns a dialog without this layout. Subclasses can restyle the
 * title and both message views through the three custom hooks.
 */
package com.taobao.trip.common.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.DialogTrackUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class AlertDialogBuilder {
    /**
     * Holds every value set through the builder methods; read only when the dialog is created,
     * shown and bound.
     */
    private final AlertParams params;
    private int theme;

    public AlertDialogBuilder(Context context) {
        // Uses R.style.ZenvelixDialog as the default theme.
        this(context, R.style.ZenvelixDialog);
    }

    public AlertDialogBuilder(Context context, int theme) {
        this.theme = theme;
        params = new AlertParams();
        params.mContext = context;
    }

    /**
     * Expects the inflated layout to contain the title, message, ok and cancel ids, and the extra
     * message id when one is set. Any exception here is caught and logged by show.
     */
    private void bindDialogViews(final AlertDialog dialog, View view) {
        TextView contentTv = (TextView) view.findViewById(R.id.commonui_zenvelix_content_tv);
        if (!TextUtils.isEmpty(params.mMessage)) {
            contentTv.setText(params.mMessage);
            contentTv.setVisibility(View.VISIBLE);
        } else {
            contentTv.setVisibility(View.GONE);
        }
        TextView titleTv = (TextView) view.findViewById(R.id.commonui_zenvelix_title_tv);
        if (!TextUtils.isEmpty(params.mTitle)) {
            titleTv.setText(params.mTitle);
            // With a title the message needs no top padding. Without one it gets 18 dp of top
            // padding, converted to pixels for the current density.
            contentTv.setPadding(0, 0, 0, 0);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            contentTv.setPadding(0, Utils.dip2px(params.mContext,18), 0, 0);
            titleTv.setVisibility(View.GONE);
        }


        // Stays null when no extra message is set, so customOtherMessage can receive null and
        // overrides must handle it.
        TextView otherMessageTv = null;

        if (!TextUtils.isEmpty(params.mOtherMessage)) {
            otherMessageTv = (TextView) view.findViewById(R.id.commonui_zenvelix_other_tv);
            otherMessageTv.setText(params.mOtherMessage);
            otherMessageTv.setVisibility(View.VISIBLE);
        }
        // The hooks run after text and visibility are applied, so overrides can change either one.
        customTitle(titleTv);
        customContent(contentTv);
        customOtherMessage(otherMessageTv);

        boolean mPositiveHidden = false; // 不显示确定按钮
        boolean mNegativeHidden = false; // 不显示取消按钮

        TextView okTv = (TextView) view.findViewById(R.id.commonui_zenvelix_ok_tv);
        if (!TextUtils.isEmpty(params.mPositiveButtonText)) {
            okTv.setText(params.mPositiveButtonText);
            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dialog is dismissed, and the dialog is
                    // dismissed even when no listener is set.
                    if (params.mPositiveButtonListener != null && dialog != null) {
                        params.mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            // An empty button text hides the button whatever listener was given.
            okTv.setVisibility(View.GONE);
            mPositiveHidden = true;
        }

        TextView cancelTv = (TextView) view.findViewById(R.id.commonui_zenvelix_cancel_tv);
        if (!TextUtils.isEmpty(params.mNegativeButtonText)) {
            cancelTv.setText(params.mNegativeButtonText);
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.mNegativeButtonListener != null && dialog != null) {
                        params.mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            cancelTv.setVisibility(View.GONE);
            mNegativeHidden = true;
        }

        // When only one button remains it is centered. The ok button drops its ALIGN_PARENT_RIGHT
        // rule (anchor 0 removes the rule) and gains CENTER_HORIZONTAL; the cancel button only
        // gains CENTER_HORIZONTAL. With both buttons or neither hidden, the layout rules stay as
        // inflated.
        if (mNegativeHidden && !mPositiveHidden) {
            RelativeLayout.LayoutParams cancelRlp = (RelativeLayout.LayoutParams) okTv.getLayoutParams();
            cancelRlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            cancelRlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (!mNegativeHidden && mPositiveHidden) {
            RelativeLayout.LayoutParams commitRlp = (RelativeLayout.LayoutParams) cancelTv.getLayoutParams();
            commitRlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }


    public AlertDialog create() {
        AlertDialog.Builder abuilder;
        try {
            // Falls back to the builder without a theme if the themed constructor throws.
            abuilder = new AlertDialog.Builder(params.mContext, theme);
        } catch (Exception e) {
            abuilder = new AlertDialog.Builder(params.mContext);
        }
        AlertDialog ialog = abuilder.create();
        // mCancelable defaults to false, so unless setCancelable(true) was called, neither the
        // back key nor touches outside the dialog cancel it.
        ialog.setCancelable(params.mCancelable);
        if (params.mCancelable) {
            ialog.setCanceledOnTouchOutside(true);
        }
        ialog.setOnCancelListener(params.mOnCancelListener);
        ialog.setOnDismissListener(params.mOnDismissListener);

        if (params.mOnKeyListener != null) {
            ialog.setOnKeyListener(params.mOnKeyListener);
        }
        return ialog;
    }

    /**
     * Empty by default; called with the message view after its text, visibility and padding are
     * set.
     */
    protected void customContent(TextView contentTv) {
    }

    /**
     * Receives null when no extra message was set.
     */
    protected void customOtherMessage(TextView otherMessageTv) {
    }

    protected void customTitle(TextView titleTv) {
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        params.mCancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        params.mMessage = message;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.mNegativeButtonText = text;
        params.mNegativeButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        params.mOnCancelListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        params.mOnDismissListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        params.mOnKeyListener = listener;
        return this;
    }

    public AlertDialogBuilder setOtherMessage(CharSequence message) {
        params.mOtherMessage = message;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.mPositiveButtonText = text;
        params.mPositiveButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        params.mTitle = title;
        return this;
    }

    /**
     * Errors while showing, inflating or binding are only logged, and the dialog is still tracked
     * and returned. A failure after dialog.show() leaves the dialog on screen without the custom
     * layout.
     */
    public AlertDialog show() {
        AlertDialog dialog = create();
        try {
            dialog.show();
            LayoutInflater inflater = LayoutInflater.from(params.mContext);
            View contentView = inflater.inflate(R.layout.commonui_zenvelix_dialog, null);
            dialog.setContentView(contentView);
            bindDialogViews(dialog, contentView);
        } catch (Throwable t) {
            UniApi.getLogger().warn("StackTrace", t);
        }
        try {
            // This local map shadows the params field, hence the this.params reads; its values are
            // the raw CharSequences and can be null.
            Map params = new HashMap<>();
            params.put("title", this.params.mTitle);
            params.put("content", this.params.mMessage);
            params.put("positiveText", this.params.mPositiveButtonText);
            params.put("negativeText", this.params.mNegativeButtonText);
            DialogTrackUtils.trackDialog(this.params.mContext, params);
        } catch (Throwable t) {
            UniApi.getLogger().e("Dialog", "track is error");
        }
        return dialog;
    }

    /**
     * A plain value holder: the boolean starts false and every reference starts null until a
     * setter runs.
     */
    static class AlertParams {
        public boolean mCancelable;
        public Context mContext;
        public CharSequence mMessage;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public CharSequence mOtherMessage;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mPositiveButtonText;
        public CharSequence mTitle;
    }
}
