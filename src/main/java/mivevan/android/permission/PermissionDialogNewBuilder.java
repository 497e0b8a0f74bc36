/*
 * Builds and shows a permission dialog. The setters record values in an AlertParams holder and
 * return the builder for chaining. show() then creates a themed AlertDialog, shows it, inflates
 * the permission layout as its content, and lets bindViews fill the views from the stored values.
 * Button clicks first record a tracking event, then call the stored listener, then dismiss the
 * dialog. Any failure during showing or binding is logged and not thrown to the caller.
 */
package mivevan.android.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenvelix.rseller2.R;

import mivevan.android.appcompat.utils.UiUtils;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

public class PermissionDialogNewBuilder {

    private final AlertParams params;

    public PermissionDialogNewBuilder(Context context) {
        params = new AlertParams();
        params.context = context;
    }

    /**
     * Cancelable defaults to false, so by default neither the back key nor an outside touch closes
     * the dialog; touching outside closes it only when cancelable is true.
     */
    private AlertDialog createDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(params.context, R.style.ZenvelixDialog);
        AlertDialog dialog = alertBuilder.create();
        dialog.setCancelable(params.cancelable);
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        return dialog;
    }

    /**
     * If the tracker's context has a non-empty spmCnt, the click is uploaded with the given spm
     * parts; otherwise a plain click event is sent for the current page name. Exceptions are
     * caught and logged, so tracking trouble never stops the listener and dismiss steps that
     * follow in the click handlers.
     */
    private void trackClick(View v, String controlName, String spmAB, String spmD) {
        try {
            if (!TextUtils.isEmpty(UniApi.getUserTracker().getTrackContext().getSpmCnt())) {
                UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, controlName, null, spmAB, spmD);
            } else {
                UniApi.getUserTracker().trackClickEvent(UniApi.getUserTracker().getCurrentPageName(), controlName, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e("PermissionDialogNewBuilder", "handleTrack -> e=" + e.toString());
        }
    }

    /**
     * Each optional text view is shown only when its value is non-empty and is hidden otherwise,
     * so unset fields leave no blank space.
     */
    protected void bindViews(final AlertDialog dialog, View contentView) {
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(params.title)) {
            tvTitle.setText(params.title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        TextView tvSubtitle = contentView.findViewById(R.id.tv_subtitle);
        if (!TextUtils.isEmpty(params.subtitle)) {
            tvSubtitle.setText(params.subtitle);
            tvSubtitle.setVisibility(View.VISIBLE);
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }

        ZenvelixImageView ivContent = contentView.findViewById(R.id.img_content);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        // An image takes precedence over text content: if both imageUrl and content are set, only
        // the image is shown and the text is hidden.
        if (!TextUtils.isEmpty(params.imageUrl)) {
            ivContent.setImageUrl(params.imageUrl);
            // The ratio string is applied only when the image sits in a ConstraintLayout, which
            // reads it in its dimensionRatio format, such as "16:9".
            if (ivContent.getLayoutParams() instanceof ConstraintLayout.LayoutParams){
                ((ConstraintLayout.LayoutParams) ivContent.getLayoutParams()).dimensionRatio = params.imageRatio;
            }
            ivContent.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(params.content)) {
            tvContent.setText(params.content);
            tvContent.setVisibility(View.VISIBLE);
            // Makes long content scroll inside the TextView instead of stretching the dialog.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            ivContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.GONE);
            ivContent.setVisibility(View.GONE);
        }

        // 确定按钮
        TextView btnPositive = contentView.findViewById(R.id.btn_positive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackClick(view,"positiveBtn","LBSPermissionDialog", "positiveBtn");
                // The listener runs before dismiss, so it still sees the dialog showing, and it
                // receives BUTTON_POSITIVE as the button id.
                if (params.positiveListener != null && dialog != null) {
                    params.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Text and visibility change only when positiveText is non-empty; otherwise the layout's
        // own text and visibility stay as they are.
        if (!TextUtils.isEmpty(params.positiveText)) {
            btnPositive.setText(params.positiveText);
            btnPositive.setVisibility(View.VISIBLE);
        }

        // 取消按钮
        TextView btnNegative = contentView.findViewById(R.id.btn_negative);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackClick(view, "negativeBtn", "LBSPermissionDialog", "negativeBtn");
                if (params.negativeListener != null && dialog != null) {
                    params.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Without negativeText, the negative button keeps whatever visibility and text the layout
        // gives it.
        if (!TextUtils.isEmpty(params.negativeText)) {
            btnNegative.setText(params.negativeText);
            btnNegative.setVisibility(View.VISIBLE);
        }

        // 关闭x按钮
        View ivClose = contentView.findViewById(R.id.iv_close);
        // The close icon only dismisses the dialog; it records no tracking event and calls no
        // listener.
        if (params.showCloseIcon) {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            ivClose.setVisibility(View.GONE);
        }

        // 设置宽度
        WindowManager.LayoutParams mParams = dialog.getWindow().getAttributes();
        if (dialog.getWindow() != null && dialog.getWindow().getAttributes() != null) {
            // Fixes the dialog width at 270 dp, converted to pixels; on a screen of density 3 this
            // gives 810 px.
            mParams.width = UiUtils.dip2px(contentView.getContext(), 270);
            dialog.getWindow().setAttributes(mParams);
        }

    }

    public PermissionDialogNewBuilder setCancelable(boolean cancelable) {
        params.cancelable = cancelable;
        return this;
    }

    /**
     * The ratio is stored unparsed and only takes effect in bindViews, when an image URL is also
     * present.
     */
    public PermissionDialogNewBuilder setImage(String url, String ratio) {
        params.imageUrl = url;
        params.imageRatio = ratio;
        return this;
    }

    public PermissionDialogNewBuilder setNegativeButton(CharSequence text) {
        params.negativeText = text;
        return this;
    }

    public PermissionDialogNewBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        params.positiveListener = listener;
        return this;
    }

    public PermissionDialogNewBuilder setPositiveButton(CharSequence text) {
        params.positiveText = text;
        return this;
    }

    public PermissionDialogNewBuilder setSubtitle(String subtitle) {
        params.subtitle = subtitle;
        return this;
    }

    public PermissionDialogNewBuilder setTitle(String title) {
        params.title = title;
        return this;
    }

    /**
     * The dialog is shown before its content view is set and bound, so bindViews works on a window
     * that already exists. Any Throwable from showing, inflating or binding is logged as a
     * warning, and the dialog may stay visible in a partly bound state.
     */
    public void show() {
        AlertDialog dialog = createDialog();
        try {
            dialog.show();
            View contentView = LayoutInflater.from(params.context).inflate(R.layout.mivevan_permission_dialog_layout, null);
            dialog.setContentView(contentView);
            bindViews(dialog, contentView);
        } catch (Throwable t) {
            UniApi.getLogger().warn("StackTrace", t);
        }
    }


    /**
     * Plain value holder read by createDialog and bindViews; strings and listeners start as null
     * and both flags start as false.
     */
    static class AlertParams {

        /** The context in which the dialog should run. */
        public Context context;

        // 标题
        public String title;
        // 副标题
        public String subtitle;
        // 内容，可滚动
        public String content;
        // 图片地址
        public String imageUrl;
        // 图片宽高比
        public String imageRatio;
        // 底部按钮
        public CharSequence positiveText;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;

        /** The flag to indicate if the Dialog is cancelable, false by default. */
        public boolean cancelable;
        /** The flag to indicate if the close x icon is shown in the Dialog, false by default. */
        public boolean showCloseIcon;

    }
}
