/*
 * Shows a search bar's selection summary: a city name, check-in and check-out dates, and adult and
 * child counts, in a layout inflated through the BaseViewStub base class. Each setter writes its
 * values into the one selectData instance and then rebinds all of it, so values set earlier stay
 * in place. onViewCreated caches the child views. onBindData shows or hides each section from the
 * stored strings, and updateSelectLayoutVisibility then hides the root when no section is left
 * visible. The public getters bind the stored data first when no view exists yet.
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

public class SearchBarSelectViewStub extends BaseViewStub<SearchBarSelectViewStub.SelectData> {
    private View selectLayout;

    private TextView selectCityTitleView;

    private View selectDateLayout;

    private View checkInLayout;

    private View checkOutLayout;

    private TextView dateInView;

    private TextView dateOutView;

    private View selectPersonNumLayout;

    private TextView adultNumView;

    private TextView childNumView;

    /**
     * Holds every value shown. The setters fill it piece by piece, onBindData reads it, and
     * onBindData may also rewrite cityName in place.
     */
    static class SelectData {
        private String cityName;

        private String checkInDate;

        private String checkOutDate;

        private String adultNum;

        private String childNum;
    }

    /**
     * Kept for the life of the stub and rebound in full on every setter call, so one setter never
     * clears the fields set by another.
     */
    private SelectData selectData = new SelectData();

    public SearchBarSelectViewStub(Context context) {
        super(context);
    }

    public SearchBarSelectViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarSelectViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.zenvelix_search_bar_select_layout_view_stub;
    }

    /**
     * Each getter runs ensureBound first, so asking before any setter has run still binds the
     * current, possibly empty, data before the field is read.
     */
    public TextView getSelectCityTitleView() {
        ensureBound();
        return selectCityTitleView;
    }

    public TextView getSelectDateInView() {
        ensureBound();
        return dateInView;
    }

    public View getSelectDateLayout() {
        ensureBound();
        return selectDateLayout;
    }

    public TextView getSelectDateOutView() {
        ensureBound();
        return dateOutView;
    }

    public View getSelectLayout() {
        ensureBound();
        return selectLayout;
    }

    public View getSelectPersonNumLayout() {
        ensureBound();
        return selectPersonNumLayout;
    }

    public void setSelectCityName(String cityName) {
        selectData.cityName = cityName;
        bindData(selectData);
    }

    public void setSelectDate(String checkInDate, String checkOutDate) {
        selectData.checkInDate = checkInDate;
        selectData.checkOutDate = checkOutDate;
        bindData(selectData);
    }

    public void setSelectPersonNum(String adultNum, String childNum) {
        selectData.adultNum = adultNum;
        selectData.childNum = childNum;
        bindData(selectData);
    }

    @Override
    protected void onViewCreated(@NonNull View inflatedView) {
        // The inflated root is itself the outer container, which updateSelectLayoutVisibility
        // shows or hides as a whole.
        selectLayout = inflatedView;
        selectCityTitleView
                = inflatedView.findViewById(R.id.zenvelix_search_bar_select_city_text);

        selectDateLayout =  inflatedView.findViewById(R.id.zenvelix_search_bar_select_city_text_date_layout);

        checkInLayout = inflatedView.findViewById(R.id.zenvelix_search_bar_select_city_text_date_check_in_layout);

        checkOutLayout = inflatedView.findViewById(R.id.zenvelix_search_bar_select_city_text_date_check_out_layout);

        dateInView = inflatedView.findViewById(R.id.zenvelix_search_bar_select_city_text_in_date);

        dateOutView = inflatedView.findViewById(R.id.zenvelix_search_bar_select_city_text_out_date);

        selectPersonNumLayout = inflatedView.findViewById(R.id.zenvelix_search_bar_select_person_num_layout);

        adultNumView = inflatedView.findViewById(R.id.zenvelix_search_bar_select_adult_num);

        childNumView = inflatedView.findViewById(R.id.zenvelix_search_bar_select_child_num);
    }

    @Override
    protected void onBindData(@NonNull SelectData data) {
        if (!TextUtils.isEmpty(data.cityName)) {
            selectCityTitleView.setVisibility(View.VISIBLE);
            // Four-character city names are split over two lines
            if (data.cityName.length() == 4) {
                // The stored value is rewritten, so "ABCD" becomes "AB\nCD" of length 5, and a
                // later rebind of the same selectData does not split it again.
                data.cityName = data.cityName.substring(0,2) + "\n" + data.cityName.substring(2);
            }
            selectCityTitleView.setText(data.cityName);
        } else {
            selectCityTitleView.setVisibility(View.GONE);
        }

        // If both dates are empty, the whole date area is hidden. Otherwise one of the three cases
        // below picks which of the check-in and check-out blocks show.
        if (TextUtils.isEmpty(data.checkInDate) && TextUtils.isEmpty(data.checkOutDate)) {
            selectDateLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(data.checkInDate)
                    && TextUtils.isEmpty(data.checkOutDate)) {
                // Only a check-in date is set, so the check-out block is hidden and dateOutView
                // keeps whatever text it had before.
                selectDateLayout.setVisibility(View.VISIBLE);
                dateInView.setText(data.checkInDate);
                checkInLayout.setVisibility(View.VISIBLE);
                checkOutLayout.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(data.checkInDate)
                    && !TextUtils.isEmpty(data.checkOutDate)) {
                selectDateLayout.setVisibility(View.VISIBLE);
                dateOutView.setText(data.checkOutDate);
                checkInLayout.setVisibility(View.GONE);
                checkOutLayout.setVisibility(View.VISIBLE);
            } else {
                // Both dates are present, so both blocks show with their texts.
                selectDateLayout.setVisibility(View.VISIBLE);
                checkInLayout.setVisibility(View.VISIBLE);
                checkOutLayout.setVisibility(View.VISIBLE);
                dateInView.setText(data.checkInDate);
                dateOutView.setText(data.checkOutDate);
            }
        }

        // The counts show only as a pair. If either adultNum or childNum is empty, the whole
        // person block is hidden, even when the other one has a value.
        if (!TextUtils.isEmpty(data.adultNum) && !TextUtils.isEmpty(data.childNum)) {
            selectPersonNumLayout.setVisibility(View.VISIBLE);
            adultNumView.setText(data.adultNum);
            childNumView.setText(data.childNum);
        } else {
            selectPersonNumLayout.setVisibility(View.GONE);
        }
        // Runs last because it reads the visibilities set just above.
        updateSelectLayoutVisibility();
    }

    /**
     * Binds the stored selectData when getView() is null, before a getter reads its cached field.
     */
    private void ensureBound() {
        if (getView() == null) {
            bindData(selectData);
        }
    }

    /**
     * The root stays visible while any of the three sections is VISIBLE. For example, city hidden,
     * dates shown and persons hidden gives VISIBLE, while all three GONE gives GONE.
     */
    private void updateSelectLayoutVisibility() {
        if (selectCityTitleView.getVisibility() == View.VISIBLE
                || selectDateLayout.getVisibility() == View.VISIBLE
                || selectPersonNumLayout.getVisibility() == View.VISIBLE) {
            selectLayout.setVisibility(View.VISIBLE);
        } else {
            selectLayout.setVisibility(View.GONE);
        }
    }
}
