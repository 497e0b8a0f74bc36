/* Stand-in for the file uploader SDK (outside code, its upload server cannot be had): uploads hand on to the
 * mtop file upload stand-in (mtopsdk.mtop.upload.FileUploadMgr), which answers from "upload_<bizType>.json". */
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getBizType();

    String getFilePath();

    String getFileType();

    Map<String, String> getMetaInfo();
}
