/*
 * Renders a list section header that shows the section's title. onBindData sets the text and, for
 * the "cityIndex" section type, enlarges the text and sets the left and bottom padding.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.rseller2.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonui.util.UIUtils;

public class CSTitleComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {

    private TextView mTitle;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_component_common_title;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mTitle = (TextView) findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int pos) {
        mTitle.setText(data.title);
        // For "cityIndex" sections the text size is set to 15 (scaled pixels, the default unit of
        // setTextSize), left and bottom padding become 12dp, and the existing top and right
        // padding are kept.
        if ("cityIndex".equals(data.businessType)) {
            mTitle.setTextSize(15);
            mTitle.setPadding(
                    UIUtils.dip2px(12),
                    mTitle.getPaddingTop(),
                    mTitle.getPaddingRight(),
                    UIUtils.dip2px(12));
        }
    }
}
