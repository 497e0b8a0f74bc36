// Stand-in for the container log SDK (com.taobao.android.riverlogger): each line, or each event with its
// fields, is written to android.util.Log under its module.
package com.taobao.android.riverlogger;

import android.util.Log;

public class RVLLog {
    public static void log(RVLLevel level, String module, String msg) {
        Log.println(level.priority, module, msg);
    }

    public static Builder build(RVLLevel level, String module) {
        return new Builder(level, module);
    }

    public static class Builder {
        private final RVLLevel level;
        private final String module;
        private final StringBuilder line = new StringBuilder();

        Builder(RVLLevel level, String module) {
            this.level = level;
            this.module = module;
        }

        public Builder event(String name, String id) {
            line.append(name).append(id == null ? "" : "#" + id);
            return this;
        }

        public Builder append(String key, Object value) {
            line.append(' ').append(key).append('=').append(value);
            return this;
        }

        public void done() {
            log(level, module, line.toString());
        }
    }
}
