/*
 * Feeds a RecyclerView of point-of-interest rows that all share one style, normal or simple,
 * chosen by the list bean. setData copies the bean's items and style. getItemViewType reports that
 * single style for every position, so holder creation and binding switch on the same field. Only
 * simple rows get a click handler; it reads the item from the row view's tag and passes it to the
 * listener set through setOnItemClickListener. refreshExposureLogging asks the analytics tracker
 * to refresh exposure data for the "poilist" group.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListActionListener;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.viewholder.BasePoiListViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.NormalPoiListViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.SimplePoiListViewHolder;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;

public class PoiListViewAdapter extends RecyclerView.Adapter<BasePoiListViewHolder> {

    /**
     * These values are compared with the bean's listViewHolderType; any other value falls back to
     * the normal layout.
     */
    private static final int NORMAL_HOLDER = 0;

    private static final int SIMPLE_HOLDER = 1;

    private ArrayList<PoiListViewBean.PoiListItemBean> mListData = new ArrayList<>();

    /**
     * One style covers the whole list. It starts at 0, the normal style, until setData supplies
     * another.
     */
    private int mViewHolderType;

    private Context mContext;

    private PoiListActionListener mOnPoiListViewItemClickListener;

    public PoiListViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public BasePoiListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The viewType argument is not read; the holder comes from mViewHolderType, which is also
        // what getItemViewType returns.
        return createHolderForType();
    }

    private BasePoiListViewHolder createHolderForType() {
        switch (mViewHolderType) {
            case NORMAL_HOLDER:
                // Inflated without a parent, so the layout parameters of the XML root are not
                // applied when the view is inflated.
                View normalView = View.inflate(mContext, R.layout.commonbusiness_poi_list_normal_item, null);
                return new NormalPoiListViewHolder(normalView);
            case SIMPLE_HOLDER:
                View simpleView = View.inflate(mContext, R.layout.commonbusiness_poi_list_simple_item, null);
                SimplePoiListViewHolder simpleHolder = new SimplePoiListViewHolder(simpleView);
                simpleView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The click reaches the listener only when the row's tag holds a
                        // PoiListItemBean and a listener has been set; anything else is ignored.
                        if(v.getTag() != null && (v.getTag() instanceof PoiListViewBean.PoiListItemBean)){
                            if(mOnPoiListViewItemClickListener != null){
                                PoiListViewBean.PoiListItemBean poiListItemBean = ((PoiListViewBean.PoiListItemBean) (v.getTag()));
                                mOnPoiListViewItemClickListener.onListViewItemClick(poiListItemBean);
                            }
                        }
                    }
                });
                return simpleHolder;
            default:
                View defaultView = View.inflate(mContext, R.layout.commonbusiness_poi_list_normal_item, null);
                return new NormalPoiListViewHolder(defaultView);
        }
    }


    @Override
    public void onBindViewHolder(BasePoiListViewHolder baseCarListViewHolder, int i) {
        // Each cast matches the holder built in createHolderForType, because both switches read
        // the same field.
        switch (mViewHolderType) {
            case NORMAL_HOLDER:
                NormalPoiListViewHolder normalPoiListViewHolder = (NormalPoiListViewHolder) baseCarListViewHolder;
                normalPoiListViewHolder.bindData(mListData.get(i), i);
                break;
            case SIMPLE_HOLDER:
                SimplePoiListViewHolder similarCarListViewHolder = (SimplePoiListViewHolder) baseCarListViewHolder;
                similarCarListViewHolder.bindData(mListData.get(i), i);
                break;
            default:
                NormalPoiListViewHolder normalViewHodler = (NormalPoiListViewHolder) baseCarListViewHolder;
                normalViewHodler.bindData(mListData.get(i), i);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mViewHolderType;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, in which case no rows are reported.
        return mListData == null ? 0 : mListData.size();
    }

    public void refreshExposureLogging(){
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureData("poilist");
    }

    public void setData(PoiListViewBean baseCarListViewBean) {
        // A null bean or an empty list leaves the current rows, style and display unchanged. This
        // method therefore cannot clear a list that already holds rows.
        if (baseCarListViewBean != null && !CollectionUtils.isEmpty(baseCarListViewBean.listData)) {
            mListData.clear();
            mListData.addAll(baseCarListViewBean.listData);
            mViewHolderType = baseCarListViewBean.listViewHolderType;
            // Rebinds every row, because the items and possibly the row style have all changed
            // together.
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(PoiListActionListener listener) {
        mOnPoiListViewItemClickListener = listener;
    }
}
