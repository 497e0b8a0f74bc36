/*
 * Holds the STS credentials and the bucket and host settings for one platform.
 * OSSAndroidFileOperatorSTS reads them through OssUitlSTS.getOssInfo().get(platform) to pick the
 * bucket and its CDN host. String fields start as empty strings rather than null, except
 * randomKey, and initSuccess starts false. The object is Serializable so it can be stored or
 * passed as a whole.
 */
package com.taobao.trip.commonservice.utils.oss;

import java.io.Serializable;

public class OssSTSInfo implements Serializable{

    /**
     * A fixed UID keeps earlier serialized copies readable after the class is rebuilt.
     */
    private static final long serialVersionUID = -899708229261625824L;

    private String accessKeyId = "";//AK
    private String accessKeySecret = "";//AS
    private String securityToken = "";//token
    private String expiration = "1970-09-29 15:13:54";//过期时间
    private String bucketNameSTS = "";//bucket
    private boolean initSuccess = false;//是否初始化成功
    private String host = "oss-cn-hangzhou.aliyuncs.com";//oss阿里云服务器地址
    private String randomKey;//随机数中的key

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getBucketNameSTS() {
        return bucketNameSTS;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getHost() {
        // Lower-casing makes the suffix test ignore case. Hosts with either suffix are returned
        // unchanged; any other host gets the bucket name prefixed, so bucket "b" with host "h"
        // yields "b.h".
        if (host.toLowerCase().endsWith(".aliyuncs.com") || host.toLowerCase().endsWith("oss-test.aliyun-inc.com")) {
            return host;
        } else {
            return bucketNameSTS + "." + host;
        }
    }

    public String getRandomKey() {
        return randomKey;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setBucketNameSTS(String bucketNameSTS) {
        this.bucketNameSTS = bucketNameSTS;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    @Override
    public String toString() {
        return "ossInfo==>accessKeyId:" + accessKeyId + ",accessKeySecret:" + accessKeySecret + ",securityToken:" + securityToken + ",expiration:" + expiration + ",bucketNameSTS:" + bucketNameSTS;
    }

}
