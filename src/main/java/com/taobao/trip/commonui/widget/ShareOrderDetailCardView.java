/*
 * Builds two chat-share views from a string map and routes their button taps to the subclass's
 * sendMessage. createCardView inflates a card, fills the title and then the type and time lines
 * according to the map's "view_type" ("hotel" or "item"), loads an optional icon, and on tap sends
 * "item_url". createOrderButton inflates a single button that sends a prefixed order number. Both
 * hand the seller name given at creation to sendMessage as its second argument.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.rseller2.R;

import java.util.Map;

public abstract class ShareOrderDetailCardView {
    /**
     * Called only from the click listeners below, after the user taps a send button, never during
     * view creation.
     */
    protected abstract void sendMessage(String str, String sellerID);
    public final View createCardView(Context context, Map<String, String> map, final String sellerName) {
        View view = View.inflate(context, R.layout.share_order_detail_link, null);
        ZenvelixImageView detailImage = (ZenvelixImageView) view.findViewById(R.id.share_order_detail_image);
        Button sendBtn = (Button) view.findViewById(R.id.btn_send_order_link);
        TextView detailTitle = (TextView) view.findViewById(R.id.share_order_detail_title);
        TextView detailType = (TextView) view.findViewById(R.id.share_order_detail_type);
        TextView detailTime = (TextView) view.findViewById(R.id.share_order_detail_time);
        // Any other view_type, including a missing one, leaves the type and time lines as
        // inflated, so only the title, image and button are set.
        String viewType = map.get("view_type");
        String iconURL = map.get("icon_url");
        detailTitle.setText(map.get("title"));
        final String itemURL = map.get("item_url");
        if ("hotel".equals(viewType)) {
            String roomType = map.get("room_type");
            String checkinDate = map.get("checkin_date");
            String checkoutDate = map.get("checkout_date");
            detailType.setText(roomType);
            StringBuilder detailTimeStr = new StringBuilder();
            if (!TextUtils.isEmpty(checkinDate)) {
                // With both dates present the text reads "<checkin>入住 <checkout>离店"; with only a
                // checkout date it starts with a space.
                detailTimeStr.append(checkinDate + "入住");
            }
            if (!TextUtils.isEmpty(checkoutDate)) {
                detailTimeStr.append(" " + checkoutDate + "离店");
            }
            // When both dates are empty the time line keeps its inflated content.
            if (!TextUtils.isEmpty(detailTimeStr.toString())) {
                detailTime.setText(detailTimeStr.toString());
            }
        } else if ("item".equals(viewType)) {
            String lowPrice = map.get("low_price");
            String highPrice = map.get("high_price");
            String sellCount = map.get("sell_count");
            StringBuilder priceStr = new StringBuilder();
            if (!TextUtils.isEmpty(lowPrice)) {
                // Example: low "99" and high "199" give "￥ 99-199"; only a high price gives "-199"
                // with no currency sign.
                priceStr.append("￥ " +lowPrice);
            }
            if (!TextUtils.isEmpty(highPrice)) {
                priceStr.append("-" + highPrice);
            }
            if (!TextUtils.isEmpty(priceStr.toString())) {
                detailType.setText(priceStr.toString());
            }
            // Missing, empty or literal "null" counts become "0", so the check below hides the
            // sales line for all of them and only a real nonzero count is shown.
            if(TextUtils.isEmpty(sellCount)||"null".equalsIgnoreCase(sellCount)){
                sellCount="0";
            }
            if (!TextUtils.isEmpty(sellCount)&&!"0".equals(sellCount)){
                detailTime.setText("最近售出: " + sellCount);
            }
        }
        if (!TextUtils.isEmpty(iconURL)) {
            // Protocol-relative URLs get an explicit http scheme before loading.
            if(iconURL.startsWith("//")){
                iconURL="http:"+iconURL;
            }
            // The placeholder is set only when an icon URL exists; otherwise the image view keeps
            // its inflated state.
            detailImage.setPlaceHoldImageResId(R.drawable.bg_home_neartravel_default);
            detailImage.setImageUrl(iconURL);
        }
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or missing item_url makes the button do nothing.
                if (!TextUtils.isEmpty(itemURL)) {
                    sendMessage(itemURL, sellerName);
                }
            }
        });
        return view;
    }

    public final View createOrderButton(Context context, Map<String, String> map, final String sellerName) {
        View view = View.inflate(context, R.layout.share_order_id_link, null);
        Button sendBtn = (Button) view.findViewById(R.id.btn_send_order_id);
        final String orderId = map.get("orderId");
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing orderId is concatenated as the text "null".
                String orderIDReply = "订单号：" + orderId;
                sendMessage(orderIDReply, sellerName);
            }
        });
        return view;
    }
}
