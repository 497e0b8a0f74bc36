package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

import android.widget.TextView;

public interface OnTravelTypeSelectListener {
    void onTravelTypeSelect(TextView view, int position);
}
