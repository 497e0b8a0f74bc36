/*
 * Renders container components as native views by handing creation and binding to a
 * HybridDXCAdapter, with each model's template name as the view type. setAdapter must be called
 * before the engine creates or binds any view, because the adapter field starts null.
 */
package com.taobao.trip.commonbusiness.guesslikev2.hybrid;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.render.IDXCComponentRender;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class HybridNativeRender extends IDXCComponentRender {

    private HybridDXCAdapter adapter;

    public HybridNativeRender(ContainerEngine engine) {
        super(engine);
    }

    @Override
    public View createView(ViewGroup parent, String viewType, Object extraData) {
        // extraData must be the DXTemplateItem for this view type; its name picks which view the
        // adapter builds.
        return adapter.onCreateView(parent,  ((DXTemplateItem) extraData).name);
    }

    @Override
    public String getViewTypeId(DXCModel model) {
        return model.getTemplateItem().name;
    }

    @Override
    public void renderView(DXCModel model, View view, int position) {
        // Binding uses the same template name as getViewTypeId, so the adapter gets matching keys
        // for creation and binding.
        adapter.onBindView(view, model.getTemplateItem().name, position);
    }

    public void setAdapter(HybridDXCAdapter adapter){
        this.adapter = adapter;
    }

}
