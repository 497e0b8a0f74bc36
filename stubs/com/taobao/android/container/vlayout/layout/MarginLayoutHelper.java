// Stand-in for a layout helper of the outside DinamicX container: the items it lays out and its top margin and padding.
package com.taobao.android.container.vlayout.layout;

public class MarginLayoutHelper {
    private int itemCount;
    private int marginTop;
    private int paddingTop;

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getPaddingTop() {
        return paddingTop;
    }
}
