/*
 * Shows a remote image in a translucent dialog with a close button, fitting the image to the
 * screen width less 48dp while keeping its aspect ratio. Each showPopImage call builds a fresh
 * dialog from the zenvelix_image_pop layout, stores it in popDialog, starts an asynchronous Phenix
 * load and shows the dialog at once. The load callbacks later fill in the image and reveal the
 * close button. The shorter overloads pass null for the listeners they leave out.
 */
package com.zenvelix.commonui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvelix.rseller2.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

public class ZenvelixImageWithBackPopLayer {

    /**
     * Holds the most recently shown dialog and is replaced on every showPopImage call, so
     * dismissPopImage only reaches the latest one.
     */
    private Dialog popDialog;

    public void dismissPopImage() {
        // Null until the first showPopImage call with a non-null context, so dismissing before
        // then does nothing.
        if (popDialog != null) {
            popDialog.cancel();
        }
    }

    public void showPopImage(Context context, String picUrl) {
        showPopImage(context, picUrl, null);
    }

    public void showPopImage(Context context, String picUrl, View.OnClickListener imageOnclickListener) {
        showPopImage(context, picUrl, imageOnclickListener, null);
    }

    public void showPopImage(final Context context, String picUrl, final View.OnClickListener imageOnclickListener, final View.OnClickListener closeBtnOnclickListener) {
        // Without a context no dialog is built and popDialog keeps its previous value.
        if (context == null) {
            return;
        }
        popDialog = new Dialog(context, R.style.zenvelix_common_translucent_dialog);
        final View popView = LayoutInflater.from(context).inflate(R.layout.zenvelix_image_pop, null, false);
        final ZenvelixImageView imageView = popView.findViewById(R.id.zenvelix_image_pop_fiv);
        final View closeBtn = popView.findViewById(R.id.zenvelix_image_pop_close_ift);
        final View coverView = popView.findViewById(R.id.zenvelix_image_pop_cover_view);
        ZenvelixMaxHeightScrollView scrollView = popView.findViewById(R.id.zenvelix_image_pop_scroll);
        // The scroll view's limit from its maxHeight attribute, read now so the success callback
        // can tell whether the scaled image overflows it.
        final int maxHeight = scrollView.getMaxHeight();

        Phenix.instance().load(picUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(final SuccPhenixEvent event) {
                // Intermediate results and events without a drawable leave the image unset, but
                // the close button is still revealed below.
                if (event.getDrawable() != null && !event.isIntermediate()) {
                    final BitmapDrawable drawable = event.getDrawable();
                    final int width = UIUtils.getScreenWidth(context) - Utils.dip2px(context, 48);
                    // Scales the height by the same factor as the width, multiplying before
                    // dividing to keep integer precision: with a 936px target width and a 600x900
                    // image, height is 900*936/600 = 1404.
                    final int height = drawable.getIntrinsicHeight() * width / drawable.getIntrinsicWidth();
                    final FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    if (imageParams != null) {
                        imageParams.width = width;
                        imageParams.height = height;
                    }

                    // When the image is taller than the scroll view can show, the cover view is
                    // sized to the visible area, e.g. 936x1200 for a 1200px limit, and made
                    // visible.
                    if (height > maxHeight) {
                        final FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) coverView.getLayoutParams();
                        if (coverParams != null) {
                            coverParams.width = width;
                            coverParams.height = maxHeight;
                            coverView.setVisibility(View.VISIBLE);
                        }
                    }
                    imageView.setImageBitmap(drawable.getBitmap());
                }
                closeBtn.setVisibility(View.VISIBLE);
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                // On failure a placeholder drawable is shown, and the close button still appears
                // so the dialog can be closed.
                imageView.setImageResource(R.drawable.ic_element_default);
                closeBtn.setVisibility(View.VISIBLE);
                return true;
            }
        }).fetch();

        imageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (imageOnclickListener != null) {
                    imageOnclickListener.onClick(v);
                }
            }
        });

        closeBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (closeBtnOnclickListener != null) {
                    closeBtnOnclickListener.onClick(v);
                }
                // Reads popDialog at click time and cancels it after the caller's listener has
                // run.
                popDialog.cancel();
            }
        });
        popDialog.setContentView(popView);
        // Touching outside also cancels the dialog, without calling the close-button listener.
        popDialog.setCanceledOnTouchOutside(true);
        popDialog.show();
    }
}
