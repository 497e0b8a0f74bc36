/*
 * Shows a popup that slides down over the activity's window at vertical offset y. The popup holds
 * a row of filter tabs plus a list panel for the selected tab. Each tab's FilterBean picks its
 * panel: a non-empty filters list gives a multi-select panel with Reset and OK, and otherwise a
 * rank list closes on the first pick. When a panel opens, its filters are snapshotted as JSON so
 * OK can tell whether anything changed. Results and open/close state go out on the default
 * EventBus, and the fragment's mask click closes the popup.
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.commonrate.adapter.FilterPanelListAdapter;
import com.taobao.trip.commonbusiness.commonrate.adapter.OnFilterSelectedListener;
import com.taobao.trip.commonbusiness.commonrate.adapter.RankPanelListAdapter;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.events.FilterAndRankCompleteEvent;
import com.taobao.trip.commonbusiness.commonrate.events.FilterWindowEvent;
import com.taobao.trip.commonbusiness.commonrate.interfaces.OnActivityEventListener;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import de.greenrobot.event.EventBus;

public class PopupFilterAndRankWindowHelper {


    private View mPopupView;
    private RecyclerView mRvFilterList;
    /**
     * The window and mPopupView are created on the first popupFilterAndRankWindow call and reused
     * afterwards. Until then, dismiss does nothing.
     */
    private PopupWindow mPopupWindow;
    private Activity mActivity;
    private LinearLayout mTabContainer;
    private View mTvShadow;
    private LinearLayout mLlBottomSureBar;
    private TextView mTvReset, mTvOk;
    private BaseCommonRateFragment mFragment;

    /**
     * Snapshot of the filters as they were when the popup opened, as JSON text ("[]" when there
     * are none). OK compares against it to decide what to post.
     */
    private String backupFiltersJson = "[]";//备用用来和当前数据比较

    /**
     * Copied from each model that is shown and passed to both adapters for tracking.
     */
    private String spmB;
    private String pageName;

    /**
     * The activity is read from the fragment here, once. If the fragment has no activity yet,
     * mActivity stays null and popupFilterAndRankWindow never shows anything.
     */
    public PopupFilterAndRankWindowHelper(BaseCommonRateFragment fragment) {
        mActivity = fragment.getActivity();
        mFragment = fragment;
        mFragment.setOnFragmentEventListener(new OnActivityEventListener() {
            @Override
            public void onFilterMaskViewClick() {
                dismiss();
            }
        });
    }


    /**
     * Rebuilds every tab view from scratch on each call. With no tabs it returns without clearing
     * the container.
     */
    private void renderFilterTabs(final FilterAndRankWidgetModel data) {
        if (!CollectionUtils.isNotEmpty(data.filterTabs)) {
            return;
        }
        mTabContainer.removeAllViews();

        for (int i = 0; i < data.filterTabs.size(); i++) {
            final int finalI = i;
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.commonbiz_rate_filter_tab_item, mTabContainer, false);
            TextView tvTabTitle = itemView.findViewById(R.id.tv_filter_text);
            IconFontTextView tvTabArrow = itemView.findViewById(R.id.iftv_arrow_expand);

            final FilterAndRankWidgetModel.TabBean tabData = data.filterTabs.get(i);
            // Tabs are paired with filterData by index, so filterData needs at least as many
            // entries as filterTabs or get(i) throws IndexOutOfBoundsException.
            final PictureRateListReview.FilterBean filterData = data.filterData.get(i);

            tvTabTitle.setText(tabData.title);
            if (tabData.isSelected) {
                tvTabArrow.setText(R.string.icon_shangmian);
                tvTabArrow.setTextColor(Color.parseColor("#FFC900"));
                tvTabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tvTabArrow.setText(R.string.icon_xiamian);
                tvTabArrow.setTextColor(Color.parseColor("#5C5F66"));
                tvTabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Tapping the open tab closes the popup. Tapping another tab makes it the only
                    // selected one, snapshots its filters and swaps the panel in place without
                    // closing the window.
                    if (tabData.isSelected) {
                        dismiss();
                    } else {
                        tabData.isSelected = true;
                        for (int j = 0; j < data.filterTabs.size(); j++) {
                            if (j == finalI) {
                                continue;
                            }
                            data.filterTabs.get(j).isSelected = false;
                        }
                        int panelType = resolvePanelType(filterData);//解析数据类型
                        snapshotFilters(filterData);
                        showPanel(panelType, filterData);
                    }
                    // Redraws the tabs after either branch so their arrows and weights match the
                    // selection flags.
                    renderFilterTabs(data);//更新tab状态
                }
            });

            mTabContainer.addView(itemView);
        }
    }

    /**
     * Marks only selectTabIndex as selected, draws the tabs, then opens that tab's panel.
     * selectTabIndex must be a valid index into both filterTabs and filterData.
     */
    private void initViews(View contentView, FilterAndRankWidgetModel data, int selectTabIndex) {
        mTabContainer = contentView.findViewById(R.id.container_filter_and_rank);
        mRvFilterList = contentView.findViewById(R.id.rv_filter_list);
        mRvFilterList.setLayoutManager(new LinearLayoutManager(mActivity));


        mTvShadow = contentView.findViewById(R.id.tv_shadow);
        mLlBottomSureBar = contentView.findViewById(R.id.ll_bottom_sure_bar);
        mTvReset = (TextView) contentView.findViewById(R.id.tv_reset);
        mTvOk = (TextView) contentView.findViewById(R.id.tv_ok);

        int size = data.filterTabs.size();
        for (int i = 0; i < size; i++) {
            data.filterTabs.get(i).isSelected = (i == selectTabIndex);
        }
        renderFilterTabs(data);
        PictureRateListReview.FilterBean filterData = data.filterData.get(selectTabIndex);//根据索引取数据

        int panelType = resolvePanelType(filterData);//解析数据类型；
        snapshotFilters(filterData);//备用数据缓存
        showPanel(panelType, filterData);
    }

    private void snapshotFilters(PictureRateListReview.FilterBean filterData) {
        // The reset to "[]" comes first so a tab without filters does not keep the previous tab's
        // snapshot.
        backupFiltersJson = "[]";
        if (CollectionUtils.isNotEmpty(filterData.getFilters())) {
            backupFiltersJson = JSON.toJSONString(filterData.getFilters());
        }
    }

    /**
     * A non-empty filters list gives FILTER_TYPE (1), and anything else gives RANK_TYPE (2). For
     * example, a tab whose filters list is empty opens the rank list.
     */
    private int resolvePanelType(PictureRateListReview.FilterBean filterData) {
        int panelType = RANK_TYPE;
        if (CollectionUtils.isNotEmpty(filterData.getFilters())) {
            panelType = FILTER_TYPE;
        }
        return panelType;
    }

    private void showPanel(int panelType, final PictureRateListReview.FilterBean data) {
        if (panelType == FILTER_TYPE) {
            mTvShadow.setVisibility(View.VISIBLE);
            mLlBottomSureBar.setVisibility(View.VISIBLE);
            // The filter list gets a fixed 330dp height, and the shadow and the Reset/OK bar are
            // shown.
            mRvFilterList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(mActivity, 330f)));//布局更新为330；

            final FilterPanelListAdapter filterPanelListAdapter = new FilterPanelListAdapter(mActivity);
            mRvFilterList.setAdapter(filterPanelListAdapter);
            filterPanelListAdapter.setSpmbAndPageName(spmB, pageName);
            filterPanelListAdapter.setData(data.getFilters());

            // Reset clears the selected flag of every item in place on the shared FilterBean, then
            // reloads the adapter. Nothing is posted until OK is pressed.
            mTvReset.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (CollectionUtils.isNotEmpty(data.getFilters())) {
                        for (PictureRateListReview.FilterBean.FiltersBean subitem : data.getFilters()) {
                            if (CollectionUtils.isNotEmpty(subitem.getItems())) {
                                for (PictureRateListReview.FilterBean.FiltersBean.ItemsBean itemBean : subitem.getItems()) {
                                    itemBean.setSelected(false);
                                }
                            }
                        }
                    }
                    filterPanelListAdapter.setData(data.getFilters());//重置之后从新设置数据
                }
            });

            mTvOk.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // OK closes the popup first, then compares the filters' current JSON with the
                    // snapshot. If they match it posts false. If any selected flag changed it
                    // posts data.isResetHotword(). Reset followed by OK on filters that had
                    // nothing selected gives equal JSON, so it posts false.
                    dismiss();
                    if (backupFiltersJson.equals(JSON.toJSONString(data.getFilters()))) {
                        EventBus.getDefault().post(new FilterAndRankCompleteEvent(false));
                    } else {
                        EventBus.getDefault().post(new FilterAndRankCompleteEvent(data.isResetHotword()));
                    }
                }
            });
        } else if (panelType == RANK_TYPE) {
            // The rank panel hides the shadow and the OK bar and wraps its height. Picking an item
            // closes the popup and posts the completion event at once.
            mTvShadow.setVisibility(View.GONE);
            mLlBottomSureBar.setVisibility(View.GONE);
            mRvFilterList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));//布局更新为wrap-content；
            RankPanelListAdapter rankPanelListAdapter = new RankPanelListAdapter(mActivity);

            rankPanelListAdapter.setmSelectedListener(new OnFilterSelectedListener() {
                @Override
                public void onFilterSelected() {
                    dismiss();
                    EventBus.getDefault().post(new FilterAndRankCompleteEvent(data.isResetHotword()));
                }
            });

            mRvFilterList.setAdapter(rankPanelListAdapter);
            rankPanelListAdapter.setSpmbAndPageName(spmB, pageName);

            rankPanelListAdapter.setData(data.getItems());
        }
    }

    /**
     * Panel type codes returned by resolvePanelType and checked by showPanel.
     */
    public static final int FILTER_TYPE = 1;
    public static final int RANK_TYPE = 2;

    /**
     * Slides the view up by its own height over 250 ms. FilterWindowEvent(false) is posted at the
     * start, and the window is closed only at the end, which then runs the OnDismissListener that
     * clears the tab flags.
     */
    public void dismiss() {
        if (mPopupWindow == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(250);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                EventBus.getDefault().post(new FilterWindowEvent(false));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPopupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mPopupView.startAnimation(animation);
    }

    /**
     * 展示筛选和排序弹层,根据数据可受控的展示筛选和排序弹层
     */
    public void popupFilterAndRankWindow(int selectTabIndex, final FilterAndRankWidgetModel data, final int y) {
        // Does nothing when the activity or the model is null.
        if (mActivity != null && data != null) {

            spmB = data.spmB;
            pageName = data.pageName;
            if (mPopupWindow == null) {
                mPopupView = View.inflate(mActivity, R.layout.commonbiz_rate_filter_items_layout, null);
                mPopupWindow = new PopupWindow(mPopupView,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (CollectionUtils.isNotEmpty(data.filterTabs)) {//筛选排序弹层，点击其他地方消失时也需要将tab的选中状态取消
                            for (int i = 0; i < data.filterTabs.size(); i++) {
                                data.filterTabs.get(i).isSelected = false;
                            }
                        }
                    }
                });
                // The popup is neither focusable nor outside-touchable, so closing is left to
                // dismiss() calls: tab taps, OK, a rank pick or the fragment's mask click.
                mPopupWindow.setFocusable(false);
                mPopupWindow.setOutsideTouchable(false);
            }

            // Slides in from one parent height above its place to its final spot over 250 ms, with
            // acceleration. FilterWindowEvent(true, y) is posted once the slide ends.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, -1f,
                    Animation.RELATIVE_TO_PARENT, 0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(250);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    EventBus.getDefault().post(new FilterWindowEvent(true, y));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Shows the window only when the activity has a decor view. initViews runs right after
            // showing and starting the slide, so the tabs and panel are filled while the animation
            // begins.
            if (mActivity.getWindow() != null && mActivity.getWindow().getDecorView() != null) {
                mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(),
                        Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
                mPopupView.startAnimation(animation);
                initViews(mPopupView, data, selectTabIndex);
            }
        }
    }

}
