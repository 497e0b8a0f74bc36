/*
 * Runs Alibaba Cloud OSS uploads and downloads authenticated with short-lived STS credentials,
 * keeping one cached credential set per integer oss type in a SparseArray. Public upload and
 * download methods all funnel into doFileOperation, which reuses cached credentials while they are
 * valid and initialised, and otherwise fetches a new token over MTOP before running the transfer
 * from the token callback. Each fetched token is copied into the cache, and initOssServiceBySTS
 * then reconfigures the single static OSSService with that type's host and a token getter that
 * reads the cache on demand. A separate string-keyed table holds TaskHandler objects so callers
 * can cancel or forget running transfers.
 */
package com.taobao.trip.commonservice.utils.oss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.sdk.android.dpa.util.DpaLog;
import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.taobao.trip.commonservice.utils.oss.wtcl.OssMtopWctl;
import com.taobao.trip.commonservice.utils.oss.wtcl.OssMtopWtclListener;
import com.taobao.trip.commonservice.utils.oss.wtcl.OssSTSWctlToken;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

public class OssUitlSTS {

    /**
     * Cached STS credentials, host, bucket, expiry and random key, indexed by oss type; entries
     * are created lazily when a token is bound.
     */
    private SparseArray<OssSTSInfo> ossInfos = new SparseArray<>();

    /**
     * Hashtable is synchronized, so adding and removing handlers from different threads does not
     * corrupt the table.
     */
    private Hashtable<String, TaskHandler> taskHandlers = new Hashtable<String, TaskHandler>();

    /**
     * Global OSS client, reconfigured in place by every initOssServiceBySTS call, so it reflects
     * whichever oss type was configured last.
     */
    public static OSSService ossService;

    private static OssUitlSTS instance = null;

    private OssUitlSTS() {

    }


    /**
     * Lazy singleton; locking on the class object makes concurrent first calls share one instance.
     */
    public static OssUitlSTS getInstance() {
        synchronized (OssUitlSTS.class) {
            if (instance == null) {
                instance = new OssUitlSTS();
            }
            return instance;
        }
    }

    public void downloadFileFromOss(String filePath, String downloadFileDir, OssUploadCallBack callBackImpl) {
        // Always uses oss type 2 and builds the local target by appending the key to the
        // directory, e.g. "/cache/" + "a.png" gives "/cache/a.png".
        downloadFileFromOss(2, filePath, downloadFileDir + filePath, callBackImpl);
    }

    public void downloadFileFromOss(int ossType, String filePath, String downloadFileDir, OssUploadCallBack callBackImpl) {
        // opType 2 selects download; width 0 and an empty upload path are unused on this branch.
        doFileOperation(ossType, 2, 0, filePath, "",
                downloadFileDir, callBackImpl);

    }

    private void downloadFile(int ossType, String filePath, String downloadFileDir,
                              OssUploadCallBack callBackImpl) {
        // A fresh operator per call, initialised for the given type so it reads that type's cached
        // credentials.
        OSSAndroidFileOperatorSTS operator = new OSSAndroidFileOperatorSTS();
        operator.initeOssAndroidFileOperator(ossType);
        operator.downloadFileByObjectKey(filePath, downloadFileDir, callBackImpl);
    }

    public void uploadFileForUrl(String filePath, String uploadOriginalPath,
                                 OssForUrlCallBack callBackImpl, int width) {
        // Always oss type 2 and opType 1 (upload); the result callback also receives a resource
        // URL for the stored object.
        doFileOperationForUrl(2, 1, width, filePath, uploadOriginalPath,
                "", callBackImpl);
    }

    public void uploadFileToOss(String filePath, String uploadOriginalPath,
                                OssUploadCallBack callBackImpl, int width) {
        uploadFileToOss(2, filePath, uploadOriginalPath, callBackImpl, width);
    }

    public void uploadFileToOss(int ossType, String filePath, String uploadOriginalPath,
                                OssUploadCallBack callBackImpl, int width) {
        doFileOperation(ossType, 1, width, filePath, uploadOriginalPath,
                "", callBackImpl);
    }


    /**
     * Adapts OssForUrlCallBack to OssUploadCallBack so the shared token and upload flow can be
     * reused unchanged.
     */
    private void doFileOperationForUrl(final int ossType, final int opType, final int width, final String filePath, final String uploadOriginalPath, final String downloadFileDir,
                                       final OssForUrlCallBack callBackImpl) {
        doFileOperation(ossType, opType, width, filePath, uploadOriginalPath,
                downloadFileDir, new OssUploadCallBack() {
                    @Override
                    public void onSuccess(String objectKey, String host, String bucketName) {
                        // A new operator is built only to compute the object's resource URL after
                        // the upload has succeeded.
                        OSSAndroidFileOperatorSTS operator = new OSSAndroidFileOperatorSTS();
                        operator.initeOssAndroidFileOperator(ossType);
                        callBackImpl.onSuccess(objectKey, host, bucketName, operator.getResourceUrl(objectKey));
                    }

                    @Override
                    public void onFailure(String objectKey, String message) {
                        callBackImpl.onFailure(objectKey, message);
                    }

                    @Override
                    public void onProgress(String key, int currentSize, int totalSize) {
                        callBackImpl.onProgress(key, currentSize, totalSize);
                    }
                });
    }

    // opType: 1 上传, 2 下载
    private void doFileOperation(final int ossType, final int opType, final int width, final String filePath, final String uploadOriginalPath, final String downloadFileDir,
                                 final OssUploadCallBack callBackImpl) {

        // Read once before any asynchronous work, so the token callbacks use the switch value from
        // call time; a missing setting counts as true.
        final boolean randomNameFlag = UniApi.getConfigCenter().getBoolean("zenvelix_oss_token_switch", "newMtop", true);
        // A token fetch happens when the cached token is expired or unparseable, or when the init
        // flag is false; the `||` short-circuits, so the flag is read only for a token that is
        // still valid.
        if (isTokenExpired(ossType) || !this.ossInfos.get(ossType).isInitSuccess()) {

            // Configures the client before the request so the service is set up even if the token
            // call fails.
            initOssServiceBySTS(ossType);
            // Type 5 uses a separate token service whose token supplies its own endpoint and
            // carries no random key, so its uploads are never prefixed.
            if (ossType == 5) {
                OssMtopWctl.getInstance().GetAcquireToken(new OssMtopWtclListener() {
                    @Override
                    public void onFailed(int error, String msg) {
                        UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP失败");
                        UniApi.getLogger().d("OssUitlSTS", "ERROR:" + error + " error Message:" + msg);
                        setIniteSuccess(ossType, false);
                        Date nowDate0 = new Date();
                        // Even on failure the client is rebuilt from whatever is cached, and the
                        // caller receives the error code and message through onFailure with the
                        // file path as key.
                        initOssServiceBySTS(ossType);
                        callBackImpl.onFailure(filePath, "ERROR:" + error + " error Message:" + msg);
                    }

                    @Override
                    public void callBackQuerySTSToken(OssSTSWctlToken token) {
                        UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP成功");
                        /* 查询sts-token成功  流程启动*/
                        setIniteSuccess(ossType, true);
                        bindWctlToken(token, ossType);
                        // Must follow bindWctlToken so the global client picks up the host just
                        // stored for this type.
                        initOssServiceBySTS(ossType);
                        if (opType == 1) {
                            uploadFile(ossType, uploadOriginalPath, filePath, callBackImpl, width);
                        } else if (opType == 2) {
                            downloadFile(ossType, filePath, downloadFileDir, callBackImpl);
                        }
                    }
                });
            } else {

                // Every type other than 5 goes through OssMtop, and the random-name switch is
                // forwarded with the request.
                OssMtop.getInstance().GetAcquireToken(ossType, new OssMtopListener() {
                    @Override
                    public void onFailed(int error, String msg) {
                        UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP失败");
                        UniApi.getLogger().d("OssUitlSTS", "ERROR:" + error + " error Message:" + msg);
                        setIniteSuccess(ossType, false);
                        Date nowDate0 = new Date();
                        initOssServiceBySTS(ossType);
                        callBackImpl.onFailure(filePath, "ERROR:" + error + " error Message:" + msg);
                    }

                    @Override
                    public void callBackQuerySTSToken(OssSTSToken token) {
                        UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP成功");
                /* 查询sts-token成功  流程启动*/
                        setIniteSuccess(ossType, true);
                        bindSTSToken(token, ossType);
                        // Rebinding after bindSTSToken points the global host at OssConfig's host
                        // for this type before the transfer starts.
                        initOssServiceBySTS(ossType);
                        if (opType == 1) {
                            String newFilePath = filePath;
                            /* newMtop开关&&开启随机key 情况下 filePath加前缀 */
                            if (randomNameFlag && !TextUtils.isEmpty(token.getRandomKey())) {
                                // Prefixes the object key, e.g. random key "r1/" with "photo.jpg"
                                // becomes "r1/photo.jpg"; downloads never get the prefix.
                                newFilePath = token.getRandomKey() + filePath;
                            }
                            uploadFile(ossType, uploadOriginalPath, newFilePath, callBackImpl, width);
                        } else if (opType == 2) {
                            downloadFile(ossType, filePath, downloadFileDir, callBackImpl);
                        }
                    }
                }, randomNameFlag);
            }

        } else {

            // Fast path with valid cached credentials: the transfer starts synchronously on the
            // caller's thread, using the cached random key instead of a fresh one.
            if (opType == 1) {
                String newFilePath = filePath;
                /* newMtop开关&&开启随机key 情况下 filePath加前缀 */
                if (randomNameFlag && !TextUtils.isEmpty(ossInfos.get(ossType).getRandomKey())) {
                    newFilePath = ossInfos.get(ossType).getRandomKey() + filePath;
                }
                uploadFile(ossType, uploadOriginalPath, newFilePath, callBackImpl, width);
            } else if (opType == 2) {
                downloadFile(ossType, filePath, downloadFileDir, callBackImpl);
            }
        }
    }


    /**
     * Here filePath is the local source and objectKey the remote name; doFileOperation passes
     * uploadOriginalPath and the possibly prefixed key in that order.
     */
    private void uploadFile(int ossType, String filePath, String objectKey,
                            OssUploadCallBack callBackImpl, int width) {
        UniApi.getLogger().d("OssUitlSTS", "###uploadFileByPath filePath=" + filePath + ",fileName=" + objectKey);
        OSSAndroidFileOperatorSTS operator = new OSSAndroidFileOperatorSTS();
        operator.initeOssAndroidFileOperator(ossType);
        operator.uploadFileByPath(filePath, objectKey, callBackImpl, width);
    }


    /**
     * Only updates an existing cache entry; for a type with no entry yet it does nothing and
     * creates none.
     */
    public void setIniteSuccess(int ossType, boolean flag) {
        OssSTSInfo ossSTSInfo = this.ossInfos.get(ossType);
        if (ossSTSInfo != null) {
            ossSTSInfo.setInitSuccess(flag);
        }
    }

    public boolean isIniteSuccess(int ossType) {
        // For a missing type it reads the flag of a new default OssSTSInfo, which is not stored.
        return this.ossInfos.get(ossType, new OssSTSInfo()).isInitSuccess();
    }

    /**
     * A token counts as expired once the current time reaches the expiry, so equal times already
     * count as expired.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean isTokenExpired(int ossType) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowDate = new Date();
        try {
            // Expiration must use the "yyyy-MM-dd HH:mm:ss" pattern in device time; a missing or
            // malformed value lands in the catch and is treated as expired.
            Date expiredDate = dateFormat.parse(this.ossInfos
                    .get(ossType, new OssSTSInfo()).getExpiration());
            if (expiredDate != null) {
                return nowDate.getTime() - expiredDate.getTime() >= 0 ;
            }

        } catch (Throwable e) {
            Log.w("StackTrace", e);
            return true;
        }
        return true;
    }

    //Wctl
    private void bindWctlToken(OssSTSWctlToken token, int ossType) {
        UniApi.getLogger().d("OssUitlSTS", "bindDataToKey STARING:");
        try {
            // Any exception while copying is logged and swallowed, so the caller continues with
            // whatever fields were already set.
            OssSTSInfo ossSTSInfo = this.ossInfos.get(ossType);
            if (ossSTSInfo == null) {
                ossSTSInfo = new OssSTSInfo();
                this.ossInfos.put(ossType, ossSTSInfo);
            }
            //提取阿里云 STCToken 数据及配置
            ossSTSInfo.setAccessKeyId(token.getAccessKeyId());
            ossSTSInfo.setAccessKeySecret(token.getAccessKeySecret());
            ossSTSInfo.setBucketNameSTS(token.getBucket());
            ossSTSInfo.setExpiration(token.getExpiration());
            ossSTSInfo.setSecurityToken(token.getSecurityToken());
            ossSTSInfo.setHost(token.getEndpoint());

            UniApi.getLogger().d("OssUitlSTS", "type:" + ossType + "," + ossSTSInfo.toString());

        } catch (Exception e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("OssUitlSTS", "Exception:" + e.getMessage());
        }
    }

    /**
     * Copies an OssSTSToken into the cache entry for the type; unlike bindWctlToken the host comes
     * from OssConfig and the random key is stored too.
     */
    private void bindSTSToken(OssSTSToken token, int ossType) {
        UniApi.getLogger().d("OssUitlSTS", "bindDataToKey STARING:");
        try {
            OssSTSInfo ossSTSInfo = this.ossInfos.get(ossType);
            if (ossSTSInfo == null) {
                ossSTSInfo = new OssSTSInfo();
                this.ossInfos.put(ossType, ossSTSInfo);
            }
            //提取阿里云 STCToken 数据及配置
            ossSTSInfo.setAccessKeyId(token.getTmpAccessKeyId());
            ossSTSInfo.setAccessKeySecret(token.getTmpAccessKeySecret());
            ossSTSInfo.setBucketNameSTS(token.getBucketName());
            ossSTSInfo.setExpiration(token.getExpiration());
            ossSTSInfo.setSecurityToken(token.getSecurityToken());
            ossSTSInfo.setHost(OssConfig.getHost(ossType));
            ossSTSInfo.setRandomKey(token.getRandomKey());
            UniApi.getLogger().d("OssUitlSTS", "type:" + ossType + "," + ossSTSInfo.toString());

        } catch (Exception e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("OssUitlSTS", "Exception:" + e.getMessage());
        }
    }


    /**
     * Warms up credentials ahead of a transfer and returns at once when the cached token is still
     * valid and initialised.
     */
    public void initAliyunOssServiceSTS(final int ossType) {
        if (!isTokenExpired(ossType) && isIniteSuccess(ossType)) {
            return;
        }
        initOssServiceBySTS(ossType);

        final boolean randomNameFlag = UniApi.getConfigCenter().getBoolean("zenvelix_oss_token_switch", "newMtop", true);
        // The request passes type 0, while the result is bound and configured under ossType.
        OssMtop.getInstance().GetAcquireToken(0, new OssMtopListener() {

            @Override
            public void callBackQuerySTSToken(OssSTSToken token) {
                UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP成功");

                //鉴权服务成功
                setIniteSuccess(ossType, true);
                bindSTSToken(token, ossType);
                initOssServiceBySTS(ossType);
            }

            @Override
            public void onFailed(int error, String msg) {
                UniApi.getLogger().d("OssUitlSTS", "阿里云鉴权MTOP失败");
                UniApi.getLogger().d("OssUitlSTS", "ERROR:" + error + " error Message:" + msg);
                setIniteSuccess(ossType, false);
                Date nowDate0 = new Date();
                initOssServiceBySTS(ossType);
            }
        }, randomNameFlag);

    }

    /**
     * Replaces the global client's host, auth mode, token getter, clock and connection settings
     * from the cache entry for ossType.
     */
    public void initOssServiceBySTS(final int ossType) {
        UniApi.getLogger().d("OssUitlSTS", "initeTokenSTS STARING:");
        Context context = StaticContext.getContext();

        DpaLog.enableLog();
        UniApi.getLogger().d("OssUitlSTS", "initOssServiceBySTS Start");
        Throwable e = new Exception("this is a log");
        e.printStackTrace();
        ossService = OSSServiceProvider.getService();
        ossService.setApplicationContext(context);
        // For a type without a cache entry the host comes from a fresh default OssSTSInfo.
        ossService.setGlobalDefaultHostId(this.ossInfos.get(ossType, new OssSTSInfo()).getHost());
        Log.e("initOssServiceBySTS", "initOssServiceBySTS is " + ossType);

        // 全局默认的ACL
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);

        //此处使用STS请求
        ossService.setAuthenticationType(AuthenticationType.FEDERATION_TOKEN);
        // The getter reads the cache each time the SDK asks for credentials, so tokens bound later
        // are used without reinstalling it.
        ossService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() {
            /**
             * Builds a token from the cached STS info of this oss type.
             * @return {@link OSSFederationToken}
             */
            @Override
            @SuppressLint("SimpleDateFormat")
            public OSSFederationToken getFederationToken() {
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date nowDate = new Date();
                try {
                    // If the expiry cannot be parsed, nowDate keeps the current time, so the token
                    // reports itself as expiring now.
                    nowDate = ft.parse(ossInfos.get(ossType, new OssSTSInfo()).getExpiration());
                } catch (ParseException e) {
                    Log.w("StackTrace", e);
                }
                //拿到STC_Token 及配置
                return new OSSFederationToken(ossInfos.get(ossType, new OssSTSInfo()).getAccessKeyId(), ossInfos.get(ossType, new OssSTSInfo()).getAccessKeySecret(), ossInfos.get(ossType, new OssSTSInfo()).getSecurityToken(), nowDate.getTime() / 1000);
            }
        });

        // Aligns the SDK's signing clock with the device clock, in whole seconds.
        long customStandardTimeWithEpochSec = System.currentTimeMillis() / 1000;
        ossService.setCustomStandardTimeWithEpochSec(customStandardTimeWithEpochSec);
        // 也可以在此处配置OSSClient的属性
        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts are 30,000 ms, with at most five concurrent tasks.
        conf.setConnectTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentTaskNum(5); // 最大并发请求数
        conf.setIsSecurityTunnelRequired(false);
        ossService.setClientConfiguration(conf);
    }

    public String getBucketNameSTS(int ossType) {
        // Returns the cached bucket for the type, or the default object's bucket when no entry
        // exists.
        return this.ossInfos.get(ossType, new OssSTSInfo()).getBucketNameSTS();
    }

    public void addTask(String key, TaskHandler handle) {
        // A repeated key replaces the earlier handler without cancelling it.
        taskHandlers.put(key, handle);
    }

    /**
     * Cancels every registered handler but leaves them in the table; call clearTask to drop them.
     */
    public void cancelAllTask() {
        Enumeration<TaskHandler> e = taskHandlers.elements();
        if (e != null) {
            while (e.hasMoreElements()) {
                TaskHandler task = e.nextElement();
                task.cancel();
            }
        }
    }


    /**
     * Cancels the handler if present and always removes the key, so an unknown key is harmless.
     */
    public void cancelTask(String key) {
        TaskHandler task = taskHandlers.get(key);
        if (task != null) {
            task.cancel();
        }

        taskHandlers.remove(key);
    }

    /**
     * Forgets the handler without cancelling its transfer.
     */
    public void removeTask(String key) {
        taskHandlers.remove(key);
    }


    public void clearTask() {
        taskHandlers.clear();
    }

    public Set<String> getAllTaskKey() {
        // Hashtable.keySet returns a live view, so later additions and removals show up in the
        // returned set.
        return taskHandlers.keySet();

    }

    public SparseArray<OssSTSInfo> getOssInfo() {
        // Returns the cache itself, so changes made by the caller affect every later token check
        // and transfer.
        return this.ossInfos;
    }
}
