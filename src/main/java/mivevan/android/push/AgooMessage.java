/*
 * Holds one push message read from an Intent's string extras and exposes its body, id and source.
 */
package mivevan.android.push;

import android.content.Intent;

public class AgooMessage {
    // 消息体
    private String body;
    // 消息id
    private String id;
    // 消息来源
    private String messageSource;


    public AgooMessage(String body, String id, String taskId, String notify, String messageSource, String type){
        this.body = body;
        this.id = id;
        this.messageSource = messageSource;

    }

    /**
     * Reads the extras body, id, task_id, notify, message_source and type. Any missing extra
     * becomes null, so every getter can return null. A null intent throws NullPointerException.
     */
    public static AgooMessage fromIntent(Intent intent) {
        String body = intent.getStringExtra("body");
        String id = intent.getStringExtra("id");
        String taskId = intent.getStringExtra("task_id");
        String notify = intent.getStringExtra("notify");
        String messageSource = intent.getStringExtra("message_source");
        String type = intent.getStringExtra("type");

        return new AgooMessage(
                body,
                id,
                taskId,
                notify,
                messageSource,
                type
        );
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
