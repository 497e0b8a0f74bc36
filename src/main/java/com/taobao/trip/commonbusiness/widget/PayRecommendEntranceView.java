/*
 * Shows up to four recommendation entries in a GridView, with one column per entry. initializeData
 * stores a trimmed list and the click callback. notifyDataChanged then gives the list to the
 * adapter, or hides the whole view when the list is null or empty, so it must be called after
 * initializeData. Each cell shows a title, an icon and an optional tip image, and tapping a cell
 * forwards that entry's link and tracking data to the callback.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ViewUtils;
import com.taobao.trip.commonui.adapter.BaseAdapterHelper;
import com.taobao.trip.commonui.adapter.QuickAdapter;

import java.util.List;

public class PayRecommendEntranceView extends LinearLayout implements AdapterView.OnItemClickListener {
    private PaySuccessClickLinstener callBack;
    /**
     * Caps both the number of entries shown and, through that, the number of grid columns.
     */
    private static final int MAX_COUNT = 4;

    private GridView gridView;
    private List<QueryTMSResourcesNet.CrossSaleRecommendEntrance> recommendEntrances;
    private QuickAdapter<QueryTMSResourcesNet.CrossSaleRecommendEntrance> mAdapter;

    public PayRecommendEntranceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PayRecommendEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayRecommendEntranceView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.item_pay_success_grid_view, this);
        gridView = (GridView)findViewById(R.id.gv_pay_recommend_enter);

        mAdapter = new QuickAdapter<QueryTMSResourcesNet.CrossSaleRecommendEntrance>(context, R.layout.item_pay_success_grid_subview) {

            // Uses a bundled drawable when ViewUtils.getDrawableFromLocal returns a nonzero
            // resource id for the string; otherwise it loads the string as an image URL.
            private void setEntryImage(BaseAdapterHelper helper,int viewId,String url){
                int  resId=ViewUtils.getDrawableFromLocal(PayRecommendEntranceView.this.getContext(),url);
                if(resId!=0){
                    helper.setImageResource(viewId,resId);
                }else{
                    helper.setImageUrl(viewId,url);
                }
            }
            @Override
            protected void convert(BaseAdapterHelper helper, QueryTMSResourcesNet.CrossSaleRecommendEntrance item, int position) {
                helper.setText(R.id.tv_pay_recommend_title, item.title);
                setEntryImage(helper,R.id.iv_pay_recommend_icon,item.image);

                // The tip view is hidden for a null or empty subImage and filled only when one
                // exists.
                boolean isNotEmpty = !TextUtils.isEmpty(item.subImage);
                helper.setVisible(R.id.iv_pay_recommend_tip, isNotEmpty);
                if (isNotEmpty) {
                    setEntryImage(helper,R.id.iv_pay_recommend_tip,item.subImage);
                }
            }
        };
        gridView.setAdapter(mAdapter);
    }

    /**
     * A non-empty list is cut to its first four entries; for example, six entries keep indexes 0
     * to 3. subList returns a view backed by the caller's list, so later changes to that list show
     * through. A null or empty list is stored as given.
     */
    public void initializeData(List<QueryTMSResourcesNet.CrossSaleRecommendEntrance> recommendEntrances, PaySuccessClickLinstener callBack) {
        if (CollectionUtils.isNotEmpty(recommendEntrances)) {
            //最多4个，超出部分截掉
            this.recommendEntrances = recommendEntrances.subList(0, Math.min(MAX_COUNT, recommendEntrances.size()));
        } else {
            this.recommendEntrances = recommendEntrances;
        }
        this.callBack = callBack;
    }

    /**
     * The column count equals the entry count, so three entries give three equal columns. The item
     * listener is attached only when there is data.
     */
    public void notifyDataChanged() {
        if (CollectionUtils.isNotEmpty(recommendEntrances)) {
            //列数
            gridView.setNumColumns(recommendEntrances.size());
            mAdapter.replaceAll(recommendEntrances);

            gridView.setOnItemClickListener(this);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry is read back from the adapter at the tapped position. If there is no callback
        // or no entry, the tap is ignored.
        QueryTMSResourcesNet.CrossSaleRecommendEntrance item = (QueryTMSResourcesNet.CrossSaleRecommendEntrance) parent.getAdapter().getItem(position);
        if (callBack != null && item != null) {
            callBack.onPaySuccessItemClick(item.href, item.trackname, item.hrefType,item.trackArgs);
        }
    }
}
