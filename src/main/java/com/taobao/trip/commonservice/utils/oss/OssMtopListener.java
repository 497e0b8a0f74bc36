package com.taobao.trip.commonservice.utils.oss;

/**
 * Hears the answer of the STS token request that OssMtop sends.
 */
public interface OssMtopListener {
    void onFailed(int error, String msg);

    void callBackQuerySTSToken(OssSTSToken token);
}
