/*
 * Shows the recently chosen cities as a grid section reusing CSGridComponent's adapter, with
 * expansion turned off so no "more" cell appears. The cells come from the history manager, not
 * from the bound section: onBindData only sets the title. Both onBindData and the history change
 * callback reload the list, or hide the title and grid when history is empty. The component
 * registers as a history listener while attached to the window and unregisters on detach. The
 * clean view asks for confirmation before clearing all history.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.List;

/**
 * 最近选择 组建
 *
 */
public class CSHistoryComponent extends CSGridComponent implements CSHistoryManager.HistoryChangeListener {

    private View mCleanView;
    private View mTitleLayout;
    /**
     * This hides the parent's field of the same name. onViewCreated fills it from the same view id
     * the parent uses, so both refer to one view.
     */
    private RecyclerView mRecyclerView;
    /**
     * One reusable section object; each update replaces only its data list before it goes to the
     * adapter.
     */
    private CityListResponseData.CitySectionData mHistoryData = new CityListResponseData.CitySectionData();

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_common_history_type;
    }

    @Override
    public void onHistoryChange(List<CityEntryData> dataList) {
        updateHistoryVisibility();
    }

    /**
     * 刷新历史记录列表
     *
     * @return 组件可见性是否发生变化
     */
    private boolean updateHistoryVisibility() {
        // The returned flag compares itemView's visibility before and after the update.
        int beforeVisibility = itemView.getVisibility();

        List<CityEntryData> historyData = mCSProxy.getHistoryManager().getHistoryList();
        // A null or empty history hides the title layout and grid, and the adapter keeps its
        // previous data.
        if (historyData != null && historyData.size() != 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mHistoryData.data = historyData;
            mGridAdapter.setData(mHistoryData);
            mGridAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        }

        if (beforeVisibility != itemView.getVisibility()) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Registration lasts only while the view is attached; onViewDetachedFromWindow removes it.
        mCSProxy.getHistoryManager().registerListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View componentView) {
        super.onViewCreated(componentView);
        mCleanView = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_history_layout);
        // This runs after super so it overrides the parent's setting. The adapter still caps cells
        // if the section's maxLine is positive.
        mGridAdapter.setNeedExpand(false);

        mCleanView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View view) {
                if (mCSProxy != null) {
                    // Confirming logs the choice and clears the history; cancelling only logs it.
                    mCSProxy.getUiHelper().showAlertDialog("确认清空全部历史记录？", null,
                            "确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CSUtils.uploadClickProps(view, getSpmC(), "cleanHistoryYes", mCSProxy);
                                    mCSProxy.getHistoryManager().cleanHistory();
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CSUtils.uploadClickProps(view, getSpmC(), "cleanHistoryNo", mCSProxy);
                                }
                            }
                    );
                }
            }
        });
        // These lookups run after super.onViewCreated, which has already bound the parent's title,
        // grid and adapter.
        mTitleLayout = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_history_title_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        mCSProxy.getHistoryManager().unregisterListener(this);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        // The section's own entries are ignored: only the title comes from the bound data, and the
        // cells come from the history manager.
        mGroupTitle = data.title;
        mTitleView.setText(data.title);
        updateHistoryVisibility();
    }
}
