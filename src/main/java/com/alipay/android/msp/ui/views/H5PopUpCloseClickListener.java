/*
 * Handles a tap on an H5 pop-up's close control. It dismisses any loading view, then posts a close
 * request for the pop-up item on the event bus. The item that is posted is looked up by token in
 * the shared page-item map, not taken straight from the constructor. So an entry that has been
 * removed from the map produces no event.
 */
package com.alipay.android.msp.ui.views;

import android.view.View;

import com.alipay.android.msp.core.model.H5PopUpWindowItem;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-phonecashier")
class H5PopUpCloseClickListener implements View.OnClickListener {
    final MspContainerActivity activity;
    final H5PopUpWindowItem h5PopUpWindowItem;
    final Map pageItemMap;

    H5PopUpCloseClickListener(MspContainerActivity mspContainerActivity, H5PopUpWindowItem h5PopUpWindowItem, Map map) {
        this.activity = mspContainerActivity;
        this.h5PopUpWindowItem = h5PopUpWindowItem;
        this.pageItemMap = map;
    }

    public void onClick(View view) {
        if (this.activity.loadingView != null) {
            this.activity.loadingView.dismissLoadingWithAction();
        }
        // The token of the item captured at construction keys the lookup. If the map no longer
        // holds that token, the click only dismisses loading.
        String str = this.h5PopUpWindowItem.token;
        H5PopUpWindowItem h5PopUpWindowItem = (H5PopUpWindowItem) this.pageItemMap.get(str);
        if (h5PopUpWindowItem != null) {
            // Both flags are set before posting, so receivers of "msp_event_h5_item" see a close
            // request and not a show request.
            h5PopUpWindowItem.isClickedToClose = true;
            h5PopUpWindowItem.isClickedToShow = false;
            EventBusManager.getInstance().post(h5PopUpWindowItem, "msp_event_h5_item");
        }
    }
}
