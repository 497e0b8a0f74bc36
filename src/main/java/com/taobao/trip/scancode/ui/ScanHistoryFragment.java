/*
 * Lists saved scan results and lets the user reopen or clear them. onViewCreated reads every row
 * from the ScanCodeResultDaoImpl singleton on the calling thread, maps each row to a
 * ScanRecordViewBean, sorts the list and hands it to the adapter. Tapping an item passes its
 * content to OpenPageHelper. The title-bar delete button asks for confirmation, deletes all stored
 * rows and empties the adapter only if the delete reports success.
 */
package com.taobao.trip.scancode.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.scancode.R;
import com.taobao.trip.scancode.helper.OpenPageHelper;
import com.taobao.trip.scancode.helper.dbhelper.ScanCodeResultDaoImpl;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseRecyclerViewAdapter;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseViewItemBean;
import com.taobao.trip.scancode.model.ScanCodeDataSaveBean;
import com.taobao.trip.scancode.model.ScanRecordViewBean;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixImageComponent;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanHistoryFragment extends Fragment implements TrackParams {
    private View mRootView;
    private UIHelper uiHelper;
    /**
     * Built in onViewCreated. The delete button checks it for null before use, and
     * sureClearRecords clears it.
     */
    private BaseRecyclerViewAdapter mAdapter;

    /**
     * Returns the DAO's own success flag. An exception is logged and counted as a failure, so
     * sureClearRecords keeps the list and shows the retry toast.
     */
    private boolean deleteAllRecordList() {
        try {
            return ScanCodeResultDaoImpl.getInstance().deleteAllCeacheResultData();
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, "Exception e");
        }
        return false;
    }

    /**
     * Maps every stored row to a view bean. The result type string is parsed into the item type
     * and also used unchanged as the icon path; for example, type "2" gives item type 2 and icon
     * path "2". Description, content, update time and display type are copied across. Returns null
     * for a null or empty query result, or on any exception. A non-numeric type therefore drops
     * the whole list, not just that row.
     */
    private List<ScanRecordViewBean> getAllRecordListTop100() {
        try {
            List<ScanCodeDataSaveBean> rowResult = ScanCodeResultDaoImpl.getInstance().queryScanCodeResultAll();
            if (rowResult != null && rowResult.size() > 0) {
                List<ScanRecordViewBean> listShows = new ArrayList<ScanRecordViewBean>();
                for (ScanCodeDataSaveBean oneRecordBean : rowResult) {
                    ScanRecordViewBean records = new ScanRecordViewBean();
                    records.setItemType(Integer.parseInt(oneRecordBean.getResultType()));
                    records.setIconPath(oneRecordBean.getResultType());
                    records.setDesCribeTxt(oneRecordBean.getReusltDes());
                    records.setScanResultContent(oneRecordBean.getReusltContent());
                    records.setRecordTime(oneRecordBean.getResultUpdateTime());
                    records.setDisplayType(oneRecordBean.getDisplayType());

                    listShows.add(records);
                }
                // Order comes from ScanRecordViewBean's own comparison.
                Collections.sort(listShows);
                return listShows;
            }
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, "Exception e");
        }
        UniApi.getLogger().d(TAG, "Result null");
        return null;
    }

    private static final String TAG = ScanHistoryFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Page tracking is reported only while the activity is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            UniApi.getUserTracker().onPageUpdate(getActivity(), getPageName(), null);
        }
        uiHelper = new UIHelper(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.scan_history_list_fragement, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NavgationbarView titleBar = (NavgationbarView) mRootView.findViewById(R.id.scan_history_title);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleBar.setTitle(getResources().getString(R.string.history_title));
        IZenvelixImageComponent moreComp = ComponentFactory.createImageComponent(getContext());
        moreComp.setDrawables(getResources().getDrawable(R.drawable.scan_delete), getResources().getDrawable(R.drawable.scan_delete));
        titleBar.setRightComponent(moreComp);
        titleBar.setRightItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With no adapter yet or an empty list there is nothing to clear, so no dialog
                // opens.
                if (mAdapter == null || mAdapter.getItemCount() <= 0) {
                    return;
                }
                showDeleteDialog();
            }
        });
        titleBar.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getZenvelixNavigator().popToBack(getContext());
            }
        });
        //变量初始化
        RecyclerView mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.scan_history_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new BaseRecyclerViewAdapter();
        mAdapter.setContext(getActivity());
        mAdapter.setLocalOperator(null);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewItemBean viewBean) {
                // Only record beans are opened; their stored content is handed to OpenPageHelper
                // with this fragment as the host.
                if (viewBean != null && viewBean instanceof ScanRecordViewBean) {
                    ScanRecordViewBean records = (ScanRecordViewBean) viewBean;
                    UniApi.getUserTracker().trackViewClick(view, "Item", null, "181.8947332.6285502.100");
                    String content = records.getScanResultContent();
                    OpenPageHelper.doScanPageFragmentResult(ScanHistoryFragment.this, content, null, null);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Add, remove and move animations are shortened to 100 ms each.
        mRecyclerView.getItemAnimator().setAddDuration(100);
        mRecyclerView.getItemAnimator().setRemoveDuration(100);
        mRecyclerView.getItemAnimator().setMoveDuration(100);

        // The progress dialog brackets a load that runs synchronously on this thread, so it is
        // shown and dismissed within the same call.
        uiHelper.showProgress("loding...");
        UniApi.getLogger().d(TAG, "load datas");
        List<ScanRecordViewBean> recordsList = getAllRecordListTop100();
        // A null load result, which also covers errors, leaves the adapter empty.
        if (recordsList != null) {
            mAdapter.setDataSet(recordsList);

        } else {
            mAdapter.clearDataSet();
        }

        uiHelper.dismissDialog();
        // Refreshes the list after either branch above.
        mAdapter.notifyDataSetChanged();

    }

    private void showDeleteDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Confirm runs sureClearRecords; cancel only closes the dialog.
            uiHelper.showAlertDialog("", "确认清空历史记录？", "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sureClearRecords();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    /**
     * Deletes the stored rows first and empties the adapter only when that reports success, so a
     * failed delete leaves the visible list matching what is stored.
     */
    public void sureClearRecords() {
        if (deleteAllRecordList()) {
            mAdapter.clearDataSet();
        } else {
            uiHelper.showToastOnUi("删除失败,稍后重试", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public String getPageName() {
        return "Scanner_History";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947332.0.0";
    }
}
