/*
 * Keeps one process-wide registry of FusionService objects keyed by name, and creates them on
 * demand. getService looks in the map first. On a miss it reads the name table from
 * FusionServiceMetaData and loads the matching class through FusionClassLoader. It then gives the
 * new service the stored context and caches it. registerService and putService fill the same map
 * directly, so a name stored that way is never looked up in the meta-data.
 */
package mivevan.android.fusion;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusionServiceManager {

    /**
     * Each single put or get is atomic through the synchronized wrapper. The shown code never
     * removes an entry, so a service created once is reused for the life of the process.
     */
    private final Map<String, FusionService> services = Collections.synchronizedMap(new HashMap<>());

    private final Context context;

    public static FusionServiceManager getInstance() {
        return FusionServiceManager.Holder.INSTANCE;
    }

    public FusionService getService(String serviceName) {
        if (services != null) {
            if (services.containsKey(serviceName)) {
                return services.get(serviceName);
            } else {

                // On a miss, the name-to-(package, class) table read from manifest meta-data is
                // searched for an entry with the same name.
                Map<String, Pair<String, String>> fusionServices = FusionServiceMetaData.getServices();

                if (fusionServices != null && fusionServices.size() > 0) {

                    for (Map.Entry<String, Pair<String, String>> entry : fusionServices.entrySet()) {
                        String curServiceName = entry.getKey();
                        if (TextUtils.equals(curServiceName, serviceName)) {
                            Pair<String, String> value = entry.getValue();
                            String packageName = value.first;
                            String serviceImplName = value.second;
                            try {
                                FusionService service = (FusionService) FusionClassLoader.getInstance(context).createInstance(packageName, serviceImplName);
                                service.setContext(context);
                                putService(curServiceName, service);
                                return service;
                            } catch (Throwable e) {
                                String errMsg = "load fusionservice:" + curServiceName + " failed," + serviceImplName;
                                UniApi.getLogger().e("FusionServiceManager", errMsg, e);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates the service now and keeps it under the name (DBManager's "dbService").
     */
    public void registerService(String serviceName, Class<? extends FusionService> serviceClass) {
        try {
            FusionService service = serviceClass.newInstance();
            service.setContext(context);
            putService(serviceName, service);
        } catch (Exception e) {
            UniApi.getLogger().e("FusionServiceManager", "register fusionservice:" + serviceName + " failed", e);
        }
    }

    public void putService(String serviceName, FusionService service) {
        services.put(serviceName, service);
    }

    private FusionServiceManager(Context context) {
        this.context = context;
    }

    static class Holder {
        /**
         * Built the first time Holder is initialized, which is the first getInstance call. The
         * context captured then is handed to every service this manager creates.
         */
        static FusionServiceManager INSTANCE = new FusionServiceManager(StaticContext.getContext());
    }
}
