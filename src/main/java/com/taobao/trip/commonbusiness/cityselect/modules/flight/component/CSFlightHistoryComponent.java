/*
 * Shows the recently visited cities as a grid with no line limit and no "more" cell, reusing the
 * parent grid and its adapter. The component registers with the history manager while attached to
 * the window and unregisters on detach. On each history change and each bind it rereads the list
 * from the manager, and either hides the grid and its title or shows them with that list. A clean
 * button asks for confirmation and, on confirm, clears the history through the manager.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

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
 * 最近访问组件
 */
public class CSFlightHistoryComponent extends CSFlightGridComponent implements CSHistoryManager.HistoryChangeListener {
    private View mCleanView;

    /**
     * Hides the parent's field of the same name; it is looked up by the same view id after
     * super.onViewCreated has run.
     */
    private RecyclerView mRecyclerView;

    /**
     * A single section object reused on every refresh; only its data list is replaced.
     */
    private CityListResponseData.CitySectionData mHistoryData = new CityListResponseData.CitySectionData();

    private View mTitleLayout;

    /**
     * Returns true when itemView's visibility differs before and after the refresh; only the grid
     * and the title layout are toggled here.
     */
    private boolean refreshHistory() {
        boolean isVisiabilityChanged = false;
        int visibility = itemView.getVisibility();
        List<CityEntryData> dataList = mCSProxy.getHistoryManager().getHistoryList();
        // A null list and an empty list both hide the grid and its title.
        if (dataList == null || dataList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mHistoryData.data = dataList;
            mGridAdapter.setData(mHistoryData);
            mGridAdapter.notifyDataSetChanged();
        }
        if (visibility != itemView.getVisibility()) {
            isVisiabilityChanged = true;
        }
        return isVisiabilityChanged;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_flight_history_type;
    }

    @Override
    public void onHistoryChange(List<CityEntryData> data) {
        // The passed list is ignored; the list is read again from mCSProxy's history manager.
        refreshHistory();
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        mCSProxy.getHistoryManager().registerListener(this);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        mCSProxy.getHistoryManager().unregisterListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        // super must run first, because it creates mGridAdapter, which the next line configures.
        super.onViewCreated(view);
        mCleanView = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_history_layout);
        // History shows every entry, so no "more" cell replaces the last slot.
        mGridAdapter.setNeedExpand(false);
        mCleanView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mCSProxy != null) {
                    mCSProxy.getUiHelper().alert("确认清空全部历史记录？", null, "确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirm reports "cleanHistoryYes" and then clears the
                                    // history; cancel only reports "cleanHistoryNo".
                                    CSUtils.uploadClickProps(v, getSpmC(), "cleanHistoryYes", mCSProxy);
                                    mCSProxy.getHistoryManager().cleanHistory();
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CSUtils.uploadClickProps(v, getSpmC(), "cleanHistoryNo", mCSProxy);
                                }
                            });
                }
            }
        });
        mTitleLayout = findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_history_title_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.commbiz_zenvelix_city_select_city_list_component_recycler_view);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        // Unlike the parent, this bind applies no line-limit hiding and no margins. The click
        // label is the title rather than showStickTitle, and the section's own entries are ignored
        // in favour of the manager's history.
        mGroupTitle = data.title;
        mTitleView.setText(data.title);
        refreshHistory();
    }
}
