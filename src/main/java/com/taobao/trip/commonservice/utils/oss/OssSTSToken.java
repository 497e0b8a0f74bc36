/*
 * Carries the fields returned by the credential API: the bucket name, a random key, the temporary
 * key id and secret, the security token, and the expiration. OssMtop receives it as Response.data
 * and hands it unchanged to the listener. Fields stay null until set, and nothing is validated.
 */
package com.taobao.trip.commonservice.utils.oss;

import java.io.Serializable;

public class OssSTSToken implements Serializable {
    /**
     * A fixed UID keeps earlier serialized copies compatible after the class is rebuilt.
     */
    private static final long serialVersionUID = 2008271089281170260L;

    private String bucketName;
    private String randomKey;
    private String tmpAccessKeyId;
    private String tmpAccessKeySecret;
    private String securityToken;
    private String expiration;

    public String getBucketName() {
        return bucketName;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getRandomKey() {
        return randomKey;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getTmpAccessKeyId() {
        return tmpAccessKeyId;
    }

    public String getTmpAccessKeySecret() {
        return tmpAccessKeySecret;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setTmpAccessKeyId(String tmpAccessKeyId) {
        this.tmpAccessKeyId = tmpAccessKeyId;
    }

    public void setTmpAccessKeySecret(String tmpAccessKeySecret) {
        this.tmpAccessKeySecret = tmpAccessKeySecret;
    }
}
