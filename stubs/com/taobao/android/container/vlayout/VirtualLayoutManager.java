// Stand-in for the virtual layout of the outside DinamicX container: a vertical list laid out by one margin
// helper that spans all its items.
package com.taobao.android.container.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.taobao.android.container.vlayout.layout.MarginLayoutHelper;

import java.util.Collections;
import java.util.List;

public class VirtualLayoutManager extends LinearLayoutManager {
    private final MarginLayoutHelper helper = new MarginLayoutHelper();

    public VirtualLayoutManager(Context context) {
        super(context);
    }

    public List<MarginLayoutHelper> getLayoutHelpers() {
        return Collections.singletonList(helper);
    }

    public void setItemCount(int itemCount) {
        helper.setItemCount(itemCount);
    }
}
