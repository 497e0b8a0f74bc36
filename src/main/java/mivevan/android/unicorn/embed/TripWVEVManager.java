package mivevan.android.unicorn.embed;

import com.uc.webview.export.extension.EmbedViewConfig;

import mivevan.android.unicorn.interfaces.IWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The native views that a page can embed, by view type: creates the one the page asks for and
 * binds it to the page's bridge id.
 */
public class TripWVEVManager {
    private static final Map<String, Class<? extends TripBaseEmbedView>> EMBED_VIEWS = new HashMap<>();

    static {
        registerEmbedView("empty", TripEmpty.class);
    }

    public static void registerEmbedView(String viewType, Class<? extends TripBaseEmbedView> cls) {
        EMBED_VIEWS.put(viewType, cls);
    }

    /** The bound view, or null when the type is unknown or the view refuses the bridge. */
    public static TripBaseEmbedView createEmbedView(String bridgeId, String viewType, IWebView webView, EmbedViewConfig config) {
        Class<? extends TripBaseEmbedView> cls = EMBED_VIEWS.get(viewType);
        if (cls == null) {
            return null;
        }
        try {
            TripBaseEmbedView view = cls.getDeclaredConstructor().newInstance();
            return view.acceptBridge(bridgeId, viewType, webView, config) ? view : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
