// Stand-in for the render context of the outside dynamic-template engine (DinamicX): what a widget or an
// event handler learns about the template it runs in (context, root view, native view, user context, template).
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DXRuntimeContext {
    private final Context context;
    private final DXRootView rootView;
    private final Object dxUserContext;
    private final DXTemplateItem dxTemplateItem;
    private View nativeView;

    public DXRuntimeContext(Context context, DXRootView rootView, Object dxUserContext, DXTemplateItem dxTemplateItem) {
        this.context = context;
        this.rootView = rootView;
        this.dxUserContext = dxUserContext;
        this.dxTemplateItem = dxTemplateItem;
    }

    public Context getContext() {
        return context;
    }

    public DXRootView getRootView() {
        return rootView;
    }

    public View getNativeView() {
        return nativeView;
    }

    public void setNativeView(View nativeView) {
        this.nativeView = nativeView;
    }

    public Object getDxUserContext() {
        return dxUserContext;
    }

    public DXTemplateItem getDxTemplateItem() {
        return dxTemplateItem;
    }
}
