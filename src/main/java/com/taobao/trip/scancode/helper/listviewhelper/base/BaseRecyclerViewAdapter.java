/*
 * Shows scan records in a RecyclerView. Every row is inflated from scan_record_view_base_type into
 * a ScanRecordBaseTypeViewHolder, whatever view type the bean reports. Binding gives the holder
 * the shared operator and the bean, and stores the bean as the row's tag. The click listener reads
 * that tag back and passes it to the item listener. setContext must be called before the first
 * layout, because inflation uses mContext.
 */
package com.taobao.trip.scancode.helper.listviewhelper.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.scancode.R;
import com.taobao.trip.scancode.helper.listviewhelper.viewholder.ScanRecordBaseTypeViewHolder;
import com.taobao.trip.scancode.model.ScanRecordViewBean;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The {Logger}'s Tag
     */
    private static final String TAG = "BaseRecyclerViewAdapter";


    private OnRecyclerViewItemClickListener mListener = null;
    private Context mContext;
    private List<BaseViewItemBean> mDataSet = new ArrayList<>();
    private BaseOperatorInterface mLocalOperator;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int localType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.scan_record_view_base_type, viewGroup, false);
        return new ScanRecordBaseTypeViewHolder(item);
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSet.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int layoutPosition) {

        // Each bind is wrapped in try/catch and exceptions are only logged, so one failing row
        // does not crash the list.
        try {

            ((BaseViewHolder) viewHolder).setLocalOperatorInterface(mLocalOperator);
            ((BaseViewHolder) viewHolder).bindDataToView(mDataSet.get(layoutPosition), layoutPosition, null);
            ((BaseViewHolder) viewHolder).itemView.setTag(mDataSet.get(layoutPosition));

            // The listener reads the view's tag instead of capturing the position, so a recycled
            // row always reports the bean it was most recently bound to.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, (BaseViewItemBean) view.getTag());
                    }
                }
            });
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    public void setLocalOperator(BaseOperatorInterface localOperator) {
        mLocalOperator = localOperator;
    }

    @Override
    public int getItemCount() {
        return mDataSet != null ? mDataSet.size() : 0;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 移除某一个位置的数值，然后重新刷新
     *
     * @param index 所下标
     */
    public void deleteByPosition(int index) {
        // Indexes outside 0..size-1 are ignored silently, so a stale index cannot throw.
        if (index < 0)
            return;
        if (index >= mDataSet.size())
            return;

        mDataSet.remove(index);
        notifyItemRemoved(index);

    }

    /**
     * The beans are copied into the adapter's own list, so later changes to newBeans are not
     * reflected; a null list throws at addAll.
     */
    public void setDataSet(List<ScanRecordViewBean> newBeans) {
        mDataSet.clear();
        mDataSet.addAll(newBeans);
        notifyDataSetChanged();
    }

    public void clearDataSet() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener l) {
        mListener = l;
    }

    public interface OnRecyclerViewItemClickListener {
        /**
         * @param v        当前点击的view
         * @param itemBean 传递过来的点击数据
         */
        void onItemClick(View v, BaseViewItemBean itemBean);
    }


}
