/*
 * The DinamicX engine sets this node's data and indicatorImage through the attribute callbacks,
 * and onClone copies them onto clones. onCreateView builds the ZenvelixIndicatorLayout2 and wires
 * it to the container engine taken from the runtime user context. onRenderView then pushes both
 * values into that view. Attribute ids this node does not own go to the superclass.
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
 * DinamicX widget node that binds a JSON array and an indicator image URL to a
 * ZenvelixIndicatorLayout2.
 */
public class DXFCommonGuessTabWidgetNode extends DXWidgetNode {

    /**
     * Attribute keys the template engine passes in. DATA and INDICATORIMAGE hold the same values
     * as in DXZenvelixIndicatorLayout4WidgetNode.
     */
    public static final long DXFCOMMONGUESSTAB_FCOMMONGUESSTAB = 6006599282866418652L;
    public static final long DXFCOMMONGUESSTAB_DATA = 33556442494L;
    public static final long DXFCOMMONGUESSTAB_INDICATORIMAGE = -5150988067846929490L;
    /**
     * Both fields stay null until the engine sets the matching attributes, and a null is passed to
     * setData as it is.
     */
    private JSONArray data;
    private String indicatorImage;

    private void bindLayoutData(ZenvelixIndicatorLayout2 view, JSONArray data, String url) {
        view.setData(data, url);
    }

    @Override
    public DXWidgetNode build(Object object) {
        // Returns a new, empty node; the engine fills its attributes later, and nothing is copied
        // from the argument.
        return new DXFCommonGuessTabWidgetNode();
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean unRefreshFlag) {
        // Copies only when the source is the same node type. For any other type nothing is copied,
        // not even the base state from super.onClone.
        if (dxWidgetNode != null && dxWidgetNode instanceof DXFCommonGuessTabWidgetNode) {
            super.onClone(dxWidgetNode, unRefreshFlag);
            DXFCommonGuessTabWidgetNode fcommonGuessTab = (DXFCommonGuessTabWidgetNode) dxWidgetNode;
            // Copies references, so the clone shares the same JSONArray instance as the source.
            this.data = fcommonGuessTab.data;
            this.indicatorImage = fcommonGuessTab.indicatorImage;
        }
    }

    @Override
    protected View onCreateView(Context context) {
        // The runtime user context must be a DXCUserContext or the cast fails. The engine comes
        // from a weak reference, so get() returns null once the engine has been collected, and the
        // layout then receives null.
        DXCUserContext dxcUserContext = (DXCUserContext) getDXRuntimeContext().getDxUserContext();
        ZenvelixIndicatorLayout2 zenvelixIndicatorLayout2 = new ZenvelixIndicatorLayout2(context);
        zenvelixIndicatorLayout2.setContainerEngine(dxcUserContext.engineWeakReference.get());
        return zenvelixIndicatorLayout2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        // Views of any other type are left untouched.
        if (view instanceof ZenvelixIndicatorLayout2) {
            bindLayoutData((ZenvelixIndicatorLayout2) view, data, indicatorImage);
        }
    }

    @Override
    protected void onSetListAttribute(long index, JSONArray array) {
        // Matched by attribute id; any other list attribute is handled by the superclass.
        if (index == DXFCOMMONGUESSTAB_DATA) {
            this.data = array;
        } else {
            super.onSetListAttribute(index, array);
        }
    }

    @Override
    protected void onSetStringAttribute(long index, String value) {
        if (index == DXFCOMMONGUESSTAB_INDICATORIMAGE) {
            // Only this id sets indicatorImage; other string attributes go to the superclass.
            this.indicatorImage = value;
        } else {
            super.onSetStringAttribute(index, value);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object o) {
            return new DXFCommonGuessTabWidgetNode();
        }
    }
}
