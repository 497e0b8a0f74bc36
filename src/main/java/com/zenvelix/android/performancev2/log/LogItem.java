/*
 * Serializable record of one log entry (message, event, biz, keyId, page name and time stamp),
 * with a fluent builder. LogCenter.log fills it in and keeps it in its bounded list.
 */
package com.zenvelix.android.performancev2.log;

import java.io.Serializable;

public class LogItem implements Serializable {
    public String msg;
    public String event;
    public String biz;
    public String keyId;
    public long timeStamp;
    public String pageName;

    public static LogItemBuilder getLogBuilder() {
        return new LogItemBuilder();
    }

    public static class LogItemBuilder {
        private LogItem item;

        public LogItemBuilder() {
            item = new LogItem();
        }

        /**
         * Returns the same instance the setters change, not a copy, so a setter called after build
         * still changes the returned item. Each getLogBuilder call starts a new item with null
         * strings and a time stamp of 0.
         */
        public LogItem build() {
            return item;
        }

        public LogItemBuilder setBiz(String biz) {
            item.biz = biz;
            return this;
        }

        public LogItemBuilder setEvent(String event) {
            item.event = event;
            return this;
        }

        public LogItemBuilder setKeyId(String keyId) {
            item.keyId = keyId;
            return this;
        }

        public LogItemBuilder setMsg(String msg) {
            item.msg = msg;
            return this;
        }


        public LogItemBuilder setPageName(String pageName) {
            item.pageName = pageName;
            return this;
        }

        public LogItemBuilder setTimeStamp(long timeStamp) {
            item.timeStamp = timeStamp;
            return this;
        }
    }
}
