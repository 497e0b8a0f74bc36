/*
 * Bottom sheet that shows a list of strings on a wheel picker under a title and returns the picked
 * entry. onCreateView reads the title and a fastjson JSONArray of items from the arguments, turns
 * the items into strings, and binds them to the wheel starting at the first entry. Confirm sets
 * RESULT_OK with a JSON string naming the picked index and text, then pops. Cancel or a tap on the
 * backdrop only pops, without setting a result.
 */
package com.taobao.trip.commonui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.rseller2.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.widget.wheel.WheelView;
import com.taobao.trip.commonui.widget.wheel.adapters.ArrayWheelAdapter;

public class TaxiCitySelectFragment extends TripBaseFragment implements View.OnClickListener{
    /**
     * Argument key for the title text.
     */
    private static final String COMMONBIZ_TAXT_CITY_SELECT_TITLE = "title";
    /**
     * Argument key for the serialized JSONArray of choices.
     */
    private static final String COMMONBIZ_TAXT_CITY_SELECT_ITEMS = "items";
    private ArrayWheelAdapter<String> mAdapter;
    private WheelView mWheelView;
    private Button confirmButton;
    private Button cancelButton;
    private TextView titleText;
    private String title;
    private String[] items;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.commonbiz_taxt_city_select, container, false);
    	// A tap on the dimmed backdrop pops the sheet without setting a result.
    	v.findViewById(R.id.blur_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popToBack();
            }
        });
        mWheelView = (WheelView) v.findViewById(R.id.wheelview_first);
        confirmButton = (Button) v.findViewById(R.id.btn_finish);
        cancelButton = (Button) v.findViewById(R.id.btn_cancel);
        titleText = (TextView) v.findViewById(R.id.text_city_select_title);
        title = getArguments().getString(COMMONBIZ_TAXT_CITY_SELECT_TITLE);
        JSONArray itemsArray = (JSONArray) getArguments().getSerializable(COMMONBIZ_TAXT_CITY_SELECT_ITEMS);
        items = new String[itemsArray.size()];
        for (int i = 0; i < itemsArray.size(); i++) {
			// Each element is turned into a string with toString, so non-string entries appear as
			// their JSON or string form.
			items[i] = itemsArray.get(i).toString();
		}
        titleText.setText(title);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        mAdapter = new ArrayWheelAdapter<String>(mAct, items);
        mAdapter.setItemResource(R.layout.commonbiz_wheel_text_item);
        mAdapter.setItemTextResource(R.id.trip_tv_text);
        mAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_text_item);
        mWheelView.setViewAdapter(mAdapter);
        // Starts on the first entry, so confirming without scrolling returns index 0.
        mWheelView.setCurrentItem(0);
        return v;
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_finish) {
			Intent intent = new Intent();
			// The result is a JSON string such as {"select_index":2,"select_item":"..."}, put
			// under the "value" extra.
			JSONObject object = new JSONObject();
			object.put("select_index", mWheelView.getCurrentItem());
			// The wheel index is used directly as the array index, so it must stay within the
			// items passed in.
			object.put("select_item", items[mWheelView.getCurrentItem()]);
			intent.putExtra("value", object.toString());
			setFragmentResult(Activity.RESULT_OK, intent);
			popToBack();
		} else if (v.getId() == R.id.btn_cancel) {
			popToBack();
		}
	}

}
