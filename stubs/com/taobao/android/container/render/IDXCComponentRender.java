// Stand-in for a component render of the outside DinamicX container: a model whose render type names a
// registered render is drawn by it instead of by a template.
package com.taobao.android.container.render;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.model.DXCModel;

public abstract class IDXCComponentRender {
    protected ContainerEngine engine;

    public IDXCComponentRender(ContainerEngine engine) {
        this.engine = engine;
    }

    public abstract View createView(ViewGroup parent, String viewType, Object extraData);

    public abstract String getViewTypeId(DXCModel model);

    public abstract void renderView(DXCModel model, View view, int position);
}
