/*
 * Lets a native view be embedded in the web page. acceptBridge claims a bridge whose type matches
 * getEmbedType, tells the page it is ready, and keeps the webview and its Activity context.
 * getView then builds the view through createView the first time it is called. The view and
 * context are shared fields that onDestroy clears, so getView returns null until acceptBridge runs
 * again. The other container callbacks are empty hooks for subclasses.
 */
package mivevan.android.unicorn.embed;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.view.View;

import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import mivevan.android.unicorn.interfaces.IWebView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TripBaseEmbedView implements IEmbedView, IEmbedViewContainer.OnParamChangedListener, IEmbedViewContainer.OnStateChangedListener, IEmbedViewContainer.OnVisibilityChangedListener {

    Context context;

    public View embedView = null;

    public IWebView webView;

    /**
     * Throws NullPointerException when embedType is null. When the type differs or iWebView is
     * null, it returns false and changes no state.
     */
    public boolean acceptBridge(String bridgeId, String embedType, IWebView iWebView, EmbedViewConfig embedViewConfig) {

        if(embedType.equals(getEmbedType()) && iWebView != null){
            JSONObject obj = new JSONObject();
            try {
                obj.put("bridgeId", bridgeId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The ready event carries a payload such as {"bridgeId":"b1"}. It is sent before the
            // context check, so the page is told even when no view can later be created.
            TripEmbedViewEvent.dispatchEvent(iWebView, "WVEmbed.Ready", obj.toString());
            this.context = iWebView.getContext();
            // A MutableContextWrapper is unwrapped so that the Activity behind it is seen. Any
            // context that is not an Activity is dropped, and getView then returns null.
            if (iWebView.getContext() instanceof MutableContextWrapper) {
                this.context = ((MutableContextWrapper) iWebView.getContext()).getBaseContext();
            }
            if (this.context instanceof Activity == false) {
                this.context = null;
            }
            this.webView = iWebView;
            return true;
        }

        return false;
    }

    @Override
    public View getView() {
        // The view is built at most once between acceptBridge and onDestroy; later calls return
        // the cached instance.
        if(this.embedView != null){
            return this.embedView;
        } else {
            if(this.context == null) return  null;
            this.embedView = createView(this.context);
            return this.embedView;
        }
    }
    protected abstract View createView(Context context);

    /**
     * 如果提供了embedType, 那么需要对其进行区分type
     */
    protected abstract String getEmbedType();

    @Override
    public void onParamChanged(String[] strings, String[] strings1) {

    }

    @Override
    public void onDestroy() {
        this.embedView = null;
        this.context = null;
    }

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onDetachedFromWebView() {

    }

    @Override
    public void onVisibilityChanged(int i) {

    }

    @Override
    public Bitmap getSnapShot() {
        return null;
    }
}
