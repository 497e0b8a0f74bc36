/*
 * Stores the template's data array and indicator image URL, which the DinamicX attribute callbacks
 * set, and carries them across onClone. onRenderView pushes them into a ZenvelixIndicatorLayout4.
 * onCreateView creates that layout and gives it the container engine held by the runtime's
 * DXCUserContext. Attribute ids this node does not own fall through to the superclass handlers.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.adapter.DXCUserContext;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * DinamicX widget node feeding a JSON array and an indicator image URL into a
 * ZenvelixIndicatorLayout4.
 */
public class DXZenvelixIndicatorLayout4WidgetNode extends DXWidgetNode {

    public static final long DXFLIGGYINDICATORLAYOUTNEW_FLIGGYINDICATORLAYOUTNEW = 283625711817662143L;
    /**
     * These ids equal the DATA and INDICATORIMAGE keys of DXFCommonGuessTabWidgetNode, so the same
     * template attributes feed both nodes.
     */
    public static final long DXFLIGGYINDICATORLAYOUTNEW_DATA = 33556442494L;
    public static final long DXFLIGGYINDICATORLAYOUTNEW_INDICATORIMAGE = -5150988067846929490L;
    /**
     * Null until set, and setData then receives the null.
     */
    private JSONArray data;
    private String indicatorImage;

    private void bindLayoutData(ZenvelixIndicatorLayout4 view, JSONArray data, String url) {
        view.setData(data, url);
    }

    @Override
    public DXWidgetNode build(Object object) {
        return new DXZenvelixIndicatorLayout4WidgetNode();
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean unRefreshFlag) {
        // Ignores sources of any other type and skips even super.onClone for them.
        if (dxWidgetNode != null && dxWidgetNode instanceof DXZenvelixIndicatorLayout4WidgetNode) {
            super.onClone(dxWidgetNode, unRefreshFlag);
            DXZenvelixIndicatorLayout4WidgetNode zenvelixIndicatorLayout4 = (DXZenvelixIndicatorLayout4WidgetNode) dxWidgetNode;
            // Shares the source's JSONArray and string references rather than copying them.
            this.data = zenvelixIndicatorLayout4.data;
            this.indicatorImage = zenvelixIndicatorLayout4.indicatorImage;
        }
    }

    @Override
    protected View onCreateView(Context context) {
        // Fails with ClassCastException if the user context is not a DXCUserContext. The weak
        // reference yields null after the engine has been collected.
        DXCUserContext dxcUserContext = (DXCUserContext) getDXRuntimeContext().getDxUserContext();
        ZenvelixIndicatorLayout4 zenvelixIndicatorLayout4 = new ZenvelixIndicatorLayout4(context);
        zenvelixIndicatorLayout4.setContainerEngine(dxcUserContext.engineWeakReference.get());
        return zenvelixIndicatorLayout4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        // Only a ZenvelixIndicatorLayout4 is bound; other views are left unchanged.
        if (view instanceof ZenvelixIndicatorLayout4) {
            bindLayoutData((ZenvelixIndicatorLayout4) view, data, indicatorImage);
        }
    }

    @Override
    protected void onSetListAttribute(long index, JSONArray array) {
        // Only this id sets data; other list attributes go to the superclass.
        if (index == DXFLIGGYINDICATORLAYOUTNEW_DATA) {
            this.data = array;
        } else {
            super.onSetListAttribute(index, array);
        }
    }

    @Override
    protected void onSetStringAttribute(long index, String value) {
        // Only this id sets indicatorImage; other string attributes go to the superclass.
        if (index == DXFLIGGYINDICATORLAYOUTNEW_INDICATORIMAGE) {
            this.indicatorImage = value;
        } else {
            super.onSetStringAttribute(index, value);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object o) {
            // Both build methods return a fresh node whose fields are null until the engine sets
            // its attributes.
            return new DXZenvelixIndicatorLayout4WidgetNode();
        }
    }
}
