/*
 * Shows a list of business entries in a RecyclerView, one row per BusinessListBean with a title
 * and a description. The owner passes the list in through setData, and getItemCount and
 * onBindViewHolder both read that same field. Each row's view holder calls the exposure hook,
 * fills its two text views and sets a click handler. On click, the handler calls the click hook
 * and opens the entry's url, with the stay dates added, through HotelSourceUtils.gotoUrlWithDate.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;

import java.util.List;

public class HotelSourcePoiAdapter extends RecyclerView.Adapter<HotelSourcePoiAdapter.HotelSourcePoiViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HotelSourceData.BusinessListBean> mBusinessList;

    public HotelSourcePoiAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mBusinessList == null ? 0 : mBusinessList.size();
    }

    /**
     * Only the list reference is kept, and nothing here calls a notify method, so the caller must
     * refresh the adapter after setting data. Passing null makes the item count zero.
     */
    public void setData(List<HotelSourceData.BusinessListBean> businessList) {
        mBusinessList = businessList;
    }

    @Override
    public void onBindViewHolder(@NonNull HotelSourcePoiViewHolder holder, int position) {
        if (mBusinessList == null) {
            return;
        }
        holder.onBindData(mBusinessList.get(position));
    }

    @NonNull
    @Override
    public HotelSourcePoiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.hotel_page_poi_item, parent, false);
        // The adapter's own context goes to each holder and is later used for navigation, instead
        // of the clicked view's context.
        return new HotelSourcePoiViewHolder(v,mContext);
    }

    public static class HotelSourcePoiViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView titleView;
        private TextView subTitleView;
        private Context context;

        public HotelSourcePoiViewHolder(@NonNull View itemView ,Context context) {
            super(itemView);
            this.itemView = itemView;
            this.context =context;
            titleView = itemView.findViewById(R.id.hotel_page_poi_item_title);
            subTitleView = itemView.findViewById(R.id.hotel_page_poi_item_subtitle);
        }

        public void onBindData(HotelSourceData.BusinessListBean data) {
            // A null entry returns early, so a recycled row keeps the text and click handler of
            // the item it showed before.
            if (data == null) return;
            HomeSourceTrackUtils.targetRecommendExposure(itemView, null);
            titleView.setText(data.businessName);
            subTitleView.setText(data.desc);
            // The listener is set again on every bind, so a recycled row opens the url of the item
            // it now shows. The anonymous listener holds a reference to this data object.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeSourceTrackUtils.targetRecommendClickProps(v, null);
                    HotelSourceUtils.gotoUrlWithDate(context,data.url);
                }
            });
        }
    }
}
