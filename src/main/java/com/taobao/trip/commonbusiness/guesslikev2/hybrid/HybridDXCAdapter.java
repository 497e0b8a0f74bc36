package com.taobao.trip.commonbusiness.guesslikev2.hybrid;

import android.view.View;
import android.view.ViewGroup;

/**
 * Native views that a page puts into the container beside its templates: one item a position, each with
 * the type name that its view is created and bound under.
 */
public abstract class HybridDXCAdapter {
    public abstract int getItemCount();

    public abstract String getItemType(int position);

    public abstract View onCreateView(ViewGroup parent, String type);

    public abstract void onBindView(View view, String type, int position);
}
