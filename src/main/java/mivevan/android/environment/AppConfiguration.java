package mivevan.android.environment;

/**
 * 该类用于配置不同环境下的appKey、motuHost、agooKey
 * <p/>
 * 注：这些值由 EnvironmentImpl 按当前环境从 MetaData 注入到这里
 */

public class AppConfiguration {
    /**
     * Fields must stay public static, since injection finds them through getFields and sets them
     * with a null target.
     */
    @Config("app_key")
    public static String appKey;

    @Config("motu_host")
    public static String motuHost;

    @Config("agoo_key")
    public static String agooKey;
}
