/*
 * Names the standard tag keys, constructing a StringTag, IntTag, IntOrStringTag or BooleanTag for
 * each key once, when the class is first initialized.
 */
package com.taobao.opentracing.api.tag;

/**
 * Standard tags
 *
 */
public final class Tags {
    /**
     * Private constructor, so no code outside this class can create an instance.
     */
    private Tags() {
    }

    static {
        new StringTag("http.url");
        new IntTag("http.status_code");
        new StringTag("http.method");
        new StringTag("peer.address");
        new IntOrStringTag("peer.ipv4");
        new StringTag("peer.ipv6");
        new StringTag("peer.service");
        new StringTag("peer.hostname");
        new IntTag("peer.port");
        new IntTag("sampling.priority");
        new StringTag("span.kind");
        new StringTag("component");
        new BooleanTag("error");
        new StringTag("db.type");
        new StringTag("db.instance");
        new StringTag("db.user");
        new StringTag("db.statement");
        new StringTag("message_bus.destination");
    }
}
