/*
 * Shows the title-bar message button: an icon-font component with the message glyph that opens the
 * message center page on click and mirrors unread state for "Message_*" from the badge service.
 * Its listener is registered and queried in the constructor, without the edit-mode check used by
 * the "more" button, and is removed in onDestroy.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.view.View;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

public class ZenvelixMsgBoxComponent extends ZenvelixIconFontComponent{
    private static final String TAG4 = ZenvelixMsgBoxComponent.class.getSimpleName();

    private BadgeListener badgeListener;

    public ZenvelixMsgBoxComponent(Context context) {
        super(context);
        setText(R.string.icon_xiaoxi);
        registerBadgeListener();
        setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                UniApi.getNavigator().openPage(mContext, "page://trip_message_center_home", null);
            }
        });
    }

    /**
     * A null item is ignored and leaves the badge as it was. A positive count with style 0 shows
     * the number (count 5 shows 5), any other style shows a plain red point, and a count of zero
     * or less hides the badge.
     */
    private void showUnreadStatus(NodeItem nodeItem) {
        if (nodeItem != null) {
            //红点样式：0-角标，其他-无角标
            UniApi.getLogger().debug(TAG4,"###showUnreadStatus style = " + nodeItem.getStyle() + ",count = " + nodeItem.getCount());
            if (nodeItem.getCount() > 0) {
                if (nodeItem.getStyle() == 0) { //角标
                    setBadgeCount(nodeItem.getCount());
                } else { //小红点
                    showRedPointWithoutNum();
                }
            } else {
                hideRedPoint();
            }
        }
    }

    private void registerBadgeListener() {
        badgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String s, NodeItem nodeItem) {
                showUnreadStatus(nodeItem);
            }
        };
        BadgeManager.getInstance().registerListener("Message_*", badgeListener);
        // Queries right after registering so the current unread state can reach the listener.
        BadgeManager.getInstance().queryNode("Message_*");
    }

    @Override public void onDestroy() {
        // Uses the same key and listener instance as registration, so callbacks stop after
        // destruction.
        BadgeManager.getInstance().unRegisterListener("Message_*", badgeListener);
        super.onDestroy();
    }
}
