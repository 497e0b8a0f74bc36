// Stand-in for the crash reporter SDK (com.alibaba.motu.crashreporter): a plain stand-in that lets the app's
// crash task run; a crash caught by the installed handler is given to the listener and written to the log.
package com.alibaba.motu.crashreporter;

import java.util.HashMap;
import java.util.Map;

public class Configuration {
    private static final Configuration INSTANCE = new Configuration();
    private final Map<String, Object> options = new HashMap<>();

    public static Configuration getInstance() {
        return INSTANCE;
    }

    public void add(Options.Option option) {
        options.put(option.name, option.value);
    }
}
