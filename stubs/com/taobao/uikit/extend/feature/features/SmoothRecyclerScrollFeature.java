// Stand-in for the UI kit's com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature. The real
// feature holds back image decoding while a list flings; this stand-in's images load synchronously from
// local files, so the list scrolls as a plain RecyclerView.
package com.taobao.uikit.extend.feature.features;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.uikit.feature.features.AbsFeature;

public class SmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> {
    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }
}
