/*
 * Abstract entry point for whitelist lookup and short-link expansion; getInstance asks GetIt for
 * the implementation on every call.
 */
package mivevan.android.fcache;

import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.getit.GetIt;

public abstract class DomainManager {
    public abstract DomainConfig.White getWhiteDomain(String url);

    public abstract String expandUrl(String url);

    public static DomainManager getInstance() {
        return GetIt.getInstance(DomainManager.class);
    }
}
