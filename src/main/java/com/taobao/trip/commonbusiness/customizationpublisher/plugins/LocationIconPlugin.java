/*
 * Binds the location row from a component bean: placeholder text, icon, title and any preset
 * location from the bean's value. A tap either shows a read-only toast or asks the business
 * handler to open the location picker. bindLocationInfo writes text into the row and sets
 * isShowLocation to true for any non-null text. bindData must therefore reset the flag after
 * showing the placeholder, and the later value binding sets it again only when a name exists.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.LocationIconWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.Map;

/**
 * Location row. isShowLocation records whether a location has been bound, and it decides both
 * readiness and what the picker receives.
 */
public class LocationIconPlugin extends BasePlugin {

    private NewIPublisherBiz mBizHandler;
    private LocationIconWidget mWidget;
    private ViewGroup mRootView;
    public boolean isShowLocation = false;
    public String poiName;
    public String poiCityName;
    /**
     * First location map from the bean's value, stored as is and passed back to the picker.
     */
    public Map poiInfo;
    public String iconUrl;
    public String desc;
    /**
     * Default row text, replaced by the bean's placeholder when one is given.
     */
    public String locationPlaceHoldText = "选择你的位置";
    public LocationIconPlugin(ViewGroup rootView, NewIPublisherBiz handler){
        mBizHandler = handler;
        mRootView = rootView;
        mWidget =  new LocationIconWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public void bindData(final CustomizationPublisherDataBean.DataBean.ComponentsBean copyBean) {
        super.bindData(copyBean);

        // A placeholder from the bean is bound as location text, but does not set isShowLocation.
        if(copyBean.getPlaceholder() != null){
            locationPlaceHoldText = copyBean.getPlaceholder();
            bindLocationInfo(locationPlaceHoldText);
            // Must come after bindLocationInfo, which has just set the flag to true for the
            // placeholder text.
            isShowLocation = false;
        }

        iconUrl = copyBean.getIcon();
        desc = copyBean.getDesc();

        mWidget.mIvIcon.setImageUrl(iconUrl);
        mWidget.mTvTitle.setText(desc);

        mWidget.mLlLocationContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the exact string false blocks the picker.
                if (copyBean.getEditable() != null && copyBean.getEditable().equals("false")){
                    if (copyBean.getEditablePrompt() != null && !copyBean.getEditablePrompt().isEmpty()) {
                        mBizHandler.popToast(copyBean.getEditablePrompt());
                    } else {
                        mBizHandler.popToast("不支持再次编辑");
                    }
                } else {
                    UniApi.getUserTracker().uploadClickProps(v,"location",mBizHandler.getBizTypeParam(),ZenvelixCustomizationPublisherActivity.sSpmAB+".location.d0");
                    // Previous poi values are passed only after a location was bound; otherwise the
                    // picker opens with nulls.
                    if(isShowLocation){
                        mBizHandler.goToSelectLocation(poiName, poiCityName,poiInfo);
                    } else{
                        mBizHandler.goToSelectLocation(null, null, null);
                    }
                }
            }
        });


       if (copyBean.getValue() != null){
           try {
               List<Map> locations = (List<Map>)copyBean.getValue().get("location");
               // Only the first entry is used. Name, city and map are stored before the null
               // check, so a location without a name keeps its city and map but leaves
               // isShowLocation false.
               Map location =  locations.get(0);
               poiName = (String)location.get("name");
               poiCityName = (String)location.get("cityName");
               poiInfo = location;
               if(poiName != null){
                   bindLocationInfo(poiName);
               }
           }catch (Exception e){
               UniApi.getLogger().warn("LocationPlugin bindData error", e);
           }
       }
    }

    /**
     * Null hides the tag but keeps the old text and leaves isShowLocation unchanged. For example,
     * after a location is bound, passing null leaves the flag true.
     */
    public void bindLocationInfo(String data){
        if(data != null){
            mWidget.mTvLocation.setText(data);
            isShowLocation = true;
            mWidget.mLocation_tag.setVisibility(View.VISIBLE);
        }else {
            mWidget.mLocation_tag.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean checkDataReady() {
        // True once a location has been bound; the placeholder alone does not count.
        return isShowLocation;
    }


}
