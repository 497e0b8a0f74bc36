/*
 * Shows recommended hotels in a RecyclerView, each row with an image loaded from a URL, a name, a
 * price and a discount note. setData stores the list together with a jump type. The list is read
 * when rows bind, but the jump type is read only when a row is clicked. Binding calls the calendar
 * exposure hook. A click calls the click hook, then opens either the hotel's jump link or its
 * listing URL through HotelSourceUtils.gotoUrlWithDate.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;

import java.util.List;

public class HotelSourceRecommendAdapter extends RecyclerView.Adapter<HotelSourceRecommendAdapter.RecommendViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<HotelSourceData.HotelConfigBean.HotelsBean> mData;
    private String mJumpType;

    public HotelSourceRecommendAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Both values are stored without notifying the adapter. Click handlers read mJumpType when
     * they fire, so a later call changes where rows already on screen navigate.
     */
    public void setData(List<HotelSourceData.HotelConfigBean.HotelsBean> data, String jumpType) {
        mJumpType = jumpType;
        mData = data;
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
        final HotelSourceData.HotelConfigBean.HotelsBean bean = mData.get(position);
        // A null bean inside the list leaves the row showing whatever it was last bound to,
        // including its old click handler.
        if (bean == null) return;
        HomeSourceTrackUtils.calendarRecommendExposure(holder.itemView, null);
        holder.imageView.setImageUrl(bean.picUrl);
        holder.titleView.setText(bean.name);
        // String.valueOf makes sure the CharSequence overload of setText is called for the price.
        holder.priceView.setText(String.valueOf(bean.yuanPrice));
        holder.tipView.setText(bean.lowestRateDiscountDesc);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSourceTrackUtils.calendarRecommendClickProps(v, null);
                // TextUtils.equals handles null, so a null jump type takes the else branch. With
                // type "1" a click does nothing when jumpLink is null. Any other type uses
                // listingUrl even when it is null; gotoUrlWithDate then catches the failure and
                // logs it.
                if (TextUtils.equals(mJumpType, "1")) {
                    if (bean.jumpLink != null) {
                        HotelSourceUtils.gotoUrlWithDate(v.getContext(), bean.jumpLink.url);
                    }
                } else {
                    HotelSourceUtils.gotoUrlWithDate(v.getContext(), bean.listingUrl);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.hotel_source_recommend_item, parent, false);
        return new RecommendViewHolder(v);
    }

    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ZenvelixRoundCornerImageView imageView;
        private TextView titleView;
        private TextView priceView;
        private TextView tipView;

        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.hotel_page_recommend_item_img);
            titleView = itemView.findViewById(R.id.hotel_page_recommend_item_title);
            priceView = itemView.findViewById(R.id.hotel_page_recommend_item_price);
            tipView = itemView.findViewById(R.id.hotel_page_recommend_item_tip);
        }


    }
}
