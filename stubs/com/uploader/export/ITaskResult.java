/* Stand-in for the file uploader SDK (outside code, its upload server cannot be had): uploads hand on to the
 * mtop file upload stand-in (mtopsdk.mtop.upload.FileUploadMgr), which answers from "upload_<bizType>.json". */
package com.uploader.export;

import java.util.Map;

public interface ITaskResult {
    String getFileUrl();

    /** The upload answer's headers (x-arup-file-url, x-arup-file-id, ...). */
    Map<String, String> getResult();

    /** The business server's answer to the upload (a JSON text), or null. */
    String getBizResult();
}
