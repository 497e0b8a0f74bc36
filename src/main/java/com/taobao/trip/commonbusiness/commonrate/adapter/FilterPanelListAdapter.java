/*
 * RecyclerView adapter that lists filter groups. Each row shows the group name above an
 * ExpandGridView of its options. On every bind the row gets a new FilterItemGridAdapter, which
 * receives the tracking values and the group's items. Selection and expansion are kept in the
 * group beans, so a row rebuilt after scrolling shows the same state.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.view.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class FilterPanelListAdapter extends RecyclerView.Adapter<FilterPanelListAdapter.FilterPanelViewHolder> {
    private List<PictureRateListReview.FilterBean.FiltersBean> mDataList = new ArrayList<>();
    private Context mContext;
    private String spmB;
    private String pageName;

    public FilterPanelListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Stores the caller's list itself. A null list gives an item count of 0.
     */
    public void setData(List<PictureRateListReview.FilterBean.FiltersBean> data) {
        mDataList = data;
        this.notifyDataSetChanged();
    }

    /**
     * Must be called before rows are bound, because each new grid adapter copies these values when
     * it is created in onBindViewHolder.
     */
    public void setSpmbAndPageName(String spmB, String pageName) {
        this.spmB = spmB;
        this.pageName = pageName;
    }

    @Override
    public void onBindViewHolder(FilterPanelViewHolder holder, int position) {
        PictureRateListReview.FilterBean.FiltersBean bean = mDataList.get(position);
        holder.mTvFilterType.setText(bean.getName());

        // A new grid adapter is built on every bind and reads the group's expand flag. Its spm
        // values are set before setData so that the refresh setData triggers builds ids that
        // contain them.
        FilterItemGridAdapter adapter = new FilterItemGridAdapter(mContext, bean);
        holder.mGvFilterItems.setAdapter(adapter);
        adapter.setSpmbAndPageName(spmB, pageName);
        adapter.setData(bean.getItems());
    }

    @Override
    public FilterPanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so the row's layout params get resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commonbiz_rate_filter_list_item, parent, false);

        return new FilterPanelViewHolder(view);
    }

    public class FilterPanelViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvFilterType;
        private ExpandGridView mGvFilterItems;

        public FilterPanelViewHolder(View itemView) {
            super(itemView);

            mTvFilterType = itemView.findViewById(R.id.tv_filter_type);
            mGvFilterItems = itemView.findViewById(R.id.gv_filter_items);
        }
    }

}
