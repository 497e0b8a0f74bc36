// Stand-in for the widget factory of the outside dynamic-template engine (DinamicX).
package com.taobao.android.dinamicx.widget;

public interface IDXBuilderWidgetNode {
    DXWidgetNode build(Object object);
}
