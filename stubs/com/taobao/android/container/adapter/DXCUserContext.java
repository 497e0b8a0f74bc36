// Stand-in for the user context that the outside DinamicX container gives each template: the engine that renders it.
package com.taobao.android.container.adapter;

import com.taobao.android.container.ContainerEngine;

import java.lang.ref.WeakReference;

public class DXCUserContext {
    public WeakReference<ContainerEngine> engineWeakReference;

    public DXCUserContext(ContainerEngine engine) {
        this.engineWeakReference = new WeakReference<>(engine);
    }
}
