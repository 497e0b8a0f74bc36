/*
 * Builds the image title variant: after the stub inflates, initUI pairs the two image views into
 * the handler and configures both the same way, and the getter calls init first so the handler
 * exists once inflation succeeds.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;

import com.zenvelix.commonui.navbar.components.button.ZenvelixImageHandler;
import com.zenvelix.commonui.utils.ZenvelixScreenCalculate;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;

/**
 * Image title holding a normal and a white image view. Both go to one ZenvelixImageHandler, which
 * the title component drives with the offset and the white-icon flag.
 */
class TitleImageTypeHolder extends AbstractTitleHolder {
    private ZenvelixImageHandler imageHandler;

    TitleImageTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    /**
     * Returns null if the stub was missing and nothing inflated.
     */
    public ZenvelixImageHandler getImgTitleImageHandler() {
        init();
        return this.imageHandler;
    }

    @Override
    void initUI(ViewGroup viewGroup) {
        ZenvelixImageView imageView = (ZenvelixImageView) viewGroup.findViewById(R.id.commonui_titlebar_component_img_title);
        ZenvelixImageView whiteImageView = (ZenvelixImageView) viewGroup.findViewById(R.id.commonui_titlebar_component_white_img_title);
        this.imageHandler = new ZenvelixImageHandler(imageView, whiteImageView);
        // Both views get the transparent placeholder drawable and adjustViewBounds, so each width
        // follows its image's aspect ratio under the fixed height from calculateActualPixels(50).
        imageView.setPlaceHoldImageResId(R.drawable.transparent);
        imageView.setAdjustViewBounds(true);
        imageView.getLayoutParams().height = ZenvelixScreenCalculate.calculateActualPixels(50);
        whiteImageView.setPlaceHoldImageResId(R.drawable.transparent);
        whiteImageView.setAdjustViewBounds(true);
        whiteImageView.getLayoutParams().height = ZenvelixScreenCalculate.calculateActualPixels(50);
    }
}
