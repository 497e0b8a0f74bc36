package com.taobao.trip.commonservice.utils.oss.wtcl;

/**
 * Hears the answer of the token request that OssMtopWctl sends.
 */
public interface OssMtopWtclListener {
    void onFailed(int error, String msg);

    void callBackQuerySTSToken(OssSTSWctlToken token);
}
