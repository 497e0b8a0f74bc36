/*
 * Shows a journey card made of three single-row tag views: plan types, the days of the selected
 * plan, and the points of interest for the selected day. bindData gives the model to the type
 * adapter and calls refreshPlans. refreshPlans picks journeyPlans[selectedTypeIndex], loads its
 * days into the day adapter and calls refreshPois, which shows dayPlanDetails[selectedDaysIndex].
 * The selection indices live in the model beans: the day adapter writes selectedDaysIndex and this
 * class reads it. Each type or day change rebuilds the lower rows locally before it is passed to
 * the outer listener. The add-journey button opens a web page for the selected plan.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

public class JourneyCardAdapter extends BaseBottomCardAdapter<JourneyCardDataModel> {

    private Context mContext;
    /**
     * Outer listener, which may be null. It hears each type or day index only after the rows below
     * have been rebuilt.
     */
    private PoiInfoCardBiz.JourneyCardChangeListener mJourneyCardChangeListener;
    private View mRootView;
    /**
     * The three child adapters are created lazily on first use and reused for every later bind.
     */
    private MapJourneyTypeAdapter mMapJourneyTypeAdapter;
    private MapJourneyDayAdapter mMapJourneyDayAdapter;
    private MapJourneyPoisAdapter mMapJourneyPoisAdapter;
    private FilggyAutoTagView commonMapJourneyTypeSlideLayout;
    private FilggyAutoTagView commonMapJourneyDaytypeSlideLayout;
    private FilggyAutoTagView commonMapJourneyDayLineTagView;
    private View addJourneyBtn;
    /**
     * Latest bound model. The add-journey button reads its selected plan at tap time.
     */
    private JourneyCardDataModel mJourneyCardDataModel;

    public JourneyCardAdapter(Context context, PoiInfoCardBiz.JourneyCardChangeListener changeListener) {
        this.mContext = context;
        this.mJourneyCardChangeListener = changeListener;
    }

    private void refreshPlans(final  JourneyCardDataModel viewDataBean){

        // An out-of-range index returns early and leaves the day and POI rows as they were. For
        // example, with 2 plans a selectedTypeIndex of 2 shows nothing new.
        if (viewDataBean.journeyPlans == null || viewDataBean.journeyPlans.size() <= viewDataBean.selectedTypeIndex) {
            return;
        }
        final JourneyCardDataModel.JourneyPlansBean plansBean = viewDataBean.journeyPlans.get(viewDataBean.selectedTypeIndex);

        if (mMapJourneyDayAdapter == null) {
            mMapJourneyDayAdapter = new MapJourneyDayAdapter(mContext);
        }
        commonMapJourneyDaytypeSlideLayout.setAdapter(mMapJourneyDayAdapter);
        // The plan is captured as final, so a day change refreshes the POIs of the plan that was
        // selected when this callback was built, then notifies the outer listener.
        mMapJourneyDayAdapter.setDaysData(plansBean, new PoiInfoCardBiz.JourneyCardChangeListener() {
            @Override public void onTypeChange(int index) {
                //更新poiList
                refreshPois(plansBean);
                if (mJourneyCardChangeListener != null) {
                    mJourneyCardChangeListener.onTypeChange(index);
                }
            }
        });

        refreshPois(plansBean);
    }

    /**
     * Sets the POI row's adapter on every call, then loads the cards of the plan's selected day.
     */
    private void refreshPois(JourneyCardDataModel.JourneyPlansBean plansBean) {

        //更新poiList
        if (mMapJourneyPoisAdapter == null) {
            mMapJourneyPoisAdapter = new MapJourneyPoisAdapter(mContext);
        }
        commonMapJourneyDayLineTagView.setAdapter(mMapJourneyPoisAdapter);

        // A plan with no day at selectedDaysIndex shows no POIs. A null entry leaves the POI list
        // unchanged.
        if (plansBean.dayPlanDetails == null || plansBean.dayPlanDetails.size() <= plansBean.selectedDaysIndex) {
            mMapJourneyPoisAdapter.setDatas(null);
            return;
        }
        JourneyCardDataModel.DayPlanDetailsBean dayPlanDetailsBean = plansBean.dayPlanDetails.get(plansBean.selectedDaysIndex);
        if (dayPlanDetailsBean != null) {
            mMapJourneyPoisAdapter.setDatas(dayPlanDetailsBean.dayPlanCards);
        }
    }

    private void initViews(View rootView) {
        commonMapJourneyTypeSlideLayout = rootView.findViewById(R.id.common_map_journey_type_slide_layout);
        // Each tag row is limited to a single line.
        commonMapJourneyTypeSlideLayout.setMaxLine(1);
        commonMapJourneyDaytypeSlideLayout = rootView.findViewById(R.id.common_map_journey_daytype_slide_layout);
        commonMapJourneyDaytypeSlideLayout.setMaxLine(1);
        commonMapJourneyDayLineTagView = rootView.findViewById(R.id.common_map_journey_day_line_tag_view);
        addJourneyBtn = rootView.findViewById(R.id.common_map_add_journey);
        addJourneyBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Bundle bundle = new Bundle();
                StringBuilder urlStringBuilder = new StringBuilder();
                // The page URL depends on the environment: the preview page for PRECAST, the
                // release page for RELEASE and for every other environment.
                if (UniApi.getEnvironment().getEnvConstant() == EnvConstant.PRECAST) {
                    urlStringBuilder.append(
                        "https://h5.preview.example/trip/rx-journey/ext-page/spoi.html?_wx_tpl=https%3A%2F%2Fh5.preview.example%2Ftrip%2Frx-journey%2Fext-page%2Fspoi.weex.js");
                } else if (UniApi.getEnvironment().getEnvConstant() == EnvConstant.RELEASE) {
                    urlStringBuilder.append(
                        "https://h5.app.example/trip/rx-journey/ext-page/spoi.html?_wx_tpl=https%3A%2F%2Fh5.app.example%2Ftrip%2Frx-journey%2Fext-page%2Fspoi.weex.js");
                } else {
                    urlStringBuilder.append(
                        "https://h5.app.example/trip/rx-journey/ext-page/spoi.html?_wx_tpl=https%3A%2F%2Fh5.app.example%2Ftrip%2Frx-journey%2Fext-page%2Fspoi.weex.js");
                }
                String planID = null;
                // planID stays null when the selected type index is out of range.
                // StringBuilder.append then writes the text "null" into the planId parameter.
                if (mJourneyCardDataModel.journeyPlans != null && mJourneyCardDataModel.journeyPlans.size() > mJourneyCardDataModel.selectedTypeIndex) {
                    planID = mJourneyCardDataModel.journeyPlans.get(mJourneyCardDataModel.selectedTypeIndex).planId;
                }
                urlStringBuilder.append("&_fli_background_transparent=true");
                urlStringBuilder.append("&planId=").append(planID).append("&source=SPOI");
                bundle.putString("url", urlStringBuilder.toString());
                // The page opens through the navigator only when the tapped view has a context.
                if(v.getContext()!=null){
                UniApi.getNavigator().openPageDefault(v.getContext(),"zenvelix://weex_view", bundle);}
            }
        });
    }

    @Override
    public View genRootView() {
        // Inflated with a null parent. initViews then looks up the rows and wires the add button.
        View rootView = View.inflate(this.mContext, R.layout.common_map_journey_card,null);
        mRootView = rootView;
        initViews(rootView);
        return rootView;
    }

    @Override
    public void bindData(final JourneyCardDataModel viewDataBean) {
        // A null model is ignored, and the previously bound model stays in place.
        if (viewDataBean == null) return;
        mJourneyCardDataModel = viewDataBean;

        if (mMapJourneyTypeAdapter == null) {
            mMapJourneyTypeAdapter = new MapJourneyTypeAdapter(mContext);
        }
        commonMapJourneyTypeSlideLayout.setAdapter(mMapJourneyTypeAdapter);
        // On a type change, refreshPlans rereads selectedTypeIndex from the same model object,
        // then the index is forwarded outward.
        mMapJourneyTypeAdapter.setCardDataModel(viewDataBean, new PoiInfoCardBiz.JourneyCardChangeListener() {
            @Override public void onTypeChange(int index) {
                refreshPlans(viewDataBean);
                if (mJourneyCardChangeListener != null) {
                    mJourneyCardChangeListener.onTypeChange(index);
                }
            }
        });

        refreshPlans(viewDataBean);
        // Exposure logging is anchored on the whole card root.
        setExposureLogging(mRootView,"map_journey_card","card");
    }
}
