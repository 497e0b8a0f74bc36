/*
 * Stores one message per row of trip_message through ORMLite and keeps the raw JSON text in msg.
 * The static parseBody turns that text into a MsgBody on demand. msgBody has no column, so it is
 * neither saved nor loaded; after a query it stays null until setMsgBody is called.
 */
package com.taobao.trip.commonservice.db.bean;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "trip_message")
public class TripMessage implements Serializable {

    private static final long serialVersionUID = -835883078804263021L;

    /**
     * generatedId lets the database assign id on insert, and ORMLite writes the new key back into
     * this field, so a fresh object reads 0 until it is created.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "type_info")
    private String typeInfo;
    @DatabaseField(columnName = "msg")
    private String msg;
    /**
     * A new message starts with hasRead at 0, which is also what toString prints until the field
     * is set or loaded.
     */
    @DatabaseField(columnName = "has_read")
    private int hasRead = 0;
    @DatabaseField(columnName = "send_time")
    private String sendTime;

    /**
     * This field is not annotated, so ORMLite ignores it, but it is not transient, so Java
     * serialization of a TripMessage includes the parsed body.
     */
    private MsgBody msgBody;

    public int getHasRead() {
        return hasRead;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public MsgBody getMsgBody() {
        return msgBody;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTypeInfo() {
        return typeInfo;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgBody(MsgBody msgBody) {
        this.msgBody = msgBody;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setTypeInfo(String typeInfo) {
        this.typeInfo = typeInfo;
    }

    @Override
    public String toString() {
        return "id:" + id + ";typeInfo:" + typeInfo + ";msg:" + msg + ";sendTime:" + sendTime + ";hasRead:" + hasRead;
    }

    /**
     * Returns null instead of throwing: any exception while parsing or reading fields is logged
     * and the half-built body is discarded, so callers must check the result.
     */
    public static MsgBody parseBody(String msg) {
        MsgBody msgBody = null;
        try {
            JSONObject json = JSON.parseObject(msg);
            msgBody = new MsgBody();
            // getIntValue gives 0 when scope is missing, while the getString calls give null for
            // missing keys.
            msgBody.setScope(json.getIntValue("scope"));
            msgBody.setSender(json.getString("sender"));
            // The JSON key is message, but its value is stored as content.
            msgBody.setContent(json.getString("message"));
            msgBody.setSendTime(json.getString("sendTime"));
            msgBody.setInvalidTime(json.getString("invalidTime"));

            // data is read back as text and parsed again, so it must hold a JSON object.
            // {"data":{"a":1}} yields a JSONObject, while a data value that does not parse as an
            // object throws, and the whole result becomes null.
            String data = json.getString("data");
            // An empty or absent data leaves getData returning null rather than an empty object.
            if (!TextUtils.isEmpty(data)) {
                msgBody.setData(JSON.parseObject(data));
            }

        } catch (Exception e) {
            Log.w("StackTrace", e);
            msgBody = null;
        }
        return msgBody;
    }

    public static class MsgBody implements Serializable {
        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        private static final long serialVersionUID = -8082421877548340381L;

        private String sender;
        private int scope;

        public int getScope() {
            return scope;
        }

        public String getContent() {
            return content;
        }

        public String getInvalidTime() {
            return invalidTime;
        }

        public String getSendTime() {
            return sendTime;
        }

        public JSONObject getData() {
            return data;
        }

        public void setScope(int scope) {
            this.scope = scope;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setInvalidTime(String invalidTime) {
            this.invalidTime = invalidTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }

        private String content;
        private String invalidTime;
        private String sendTime;
        private JSONObject data;

        @Override
        public String toString() {
            return "MsgBody [scope=" + scope + ", content=" + content + ", sendTime=" + sendTime + ", invalidTime="
                    + invalidTime + ", data=" + data + "]";
        }
    }

}
