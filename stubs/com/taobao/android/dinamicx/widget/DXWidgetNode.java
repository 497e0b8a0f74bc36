// Stand-in for a custom widget of the outside dynamic-template engine (DinamicX). The engine stand-in
// (com.taobao.android.container.ContainerEngine) calls render(): the template's attributes are handed to the
// widget by key, then its view is created and rendered, as the engine does for a registered widget.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;

public abstract class DXWidgetNode {
    private DXRuntimeContext dxRuntimeContext;

    public abstract DXWidgetNode build(Object object);

    public DXRuntimeContext getDXRuntimeContext() {
        return dxRuntimeContext;
    }

    /** Attribute keys are the template's numeric keys; an array goes to the list setter, the rest as text. */
    public View render(DXRuntimeContext runtimeContext, JSONObject attrs) {
        this.dxRuntimeContext = runtimeContext;
        if (attrs != null) {
            for (String key : attrs.keySet()) {
                Object value = attrs.get(key);
                if (value instanceof JSONArray) {
                    onSetListAttribute(Long.parseLong(key), (JSONArray) value);
                } else {
                    onSetStringAttribute(Long.parseLong(key), value == null ? null : String.valueOf(value));
                }
            }
        }
        Context context = runtimeContext.getContext();
        View view = onCreateView(context);
        runtimeContext.setNativeView(view);
        onRenderView(context, view);
        return view;
    }

    protected void onBindEvent(Context context, View view, long eventId) {
    }

    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
    }

    protected View onCreateView(Context context) {
        return new View(context);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }

    protected void onRenderView(Context context, View view) {
    }

    protected void onSetListAttribute(long key, JSONArray value) {
    }

    protected void onSetStringAttribute(long key, String value) {
    }
}
