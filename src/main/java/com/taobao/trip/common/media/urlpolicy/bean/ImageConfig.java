/*
 * Holds image-loading settings as a plain bean: a URL policy code, flags for logging, ashmem use
 * and WebP on Wi-Fi, and a per-network quality set.
 */
package com.taobao.trip.common.media.urlpolicy.bean;

public class ImageConfig {
    private int urlPolicy;
    private boolean closeLog;
    private boolean useAshmem;
    private boolean useWebpInWifi;
    private ImageQualityConfig imageQuality;

    /**
     * The accessor pair is spelled getUrlpolicy/setUrlpolicy, so accessor-based bean mapping names
     * the property "urlpolicy" while the field is urlPolicy.
     */
    public int getUrlpolicy() {
        return urlPolicy;
    }

    public void setUrlpolicy(int urlpolicy) {
        this.urlPolicy = urlpolicy;
    }

    public boolean isCloseLog() {
        return closeLog;
    }

    public void setCloseLog(boolean closeLog) {
        this.closeLog = closeLog;
    }

    public ImageQualityConfig getImageQuality() {
        return imageQuality;
    }

    public void setImageQuality(ImageQualityConfig imageQuality) {
        this.imageQuality = imageQuality;
    }

    public boolean isUseAshmem() {
        return useAshmem;
    }

    public void setUseAshmem(boolean useAshmem) {
        this.useAshmem = useAshmem;
    }

    public boolean isUseWebpInWifi() {
        return useWebpInWifi;
    }

    public void setUseWebpInWifi(boolean useWebpInWifi) {
        this.useWebpInWifi = useWebpInWifi;
    }
}
