// Stand-in for the outside DinamicX container's interface of views that work with the engine.
package com.taobao.android.container.dxwidget;

import com.taobao.android.container.ContainerEngine;

public interface IBindContainerEngine {
    void setContainerEngine(ContainerEngine engine);
}
