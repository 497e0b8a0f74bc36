/*
 * Wraps a push message carried as Intent string extras: fromIntent reads the extras and hands them
 * to the constructor, and the getters return the body, id and message source it keeps.
 */
package com.taobao.trip.push;

import android.content.Intent;

/**
 * Push消息对象封装
 */

public class AgooMessage {
    private String body;
    private String id;
    private String messageSource;

    /**
     * 通过 Intent 解析原始消息对象
     * @param intent Intent
     * @return AgooMessage
     */

    public static AgooMessage fromIntent(Intent intent) {
        // Each value comes from getStringExtra, so an absent key gives null rather than an error,
        // and the values are passed to the constructor in its parameter order.
        String body = intent.getStringExtra("body");
        String id = intent.getStringExtra("id");
        String taskId = intent.getStringExtra("task_id");
        String notify = intent.getStringExtra("notify");
        String messageSource = intent.getStringExtra("message_source");
        String type = intent.getStringExtra("type");
        return new AgooMessage(body, id, taskId, notify, messageSource, type);
    }

    public AgooMessage(String body, String id, String taskId, String notify, String messageSource, String type) {
        this.body = body;
        this.id = id;
        this.messageSource = messageSource;
    }

    public String getBody() {
        return body;
    }

    public String getId() {
        return id;
    }

    public String getMessageSource() {
        return messageSource;
    }
}
