/*
 * Subclasses fill a TabReformData builder in processTabReformData, and processData then builds it
 * and posts the result on the default EventBus to whichever subscribers handle TabReformData
 * events.
 */
package com.taobao.trip.commonui.tabhost.biz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.greenrobot.event.EventBus;

public abstract class AbstractTabReformer {
    public static void updateTabData(@Nullable TabReformData tabReformData){
        if(tabReformData != null) {
            EventBus.getDefault().post(tabReformData);
        }
    }

    public abstract void processTabReformData(@NonNull TabReformData.Builder tabReformDataBuilder);

    public final void processData(@NonNull TabReformData.Builder tabReformDataBuilder){
            processTabReformData(tabReformDataBuilder);
            updateTabData(tabReformDataBuilder.build());
    }
}
