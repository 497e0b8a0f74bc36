package com.taobao.trip.commonbusiness.train.ui;

/**
 * Told when the speed-pack dialog picks another pack or closes.
 */
public interface GrabSpeedPadListener {
    void onSelectChange(int position);

    void onDismiss();
}
