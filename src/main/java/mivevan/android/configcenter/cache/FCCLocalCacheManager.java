/*
 * Serves Orange configuration for a namespace from an in-memory map. On the first request the map
 * is filled from the stored cache, a one-shot Orange listener is registered, and Orange is asked
 * to fetch. When Orange answers, the pushed configVersion is compared with the stored version. If
 * they differ, Orange's current data is written to storage on the executor. That callback does not
 * change the in-memory copies, so values read through this manager stay as they were first loaded
 * for its lifetime.
 */
package mivevan.android.configcenter.cache;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import mivevan.android.configcenter.source.FCCSource;
import mivevan.android.configcenter.source.FCCSourceManager;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责管理Orange配置的本地缓存
 */
public class FCCLocalCacheManager {

    /**
     * Parsed key/value maps per namespace, as returned by getCachedConfigs. When nothing is
     * stored, an empty map is kept here.
     */
    private Map<String,Map<String,String>> configCache=new HashMap<>();//Orange配置缓存

    /**
     * Raw custom-config strings per namespace. When nothing is stored, "" is kept here, so the
     * stored cache is read only once.
     */
    private Map<String,String> valueCache=new HashMap<>();//Orange配置缓存


    private FCCSourceManager sourceManager;

    /**
     * Namespaces that already have a listener. Both getters share this map, so a namespace
     * registered by one getter is not registered again by the other.
     */
    private Map<String,Boolean> listeningKeys;

    public FCCLocalCacheManager(FCCSourceManager sourceManager) {
        this.sourceManager = sourceManager;
        listeningKeys =new HashMap<>();
    }

    /**
     * Returns null for a null or empty map, so an empty Orange result is saved as null data rather
     * than "{}".
     */
    private String toJson(Map<String , String > map){
        if(map==null||map.isEmpty()) return null;
        return JSON.toJSONString(map);
    }



    /**
     * 如果检查到推送的配置版本号和本地缓存一致，则本地缓存能继续使用，否则就更新本地缓存操作。
     */
    private void updateCacheFromConfig(final String name, final Map<String , String > configs) {
        // Example: with a stored cacheTime of "0" and a pushed configVersion of "12", Orange's
        // custom string is stored with version "12". A null configVersion skips the write.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String newVersion = configs.get("configVersion");
                String oldVersion = FCCCacheSharedPreferences.getCacheTime(name);
                if (newVersion != null &&!newVersion.equals(oldVersion)){
                    UniApi.getLogger().d("ZenvelixConfigCenter",name+"更新本地配置");
                    String data = OrangeConfig.getInstance().getCustomConfig(name,"");
                    FCCCacheSharedPreferences.saveConfig(name,newVersion, data);
                }
                UniApi.getLogger().d("ZenvelixConfigCenter",name+"已获取到配置"+configs.toString());
            }
        });
    }

    /**
     * 如果检查到推送的配置版本号和本地缓存一致，则本地缓存能继续使用，否则就更新本地缓存操作。
     */
    private void syncCacheFromConfigs(final String name, final Map<String , String > configs) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String newVersion = configs.get("configVersion");
                String oldVersion = FCCCacheSharedPreferences.getCacheTime(name);
                if (newVersion != null &&!newVersion.equals(oldVersion)){
                    UniApi.getLogger().d("ZenvelixConfigCenter",name+"更新本地配置");
                    // Reads the full map from Orange and stores it as JSON, which
                    // FCCCacheImpl.getConfigs parses back on a later load.
                    Map<String, String> customConfigs = OrangeConfig.getInstance().getConfigs(name);
                    String data = toJson(customConfigs);
                    FCCCacheSharedPreferences.saveConfig(name,newVersion, data);
                }else{
                    UniApi.getLogger().d("ZenvelixConfigCenter",name+"版本一致，无需更新本地缓存");
                }
                UniApi.getLogger().d("ZenvelixConfigCenter",name+"已获取到配置"+configs.toString());
            }
        });
    }


    /**
     * 获取namespace对应的自定义配置，优先读取内存及本地缓存，并注册Orange监听以更新本地缓存
     * @param namespace Orange的namespace
     */
    public String getCachedValue(@NonNull final String namespace) {
        // Only a null entry causes a load, so the stored "" prevents repeated preference reads for
        // namespaces that have no data.
        String value = valueCache.get(namespace);
        if(value==null){
            FCCSource zenvelixOrangeImpl = sourceManager.getSource(FCCSourceManager.Cache);
            value=zenvelixOrangeImpl.getCustomConfig(namespace);
            if(value==null) value="";
            //存到缓存中
            valueCache.put(namespace,value);
        }


        // Registration happens once per namespace per manager. The listener unregisters itself
        // after its first callback, so this manager does not see later pushes.
        if (listeningKeys.get(namespace)==null){
            listeningKeys.put(namespace,true);
            String[] keys = new String[]{namespace};

            //从orange那里获取到Orange配置后会回调这里，然后再把配置数据更新到本地缓存中
            OrangeConfig.getInstance().registerListener(keys, new OConfigListener() {
                @Override
                public void onConfigUpdate(String s, final Map<String , String > configs) {
                    //收到一次回调后取消监听
                    OrangeConfig.getInstance().unregisterListener(keys);
                    //更新缓存
                    updateCacheFromConfig(s,configs);
                }
            }, false);

            //叫orange进行配置拉取
            OrangeConfig.getInstance().getCustomConfig(namespace,"");
        }
        return value;
    }


    /**
     * 获取namespace对应的配置，优先读取内存及本地缓存，并注册Orange监听以更新本地缓存
     * @param namespace Orange的namespace
     */
    public Map<String,String> getCachedConfigs(@NonNull final String namespace) {
        // Every call for a namespace returns the same map instance, so a caller's changes are
        // visible to later callers.
        Map<String, String> map = configCache.get(namespace);
        if(map==null){
            FCCSource zenvelixOrangeImpl = sourceManager.getSource(FCCSourceManager.Cache);
            //读取本地缓存
            map=zenvelixOrangeImpl.getConfigs(namespace);
            if(map==null) map=new HashMap<>();
            //存到缓存中
            configCache.put(namespace,map);
        }


        if (listeningKeys.get(namespace)==null){
            listeningKeys.put(namespace,true);
            String[] keys = new String[]{namespace};

            //从orange那里获取到Orange配置后会回调这里，然后再把配置数据更新到本地缓存中
            OrangeConfig.getInstance().registerListener(keys, new OConfigListener() {
                @Override
                public void onConfigUpdate(final String name, final Map<String , String > configs) {
                    UniApi.getLogger().d("ZenvelixConfigCenter",name+"Orange回调配置更新");

                    //收到一次回调后取消监听
                    OrangeConfig.getInstance().unregisterListener(keys);

                    //更新缓存
                    syncCacheFromConfigs(name,configs);
                }
            }, false);

            //叫orange进行配置拉取
            OrangeConfig.getInstance().getConfigs(namespace);
        }
        return map;
    }


}
