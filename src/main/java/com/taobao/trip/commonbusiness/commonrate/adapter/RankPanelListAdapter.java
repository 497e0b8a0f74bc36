/*
 * Shows a list of filter choices as RecyclerView rows and keeps track of which one is selected.
 * setData supplies the items, and onBindViewHolder draws each row from the item's own selected
 * flag. Tapping a row rewrites the flags on every item and then notifies the
 * OnFilterSelectedListener. Both a tap and each bind send a tracking string built from spmB, so
 * setSpmbAndPageName should be called before rows are bound; otherwise the strings contain "null".
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class RankPanelListAdapter extends RecyclerView.Adapter<RankPanelListAdapter.RankPanelViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list so getItemCount works before setData is called. setData may later
     * replace it with null, which getItemCount treats as zero rows.
     */
    private List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> mDataList = new ArrayList<>();
    public PictureRateListReview.FilterBean.FiltersBean.ItemsBean mSelectedData;
    private OnFilterSelectedListener mSelectedListener;
    private String spmB;
    private String pageName;

    public RankPanelListAdapter(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public RankPanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, because RecyclerView attaches the
        // row view itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.commonbiz_rate_rank_list_item, parent, false);
        return new RankPanelViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Keeps the caller's list itself, not a copy, so the setSelected calls in the tap handler
     * change the caller's items too.
     */
    public void setData(List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> items) {
        this.mDataList = items;
        notifyDataSetChanged();
    }

    public void setSpmbAndPageName(String spmb, String pageName) {
        this.spmB = spmb;
        this.pageName = pageName;
    }

    public void setmSelectedListener(OnFilterSelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

    @Override
    public void onBindViewHolder(RankPanelViewHolder holder, final int position) {
        final PictureRateListReview.FilterBean.FiltersBean.ItemsBean data = mDataList.get(position);
        holder.mTvItemName.setText(data.getName());

        // The item's selected flag is the only source of the row's look. Both branches reset the
        // icon and the typeface, so a recycled holder carries no bold text or icon over from an
        // earlier item.
        if (data.isSelected()) {
            holder.mIftvSelectedIcon.setVisibility(View.VISIBLE);
            holder.mTvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the name text does not shift
            // between selected and unselected rows.
            holder.mIftvSelectedIcon.setVisibility(View.INVISIBLE);
            holder.mTvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        holder.mContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With spmB "abc", code "5" and type "2", the click string is
                // "181.abc.rate_filter.rank_item_5_2".
                RateUserTrackUtil.uploadClick(v,"rank_item","181." + spmB + ".rate_filter.rank_item_" + data.getCode() + "_" + data.getType());
                // Uses the position captured at bind time: that index becomes selected and every
                // other item is cleared. Only the flags change here, and rows show the new state
                // the next time they are bound.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (i != position) {
                        mDataList.get(i).setSelected(false);
                    } else {
                        mDataList.get(i).setSelected(true);
                    }
                }
                if (mSelectedListener != null) {
                    mSelectedListener.onFilterSelected();
                }
            }
        });

        // Runs on every bind, so a row bound again after notifyDataSetChanged or after scrolling
        // back is logged again. Its string uses "filter_item_" where the click string uses
        // "rank_item_".
        RateUserTrackUtil.exposureLoggingManual("181." + spmB + ".rate_filter.filter_item_" + data.getCode() + "_" + data.getType(),
                "rank_item", pageName);
    }

    public class RankPanelViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvItemName;
        private IconFontTextView mIftvSelectedIcon;
        private View mContainer;

        public RankPanelViewHolder(View itemView) {
            super(itemView);
            // The whole row view is the click target, not only the name text.
            mContainer = itemView;
            mTvItemName = (TextView) itemView.findViewById(R.id.tv_item_name);
            mIftvSelectedIcon = (IconFontTextView) itemView.findViewById(R.id.iftv_selected_icon);
        }
    }
}
