/*
 * Shows a vacation search bar's summary of a travel-day count and a start date, in a layout
 * inflated through BaseViewStub. setSelectData stores both strings in the one selectData instance
 * and binds it. onBindData shows each labelled block only when its string is non-empty.
 */
package com.zenvelix.commonui.searchbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.commonui.base.BaseViewStub;
import com.zenvelix.rseller2.R;

public class SearchBarVacationViewStub extends BaseViewStub<SearchBarVacationViewStub.VacationSelectData> {

    private View travelDayLayout;
    private TextView travelDayNumView;
    private View startDateLayout;
    private TextView startDateView;

    /**
     * Plain holder. setSelectData writes its fields directly, and onBindData reads them back
     * through the getters.
     */
    static class VacationSelectData {
        private String travelDayNum;
        private String startDate;

        public String getStartDate() {
            return startDate;
        }
        public String getTravelDayNum() {
            return travelDayNum;
        }
    }

    private VacationSelectData selectData = new VacationSelectData();

    public SearchBarVacationViewStub(Context context) {
        super(context);
    }

    public SearchBarVacationViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarVacationViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds the stored data first when no view exists yet, then returns the base class's view.
     */
    public View getLayoutView() {
        ensureBound();
        return getView();
    }

    public void setSelectData(String travelDayNum, String startDate) {
        // The stored fields are updated even when both values are empty, so a later ensureBound
        // binds those empty values.
        selectData.travelDayNum = travelDayNum;
        selectData.startDate = startDate;
        // When both values are empty, bindData receives null instead of the stored data. One
        // non-empty value is enough to bind selectData.
        if (TextUtils.isEmpty(travelDayNum) && TextUtils.isEmpty(startDate)) {
            bindData(null);
        } else {
            bindData(selectData);
        }

    }

    @Override
    public int getLayoutResource() {
        return R.layout.zenvelix_search_bar_vacation_select_layout_view_stub;
    }

    @Override
    protected void onViewCreated(@NonNull View inflatedView) {
        travelDayNumView = inflatedView.findViewById(R.id.zenvelix_search_bar_select_travel_day_num_text);
        travelDayLayout = inflatedView.findViewById(R.id.zenvelix_search_bar_select_travel_day_num_layout);
        startDateView = inflatedView.findViewById(R.id.zenvelix_search_bar_select_start_date_num_text);
        startDateLayout = inflatedView.findViewById(R.id.zenvelix_search_bar_select_start_date_num_layout);
    }

    @Override
    protected void onBindData(@NonNull VacationSelectData data) {
        bindTextOrHide(data.getTravelDayNum(), travelDayNumView, travelDayLayout);
        bindTextOrHide(data.getStartDate(), startDateView, startDateLayout);
    }

    private void ensureBound() {
        if (getView() == null) {
            bindData(selectData);
        }
    }

    /**
     * Empty or null text hides the container and leaves the TextView's old text untouched.
     * Otherwise the container is shown with the new text.
     */
    private void bindTextOrHide(String text, TextView textView, View containerView) {
        if (!TextUtils.isEmpty(text)) {
            containerView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            containerView.setVisibility(View.GONE);
        }
    }
}
