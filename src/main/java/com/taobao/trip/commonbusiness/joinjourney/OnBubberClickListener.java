package com.taobao.trip.commonbusiness.joinjourney;

import android.os.Bundle;

/**
 * A tab page that handles a tap on the join-journey bubble itself (with the link's parameters).
 */
public interface OnBubberClickListener {
    void onBubberClick(Bundle bundle);
}
