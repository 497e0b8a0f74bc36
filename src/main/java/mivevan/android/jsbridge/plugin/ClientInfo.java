/*
 * A serializable bean of client and device fields (type, versions, device id and model, several
 * identity tokens, environment, push token and device score) with a plain getter and setter for
 * each. The accessors are named after the snake_case fields, so JavaBean-based serializers derive
 * keys such as client_version and push_token. Nothing is validated or derived: every value is
 * exactly what a setter stored.
 */
package mivevan.android.jsbridge.plugin;

import java.io.Serializable;

public class ClientInfo implements Serializable {
    private String client_type;
    private String client_version;
    private String device_id;
    private String ttid;
    private String device_model;

    private String apdidtoken;
    private String umidtoken;
    private String utdid;
    /**
     * Kept separate from client_version; the class does not link the two.
     */
    private String all_client_version;
    /**
     * env and device_score are ints that default to 0, so an unset value cannot be told apart from
     * a stored 0; the String fields default to null.
     */
    private int env;
    private String push_token;
    private int device_score;

    public String getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getTtid() {
        return ttid;
    }

    public String getDevice_model() {
        return device_model;
    }

    public String getApdidtoken() {
        return apdidtoken;
    }

    public String getUmidtoken() {
        return umidtoken;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getAll_client_version() {
        return all_client_version;
    }

    public int getEnv() {
        return env;
    }

    public String getPush_token() {
        return push_token;
    }

    public int getDevice_score() {
        return device_score;
    }

    /**
     * Setters store the argument as is, including null and empty strings.
     */
    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setApdidtoken(String apdidtoken) {
        this.apdidtoken = apdidtoken;
    }

    public void setUmidtoken(String umidtoken) {
        this.umidtoken = umidtoken;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public void setAll_client_version(String all_client_version) {
        this.all_client_version = all_client_version;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public void setDevice_score(int device_score) {
        this.device_score = device_score;
    }
}
