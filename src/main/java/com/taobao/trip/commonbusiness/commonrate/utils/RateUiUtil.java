/*
 * Loads an image through Phenix and, once it arrives, sizes the TUrlImageView to the given height
 * with a width that keeps the image's aspect ratio, then hands the URL to the view.
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class RateUiUtil {

    public static void loadImageByAdaptiveWidth(String url, final TUrlImageView imageView, final int height) {
        final String urlRef = url;
        Phenix.instance().load(urlRef).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                if (succPhenixEvent != null && succPhenixEvent.getDrawable() != null) {
                    BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
                    // Multiplies before dividing so integer division loses little. For example,
                    // height 200 with a 400x300 image gives 200*400/300 = 266. An image with an
                    // intrinsic height of 0 would divide by zero here.
                    int width = height * bitmapDrawable.getIntrinsicWidth() / bitmapDrawable.getIntrinsicHeight();
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = height;
                    layoutParams.width = width;
                    imageView.setLayoutParams(layoutParams);
                    // The URL is set on the view only after a successful load. If the load fails,
                    // the view is left as it was.
                    imageView.setImageUrl(urlRef);
                }
                return true;
            }
        }).fetch();
    }
}
