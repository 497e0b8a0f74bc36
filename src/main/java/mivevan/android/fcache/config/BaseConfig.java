package mivevan.android.fcache.config;

/**
 * A config file of the offline packages: its key and its version t.
 */
public abstract class BaseConfig {
    public String key;
    /** The version; the master config names the version of each file. */
    public String t;

    public abstract BaseConfig copy();
}
