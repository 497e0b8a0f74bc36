/*
 * Shows a goods-selection row: title, icon, placeholder, up to two thumbnails and an item count.
 * bindData fills the labels and preloads items from the bean's value through bindGoodsData. It
 * also wires the row to either a read-only toast or the goods picker. bindGoodsData redraws the
 * previews from a list of item maps and rebuilds goodsIds. The click handler turns goodsIds into
 * JSON for the picker, so the current selection is passed along.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.GoodsWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsPlugin extends BasePlugin {

    private NewIPublisherBiz mBizHandler;
    private GoodsWidget mWidget;
    private ViewGroup mRootView;
    /**
     * Final and reused across bindings. bindGoodsData clears and refills it in place.
     */
    public final List<String> goodsIds = new ArrayList<String>();
    /**
     * checkDataReady tests only this string, and this class does not assign it.
     */
    public String goodsData;
    public String iconUrl;
    public GoodsPlugin(ViewGroup rootView, NewIPublisherBiz handler){
        mBizHandler = handler;
        mRootView = rootView;
        mWidget =  new GoodsWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public void bindData(final CustomizationPublisherDataBean.DataBean.ComponentsBean copyBean) {
        super.bindData(copyBean);
        mWidget.mTvTitle.setText(copyBean.getDesc());
        iconUrl = copyBean.getIcon();

        mWidget.mIvIcon.setImageUrl(iconUrl);
        // With a null placeholder, the widget's own placeholder text stays.
        if(copyBean.getPlaceholder() != null){
            mWidget.mTvPlaceholder.setText(copyBean.getPlaceholder());
        }

        mWidget.mRlCommodityContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the exact string false makes the row read-only.
                if (copyBean.getEditable() != null && copyBean.getEditable().equals("false")){
                    if (copyBean.getEditablePrompt() != null && !copyBean.getEditablePrompt().isEmpty()) {
                        mBizHandler.popToast(copyBean.getEditablePrompt());
                    } else {
                        mBizHandler.popToast("不支持再次编辑");
                    }
                } else {
                    UniApi.getUserTracker().uploadClickProps(v,"goods",mBizHandler.getBizTypeParam(),ZenvelixCustomizationPublisherActivity.sSpmAB+".goods.d0");
                    // Serialised at tap time, so it reflects the latest bindGoodsData. With no
                    // items bound it is an empty JSON array.
                    String goodsIdsJson = JSON.toJSONString(goodsIds);
                    if (mBizHandler != null) {
                        mBizHandler.goToSelectGoods(goodsIdsJson);
                    }
                }
            }
        });

       if (copyBean.getValue() != null){
           try{
               // A missing item key passes null. bindGoodsData then throws inside its own try and
               // logs the error.
               List<Map> items = (List<Map>)copyBean.getValue().get("item");
               bindGoodsData(items);
           }catch (Exception e){
               UniApi.getLogger().warn("GoodsPlugin bindData error", e);
           }
       }
    }

    /**
     * Expects maps with image and itemId. Three items show the first image, the count (3), the
     * second image, and the mask and colon views. One item hides the second-image layout. An empty
     * list shows the placeholder.
     */
    public void bindGoodsData(List list){
        try {
            if (list.size()>0){
                Map goods = (Map) list.get(0);
                mWidget.mIvCommodityImgOne.setImageUrl((String)goods.get("image"));
                mWidget.mIvCommodityImgOne.setVisibility(View.VISIBLE);
                mWidget.mTvLink.setText("（"+list.size()+"）");
                mWidget.mTvLink.setVisibility(View.VISIBLE);
                mWidget.mTvPlaceholder.setVisibility(View.GONE);
            } else {
                mWidget.mIvCommodityImgOne.setVisibility(View.GONE);
                mWidget.mTvLink.setText("");
                mWidget.mTvLink.setVisibility(View.GONE);
                mWidget.mTvPlaceholder.setVisibility(View.VISIBLE);
            }
            if(list.size() > 1){
                Map goods = (Map) list.get(1);
                mWidget.mIvCommodityImgTwo.setImageUrl((String)goods.get("image"));
                mWidget.mFlCommodityImgLayout.setVisibility(View.VISIBLE);
            }else{
                mWidget.mFlCommodityImgLayout.setVisibility(View.GONE);
            }
            if(list.size() > 2){
                mWidget.mMaskView.setVisibility(View.VISIBLE);
                mWidget.mColonView.setVisibility(View.VISIBLE);
            }else{
                mWidget.mMaskView.setVisibility(View.GONE);
                mWidget.mColonView.setVisibility(View.GONE);
            }
            // Ids are rebuilt last, so an exception in the preview code keeps the previous ids. A
            // map without itemId adds null.
            goodsIds.clear();
            for(Map goods : (List<Map>) list){
                goodsIds.add((String)goods.get("itemId"));
            }
        }catch (Exception e){
            UniApi.getLogger().warn("GoodsPlugin bindGoodsData error", e);
        }

    }

    @Override
    public boolean checkDataReady() {
        if (TextUtils.isEmpty(goodsData)){
            return false;
        }
        return true;
    }


}
