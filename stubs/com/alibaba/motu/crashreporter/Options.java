// Stand-in for the crash reporter SDK (com.alibaba.motu.crashreporter): a plain stand-in that lets the app's
// crash task run; a crash caught by the installed handler is given to the listener and written to the log.
package com.alibaba.motu.crashreporter;

public class Options {
    public static class Option {
        public final String name;
        public final Object value;

        public Option(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }
}
