package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.os.Message;

import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;

/**
 * Messages from a row widget to the list's page (such as a tag picked).
 */
public interface ICellViewMessageCallback {
    void onHandleCellMessage(BaseRateWidget subViewHolderWrapper, Message msg);
}
