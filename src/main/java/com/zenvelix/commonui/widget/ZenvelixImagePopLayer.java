/*
 * Shows an image from a URL in a translucent Dialog inflated from the zenvelix_image_pop layout.
 * The shorter showPopImage overloads pass null listeners to the full one. The full one starts an
 * asynchronous load with the Phenix image loader, wires the image and close clicks, and shows the
 * dialog straight away, so the image appears later when the load callback sizes and fills the
 * view. The close control is made visible only from the load callbacks, and a touch outside the
 * dialog also cancels it.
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

public class ZenvelixImagePopLayer {

    public static void showPopImage(Context context, String imageUrl) {
        showPopImage(context, imageUrl, null);
    }

    public static void showPopImage(Context context, String imageUrl, View.OnClickListener imageClickListener) {
        showPopImage(context, imageUrl, imageClickListener, null);
    }

    public static void showPopImage(final Context context, String imageUrl, final View.OnClickListener imageClickListener, final View.OnClickListener closeClickListener) {
        // A null context shows nothing, and no load is started.
        if (context == null) {
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.zenvelix_common_translucent_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.zenvelix_image_pop, null, false);
        final ZenvelixImageView imageView = (ZenvelixImageView) view.findViewById(R.id.zenvelix_image_pop_fiv);
        final View closeLayout = view.findViewById(R.id.zenvelix_image_pop_close_ift);
        final View coverLayout = view.findViewById(R.id.zenvelix_image_pop_cover_view);
        final ZenvelixMaxHeightScrollView scrollView = (ZenvelixMaxHeightScrollView)view.findViewById(R.id.zenvelix_image_pop_scroll);
        
        // Read before loading; an image taller than this limit gets the cover view sized to the
        // visible area.
        final int maxImageHeight = scrollView.getMaxHeight();
        Phenix.instance().load(imageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                // Intermediate results are skipped, so only the final bitmap sizes and fills the
                // view; the close control is shown for every success event all the same.
                if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                    BitmapDrawable drawable = succPhenixEvent.getDrawable();
                    // Width is screen width minus 48dp, and height keeps the source aspect ratio
                    // in integer maths: a 600x900 bitmap on a 1080px screen where 48dp is 144px
                    // gives width 936 and height 1404.
                    int imageWidth = UIUtils.getScreenWidth(context) - Utils.dip2px(context, 48.0f);//左右各24的边距
                    int imageHeight = imageWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                    FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    if (imageParams != null) {
                        imageParams.width = imageWidth;
                        imageParams.height = imageHeight;
                    }                    
                    // The cover appears only when the image overflows the scroll view's maximum
                    // height, and it takes the image width and that height.
                    if (imageHeight > maxImageHeight) {
                        FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) coverLayout.getLayoutParams();
                        if (coverParams != null) {
                            coverParams.width = imageWidth;
                            coverParams.height = maxImageHeight;
                            coverLayout.setVisibility(View.VISIBLE);

                        }

                    }
                    
                    imageView.setImageBitmap(drawable.getBitmap());
                }
                closeLayout.setVisibility(View.VISIBLE);
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                // On failure, a default placeholder is shown in place of the image.
                imageView.setImageResource(R.drawable.ic_element_default);                
                closeLayout.setVisibility(View.VISIBLE);
                return true;
            }
        }).fetch();

        // Tapping the image only forwards to the caller's listener; the dialog stays open.
        imageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onClick(v);
                }
            }
        });

        closeLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                }
                // The caller's close listener runs before the dialog is cancelled.
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }
}
