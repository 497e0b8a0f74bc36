package mivevan.android.fusion.mtop.cache;

public class InitZenvelixCacheWork {
    /**
     * Static flag. Nothing here sets or reads it.
     */
    public static boolean initialized;
}
