package com.taobao.trip.scancode.helper.listviewhelper.base;

/**
 * An item of a scan list, with the view type its row is shown with.
 */
public class BaseViewItemBean {

    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
