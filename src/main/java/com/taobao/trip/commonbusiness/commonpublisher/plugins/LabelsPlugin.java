/*
 * Shows a tag-picking section in the publisher form. The constructor adds a LabelsWidget to the
 * given root, and bindData fills its title and tag adapter from one component's properties. After
 * the first layout pass, a tag view that needs more than maxLineNum lines is cut to that many
 * lines, with an arrow that expands it once. getLabels and checkDataReady read the adapter that
 * bindData creates, so both depend on bindData having run.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taobao.trip.commonbusiness.commonpublisher.adapter.LabelsViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.LabelsWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import java.util.List;

public class LabelsPlugin extends BasePlugin {

    private LabelsWidget mWidget;
    /**
     * Lines shown before expansion; with 2, a tag view that needs 3 lines is cut to 2 and the
     * arrow appears.
     */
    private int maxLineNum = 2;
    private LabelsViewAdapter viewAdapter;

    private IPublisherBiz mBizHandler;
    private ViewGroup mRootView;
    public LabelsPlugin(ViewGroup root, IPublisherBiz bizHandler) {
        mRootView = root;
        mBizHandler = bizHandler;

        mWidget = new LabelsWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public void bindData(final PublisherDataBean.ComponentsBean data) {
        super.bindData(data);

        if (!TextUtils.isEmpty(data.getName())) {
            mWidget.mTvTitle.setText(data.getName());
            mWidget.mTvTitle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the title's space in the layout when the name is
            // empty.
            mWidget.mTvTitle.setVisibility(View.INVISIBLE);
        }

        final PublisherDataBean.ComponentsBean.PropertiesBean propertiesBean = data.getProperties();

        // Each bind makes a new adapter that replaces any earlier one, so selections held by the
        // old adapter are no longer read by getLabels.
        viewAdapter = new LabelsViewAdapter(mRootView.getContext(), mBizHandler.getBizTypeParam());
        mWidget.mFatvTagView.setAdapter(viewAdapter);

        if (propertiesBean != null && CollectionUtils.isNotEmpty(propertiesBean.getTagList())) {
            viewAdapter.setDatas(propertiesBean.getTagList());
            mWidget.setVisibility(View.VISIBLE);
        } else {
            mWidget.setVisibility(View.GONE);
        }

        // The line count is only known after measuring, so the check waits for a global layout;
        // removing the listener first makes it run once per bindData.
        mWidget.mFatvTagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mWidget.mFatvTagView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (mWidget.mFatvTagView.getShouldLineNum() > maxLineNum) {
                    mWidget.mFatvTagView.setMaxLine(maxLineNum);
                    mWidget.mIftvExpandArrow.setVisibility(View.VISIBLE);
                    mWidget.mIftvExpandArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mWidget.mIftvExpandArrow.setVisibility(View.GONE);
                            mWidget.mIftvExpandArrow.setClickable(false);
                            // Setting max line to -1 replaces the limit set above; the arrow is
                            // hidden and made unclickable, so nothing can collapse the view again.
                            mWidget.mFatvTagView.setMaxLine(-1);
                        }
                    });
                }
            }
        });

        ExposureLoggingUtil.exposureLogging(mWidget.mFatvTagView, ZenvelixPublisherActivity.sSpmAB + ".impression.d0");
    }

    public List<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> getLabels() {
        if (viewAdapter != null) {
            return viewAdapter.getSelectedTags();
        }
        // Null before bindData has created the adapter.
        return null;
    }

    @Override
    public boolean checkDataReady() {
        // Reads the adapter's selectedTags field directly, so at least one selected tag is needed.
        return CollectionUtils.isNotEmpty(viewAdapter.selectedTags);
    }

}
