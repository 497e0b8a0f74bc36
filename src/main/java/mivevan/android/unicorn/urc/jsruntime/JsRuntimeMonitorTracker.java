/*
 * Reports each JS context failure as a jscontext alarm with its error code and message; JsRuntime
 * passes a new instance to every context call.
 */
package mivevan.android.unicorn.urc.jsruntime;

import androidx.annotation.NonNull;

import com.zenvelix.android.jscontext.TripJSIException;
import com.zenvelix.android.jscontext.tracker.JSContextMonitorTracker;

import mivevan.android.unicorn.monitor.MonitorUtils;

public class JsRuntimeMonitorTracker implements JSContextMonitorTracker {
    @Override
    public void jsContextFailCommit(@NonNull TripJSIException e) {
        MonitorUtils.commitAlarmFail("jscontext", e.errorCode, e.errorMsg, null);
    }
}
