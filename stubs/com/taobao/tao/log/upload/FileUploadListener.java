// Stand-in for com.taobao.tao.log.upload.FileUploadListener (outside log SDK): the result of a log file upload.
package com.taobao.tao.log.upload;

public interface FileUploadListener {
    void onError(String fileName, String code, String msg);

    void onSucessed(String fileName, String url);
}
