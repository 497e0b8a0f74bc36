/*
 * A Serializable record for one voice result: the recognized text, integer status, confidence and
 * finish fields, and uid and version strings. Accessors store and return values as given, with no
 * checks.
 */
package com.zenvelix.commonui.voicesearch;

import java.io.Serializable;

public class VoiceBean implements Serializable {

    private String uid;
    private String version;
    private String result;
    /**
     * Integer fields stay 0 and strings stay null until they are set.
     */
    private int status;
    private int confidence;
    private int finish;

    public int getConfidence() {
        return confidence;
    }

    public int getFinish() {
        return finish;
    }

    public String getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
