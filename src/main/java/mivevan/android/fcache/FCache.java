/*
 * Abstract facade for loading cached resources, either synchronously through load or with a
 * callback through loadAsync. Implementations are reached through a Builder that GetIt supplies.
 * The shared ConfigManager is resolved once, when the class initializes.
 */
package mivevan.android.fcache;

import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FCache {
    /**
     * Nothing in this class sets the flag; only subclasses or other code in the package can change
     * it.
     */
    protected static AtomicBoolean initialized = new AtomicBoolean(false);

    protected static ConfigManager configManager = GetIt.getInstance(ConfigManager.class);

    public static boolean isInitialized() {
        return initialized.get();
    }

    public static ConfigManager getConfigManager() {
        return configManager;
    }

    public static FCache build2() {
        FCache.Builder builder = GetIt.getInstance(FCache.Builder.class);
        return builder.build();
    }

    public static FCache buildWithHelper(DebugHelper debugHelper) {
        return GetIt.getInstance(FCache.Builder.class).withDebugHelper(debugHelper);
    }

    /**
     * May throw LazyDownloadException, the only checked exception it declares.
     */
    public abstract FCacheResourceResponse load(FCacheRequest request) throws LazyDownloadException;

    public abstract void loadAsync(FCacheRequest request, OnLoadListener listener);
    public interface Builder {
        FCache build();
        FCache withDebugHelper(DebugHelper debugHelper);
    }
}
