/*
 * Base type for a per-page inspector record: a subclass collects resource requests, bridge calls
 * and errors for one page. Load timestamps, URL and page data sit in public fields that callers
 * set directly. ErrorListener lets a subclass push the running error count to observers added
 * through addErrorObserver.
 */
package mivevan.android.h5inspector;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.h5inspector.model.Bridge;
import mivevan.android.h5inspector.model.ErrorInfo;
import mivevan.android.h5inspector.ui.DebugView;

import java.util.LinkedList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class DebugHelper {

    protected ErrorListener errorListener;

    /**
     * Timestamps set by callers; DebugHelperImpl logs t1, t2 and startLoad when reporting.
     */
    public long startLoad = 0;

    public long loadEnd = 0;

    public long t1 = 0;

    public long t2 = 0;

    public String pageTitle = "";

    public String url;

    public LinkedList<ErrorInfo> errors;

    public LinkedList<Bridge> bridges;

    /**
     * Keyed by request URL; DebugHelperImpl guards it by synchronizing on the map itself.
     */
    public Map<String, AtsResource> resources;

    /** Other page data shown by the inspector, by name ("manifest": the page's cache manifest). */
    public Map<String, Object> dataMap = new java.util.HashMap<>();

    public boolean active;

    /**
     * Kind of page served; the manager sets it for Weex and Flutter activities and skips report()
     * when it is H5.
     */
    public DebugView.ViewType viewType;

    /** The page that this helper follows is gone (TripFlutterFragment.onDestroy). */
    public void destroy() {
        active = false;
    }

    public void setStartLoad(long startLoad) {
        this.startLoad = startLoad;
    }

    public void setLoadEnd(long loadEnd) {
        this.loadEnd = loadEnd;
    }

    public void setT1(long t1) {
        this.t1 = t1;
    }

    public void setT2(long t2) {
        this.t2 = t2;
    }

    public abstract Bridge addBridge(String name, String param);

    public abstract long getTotalSize();

    public abstract void report();

    public abstract String getQueryParams();

    public abstract String getUrl();

    public abstract void setUrl(String url);

    public abstract void addError(String url, String title, String msg);

    public abstract void onResponse(String url, WebResourceResponse response);

    public abstract void setResourceStatus(String url, int status, String info);

    public abstract void onRequest(String url, WebResourceRequest request);

    public abstract void addErrorObserver(Observer o);

    public abstract AtsResource getResource(String url);

    /** Notifies observers with the current number of errors. */
    public static class ErrorListener extends Observable {
        /**
         * setChanged must come first, because Observable.notifyObservers does nothing unless the
         * changed flag is set. The count is passed boxed as an Integer.
         */
        public void notifyError(int i) {
            this.setChanged();
            this.notifyObservers(i);
        }
    }
}
