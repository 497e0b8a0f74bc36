/*
 * Settings that ARCloudDecoder reads on its worker thread when cropping, compressing and
 * throttling frames and when building each remote request.
 */
package com.tmall.android.arscan;

public class ARCloudParameter {
    /** 宽高最大像素，-1不改变，默认400 */
    public int maxDimension = 400;
    /** 走后台最小间隔 */
    public int minIntervalMs = 2000;
    /** 后台图大小限制 */
    public int maxBytes = 15360;
    /** 后台参数，大于0.1时才传 */
    public float reliability;
    /** 后台参数 */
    public String productId;
    /** 后台参数 */
    public String tags;
    /** 结果中附带预览图 */
    public boolean returnPreview;
    /** 本地存储预览图 */
    public boolean keepPreview;

    public ARCloudParameter() {
    }
}
