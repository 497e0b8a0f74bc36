package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

/**
 * Told while a media cell is dragged: the drag starts or ends, and the cell enters or leaves the
 * delete area.
 */
public interface OnTriggerGridListener {
    void onTriggerDrag();

    void onTriggerOutOfDrag();

    void onTriggerDelete();

    void onTriggerOutOfDelete();
}
