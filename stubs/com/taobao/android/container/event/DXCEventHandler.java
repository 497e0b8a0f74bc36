// Stand-in for an event handler of the outside DinamicX container. The engine stand-in calls
// prepareBindEventWithArgs when it binds a template and handleEvent when the template's event fires.
package com.taobao.android.container.event;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public abstract class DXCEventHandler {
    public abstract void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext);

    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
    }
}
