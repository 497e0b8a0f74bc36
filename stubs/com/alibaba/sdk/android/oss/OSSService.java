/*
 * Stand-in for the OSS (cloud object storage) Android SDK (outside code). The storage server cannot
 * be had, so a bucket is the folder "<bucket name>" under the folder that the system property
 * "oss.store.dir" names: an upload copies the local file there under its object key, a download
 * copies it back, and an object's resource URL is that file's file:// URL. Each request first asks
 * the STS token getter for a token: without an access key, or past its expiry, the request fails
 * as the server refuses it; with no store folder set it fails as a network error does.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.File;

public class OSSService {
    private Context context;
    private String hostId;
    private AccessControlList acl;
    private AuthenticationType authenticationType;
    private StsTokenGetter tokenGetter;
    private long standardTimeSec;
    private long setAtMillis;
    private ClientConfiguration configuration;

    public void setApplicationContext(Context context) {
        this.context = context;
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        this.acl = acl;
    }

    public void setAuthenticationType(AuthenticationType type) {
        this.authenticationType = type;
    }

    public void setGlobalDefaultStsTokenGetter(StsTokenGetter getter) {
        this.tokenGetter = getter;
    }

    public void setCustomStandardTimeWithEpochSec(long seconds) {
        standardTimeSec = seconds;
        setAtMillis = System.currentTimeMillis();
    }

    public void setClientConfiguration(ClientConfiguration configuration) {
        this.configuration = configuration;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName, hostId);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(this, bucket, objectKey);
    }

    /** The bucket's folder, after the request's token is checked. */
    public File authorizedBucketDir(OSSBucket bucket) throws OSSException {
        if (authenticationType == AuthenticationType.FEDERATION_TOKEN) {
            OSSFederationToken token = tokenGetter == null ? null : tokenGetter.getFederationToken();
            long now = standardTimeSec > 0 ? standardTimeSec + (System.currentTimeMillis() - setAtMillis) / 1000 : System.currentTimeMillis() / 1000;
            if (token == null || token.getTempAk() == null || token.getTempAk().isEmpty()) {
                throw new OSSException("InvalidAccessKeyId: no STS token");
            }
            if (token.getExpiration() <= now) {
                throw new OSSException("SecurityTokenExpired: the STS token has expired");
            }
        }
        String dir = System.getProperty("oss.store.dir");
        if (dir == null) {
            throw new OSSException("network error: no OSS host reachable");
        }
        if (bucket == null || bucket.getBucketName() == null || bucket.getBucketName().isEmpty()) {
            throw new OSSException("NoSuchBucket");
        }
        return new File(dir, bucket.getBucketName());
    }

    public int maxConcurrentTaskNum() {
        return configuration == null ? 5 : configuration.getMaxConcurrentTaskNum();
    }
}
