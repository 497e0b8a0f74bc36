// Stand-in for the list layout of the outside DinamicX container.
package com.taobao.android.container.adapter;

import android.content.Context;

import com.taobao.android.container.vlayout.VirtualLayoutManager;

public class DXCBaseLayoutManager extends VirtualLayoutManager {
    public DXCBaseLayoutManager(Context context) {
        super(context);
    }
}
