// Stand-in for the view-holder life listener of the outside DinamicX container.
package com.taobao.android.container.life;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.container.model.DXCModel;

public interface EngineLifeStateListener {
    void beforeCreateViewHolder(ViewGroup parent, int position, String type, String renderType, Object data);

    void afterCreateViewHolder(ViewGroup parent, int position, String type, String renderType, Object data);

    void beforeBindViewHolder(View view, int position, DXCModel model, String type);

    void afterBindViewHolder(View view, int position, DXCModel model, String type);

    void onViewRecycled(View view, DXCModel model, String type, String renderType, Object data);
}
