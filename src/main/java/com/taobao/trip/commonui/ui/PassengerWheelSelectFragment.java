/*
 * Shows a picker of up to three wheels, with the mode chosen by the "type" argument: a single list
 * of descriptions with a parallel list of values, a year-month-day date, or a province-city-area
 * chain loaded asynchronously from a database service over a message bus. onCreate must run first,
 * because it reads the type, the initial selection and the values to exclude, and turns the
 * exclusions into positions that every list lookup then filters out. onActivityCreated builds the
 * adapters for the chosen mode and sets each wheel from the initial selection. Scroll listeners
 * keep the dependent wheels (day, city, area) in step with their parent wheels. Tapping OK packs
 * the chosen value and description, or the indices and objects, into an Intent passed to
 * setFragmentResult before popping back; cancel and the backdrop pop back without setting a
 * result.
 */
package com.taobao.trip.commonui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonui.widget.wheel.OnWheelScrollListener;
import com.taobao.trip.commonui.widget.wheel.WheelView;
import com.taobao.trip.commonui.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.taobao.trip.commonui.widget.wheel.adapters.ArrayWheelAdapter;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The state here is filled in two steps: onCreate sets the arguments and exclusions, then
 * onActivityCreated sets the adapters and wheels. Only the adapters for the active mode are
 * created, and the others stay null.
 */
public class PassengerWheelSelectFragment extends TripBaseFragment implements View.OnClickListener {
    /**
     * Years on each side of the current year in the buyDay list.
     */
    private static final int BUY_PERIOD_YEAR = 120;
    /**
     * These are the argument keys that onCreate reads, written there as literals with the same
     * text, so a change here must be made there too.
     */
    public static final String KEY_REQUEST_EXCLUDE_ITEMS = "exclude_items";
    public static final String KEY_REQUEST_SELECT = "select";
    public static final String KEY_REQUEST_TYPE = "type";
    /**
     * These are the result extra keys written by onClick; the province-city-area mode also adds
     * the "province", "city" and "area" extras.
     */
    public static final String KEY_RESULT_DESC = "desc";
    public static final String KEY_RESULT_VALUE = "value";
    /**
     * Years back from the current year for the birthday list.
     */
    private static final int MAX_YEAR = 100;
    /**
     * Years on each side of the current year in the validUntil list.
     */
    private static final int PERIOD_YEAR = 50;
    public static final String SELECT_TYPE_BIRTHDAY = "birthday";
    public static final String SELECT_TYPE_BUY = "buyDay";
    /**
     * Argument keys holding the description and value string arrays for the buy-certificate type,
     * read in place of resource arrays.
     */
    public static final String SELECT_TYPE_CERTIFICATE_DESC = "select_type_certificate_desc";
    public static final String SELECT_TYPE_CERTIFICATE_VALUE = "select_type_certificate_value";
    public static final String SELECT_TYPE_DRIVE_TYPE = "drive_type";
    public static final String SELECT_TYPE_ZENVELIX_BUY_CERTIFICATE = "zenvelix_buy_certificate";
    public static final String SELECT_TYPE_INVOICE_TYPE = "invoice_type";
    public static final String SELECT_TYPE_PHONE_COUNTRY_CODE = "phone_country_code_type";
    public static final String SELECT_TYPE_PROVICEN_CITY_AREA = "provicen_city_area";
    public static final String SELECT_TYPE_SCHOOL_YEAR_LIMIT = "school_year_limit";
    public static final String SELECT_TYPE_SEX_TYPE = "sex";
    public static final String SELECT_TYPE_TRAIN_CERTIFICATE = "train_certificate";
    public static final String SELECT_TYPE_TRAIN_PASSENGER = "train_passenger";
    public static final String SELECT_TYPE_TRAIN_STUDENT_CERTIFICATE = "train_student_certificate";
    public static final String SELECT_TYPE_USERCENTER_CERTIFICATE = "usercenter_certificate";
    public static final String SELECT_TYPE_USERCENTER_PASSENGER = "usercenter_passenger";
    public static final String SELECT_TYPE_VALIDUNTIL = "validUntil";
    public static final String SELECT_TYPE_YEAR = "year";
    /**
     * Default birthday year when select holds no date.
     */
    private static final int START_YEAR = 1980;
    /**
     * Positions in the unfiltered value array of the current type that are hidden from both the
     * description and value lists; null when nothing is excluded.
     */
    private ArrayList<Integer> excludeIndex;
    private ArrayList<String> excludeItems;
    private AbstractListWheelAdapter<DivisionArea> mAreaAdapter;
    private AbstractListWheelAdapter<DivisionCity> mCityAdapter;
    private ArrayWheelAdapter<String> mFirstAdapter;
    private AbstractListWheelAdapter<DivisionProvince> mProvinceAdapter;
    private ArrayWheelAdapter<String> mSecondAdapter;
    private ArrayWheelAdapter<String> mSingleAdapter;
    private String[] mSingleItems;
    private ArrayWheelAdapter<String> mThirdAdapter;
    private WheelView[] mWheelViews;
    /**
     * The initial selection: a value string in single-list mode, "yyyy-MM-dd" in date mode, or
     * "province-city-area" wheel indices in region mode.
     */
    private String select;
    private WheelView singleWheelView;
    private String type;

    /**
     * Drops every element whose position is in excludeIndex and keeps the rest in order. For
     * example, items ["A","B","C"] with excludeIndex [1] gives ["A","C"]. With no exclusions the
     * same array is returned unchanged.
     */
    private String[] filterWithExcludeItems(String[] items) {
        if (items == null || this.excludeIndex == null) {
            return items;
        }
        List arrayList = new ArrayList();
        for (int i = 0; i < items.length; i++) {
            if (!this.excludeIndex.contains(Integer.valueOf(i))) {
                arrayList.add(items[i]);
            }
        }
        String[] strArr = new String[arrayList.size()];
        return (String[]) arrayList.toArray(strArr);
    }

    /**
     * This is the first step of the asynchronous region chain (type 0 = provinces). When the
     * callback arrives, it fills the province wheel, selects the province index from select, and
     * requests that province's cities with isFirst true so the city and area wheels also take
     * their indices from select.
     */
    private void getAllProvince() {
        FusionMessage fusionMessage = new FusionMessage("dbService", "division");
        fusionMessage.setParam("type", Integer.valueOf(0));
        fusionMessage.setFusionCallBack(new FusionCallBack(this) {
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                List list = (List) fusionMessage.getResponseData();
                // A null response leaves all three region wheels empty, and the city and area
                // requests are never sent.
                if (list != null) {
                    PassengerWheelSelectFragment.this.mProvinceAdapter.setItemSource(list);
                    int currentItem = PassengerWheelSelectFragment.this.getCurrentItemFromProvinceCitAreaFromSelect(PassengerWheelSelectFragment.this.select, 0);
                    PassengerWheelSelectFragment.this.mWheelViews[0].setCurrentItem(currentItem);
                    DivisionProvince divisionProvince = PassengerWheelSelectFragment.this.mProvinceAdapter.getItem(currentItem);
                    if (divisionProvince != null) {
                        PassengerWheelSelectFragment.this.updateCityByProviceCode(divisionProvince.getmProvinceCode(), true);
                    }
                }
            }
        });
        FusionBus.getInstance(this.mAct).sendMessage(fusionMessage);
    }

    /**
     * Returns the zero-padded day labels for a month, e.g. (2023, 2) gives "01".."28" and (2024,
     * 2) gives "01".."29". Months 1, 3, 5, 7, 8, 10 and 12 get 31 days, and any other month
     * number, including ones outside 1..12, gets 30.
     */
    private String[] getBirthdayDay(int year, int month) {
        int days = 30;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                if (!leapYear(year)) {
                    days = 28;
                    break;
                } else {
                    days = 29;
                    break;
                }
        }
        String[] result = new String[days];
        for (int i = 0; i < days; i++) {
            if (i + 1 < 10) {
                result[i] = "0" + String.valueOf(i + 1);
            } else {
                result[i] = String.valueOf(i + 1);
            }
        }
        return result;
    }

    /**
     * Returns "01" to "12", so index i means month i + 1, which matches Calendar.MONTH numbering
     * used elsewhere.
     */
    private String[] getBirthdayMonth() {
        String[] result = new String[12];
        for (int i = 0; i < result.length; i++) {
            if (i + 1 < 10) {
                result[i] = "0" + String.valueOf(i + 1);
            } else {
                result[i] = String.valueOf(i + 1);
            }
        }
        return result;
    }

    /**
     * Both this method and getCertificateValuesFromType filter with the same excludeIndex, so
     * positions stay aligned after exclusion. An unknown type gives null.
     */
    private String[] getCertificateDescsFromType(String type) {
        Resources resources = getResources();
        // Each type's description array must have the same length and order as its value array in
        // getCertificateValuesFromType. The selected wheel index is used to read both. For
        // zenvelix_buy_certificate, both arrays come from the caller's arguments and must be aligned
        // the same way.
        return "usercenter_certificate".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.usercenter_certificate_type_desc_list)) : "train_certificate".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.train_certificate_type_desc_list)) : "usercenter_passenger".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.usercenter_passenger_type_desc_list)) : "train_passenger".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.train_passenger_type_desc_list)) : "sex".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.sex_type_desc_list)) : "school_year_limit".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.school_year_limit_desc_list)) : "invoice_type".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.invoice_desc_list)) : "year".equals(type) ? filterWithExcludeItems(getTenYearsDescFromCurrentYear()) : "train_student_certificate".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.train_student_certificate_type_desc_list)) : "drive_type".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.usercenter_passenger_drive_desc_list)) : "phone_country_code_type".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.usercenter_phone_country_code_desc_list)) : "zenvelix_buy_certificate".equals(type) ? filterWithExcludeItems(getArguments().getStringArray("select_type_certificate_desc")) : null;
    }

    /**
     * For drive_type this reads the same description array as getCertificateDescsFromType, so the
     * returned value equals the shown description. Values for "year" are bare four-digit years,
     * while their descriptions carry a year suffix.
     */
    private String[] getCertificateValuesFromType(String type) {
        Resources resources = getResources();
        return "usercenter_certificate".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.usercenter_certificate_type_value_list)) : "train_certificate".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.train_certificate_type_value_list)) : "usercenter_passenger".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.usercenter_passenger_type_value_list)) : "train_passenger".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.train_passenger_type_value_list)) : "sex".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.sex_type_value_list)) : "school_year_limit".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.school_year_limit_value_list)) : "invoice_type".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.invoice_value_list)) : "year".equals(type) ? filterWithExcludeItems(getTenYearsValueFromCurrentYear()) : "train_student_certificate".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.train_student_certificate_type_value_list)) : "drive_type".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.usercenter_passenger_drive_desc_list)) : "phone_country_code_type".equals(type) ? filterWithExcludeItems(resources.getStringArray(R.array.usercenter_phone_country_code_value_list)) : "zenvelix_buy_certificate".equals(type) ? filterWithExcludeItems(getArguments().getStringArray("select_type_certificate_value")) : null;
    }

    // select holds "provinceIndex-cityIndex-areaIndex"; returns the part at the given position
    private int getCurrentItemFromProvinceCitAreaFromSelect(String select, int index) {
        // Example: select "3-5-1" with index 1 gives 5. Empty text, no dash, a part count other
        // than three, or a part that is not numeric gives 0. The string produced by onClick in
        // region mode has exactly this form.
        if (TextUtils.isEmpty(select) || !select.contains("-")) {
            return 0;
        }
        String[] indexs = select.split("-");
        if (indexs == null || indexs.length != 3) {
            return 0;
        }
        switch (index) {
            case 0:
                try {
                    return Integer.parseInt(indexs[0]);
                } catch (NumberFormatException e) {
                    Log.w("StackTrace", e);
                    return 0;
                }
            case 1:
                try {
                    return Integer.parseInt(indexs[1]);
                } catch (NumberFormatException e) {
                    Log.w("StackTrace", e);
                    return 0;
                }
            case 2:
                try {
                    return Integer.parseInt(indexs[2]);
                } catch (NumberFormatException e) {
                    Log.w("StackTrace", e);
                    return 0;
                }
            default:
                return 0;
        }
    }

    /**
     * Searches the filtered value list, so the returned position matches the filtered description
     * list shown in the single wheel. An empty selection, an unknown type or a value that is not
     * found gives position 0.
     */
    private int getCurrentItemFromValue(String selected, String type) {
        String[] values = getCertificateValuesFromType(type);
        if (TextUtils.isEmpty(selected) || values == null) {
            return 0;
        }
        int size = values.length;
        for (int i = 0; i < size; i++) {
            if (selected.equals(values[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Maps the initial selection to the wheel position for index 0 (year), 1 (month) or 2 (day).
     * When select parses as three dash-separated parts, this method looks the part up in the
     * matching label list. Otherwise it falls back to a default: today for buyDay and validUntil,
     * and 1980-01-01 for birthday.
     */
    private int getCurrentItemFromYearMonthDay(String select, int index, String type) {
        Pair yearMonthDay = getYearMonthDay(select);
        String[] rt = getYearsByType(type);
        String year;
        String month;
        String item;
        if (yearMonthDay != null) {
            year = (String) yearMonthDay.first;
            month = (String) ((Pair) yearMonthDay.second).first;
            item = year;
            switch (index) {
                case 0:
                    item = year;
                    break;
                case 1:
                    rt = getBirthdayMonth();
                    item = month;
                    break;
                case 2:
                    // The day list depends on the parsed year and month, so both parts must be
                    // numeric; Integer.parseInt throws here otherwise.
                    rt = getBirthdayDay(Integer.parseInt(year), Integer.parseInt(month));
                    item = (String) ((Pair) yearMonthDay.second).second;
                    break;
            }
            int length = rt.length;
            int i;
            if (index == 0) {
                // The year is searched from the newest end and the others from the start; the year
                // labels are unique, so both ways find the same match. A part that is missing from
                // the list gives position 0.
                for (i = length - 1; i >= 0; i--) {
                    if (item.equals(rt[i])) {
                        return i;
                    }
                }
                return 0;
            }
            for (i = 0; i < length; i++) {
                if (item.equals(rt[i])) {
                    return i;
                }
            }
            return 0;
        }
        Calendar today = Calendar.getInstance();
        switch (index) {
            case 0:
                if ("buyDay".equals(type)) {
                    // In the buyDay list (currentYear - 120 to currentYear + 120), position 120 is
                    // the current year; likewise, position 50 is the current year in the
                    // validUntil list.
                    return BUY_PERIOD_YEAR;
                }
                if ("validUntil".equals(type)) {
                    return PERIOD_YEAR;
                }
                // The birthday year list starts at currentYear - 100, so this offset is the
                // position of "1980". For example, in 2024 it gives 1980 - 1924 = 56. If the
                // offset ever goes negative, the last entry (the current year) is chosen instead.
                int floor = START_YEAR - (today.get(Calendar.YEAR) - MAX_YEAR);
                if (floor >= 0) {
                    return floor;
                }
                return rt.length - 1;
            case 1:
                if ("validUntil".equals(type) || "buyDay".equals(type)) {
                    // Calendar.MONTH is zero-based, so it is already the position in the
                    // "01".."12" list.
                    return today.get(Calendar.MONTH);
                }
                return 0;
            case 2:
                if ("validUntil".equals(type) || "buyDay".equals(type)) {
                    // Day labels start at "01", so today's day of month minus one is its position.
                    return today.get(Calendar.DAY_OF_MONTH) - 1;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Ten labels in descending order, starting with the current year, each followed by a year
     * suffix character. The same positions match getTenYearsValueFromCurrentYear.
     */
    private String[] getTenYearsDescFromCurrentYear() {
        int i = 0;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String[] years = new String[10];
        while (i < 10) {
            years[i] = String.valueOf(year) + "年";
            year--;
            i++;
        }
        return years;
    }

    /**
     * Ten bare year strings in descending order, starting with the current year.
     */
    private String[] getTenYearsValueFromCurrentYear() {
        int i = 0;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String[] years = new String[10];
        while (i < 10) {
            years[i] = String.valueOf(year);
            year--;
            i++;
        }
        return years;
    }

    /**
     * Splits "yyyy-MM-dd" into (year, (month, day)) without checking that the parts are numbers.
     * It returns null for empty text, text with no dash, or a part count other than three.
     */
    private Pair<String, Pair<String, String>> getYearMonthDay(String select) {
        if (TextUtils.isEmpty(select) || !select.contains("-")) {
            return null;
        }
        String[] indexs = select.split("-");
        return (indexs == null || indexs.length != 3) ? null : Pair.create(indexs[0], Pair.create(indexs[1], indexs[2]));
    }

    /**
     * Builds ascending year labels: 241 years centred on the current year for buyDay, 101 centred
     * on it for validUntil, and the last 101 years up to the current year for any other type, such
     * as birthday.
     */
    private String[] getYearsByType(String type) {
        int start;
        int end;
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        if ("buyDay".equals(type)) {
            year = today.get(Calendar.YEAR);
            start = year - BUY_PERIOD_YEAR;
            end = year + BUY_PERIOD_YEAR;
        } else if ("validUntil".equals(type)) {
            year = today.get(Calendar.YEAR);
            start = year - PERIOD_YEAR;
            end = year + PERIOD_YEAR;
        } else {
            year = today.get(Calendar.YEAR);
            start = year - MAX_YEAR;
            end = year;
        }
        // The array size is end - start + 1 because both ends are included, e.g. start 1924 and
        // end 2024 give 101 entries.
        String[] data = new String[((end - start) + 1)];
        for (int i = start; i <= end; i++) {
            data[i - start] = String.valueOf(i);
        }
        return data;
    }

    /**
     * Gregorian rule: 2000 is leap (divisible by 400), 1900 is not (divisible by 100 only), and
     * 2024 is leap (divisible by 4).
     */
    private boolean leapYear(int year) {
        int mode = year % 100;
        if (mode == 0) {
            if (year % 400 == 0) {
                return true;
            }
            return false;
        } else if (mode != 0 && year % 4 == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts the excluded value strings into their positions in the type's value array. Because
     * excludeIndex is still null while this runs, getCertificateValuesFromType returns the
     * unfiltered array, so the positions refer to the full list. For example, values ["A","B","C"]
     * with exclusions ["C","A"] give [2,0]. Exclusions that match nothing add no position.
     */
    private void setExcludeIndex(ArrayList<String> arrayList) {
        if (arrayList != null && arrayList.size() != 0) {
            this.excludeIndex = new ArrayList();
            String[] currentItems = getCertificateValuesFromType(this.type);
            for (String exitem : arrayList) {
                for (int i = 0; i < currentItems.length; i++) {
                    if (currentItems[i].equals(exitem)) {
                        this.excludeIndex.add(Integer.valueOf(i));
                        break;
                    }
                }
            }
        }
    }

    /**
     * This is the last step of the region chain (type 2 = areas of a city). On the first load it
     * restores the area index from select; after the user scrolls, it resets the area to the first
     * entry.
     */
    private void updateAreaByCityCode(String cityCode, final boolean isFirst) {
        FusionMessage fusionMessage = new FusionMessage("dbService", "division");
        fusionMessage.setParam("type", Integer.valueOf(2));
        fusionMessage.setParam("cityCode", cityCode);
        fusionMessage.setFusionCallBack(new FusionCallBack(this) {
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                List list = (List) fusionMessage.getResponseData();
                PassengerWheelSelectFragment.this.mAreaAdapter.setItemSource(list);
                PassengerWheelSelectFragment.this.mWheelViews[2].setCurrentItem(isFirst ? PassengerWheelSelectFragment.this.getCurrentItemFromProvinceCitAreaFromSelect(PassengerWheelSelectFragment.this.select, 2) : 0);
            }
        });
        FusionBus.getInstance(this.mAct).sendMessage(fusionMessage);
    }

    /**
     * This is the middle step of the region chain (type 1 = cities of a province). It fills the
     * city wheel, picks the saved city index on the first load or 0 after a scroll, and then
     * requests that city's areas with the same isFirst flag.
     */
    private void updateCityByProviceCode(String provinceCode, final boolean isFirst) {
        FusionMessage fusionMessage = new FusionMessage("dbService", "division");
        fusionMessage.setParam("type", Integer.valueOf(1));
        fusionMessage.setParam("provinceCode", provinceCode);
        fusionMessage.setFusionCallBack(new FusionCallBack(this) {
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                List<DivisionCity> cityList = (List) fusionMessage.getResponseData();
                PassengerWheelSelectFragment.this.mCityAdapter.setItemSource(cityList);
                int index = isFirst ? PassengerWheelSelectFragment.this.getCurrentItemFromProvinceCitAreaFromSelect(PassengerWheelSelectFragment.this.select, 1) : 0;
                PassengerWheelSelectFragment.this.mWheelViews[1].setCurrentItem(index);
                // An index past the end of the city list gives null, and in that case the area
                // wheel is not reloaded.
                DivisionCity city = PassengerWheelSelectFragment.this.mCityAdapter.getItem(index);
                if (city != null) {
                    PassengerWheelSelectFragment.this.updateAreaByCityCode(city.getmCityCode(), isFirst);
                }
            }
        });
        FusionBus.getInstance(this.mAct).sendMessage(fusionMessage);
    }

    /**
     * This method needs type and select from onCreate and the layout from onCreateView. An
     * unrecognised or missing type configures no wheel, and OK then returns an empty result.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        final Context context = getActivity();
        v.findViewById(R.id.passenger_blur_view).setOnClickListener(this);
        v.findViewById(R.id.passenger_btn_cancel).setOnClickListener(this);
        v.findViewById(R.id.passenger_btn_ok).setOnClickListener(this);
        this.mWheelViews = new WheelView[]{(WheelView) v.findViewById(R.id.wheelview_first), (WheelView) v.findViewById(R.id.wheelview_second), (WheelView) v.findViewById(R.id.wheelview_third)};
        OnWheelScrollListener months;
        // The single-list mode shows only the middle wheel, and singleWheelView is later read by
        // onClick. This list of types must stay the same as the list in onClick.
        if ("year".equals(this.type) || "usercenter_certificate".equals(this.type) || "train_certificate".equals(this.type) || "usercenter_passenger".equals(this.type) || "train_passenger".equals(this.type) || "sex".equals(this.type) || "school_year_limit".equals(this.type) || "invoice_type".equals(this.type) || "train_student_certificate".equals(this.type) || "drive_type".equals(this.type) || "phone_country_code_type".equals(this.type) || "zenvelix_buy_certificate".equals(this.type)) {
            this.mWheelViews[0].setVisibility(View.GONE);
            this.mWheelViews[1].setVisibility(View.VISIBLE);
            this.mWheelViews[2].setVisibility(View.GONE);
            this.singleWheelView = this.mWheelViews[1];
            this.mSingleItems = getCertificateDescsFromType(this.type);
            String[] items = this.mSingleItems;
            int currentItem = getCurrentItemFromValue(this.select, this.type);
            this.mSingleAdapter = new ArrayWheelAdapter(context, items);
            this.mSingleAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            this.mSingleAdapter.setItemTextResource(R.id.trip_tv_text);
            this.mSingleAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            this.singleWheelView.setViewAdapter(this.mSingleAdapter);
            this.singleWheelView.setCurrentItem(currentItem);
        } else if ("birthday".equals(this.type) || "validUntil".equals(this.type) || "buyDay".equals(this.type)) {
            int length = this.mWheelViews.length;
            for (int i = 0; i < length; i++) {
                this.mWheelViews[i].setWheelBackground(R.drawable.wheel_bg);
                this.mWheelViews[i].setWheelForeground(R.drawable.wheel_val);
            }
            String[] tYears = getYearsByType(this.type);
            this.mFirstAdapter = new ArrayWheelAdapter(context, tYears);
            this.mFirstAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            this.mFirstAdapter.setItemTextResource(R.id.trip_tv_text);
            this.mFirstAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            this.mWheelViews[0].setViewAdapter(this.mFirstAdapter);
            int currentItemYear = getCurrentItemFromYearMonthDay(this.select, 0, this.type);
            this.mWheelViews[0].setCurrentItem(currentItemYear);
            String[] monthItems = getBirthdayMonth();
            this.mSecondAdapter = new ArrayWheelAdapter(context, monthItems);
            this.mSecondAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            this.mSecondAdapter.setItemTextResource(R.id.trip_tv_text);
            this.mSecondAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            this.mWheelViews[1].setViewAdapter(this.mSecondAdapter);
            int currentItemMonth = getCurrentItemFromYearMonthDay(this.select, 1, this.type);
            this.mWheelViews[1].setCurrentItem(getCurrentItemFromYearMonthDay(this.select, 1, this.type));
            // This builds the first day list from the initially chosen year and month, so a saved
            // 29 February stays valid in a leap year.
            String[] day = getBirthdayDay(Integer.parseInt(tYears[currentItemYear]), Integer.parseInt(monthItems[currentItemMonth]));
            this.mThirdAdapter = new ArrayWheelAdapter(context, day);
            this.mThirdAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            this.mThirdAdapter.setItemTextResource(R.id.trip_tv_text);
            this.mThirdAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            this.mWheelViews[2].setViewAdapter(this.mThirdAdapter);
            this.mWheelViews[2].setCurrentItem(getCurrentItemFromYearMonthDay(this.select, 2, this.type));
            // Rebuild the day list when year or month changes, keeping the day index if still valid
            months = new OnWheelScrollListener() {
                public void onScrollingFinished(WheelView wheel) {
                    int yearIndex = PassengerWheelSelectFragment.this.mWheelViews[0].getCurrentItem();
                    int monthIndex = PassengerWheelSelectFragment.this.mWheelViews[1].getCurrentItem();
                    String year = PassengerWheelSelectFragment.this.mFirstAdapter.getItemText(yearIndex).toString();
                    String month = PassengerWheelSelectFragment.this.mSecondAdapter.getItemText(monthIndex).toString();
                    String[] day = PassengerWheelSelectFragment.this.getBirthdayDay(Integer.parseInt(year), Integer.parseInt(month));
                    PassengerWheelSelectFragment.this.mThirdAdapter.setItemSource(day);
                    try {
                        int index = PassengerWheelSelectFragment.this.mWheelViews[2].getCurrentItem();
                        // For example, if day 31 (position 30) was chosen and the month changes to
                        // a 28-day February, position 30 is no longer in range, so the day resets
                        // to position 0.
                        if (index < 0 || index >= day.length) {
                            PassengerWheelSelectFragment.this.mThirdAdapter.setSelectItemIndex(0);
                            PassengerWheelSelectFragment.this.mWheelViews[2].setCurrentItem(0);
                            return;
                        }
                        PassengerWheelSelectFragment.this.mThirdAdapter.setSelectItemIndex(index);
                        PassengerWheelSelectFragment.this.mWheelViews[2].setCurrentItem(index);
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                    }
                }

                public void onScrollingStarted(WheelView wheel) {
                }
            };
            // Only the year and month wheels get this listener; scrolling the day wheel does not
            // rebuild the list.
            this.mWheelViews[0].addScrollingListener(months);
            this.mWheelViews[1].addScrollingListener(months);
        } else if ("provicen_city_area".equals(this.type)) {
            int length = this.mWheelViews.length;
            for (int k = 0; k < length; k++) {
                this.mWheelViews[k].setWheelBackground(R.drawable.wheel_bg);
                this.mWheelViews[k].setWheelForeground(R.drawable.wheel_val);
            }
            this.mProvinceAdapter = new AbstractListWheelAdapter<DivisionProvince>(context, null) {
                protected String getDescription(DivisionProvince divisionProvince) {
                    return divisionProvince.getmProvinceName();
                }
            };
            this.mProvinceAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            this.mProvinceAdapter.setItemTextResource(R.id.trip_tv_text);
            this.mProvinceAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            this.mWheelViews[0].setViewAdapter(this.mProvinceAdapter);
            // Scrolling the province wheel reloads the cities with isFirst false, so the city and
            // then the area wheel go back to their first entry.
            this.mWheelViews[0].addScrollingListener(new OnWheelScrollListener() {
                public void onScrollingFinished(WheelView wheel) {
                    int index = wheel.getCurrentItem();
                    DivisionProvince provinceRegion = PassengerWheelSelectFragment.this.mProvinceAdapter.getItem(index);
                    if (provinceRegion != null) {
                        String provinceCode = provinceRegion.getmProvinceCode();
                        PassengerWheelSelectFragment.this.updateCityByProviceCode(provinceCode, false);
                    }
                }

                public void onScrollingStarted(WheelView wheel) {
                }
            });
            this.mCityAdapter = new AbstractListWheelAdapter<DivisionCity>(context, null) {
                protected String getDescription(DivisionCity divisionCity) {
                    return divisionCity.getmCityName();
                }
            };
            this.mCityAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            this.mCityAdapter.setItemTextResource(R.id.trip_tv_text);
            this.mCityAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            this.mWheelViews[1].setViewAdapter(this.mCityAdapter);
            this.mWheelViews[1].addScrollingListener(new OnWheelScrollListener() {
                public void onScrollingFinished(WheelView wheel) {
                    int index = wheel.getCurrentItem();
                    DivisionCity city = PassengerWheelSelectFragment.this.mCityAdapter.getItem(index);
                    if (city != null) {
                        String cityCode = city.getmCityCode();
                        PassengerWheelSelectFragment.this.updateAreaByCityCode(cityCode, false);
                    }
                }

                public void onScrollingStarted(WheelView wheel) {
                }
            });
            this.mAreaAdapter = new AbstractListWheelAdapter<DivisionArea>(context, null) {
                protected String getDescription(DivisionArea divisionArea) {
                    return divisionArea.getmAreaName();
                }
            };
            this.mAreaAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
            this.mAreaAdapter.setItemTextResource(R.id.trip_tv_text);
            this.mAreaAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
            this.mWheelViews[2].setViewAdapter(this.mAreaAdapter);
            // This must come last, because its callbacks use mProvinceAdapter, mCityAdapter and
            // mAreaAdapter, which are assigned above.
            getAllProvince();
        }
    }

    /**
     * The backdrop and cancel pop back without calling setFragmentResult. OK builds the result for
     * the current mode and then pops back.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.passenger_blur_view:
            case R.id.passenger_btn_cancel:
                popToBack();
                return;
            case R.id.passenger_btn_ok:
                Intent intent;
                if (!("year".equals(this.type) || "usercenter_certificate".equals(this.type) || "train_certificate".equals(this.type) || "usercenter_passenger".equals(this.type) || "train_passenger".equals(this.type) || "school_year_limit".equals(this.type) || "sex".equals(this.type) || "invoice_type".equals(this.type) || "train_student_certificate".equals(this.type) || "drive_type".equals(this.type) || "phone_country_code_type".equals(this.type) || "zenvelix_buy_certificate".equals(this.type))) {
                    if ("birthday".equals(this.type) || "validUntil".equals(this.type) || "buyDay".equals(this.type)) {
                        int yearIndex = this.mWheelViews[0].getCurrentItem();
                        int monthIndex = this.mWheelViews[1].getCurrentItem();
                        int dayIndex = this.mWheelViews[2].getCurrentItem();
                        // The labels are zero-padded, so the result has the form "1980-03-07",
                        // which getYearMonthDay parses again when passed back as select.
                        String year = this.mFirstAdapter.getItemText(yearIndex).toString();
                        String month = this.mSecondAdapter.getItemText(monthIndex).toString();
                        String day = this.mThirdAdapter.getItemText(dayIndex).toString();
                        StringBuilder value = new StringBuilder();
                        value.append(year).append("-").append(month).append("-").append(day);
                        String desc = year + "-" + month + "-" + day;
                        intent = new Intent();
                        intent.putExtra("value", value.toString());
                        intent.putExtra("desc", desc);
                        setFragmentResult(Activity.RESULT_OK, intent);
                        popToBack();
                        return;
                    } else if ("provicen_city_area".equals(this.type)) {
                        int provinceIndex = this.mWheelViews[0].getCurrentItem();
                        int cityIndex = this.mWheelViews[1].getCurrentItem();
                        int areaIndex = this.mWheelViews[2].getCurrentItem();
                        StringBuilder value = new StringBuilder();
                        // The value holds wheel indices rather than codes, e.g. "3-5-1", which is
                        // the form getCurrentItemFromProvinceCitAreaFromSelect reads on the next
                        // open. The object extras are null where an index lies outside its loaded
                        // list.
                        value.append(provinceIndex).append("-").append(cityIndex).append("-").append(areaIndex);
                        DivisionProvince province = this.mProvinceAdapter.getItem(provinceIndex);
                        DivisionCity city = this.mCityAdapter.getItem(cityIndex);
                        DivisionArea area = this.mAreaAdapter.getItem(areaIndex);
                        intent = new Intent();
                        intent.putExtra("value", value.toString());
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        intent.putExtra("area", area);
                        setFragmentResult(Activity.RESULT_OK, intent);
                        popToBack();
                        return;
                    } else {
                        // This branch is reached when type matches none of the modes, and it
                        // returns RESULT_OK with no extras.
                        intent = new Intent();
                        setFragmentResult(Activity.RESULT_OK, intent);
                        popToBack();
                        return;
                    }
                } else {
                    int index = this.singleWheelView.getCurrentItem();
                    // The index refers to the filtered description list, and the value is read at
                    // the same index in the filtered value list; if the value list is missing or
                    // shorter, the value becomes an empty string.
                    String desc = this.mSingleItems[index];
                    String[] values = getCertificateValuesFromType(this.type);
                    intent = new Intent();
                    intent.putExtra("value", (values == null || index >= values.length) ? "" : values[index]);
                    intent.putExtra("desc", desc);
                    setFragmentResult(Activity.RESULT_OK, intent);
                    popToBack();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * This runs before onActivityCreated. type must be set before setExcludeIndex is called,
     * because the exclusions are matched against that type's values. Without arguments, every
     * field stays null.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.type = args.getString("type");
            this.select = args.getString("select");
            this.excludeItems = args.getStringArrayList("exclude_items");
            setExcludeIndex(this.excludeItems);
        }
    }

    /**
     * Inflates the layout that holds the backdrop, the cancel and OK buttons and the three wheels
     * looked up in onActivityCreated.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passenger_year_of_entrance_picker, container, false);
    }

    /**
     * Returns a fixed page identifier string.
     */
    protected String getPageSpmCnt() {
        return "181.9305116.0.0";
    }

    /**
     * A wheel adapter over a list of objects, where subclasses choose the shown text through
     * getDescription. The list is owned by the adapter and is replaced in place by setItemSource.
     */
    public abstract static class AbstractListWheelAdapter<T> extends AbstractWheelTextAdapter {
        private List<T> itemList;

        public AbstractListWheelAdapter(Context context, List<T> itemList) {
            super(context);
            // The list is copied, so later changes to the caller's list do not reach the wheel;
            // null starts the adapter empty.
            this.itemList = itemList == null ? new ArrayList() : new ArrayList(itemList);
        }

        /**
         * Returns null for a negative index or one at or past the end, which the region callbacks
         * and onClick rely on instead of catching exceptions.
         */
        public T getItem(int index) {
            if (index < 0 || index >= this.itemList.size()) {
                return null;
            }
            return this.itemList.get(index);
        }

        /**
         * Out of range gives null instead of an exception, e.g. index 3 on a three-item list.
         */
        public CharSequence getItemText(int index) {
            if (index < 0 || index >= this.itemList.size()) {
                return null;
            }
            return getDescription(this.itemList.get(index));
        }

        public int getItemsCount() {
            return this.itemList.size();
        }

        /**
         * This replaces the contents in place and then notifies the wheel, so it redraws with the
         * new count; addAll is called on source, so source must not be null.
         */
        public void setItemSource(List<T> source) {
            this.itemList.clear();
            this.itemList.addAll(source);
            notifyDataChangedEvent();
        }

        /**
         * Returns the label shown for one item, e.g. the province, city or area name in the
         * anonymous subclasses.
         */
        protected abstract String getDescription(T t);
    }
}
