/*
 * Image variant of the title. bindViews runs once after the stub is inflated, and getImageHandler
 * forces that inflation first, so it returns the handler built there. Each image gets the same
 * placeholder and a fixed height.
 */
package mivevan.android.navbar.impl.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;

import mivevan.android.navbar.impl.R;
import mivevan.android.navbar.impl.components.button.ZenvelixImageHandler;
import mivevan.android.navbar.util.ZenvelixScreenCalculate;
import com.zenvelix.commonui.widget.ZenvelixImageView;

/**
 * Image title type: a top and a bottom image driven together by one ZenvelixImageHandler.
 */
class TitleImageTypeHolder extends AbstractTitleHolder {

    private ZenvelixImageHandler imageHandler;

    TitleImageTypeHolder(ViewStub stub) {
        super(stub);
    }

    @Override
    void bindViews(ViewGroup container) {
        ZenvelixImageView imageView = (ZenvelixImageView) container.findViewById(R.id.title_image);
        ZenvelixImageView bottomImageView = (ZenvelixImageView) container.findViewById(R.id.title_bottom_image);
        // The handler is created before the views are configured, so it wraps the same two view
        // instances that receive the settings below.
        imageHandler = new ZenvelixImageHandler(imageView, bottomImageView);
        imageView.setPlaceHoldImageResId(R.drawable.title_image_placeholder);
        imageView.setAdjustViewBounds(true);
        // The height is 50 scaled by ZenvelixScreenCalculate.scalePixels; with adjustViewBounds
        // set, the view may size its other dimension to keep the image's aspect ratio.
        imageView.getLayoutParams().height = ZenvelixScreenCalculate.scalePixels(50);
        bottomImageView.setPlaceHoldImageResId(R.drawable.title_image_placeholder);
        bottomImageView.setAdjustViewBounds(true);
        bottomImageView.getLayoutParams().height = ZenvelixScreenCalculate.scalePixels(50);
    }

    public ZenvelixImageHandler getImageHandler() {
        ensureInflated();
        return imageHandler;
    }
}
