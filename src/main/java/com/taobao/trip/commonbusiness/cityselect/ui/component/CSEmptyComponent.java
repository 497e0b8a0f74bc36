/*
 * Shows an empty-list placeholder whose text view is visible only when setErrorText has supplied a
 * non-empty message. onViewCreated must run before onBindData, because binding uses the view that
 * it looks up.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;

public class CSEmptyComponent extends CSBaseComponent<Object> {
    
    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_empty;
    }
    
    @Override
    public void onBindData(Object data, int position) {
        if (TextUtils.isEmpty(errorText)) {
            mErrorInfoView.setVisibility(View.GONE);
        } else {
            mErrorInfoView.setVisibility(View.VISIBLE);
            // The shown text starts with the bind position and the isMultiList() flag, followed by
            // the message.
            mErrorInfoView.setText("\nindex: [" + position + "]:\nisMultiList:[" + isMultiList() + "]\n" + errorText);
        }
    }
    
    @Override
    public void onViewCreated(@NonNull View view) {
        mErrorInfoView = (TextView) findViewById(R.id.commbiz_city_select_list_component_empty_text);
    }
    
    private TextView mErrorInfoView;
    
    private String errorText;
    
    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}
