package com.taobao.trip.commonbusiness.commonmap.biz;

/**
 * What a map page registers to hear the floating buttons; it overrides the clicks it needs. By
 * default a search click is not handled, so the map opens its search page.
 */
public abstract class FloatToolButtonsClickCallBack implements OnFloatToolButtonsClickListener {
    @Override
    public void onSearchAroundBtnClick() {
    }

    @Override
    public void onLocateBtnClick() {
    }

    @Override
    public void onNav2HighLightLocation() {
    }

    @Override
    public void onLocation2HighLight() {
    }

    @Override
    public void onPlayBtnClick(String type) {
    }

    @Override
    public void onCloseMapBtnClick() {
    }

    @Override
    public boolean onSearchClick() {
        return false;
    }
}
